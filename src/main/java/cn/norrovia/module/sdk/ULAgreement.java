/*
 * Shows a full-screen privacy-consent overlay on the game activity until the player accepts, and
 * keeps that acceptance in shared preferences. onInitModule reads a config switch. When it is on
 * and no consent is stored, it loads the agreement list, falling back to two built-in entries, and
 * calls showAgreementNotice. That method builds the overlay on the UI thread, with one clickable
 * link per entry that opens ULWebActivity. Accepting with the checkbox ticked saves the flag,
 * removes the overlay and dispatches "eventPrivacyPolicyConsent"; if consent is already stored,
 * that event is dispatched at init instead. Of the lifecycle callbacks, only onResume (re-enabling
 * links) and onDisposeModule (dropping the activity) do anything.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.norrovia.base.ULConfig;
import cn.norrovia.base.ULLog;
import cn.norrovia.base.ULModuleBase;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.ULWebActivity;
import cn.norrovia.base.myinterface.ULILifeCycle;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.CPResourceUtil;
import cn.norrovia.utils.ULSharedInfo;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;

public class ULAgreement extends ULModuleBase implements ULILifeCycle {

    private static final String TAG = "ULAgreement";
    /**
     * Preferences file that holds the "isAgreePrivacyPolicy" key; isAgree and saveAgreementState
     * must use the same file and key pair.
     */
    private static final String UL_PRIVACY_POLICY_SP_NAME = "ul_privacy_policy_sp";
    private Activity mActivity;
    private View agreementView;
    private JsonArray agreements;
    /**
     * Blocks repeated link taps from opening several web pages: the first click clears it, and
     * only onResume sets it back.
     */
    private boolean isLinkActive = true;

    /**
     * Any "screen_orientation" value other than "portrait" picks the landscape layout; the view is
     * inflated without a parent so addContentView can attach it later.
     */
    private void inflateView() {
        LayoutInflater layoutInflater = mActivity.getLayoutInflater();
        String screenOri = ULTool.GetJsonVal(ULConfig.getConfigJsonObject(), "screen_orientation", "portrait");
        if ("portrait".equals(screenOri)) {
            agreementView = layoutInflater.inflate(CPResourceUtil.getLayoutId(mActivity, "ul_agreement_notice_dialog_layout"), null, false);
        } else {
            agreementView = layoutInflater.inflate(CPResourceUtil.getLayoutId(mActivity, "ul_agreement_notice_dialog_land_layout"), null, false);
        }
    }

    /**
     * Defaults to false, so a fresh install with no stored key shows the notice.
     */
    private boolean isAgree(Activity activity) {
        return ULSharedInfo.getInstance().getBoolean(activity, UL_PRIVACY_POLICY_SP_NAME, "isAgreePrivacyPolicy", false);
    }

    /**
     * Detaches the overlay from whichever parent it was added to; does nothing if it was never
     * inflated or is already detached.
     */
    private void removeView() {
        if (agreementView != null) {
            ViewGroup parent = (ViewGroup) agreementView.getParent();
            if (parent != null) {
                parent.removeView(agreementView);
            }
        }
    }

    private void saveAgreementState(Activity activity, boolean agree) {
        ULSharedInfo.getInstance().putBoolean(activity, UL_PRIVACY_POLICY_SP_NAME, "isAgreePrivacyPolicy", agree);
    }

    /**
     * agreements must be set first, which onInitModule does; all view work is posted to the UI
     * thread.
     */
    private void showAgreementNotice() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                inflateView();
                final RelativeLayout container = agreementView.findViewById(CPResourceUtil.getId(mActivity, "ul_agreement_container"));
                final CheckBox cbAgree = agreementView.findViewById(CPResourceUtil.getId(mActivity, "cb_agree"));
                cbAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked)
                            ULLog.i(TAG, "checked");
                        else
                            ULLog.i(TAG, "unchecked");
                    }
                });
                TextView tvAgree = agreementView.findViewById(CPResourceUtil.getId(mActivity, "tv_agree"));
                // The text is the prefix, then the names separated by "、", then the suffix; for
                // two entries A and B the result is prefix + "A、B" + suffix, with spans over A and
                // B only.
                SpannableStringBuilder spannableBuilder = new SpannableStringBuilder("我同意");
                for (int i = 0; i < agreements.size(); i++) {
                    JsonObject agreement = agreements.get(i).asObject();
                    final String name = agreement.get("name").asString();
                    final String url = agreement.get("url").asString();
                    spannableBuilder.append(name);
                    // The name just appended takes the last name.length() characters; for example,
                    // a 3-character prefix followed by a 4-character name gives length 7 and the
                    // span [3, 7).
                    int spanStart = spannableBuilder.length() - name.length();
                    int spanEnd = spannableBuilder.length();
                    spannableBuilder.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            if (isLinkActive) {
                                isLinkActive = false;
                                Intent intent = new Intent(mActivity, ULWebActivity.class);
                                intent.putExtra("name", name);
                                intent.putExtra("url", url);
                                mActivity.startActivity(intent);
                            }
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            ds.setColor(0xffff4d4d);
                        }
                    }, spanStart, spanEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    // The separator goes only between entries, never after the last one.
                    if (i < agreements.size() - 1)
                        spannableBuilder.append("、");
                }
                spannableBuilder.append("等条款");
                // Without LinkMovementMethod, taps would not reach the ClickableSpans.
                tvAgree.setMovementMethod(LinkMovementMethod.getInstance());
                tvAgree.setText(spannableBuilder);
                Button btnAgree = agreementView.findViewById(CPResourceUtil.getId(mActivity, "btn_agree"));
                btnAgree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Consent is saved before the view is removed and the event sent, so
                        // listeners reacting to the event already see isAgree as true; an unticked
                        // box only shows a toast.
                        if (cbAgree.isChecked()) {
                            saveAgreementState(mActivity, true);
                            removeView();
                            ULEventDispatcher.getInstance().dispatchEventWith("eventPrivacyPolicyConsent", null);
                        } else {
                            Toast.makeText(mActivity, CPResourceUtil.getStringId(mActivity, "ul_agreement_uncheck_toast"), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                TextView btnDisagree = agreementView.findViewById(CPResourceUtil.getId(mActivity, "btn_disagree"));
                btnDisagree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Declining hides just the dialog container, while the full-screen overlay
                        // stays in place and keeps catching taps.
                        container.setVisibility(View.GONE);
                    }
                });
                agreementView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap anywhere on the overlay brings the hidden dialog back.
                        container.setVisibility(View.VISIBLE);
                    }
                });
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Added over the existing content at full size, so it covers the game screen.
                mActivity.addContentView(agreementView, params);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onAttachedToWindow() {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onDisposeModule() {
        // Drops the activity reference; any later call that needs mActivity would have no activity
        // to use.
        mActivity = null;
    }

    @Override
    public void onInitModule() {
        ULLog.i(TAG, "onInitModule");
        mActivity = NorroViaManager.getGameActivity();
        // The notice runs only when the switch is exactly "1" (the default); with any other value,
        // neither the notice nor the consent event happens here.
        String agreementSwitch = ULTool.GetJsonVal(ULConfig.getConfigJsonObject(), "s_sdk_agreement_switch", "1");
        if (agreementSwitch.equals("1")) {
            boolean isAgree = isAgree(mActivity);
            if (!isAgree) {
                agreements = ULTool.GetJsonValArray(ULConfig.getConfigJsonObject(), "a_sdk_agreement_list", null);
                // A missing list becomes an empty array, and an empty array is filled with two
                // default entries, a privacy policy and an end-user license agreement.
                if (agreements == null) {
                    agreements = new JsonArray();
                }
                if (agreements.size() == 0) {
                    JsonObject privacyPolicy = new JsonObject();
                    privacyPolicy.set("name", "示例公司隐私政策");
                    privacyPolicy.set("url", "http://gamesres.example/notice/privacypolicy/");
                    JsonObject userAgreement = new JsonObject();
                    userAgreement.set("name", "最终用户许可协议");
                    userAgreement.set("url", "http://gamesres.example/notice/useragreement/");
                    agreements.add(privacyPolicy);
                    agreements.add(userAgreement);
                }
                showAgreementNotice();
            } else {
                // Consent is already stored, so the event fires at once and listeners go on just
                // as they would after an accept.
                ULEventDispatcher.getInstance().dispatchEventWith("eventPrivacyPolicyConsent", null);
            }
        } else {
            ULLog.i(TAG, "agreement disabled");
        }
    }

    @Override
    public String onJsonAPI(String jsonString) {
        return null;
    }

    @Override
    public String onJsonRpcCall(String str) {
        return null;
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public JsonObject onResultChannelInfo(JsonObject jsonProductInfo) {
        return null;
    }

    @Override
    public void onResume() {
        // Re-arms the agreement links, for example after returning from the ULWebActivity that a
        // link opened.
        isLinkActive = true;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }


}
