/*
 * Tests the native ad module. The game opens an ad by advId and gets the creative back as
 * nativeData in its /c/openAdv answer, then reports clicks and closes through /c/clickNativeAdv
 * and /c/closeNativeAdv. Placements come from the o_sdk_adv_oppo_native_parameter_list config
 * object, keyed by group id, which setNativeParameter edits before start. Further tests cover the
 * per-placement show cap, request spacing by the cooldown, passing a failed request to the next
 * module, and the native splash with its countdown, skip, image mode and 3 s timeout.
 */
package cn.norrovia.module.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import cn.norrovia.SdkTestBase;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.ULSplashActivity;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimerTask;

public class ULOppoNativeAdvTest extends SdkTestBase {
    /**
     * Messages sent to eventShowOppoNativeAdvCallBack, in arrival order. They are collected only
     * once listenPanel has been called.
     */
    private final List<String> panelLines = new ArrayList<>();

    private void listenPanel() {
        ULEventDispatcher.getInstance().addEventListener("eventShowOppoNativeAdvCallBack", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent e) {
                panelLines.add((String) e.data);
            }
        });
    }

    /**
     * Sets a group's placement in the config object in place. The tests call it before start.
     */
    private void setNativeParameter(String groupId, String placement) {
        config().get("o_sdk_adv_oppo_native_parameter_list").asObject().set(groupId, placement);
    }

    @Test
    public void nativeRequestGetsTheCreativeAndIsRefusedOnceItsCapIsReached() {
        config().set("s_sdk_adv_oppo_embedded_show_num", "1");
        setNativeParameter("g_embedded", "native_embedded_305");
        start("ULOppoNativeAdv");
        listenPanel();
        open("1006");
        idle(500);
        // The first answer carries the creative. Its title and icon url hold the placement id, and
        // fileMode is absent, unlike the full-image splash creative below.
        JsonObject answer = callBacks.get(0);
        assertEquals("/c/openAdv", answer.get("answer").asString());
        JsonObject creative = answer.get("nativeData").asObject();
        assertEquals("原生广告 native_embedded_305", creative.get("title").asString());
        assertEquals("http://127.0.0.1/native/native_embedded_305/icon.png", creative.get("url").asString());
        assertEquals("查看广告", creative.get("targetTitle").asString());
        assertNull(creative.get("fileMode"));

        // The second open hits the cap of 1. It is refused with /c/openAdv:0, and the panel's
        // second line is the limit message.
        open("1006");
        idle(500);
        assertEquals(Arrays.asList("/c/openAdv:1", "/c/openAdv:0"), told());
        assertEquals("已达到广告限制上限,不再展示广告", panelLines.get(1));
    }

    @Test
    public void aNativeAdIsClickedOnceAndClosed() {
        start("ULOppoNativeAdv");
        open("1004");
        idle(500);
        callBacks.clear();
        // Only the first click counts: it answers 1 and adds showClicked:1, while the repeat
        // answers 0. The close answers 1 and adds showClose:1.
        dispatch("/c/clickNativeAdv", "{\"advId\":\"1004\"}");
        dispatch("/c/clickNativeAdv", "{\"advId\":\"1004\"}");
        dispatch("/c/closeNativeAdv", "{\"advId\":\"1004\"}");
        idle(0);
        assertEquals(Arrays.asList("/c/clickNativeAdv:1", "showClicked:1", "/c/clickNativeAdv:0", "/c/closeNativeAdv:1", "showClose:1"), told());
    }

    @Test
    public void requestsToOnePlacementAreSpacedByTheCooldown() throws InterruptedException {
        setNativeParameter("g_banner_bottom", "native_banner_303");
        // Adds advId 1007 as a banner in group g_banner_bottom. Of the three opens below, only the
        // first succeeds, and each later one answers showNativeAdvResult:0 and then /c/openAdv:0.
        config().get("s_sdk_common_base_adv_info").asObject().set("1007", Json.parse("{\"type\":\"banner\",\"groupId\":\"g_banner_bottom\"}"));
        start("ULOppoNativeAdv");
        open("1004");
        open("1005");
        open("1007");
        idle(500);
        assertEquals(Arrays.asList("/c/openAdv:1", "showNativeAdvResult:0", "/c/openAdv:0", "showNativeAdvResult:0", "/c/openAdv:0"), told());
        // Waits the full cooldown in wall-clock time, not looper time, before retrying 1005, which
        // then succeeds.
        Thread.sleep(ULOppoNativeAdvItem.OPPO_NATIVE_REQUEST_CD);
        open("1005");
        idle(500);
        assertEquals("/c/openAdv:1", told().get(5));
    }

    @Test
    public void aFailedNativeRequestPassesToTheNextModule() {
        // An empty g_inter placement fails 1002 in the native module, so the request goes on to
        // ULOppoVideoAdv and its video shows.
        setNativeParameter("g_inter", "");
        config().set("s_sdk_adv_oppo_videoid", "video_401");
        start("ULOppoNativeAdv", "ULOppoVideoAdv");
        open("1002");
        idle(500);
        assertNotNull(findText(game, "OPPO激励视频 video_401"));
    }

    @Test
    public void nativeSplashDrawsItsCreativeCountsDownAndLeaves() {
        setNativeParameter("g_splash", "native_splash_311");
        start("ULOppoAdv", "ULOppoNativeAdv");
        ULSplashActivity splash = Robolectric.buildActivity(ULSplashActivity.class).setup().get();
        // After 2 s the creative is drawn and the countdown reads 4s. This creative has no full
        // image, so the image view stays GONE. 4 s more ends the splash.
        idle(2000);
        assertNotNull(findText(splash, "原生广告 native_splash_311"));
        assertEquals("4s", ((TextView) splash.findViewById(cn.norrovia.R.id.ul_native_time_text)).getText().toString());
        assertEquals(View.GONE, splash.findViewById(cn.norrovia.R.id.ul_native_image).getVisibility());
        idle(4000);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void nativeSplashSkipLeavesAndAFullImageCreativeShowsItsImage() {
        setNativeParameter("g_splash", "native_splash_img_301");
        // This placement's creative is a full image, so the image view is VISIBLE.
        start("ULOppoNativeAdv");
        ULSplashActivity splash = Robolectric.buildActivity(ULSplashActivity.class).setup().get();
        idle(500);
        assertEquals(View.VISIBLE, splash.findViewById(cn.norrovia.R.id.ul_native_image).getVisibility());
        // After skip, the activity finishes only within the second 100 ms of idle time, not at
        // once.
        splash.findViewById(cn.norrovia.R.id.ul_native_skip_text).performClick();
        idle(100);
        assertFalse(splash.isFinishing());
        idle(100);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aTimeoutRunningAsTheSplashResultStopsItsTimerIsDropped() throws Exception {
        setNativeParameter("g_splash", "native_splash_311");
        start("ULOppoNativeAdv");
        ULSplashActivity splash = Robolectric.buildActivity(ULSplashActivity.class).setup().get();
        idle(0);
        // Reads the module's private timerTask by reflection. It is the timeout set up when the
        // splash request starts.
        Field timerTask = ULOppoNativeAdv.class.getDeclaredField("timerTask");
        timerTask.setAccessible(true);
        TimerTask timeout = (TimerTask) timerTask.get(NorroViaManager.getAdvModules().get(0));
        idle(500);
        // Running the timeout after the creative has arrived changes nothing: the creative stays
        // and no /c/openAdv:0 is sent.
        timeout.run();
        idle(0);
        assertNotNull(findText(splash, "原生广告 native_splash_311"));
        assertFalse(told().contains("/c/openAdv:0"));
    }

    @Test
    public void aNativeSplashRequestOverThreeSecondsPassesOn() throws InterruptedException {
        start("ULOppoNativeAdv");
        ULSplashActivity splash = Robolectric.buildActivity(ULSplashActivity.class).setup().get();
        idle(0);
        // The timeout is a java.util.TimerTask, which runs on real time. Sleeping 3.3 s lets it
        // pass the 3 s limit, and the idle then lets the main looper handle the outcome.
        Thread.sleep(3300);
        idle(500);
        assertTrue(splash.isFinishing());
        assertEquals(Arrays.asList("/c/openAdv:0"), told());
        assertNull(splash.findViewById(cn.norrovia.R.id.ul_native_parent_layout));
    }
}
