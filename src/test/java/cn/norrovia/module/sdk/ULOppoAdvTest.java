/*
 * Exercises the ULOppoAdv and ULOppoVideoAdv modules against the ad service classes under stubs.
 * Those classes show labelled TextViews that findText locates, and they answer 300 ms later on the
 * main looper, which is why most steps idle 500 ms. Each test starts the game with one or more
 * modules, opens or closes ads by advId, and compares told() with the expected "name:result"
 * sequence, such as "/c/openAdv:1". The tests cover module setup and teardown, the splash flow,
 * interstitial caps and cooldown, banner placement and closing, reward and interstitial video,
 * empty placements, stop-dispatch, and ad-event reporting.
 */
package cn.norrovia.module.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.RelativeLayout;

import cn.norrovia.SdkTestBase;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.ULModuleBaseAdv;
import cn.norrovia.base.ULSplashActivity;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;

import com.eclipsesource.json.JsonValue;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ULOppoAdvTest extends SdkTestBase {
    @Before
    public void resetCooldown() {
        // The cooldown tick is static, so it is reset before each test. Otherwise an interstitial
        // shown in one test would hold back the next test.
        ULOppoAdv.showInterstitialAdvLastTick = 0;
        // A video placement, so ULOppoVideoAdv can show when a request is passed on to it.
        config().set("s_sdk_adv_oppo_videoid", "video_401");
    }

    @Test
    public void startCreatesModulesInOrderInitsTheServiceAndDisposesWithTheGame() {
        start("ULOppoAdv", "ULOppoVideoAdv");
        List<ULModuleBaseAdv> modules = NorroViaManager.getAdvModules();
        // The modules are listed in the order the names were given to start.
        assertEquals(2, modules.size());
        assertTrue(modules.get(0) instanceof ULOppoAdv);
        assertTrue(modules.get(1) instanceof ULOppoVideoAdv);
        // Init answers after 300 ms, so 500 ms of idle time is enough for the init flag to be set.
        idle(500);
        assertTrue(ULOppoAdv.oppoAdvInitFlag);
        // Destroying the game clears both the game activity and the module list.
        NorroViaManager.onDestroy();
        assertNull(NorroViaManager.getGameActivity());
        assertTrue(NorroViaManager.getAdvModules().isEmpty());
    }

    @Test
    public void splashShowsThenLeavesWhenDismissedAfterResume() {
        config().set("s_sdk_adv_oppo_splashid", "splash_001");
        start("ULOppoAdv");
        // The splash activity is built after start, so the module shows its splash on it.
        ULSplashActivity splash = Robolectric.buildActivity(ULSplashActivity.class).setup().get();
        idle(500);
        assertNotNull(findText(splash, "OPPO开屏广告 splash_001"));
        assertFalse(splash.isFinishing());
        // With no tap, 5 s more of idle time ends the splash. The activity finishes and the static
        // splashActivity is cleared.
        idle(5000);
        assertTrue(splash.isFinishing());
        assertNull(ULSplashActivity.splashActivity);
    }

    @Test
    public void splashDismissedWhilePausedLeavesOnlyOnResume() {
        config().set("s_sdk_adv_oppo_splashid", "splash_001");
        start("ULOppoAdv");
        ActivityController<ULSplashActivity> controller = Robolectric.buildActivity(ULSplashActivity.class).setup();
        idle(500);
        // A skip tap while the splash is paused does not finish it. It finishes only once the
        // activity resumes.
        controller.pause();
        findText(controller.get(), "跳过").performClick();
        assertFalse(controller.get().isFinishing());
        controller.resume();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void failedSplashWithNoOtherModuleLeaves() {
        // Here the splash fails, and no other module was started to pass it on to. The activity
        // finishes and the game gets a single /c/openAdv:0.
        start("ULOppoAdv");
        ULSplashActivity splash = Robolectric.buildActivity(ULSplashActivity.class).setup().get();
        idle(500);
        assertTrue(splash.isFinishing());
        assertEquals(Arrays.asList("/c/openAdv:0"), told());
    }

    @Test
    public void interstitialShowsAndCountsAgainstItsShowCap() {
        // With a show cap of 1, the first interstitial shows. The second is refused with
        // /c/openAdv:0 even though the cooldown is reset in between.
        config().set("s_sdk_adv_oppo_inter_show_num", "1");
        start("ULOppoAdv");
        open("1002");
        idle(500);
        assertNotNull(findText(game, "OPPO插屏广告 inter_10"));
        // A shown interstitial answers showReady and then /c/openAdv, both with result 1, and
        // closing it adds showClose:1.
        assertEquals(Arrays.asList("showReady:1", "/c/openAdv:1"), told());
        findText(game, "关闭").performClick();
        idle(0);
        assertNull(findText(game, "OPPO插屏广告"));
        assertEquals("showClose:1", told().get(2));

        // Resets the cooldown, so only the cap can refuse the second request.
        ULOppoAdv.showInterstitialAdvLastTick = 0;
        open("1002");
        idle(500);
        assertEquals("/c/openAdv:0", told().get(3));
        assertNull(findText(game, "OPPO插屏广告"));
    }

    @Test
    public void interstitialIsOneInFlightAndAfterItTheCooldownPassesItOnToTheVideoModule() {
        start("ULOppoAdv", "ULOppoVideoAdv");
        // The two requests go out back to back. The second one, inter_1_dup, is refused at once
        // with /c/openAdv:0 while the first is still loading, so its tag is in the first answer.
        dispatch("/c/openAdv", "{\"advId\":\"1002\",\"tag\":\"inter_1\"}");
        dispatch("/c/openAdv", "{\"advId\":\"1002\",\"tag\":\"inter_1_dup\"}");
        idle(100);
        assertEquals(Arrays.asList("/c/openAdv:0"), told());
        assertEquals("inter_1_dup", callBacks.get(0).get("tag").asString());
        // After the 300 ms load, the first request shows, and its answers carry tag inter_1.
        idle(400);
        assertEquals(Arrays.asList("/c/openAdv:0", "showReady:1", "/c/openAdv:1"), told());
        assertEquals("inter_1", callBacks.get(2).get("tag").asString());
        findText(game, "关闭").performClick();
        idle(0);
        // Clearing callBacks lets the next told() check start from an empty list.
        callBacks.clear();

        // This request falls inside the interstitial cooldown, so it is passed on to
        // ULOppoVideoAdv. That module shows its video and adds pauseSound:1.
        open("1002");
        idle(500);
        assertNotNull(findText(game, "OPPO激励视频 video_401"));
        assertEquals(Arrays.asList("showReady:1", "/c/openAdv:1", "pauseSound:1"), told());
    }

    @Test
    public void bannerSitsByGravityOncePerAdvIdAndClosesOnRequest() {
        start("ULOppoAdv");
        open("1004");
        idle(500);
        // The label sits inside the banner view, so its parent's layout params show where the
        // module placed it. For 1004 it is aligned to the parent's top.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                ((android.view.View) findText(game, "OPPO Banner广告").getParent()).getLayoutParams();
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_TOP]);
        // Opening the same advId again while its banner is up is refused with /c/openAdv:0, so
        // there is one banner per advId.
        open("1004");
        idle(0);
        assertEquals(Arrays.asList("showReady:1", "/c/openAdv:1", "/c/openAdv:0"), told());

        // A close request removes the banner and answers /c/closeAdv:1.
        dispatch("/c/closeAdv", "{\"advId\":\"1004\"}");
        idle(0);
        assertNull(findText(game, "OPPO Banner广告"));
        assertEquals("/c/closeAdv:1", told().get(3));
    }

    @Test
    public void twoBannersFailingTogetherEachFailAndFreeTheirAdvId() {
        // With an empty banner id, both loads fail with the service's parameter error. Each
        // failure frees its advId, which is why 1005 can show once an id is set.
        config().set("s_sdk_adv_oppo_bannerid", "");
        start("ULOppoAdv");
        open("1004");
        open("1005");
        idle(500);
        assertEquals(Arrays.asList("/c/openAdv:0", "/c/openAdv:0"), told());
        config().set("s_sdk_adv_oppo_bannerid", "banner_201");
        open("1005");
        idle(500);
        assertNotNull(findText(game, "OPPO Banner广告 banner_201"));
    }

    @Test
    public void closingABannerWhileItsRequestIsPendingFailsTheRequest() {
        start("ULOppoAdv");
        // The first open and close only shows and removes a banner once. The answers checked below
        // belong to the second open, whose tag is t1005, not shown_before.
        dispatch("/c/openAdv", "{\"advId\":\"1005\",\"tag\":\"shown_before\"}");
        idle(500);
        dispatch("/c/closeAdv", "{\"advId\":\"1005\"}");
        idle(0);
        callBacks.clear();
        open("1005");
        idle(0);
        // Closing before the 300 ms load completes fails the pending open with /c/openAdv:0 and
        // confirms the close with /c/closeAdv:1. No banner appears afterwards.
        dispatch("/c/closeAdv", "{\"advId\":\"1005\"}");
        idle(500);
        assertEquals(Arrays.asList("/c/openAdv:0", "/c/closeAdv:1"), told());
        assertEquals("t1005", callBacks.get(0).get("tag").asString());
        assertNull(findText(game, "OPPO Banner广告"));
    }

    @Test
    public void rewardVideoCompletedIsClosedAndClosedEarlyIsFailed() {
        start("ULOppoAdv");
        // A completed reward video shows after 500 ms and pauses sound, and 3 s more completes it.
        // Closing then gives showClose:1, and resumeSound:1 is expected twice, in the order
        // listed.
        open("1003");
        idle(500);
        idle(3000);
        findText(game, "关闭").performClick();
        assertEquals(Arrays.asList("showReady:1", "/c/openAdv:1", "pauseSound:1", "resumeSound:1", "showClose:1", "resumeSound:1"), told());

        callBacks.clear();
        // Closed after 1 s, before the video completes, the game gets showFailed:0 instead of
        // showClose.
        open("1003");
        idle(1000);
        findText(game, "关闭").performClick();
        idle(3000);
        assertEquals(Arrays.asList("showReady:1", "/c/openAdv:1", "pauseSound:1", "showFailed:0", "resumeSound:1"), told());
    }

    @Test
    public void interstitialVideoClosedEarlyIsFailed() {
        // The video module also serves advId 1002, and closing it early fails it the same way.
        start("ULOppoVideoAdv");
        open("1002");
        idle(1000);
        findText(game, "关闭").performClick();
        idle(3000);
        assertEquals(Arrays.asList("showReady:1", "/c/openAdv:1", "pauseSound:1", "showFailed:0", "resumeSound:1"), told());
    }

    @Test
    public void emptyPlacementFailsToTheGameWithAToastUnlessSwitchedOff() {
        // With the video id empty, 1003 fails in both modules. The game gets a single /c/openAdv:0
        // and the fail toast.
        config().set("s_sdk_adv_oppo_videoid", "");
        start("ULOppoAdv", "ULOppoVideoAdv");
        open("1003");
        idle(500);
        assertEquals(Arrays.asList("/c/openAdv:0"), told());
        assertEquals("暂无可展示的广告", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // With the toast switch set to "0", the same failure shows no toast.
        config().set("s_sdk_adv_show_toast_when_fail", "0");
        open("1003");
        idle(500);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void stopDispatchFailsAtTheFirstModule() {
        config().set("s_sdk_adv_oppo_interid", "");
        start("ULOppoAdv", "ULOppoVideoAdv");
        // With isStopDispatch true, the first module fails the request itself instead of passing
        // it on, so no video shows.
        dispatch("/c/openAdv", "{\"advId\":\"1002\",\"isStopDispatch\":true}");
        idle(500);
        assertEquals(Arrays.asList("/c/openAdv:0"), told());
        assertNull(findText(game, "OPPO激励视频"));
    }

    @Test
    public void adEventsAreReportedAndClicksPosted() throws Exception {
        // A local server takes the account-task posts, each carrying the event as v4 and the advId
        // as v7.
        MockWebServer server = new MockWebServer();
        server.start();
        config().set("s_sdk_account_task_post_address", server.url("/account").toString());
        final List<String> posted = new ArrayList<>();
        start("ULOppoAdv");
        // The listener is added after start, so it collects only the event from the banner click
        // below.
        ULEventDispatcher.getInstance().addEventListener("eventPostMiniPlayMegaData", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent e) {
                posted.add(((JsonValue) e.data).asArray().get(0).asString() + ":" + ((JsonValue) e.data).asArray().get(1).asString());
            }
        });
        open("1005");
        idle(500);
        findText(game, "OPPO Banner广告").performClick();
        List<String> events = new ArrayList<>();
        // Three posts are taken in any order: the request, the success and the click for 1005.
        for (int i = 0; i < 3; i++) {
            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            events.add(request.getRequestUrl().queryParameter("v4") + ":" + request.getRequestUrl().queryParameter("v7"));
        }
        server.shutdown();
        assertTrue(events.containsAll(Arrays.asList("branchAdvRequest:1005", "success:1005", "clicked:1005")));
        // The click also goes out as one eventPostMiniPlayMegaData event carrying the tag t1005.
        assertEquals(Arrays.asList("miniEventAdvPointClick:t1005"), posted);
    }
}
