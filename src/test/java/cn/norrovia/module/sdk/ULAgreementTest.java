/*
 * Drives the agreement notice module on the test game activity and checks four things: the notice
 * text and its clickable links, the page each link opens, the tick-box gate on agreeing, and the
 * switch that turns the notice off. A listener registered before each test counts
 * eventPrivacyPolicyConsent events in consents, so each test can check how often consent was
 * announced. Tests that start the module twice call NorroViaManager.onDestroy between the starts.
 * Config changes made before a start decide what that start shows.
 */
package cn.norrovia.module.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.norrovia.R;
import cn.norrovia.SdkTestBase;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.ULWebActivity;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;

import com.eclipsesource.json.Json;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ULAgreementTest extends SdkTestBase {
    /**
     * Counts the consent events the listener below receives. JUnit makes a fresh test instance for
     * each test, so the count starts at zero in every test.
     */
    private int consents = 0;

    @Before
    public void listenConsent() {
        // Registered before each test, so every eventPrivacyPolicyConsent dispatch adds one to
        // consents, including one fired while the module starts.
        ULEventDispatcher.getInstance().addEventListener("eventPrivacyPolicyConsent", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent e) {
                consents++;
            }
        });
    }

    /**
     * Returns the ClickableSpans over the whole notice text, in the order getSpans gives them. The
     * tests expect index 0 to open the privacy entry and index 1 the user agreement, so they rely
     * on that order. The cast needs the text to be Spanned.
     */
    private ClickableSpan[] links() {
        TextView text = game.findViewById(R.id.tv_agree);
        return ((Spanned) text.getText()).getSpans(0, text.getText().length(), ClickableSpan.class);
    }

    @Test
    public void noticeCoversTheGameWithALinkPerEntryByOrientation() {
        start("ULAgreement");
        TextView text = game.findViewById(R.id.tv_agree);
        // With the config left unchanged, the text names two entries and carries one link for
        // each.
        assertEquals("我同意示例公司隐私政策、最终用户许可协议等条款", text.getText().toString());
        assertEquals(2, links().length);
        // Tears the module down, so the second start builds the notice again under the landscape
        // config and the one-entry list.
        NorroViaManager.onDestroy();

        config().set("screen_orientation", "landscape");
        // A one-entry list replaces the entries, so the text that follows names only that entry.
        config().set("a_sdk_agreement_list", Json.parse("[{\"name\":\"游戏协议\",\"url\":\"http://127.0.0.1/a\"}]"));
        start("ULAgreement");
        View container = game.findViewById(R.id.ul_agreement_container);
        // In landscape the container width is 420 dp, compared in pixels with a tolerance of 1.
        // For example, at density 2.0 the width must be 840 ± 1.
        assertEquals(420 * game.getResources().getDisplayMetrics().density, container.getLayoutParams().width, 1);
        assertEquals("我同意游戏协议等条款", ((TextView) game.findViewById(R.id.tv_agree)).getText().toString());
    }

    @Test
    public void aLinkOpensItsPageOnceUntilTheGameResumes() {
        start("ULAgreement");
        // Drops activities started during start, so getNextStartedActivity sees only what the link
        // click starts.
        shadowOf(game).clearNextStartedActivities();
        // The second link starts ULWebActivity and passes the entry's name and url as extras.
        links()[1].onClick(game.findViewById(R.id.tv_agree));
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(ULWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("最终用户许可协议", page.getStringExtra("name"));
        assertEquals("http://gamesres.example/notice/useragreement/", page.getStringExtra("url"));
        // A further link click before the game resumes starts nothing, so only one page opens
        // until then.
        links()[0].onClick(game.findViewById(R.id.tv_agree));
        assertNull(shadowOf(game).getNextStartedActivity());
        // Resuming the game lifts that block, and the next click opens the privacy page.
        NorroViaManager.onResume();
        links()[0].onClick(game.findViewById(R.id.tv_agree));
        assertEquals("示例公司隐私政策", shadowOf(game).getNextStartedActivity().getStringExtra("name"));
    }

    @Test
    public void agreeingNeedsTheTickAndThenStoresConsentAndRemovesTheNotice() {
        start("ULAgreement");
        // Without the tick, agreeing only shows the uncheck toast. The notice stays and no consent
        // event fires.
        game.findViewById(R.id.btn_agree).performClick();
        assertEquals(game.getString(R.string.ul_agreement_uncheck_toast), ShadowToast.getTextOfLatestToast());
        assertNotNull(game.findViewById(R.id.ul_agreement_container));
        assertEquals(0, consents);

        // Disagreeing hides the container as GONE rather than removing it, and a click on its
        // parent shows it again.
        game.findViewById(R.id.btn_disagree).performClick();
        View container = game.findViewById(R.id.ul_agreement_container);
        assertEquals(View.GONE, container.getVisibility());
        ((View) container.getParent()).performClick();
        assertEquals(View.VISIBLE, container.getVisibility());

        ((CheckBox) game.findViewById(R.id.cb_agree)).setChecked(true);
        // With the tick set, agreeing takes the container out of the view tree and fires exactly
        // one consent event.
        game.findViewById(R.id.btn_agree).performClick();
        assertNull(game.findViewById(R.id.ul_agreement_container));
        assertEquals(1, consents);

        // On a restart the stored consent skips the notice, yet a consent event still fires, which
        // brings the count to 2.
        NorroViaManager.onDestroy();
        start("ULAgreement");
        assertNull(game.findViewById(R.id.ul_agreement_container));
        assertEquals(2, consents);
    }

    @Test
    public void anotherSwitchValueShowsNothing() {
        // With the switch at "0", the module shows no container and fires no consent event. The
        // game is not finishing and no ad module is listed.
        config().set("s_sdk_agreement_switch", "0");
        start("ULAgreement");
        assertNull(game.findViewById(R.id.ul_agreement_container));
        assertEquals(0, consents);
        assertFalse(game.isFinishing());
        assertTrue(NorroViaManager.getAdvModules().isEmpty());
    }
}
