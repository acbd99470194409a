/*
 * Checks the wrapper registry and the banner, template and splash base wrappers through three
 * small subclasses that expose protected steps and report fixed platform ids, so no ad network is
 * involved. Wrappers are looked up by tag and ad id, created on the first request, and placed on
 * the activity's window. The static callBack records what they report. Each test starts the SDK
 * with no modules, and the registry is destroyed afterwards so wrappers do not carry over.
 */
package cn.norrovia.module.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.widget.RelativeLayout;

import cn.norrovia.SdkTestBase;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.ULModuleBaseAdv;
import cn.norrovia.base.ULSplashActivity;

import com.eclipsesource.json.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ULAdvWrapperManagerTest extends SdkTestBase {
    /**
     * Static because the static callBack writes to it; cleared in startGame.
     */
    private static final List<String> reported = new ArrayList<>();
    /**
     * Records closes as "closed <advId>" and next-ad requests as "next <type> <advId>".
     */
    private static final ULIAdvWrapperCallBack callBack = new ULIAdvWrapperCallBack() {
        @Override
        public void showCloseResultSuccess(JsonObject advJson) {
            reported.add("closed " + advJson.get("advId").asString());
        }

        @Override
        public void showNextAdv(ULModuleBaseAdv.advType type, JsonObject advJson, boolean isStopDispatch) {
            reported.add("next " + type + " " + advJson.get("advId").asString());
        }
    };

    public static class Banner extends ULBannerWrapper {
        public Banner(Activity activity, String advId, ULIAdvWrapperCallBack callBack) {
            super(activity, advId, callBack);
        }

        /**
         * Puts the banner container on the root without loading an ad.
         */
        void show() {
            addContainerToRoot();
        }

        @Override
        public String getAdPlatformId() {
            return "banner";
        }
    }

    public static class Template extends ULTemplateWrapper {
        public Template(Activity activity, String advId, ULIAdvWrapperCallBack callBack) {
            super(activity, advId, callBack);
        }

        @Override
        public void destroy() {
            removeTemplateView();
        }

        @Override
        public String getAdPlatformId() {
            return "template";
        }
    }

    public static class Splash extends ULSplashWrapper {
        public Splash(Activity activity, String advId, ULIAdvWrapperCallBack callBack) {
            super(activity, advId, callBack);
        }

        /**
         * Sets the ad JSON the timeout reports with, then starts the request timeout task.
         */
        void request(JsonObject json) {
            advJson = json;
            startRequestTimeoutTask("Splash");
        }

        void click() {
            // Sets the flag that lets onResume finish the splash activity.
            isClicked = true;
        }

        @Override
        public boolean isShowing() {
            // Counts as showing while a splash container exists.
            return getSplashContainer() != null;
        }

        @Override
        public String getAdPlatformId() {
            return "splash";
        }
    }

    @Before
    public void startGame() {
        reported.clear();
        config().set("s_sdk_account_task_post_address", "");
        start();
    }

    @After
    public void emptyRegistry() {
        // Destroying empties the registry; idle(0) then runs any main-looper work the teardown
        // left due.
        ULAdvWrapperManager.destroy();
        idle(0);
    }

    private static JsonObject json(String advId) {
        return new JsonObject().add("advId", advId);
    }

    @Test
    public void oneWrapperPerTagAndIdAndNoneForUnsetIds() {
        // The same tag and id return the same wrapper; another tag with the same id gets a new
        // one.
        ULAdvWrapper first = ULAdvWrapperManager.getAdvWrapper(game, "a", "1004", callBack, Banner.class);
        assertSame(first, ULAdvWrapperManager.getAdvWrapper(game, "a", "1004", callBack, Banner.class));
        assertNotSame(first, ULAdvWrapperManager.getAdvWrapper(game, "b", "1004", callBack, Banner.class));
        // Empty, "0" and null ids count as unset and get no wrapper.
        for (String unset : Arrays.asList("", "0", null)) {
            assertNull(ULAdvWrapperManager.getAdvWrapper(game, "a", unset, callBack, Banner.class));
        }
        // The ids are separated by |, and unset entries are skipped. Asking for 1005 afterwards
        // returns the Banner already made, since the class passed is used only when creating.
        config().set("s_sdk_test_banner_ids", "1004|0||1005");
        ULAdvWrapperManager.createMultiAdvWrapperByIdConfig(game, "c", "s_sdk_test_banner_ids", callBack, Banner.class);
        ULAdvWrapper created = ULAdvWrapperManager.getAdvWrapper(game, "c", "1005", callBack, Template.class);
        assertTrue(created instanceof Banner);
        // After destroy the registry is empty, so the same tag and id yield a new wrapper.
        ULAdvWrapperManager.destroy();
        assertNotSame(first, ULAdvWrapperManager.getAdvWrapper(game, "a", "1004", callBack, Banner.class));
    }

    @Test
    public void bannersSitByGravityAndAreHiddenRedisplayedAndClosedPerTag() {
        Banner top = (Banner) ULAdvWrapperManager.getAdvWrapper(game, "a", "1004", callBack, Banner.class);
        Banner bottom = (Banner) ULAdvWrapperManager.getAdvWrapper(game, "b", "1005", callBack, Banner.class);
        top.show();
        bottom.show();
        // The test expects 1004 to align to the top of the parent and 1005 to the bottom.
        int[] topRules = ((RelativeLayout.LayoutParams) top.getBannerContainer().getLayoutParams()).getRules();
        assertEquals(RelativeLayout.TRUE, topRules[RelativeLayout.ALIGN_PARENT_TOP]);
        int[] bottomRules = ((RelativeLayout.LayoutParams) bottom.getBannerContainer().getLayoutParams()).getRules();
        assertEquals(RelativeLayout.TRUE, bottomRules[RelativeLayout.ALIGN_PARENT_BOTTOM]);

        // Hiding with false keeps the wrapper, so redisplay succeeds; the banner type still counts
        // as showing through the bottom banner.
        ULAdvWrapperManager.hideBanner("a", json("1004"), false);
        assertFalse(top.isShowing());
        assertTrue(ULAdvWrapperManager.isShowing(ULAdvWrapperManager.TYPE_BANNER));
        assertTrue(top.redisplay());
        assertTrue(top.isShowing());

        // Closing with true reports once, after which redisplay is refused; the other tag's banner
        // is untouched.
        ULAdvWrapperManager.closeBanner("a", json("1004"), true);
        assertFalse(top.isShowing());
        assertFalse(top.redisplay());
        assertTrue(bottom.isShowing());
        assertEquals(Arrays.asList("closed 1004"), reported);
        ULAdvWrapperManager.destroy();
        assertFalse(ULAdvWrapperManager.isShowing(ULAdvWrapperManager.TYPE_BANNER));
    }

    @Test
    public void templatesShowAsBannerOrDimmedInterstitialAndCountByTheirType() {
        Template inter = (Template) ULAdvWrapperManager.getAdvWrapper(game, "t", "1002", callBack, Template.class);
        // As an interstitial, the template root is expected to get a background color and be
        // clickable, and it counts as an interstitial, not a banner.
        inter.setType(ULTemplateWrapper.TYPE_INTERSTITIAL);
        assertNotNull(inter.getTemplateContainer());
        assertEquals(0x66000000, ((ColorDrawable) inter.getTemplateRoot().getBackground()).getColor());
        assertTrue(inter.getTemplateRoot().isClickable());
        assertTrue(ULAdvWrapperManager.isShowing(ULAdvWrapperManager.TYPE_INTERSTITIAL));
        assertFalse(ULAdvWrapperManager.isShowing(ULAdvWrapperManager.TYPE_BANNER));
        // Closing this interstitial template is expected to report nothing, while closing the
        // banner-typed one below reports "closed 1005".
        ULAdvWrapperManager.closeTemplate("t", json("1002"), true);
        assertTrue(reported.isEmpty());

        Template banner = (Template) ULAdvWrapperManager.getAdvWrapper(game, "t", "1005", callBack, Template.class);
        banner.setType(ULTemplateWrapper.TYPE_BANNER);
        banner.getTemplateContainer();
        // A banner-typed root is not clickable and counts as a banner.
        assertFalse(banner.getTemplateRoot().isClickable());
        assertTrue(ULAdvWrapperManager.isShowing(ULAdvWrapperManager.TYPE_BANNER));
        ULAdvWrapperManager.closeTemplate("t", json("1005"), true);
        assertFalse(banner.isShowing());
        assertEquals(Arrays.asList("closed 1005"), reported);
    }

    @Test
    public void wrappersOfARecreatedActivityShowOnIt() {
        ((Template) ULAdvWrapperManager.getAdvWrapper(game, "t", "1002", callBack, Template.class)).setType(ULTemplateWrapper.TYPE_INTERSTITIAL);
        ULAdvWrapperManager.getAdvWrapper(game, "a", "1004", callBack, Banner.class);
        // After destroy, wrappers fetched with a new activity attach their containers to that
        // activity's decor view.
        ULAdvWrapperManager.destroy();
        Activity recreated = Robolectric.buildActivity(Activity.class).setup().get();
        Template inter = (Template) ULAdvWrapperManager.getAdvWrapper(recreated, "t", "1002", callBack, Template.class);
        inter.setType(ULTemplateWrapper.TYPE_INTERSTITIAL);
        Banner banner = (Banner) ULAdvWrapperManager.getAdvWrapper(recreated, "a", "1004", callBack, Banner.class);
        banner.show();
        assertSame(recreated.getWindow().getDecorView(), inter.getTemplateContainer().getRootView());
        assertSame(recreated.getWindow().getDecorView(), banner.getBannerContainer().getRootView());
    }

    @Test
    public void splashTimeoutPassesOnAndAClickedSplashLeavesOnResume() throws InterruptedException {
        // Stops the SDK started in startGame and starts it again with the ad module and a splash
        // id set.
        NorroViaManager.onDestroy();
        config().set("s_sdk_adv_oppo_splashid", "splash_001");
        start("ULOppoAdv");
        ULSplashActivity splashActivity = Robolectric.buildActivity(ULSplashActivity.class).setup().get();
        Splash splash = (Splash) ULAdvWrapperManager.getAdvWrapper(splashActivity, "s", "1001", callBack, Splash.class);
        // A splash wrapper on a splash activity counts as showing as soon as it exists.
        assertTrue(ULAdvWrapperManager.isShowing(ULAdvWrapperManager.TYPE_SPLASH));
        // The 100 ms timeout passes during the 400 ms sleep. idle(0) then runs the main-looper
        // work due by then, so the next ad is requested with the splash's JSON and the splash
        // stops showing.
        splash.setSplashTimeoutMillis(100);
        splash.request(json("1001"));
        Thread.sleep(400);
        idle(0);
        assertEquals(Arrays.asList("next typeSplash 1001"), reported);
        assertFalse(ULAdvWrapperManager.isShowing(ULAdvWrapperManager.TYPE_SPLASH));

        Splash second = (Splash) ULAdvWrapperManager.getAdvWrapper(splashActivity, "s", "1006", callBack, Splash.class);
        // A shown but unclicked splash stays on resume; once clicked, the next onResume finishes
        // the activity after the looper runs.
        second.setSplashShown(true);
        second.onResume();
        assertFalse(splashActivity.isFinishing());
        second.click();
        second.onResume();
        idle(0);
        assertTrue(splashActivity.isFinishing());
    }
}
