/*
 * Drives the module-check screen over three ad and pay modules. Each test selects an entry in a
 * panel's spinner or types a pay id, taps that row's button, and lets the main looper run. It then
 * reads the panel's callback line, the latest toast, or the account-task events recorded in
 * requests. Views are found by their order in the view tree and by fixed child positions, so a
 * layout change in the screen breaks these lookups.
 */
package cn.norrovia.module.modulecheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.norrovia.SdkTestBase;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.module.sdk.ULOppoAdv;

import com.eclipsesource.json.Json;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import billing.BillingService;

public class MCULManagerTest extends SdkTestBase {
    /**
     * Holds "record[3]:record[6]" of each account-task event, such as "totalAdvRequest:1005".
     */
    private final List<String> requests = new ArrayList<>();

    @Before
    public void openScreen() {
        config().set("s_sdk_account_task_post_address", "");
        start("ULOppoAdv", "ULOppoNativeAdv", "ULOppo");
        ULEventDispatcher.getInstance().addEventListener("eventULAccountTask", 1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent e) {
                String[] record = (String[]) e.data;
                requests.add(record[3] + ":" + record[6]);
            }
        });
        MCULManager.openModuleCheck(game);
        // Lets the screen build its panels before any test looks for them.
        idle(50);
    }

    @After
    public void closeScreen() {
        MCULManager.closeModuleCheck();
        BillingService.setPaysForTest(false);
        // The interval test sets this static to the current time; resetting it keeps the next test
        // from hitting the interval check.
        ULOppoAdv.showInterstitialAdvLastTick = 0;
    }

    /**
     * Collects depth-first in child order, which fixes the indexes panelView uses: spinner 0 is
     * the standard panel, spinner 1 the native one, and EditText 0 the pay field.
     */
    private static <T extends View> List<T> views(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }

    private <T extends View> T panelView(Class<T> type, int index) {
        return views(game.getWindow().getDecorView(), type, new ArrayList<T>()).get(index);
    }

    /**
     * Panel 0 is the standard one, 1 the native one; returns the panel's callback line.
     */
    private TextView tap(int panel, int typeIndex) {
        panelView(Spinner.class, panel).setSelection(typeIndex, false);
        idle(50);
        ViewGroup row = (ViewGroup) panelView(Spinner.class, panel).getParent();
        // Child 4 of the spinner's row is the request button; child 0 of the row's parent, read
        // below, is the callback line.
        row.getChildAt(4).performClick();
        idle(500);
        return (TextView) ((ViewGroup) row.getParent()).getChildAt(0);
    }

    @Test
    public void standardPanelShowsTheChosenBannerAndFailuresInItsLine() {
        // Entry 5 of the standard panel requests the banner for slot 1005, shown at the bottom;
        // tapping it again while shown writes the refusal into the line.
        tap(0, 5);
        assertTrue(requests.contains("totalAdvRequest:1005"));
        View banner = findText(game, "OPPO Banner广告");
        assertNotNull(banner);
        int[] rules = ((RelativeLayout.LayoutParams) ((View) banner.getParent()).getLayoutParams()).getRules();
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals("当前已有banner展示,请关闭后重新请求", tap(0, 5).getText().toString());

        // A last interstitial tick of now makes the entry 2 request too soon. Only an openAdv
        // callback with code 0 reaches the game, and the native panel's line keeps its default
        // text.
        ULOppoAdv.showInterstitialAdvLastTick = System.currentTimeMillis();
        callBacks.clear();
        assertEquals("请求间隔时间小于10S", tap(0, 2).getText().toString());
        assertEquals(Arrays.asList("/c/openAdv:0"), told());
        assertEquals("这里显示广告或者支付的回调信息", ((TextView) ((ViewGroup) panelView(Spinner.class, 1).getParent().getParent()).getChildAt(0)).getText().toString());
    }

    @Test
    public void nativePanelLineShowsTheCreative() {
        TextView line = tap(1, 2);
        // The line holds JSON whose title names the native creative.
        assertEquals("原生广告 native_inter_302", Json.parse(line.getText().toString()).asObject().get("title").asString());
    }

    @Test
    public void defaultMissingSlotAndSplashGiveTheirToasts() {
        tap(0, 0);
        assertEquals("请先选择要展示的广告", ShadowToast.getTextOfLatestToast());
        tap(0, 1);
        assertEquals("开屏广告功能暂未开放!", ShadowToast.getTextOfLatestToast());
        // With slot 1006 removed, entry 5 of the native panel is refused with a toast and no
        // request is recorded.
        config().get("s_sdk_common_base_adv_info").asObject().remove("1006");
        requests.clear();
        tap(1, 5);
        assertEquals("游戏对应的广告位不存在!", ShadowToast.getTextOfLatestToast());
        assertTrue(requests.isEmpty());
    }

    @Test
    public void closingTheScreenRemovesEveryPanelAndListener() {
        // Closing must remove the panels from the window and the three callback event names from
        // the dispatcher.
        MCULManager.closeModuleCheck();
        assertNull(findText(game, "oppo"));
        for (String name : new String[]{"eventShowOppoAdvCallBack", "eventShowOppoNativeAdvCallBack", "eventOpenOppoPayCallBack"}) {
            assertFalse(name, ULEventDispatcher.getInstance().eventsMap.containsKey(name));
        }
    }

    private TextView pay(String payId) {
        // The pay field sits in a row whose child 4 is the pay button, as with the spinners.
        EditText edit = panelView(EditText.class, 0);
        edit.setText(payId);
        ViewGroup row = (ViewGroup) edit.getParent();
        row.getChildAt(4).performClick();
        idle(500);
        return (TextView) ((ViewGroup) row.getParent()).getChildAt(0);
    }

    @Test
    public void payPointIsCheckedThenPaidOrNot() {
        // An empty id and an unknown id are refused with toasts; a known id is reported unpaid
        // until setPaysForTest(true), which closeScreen resets.
        pay("");
        assertEquals("请先输入计费点id", ShadowToast.getTextOfLatestToast());
        pay("pay_999");
        assertEquals("该计费点不存在", ShadowToast.getTextOfLatestToast());
        assertEquals("计费点pay_001(60钻石)未支付", pay("pay_001").getText().toString());
        BillingService.setPaysForTest(true);
        assertEquals("计费点pay_002(300钻石)支付成功", pay("pay_002").getText().toString());
    }
}
