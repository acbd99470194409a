/*
 * Connects the ad SDK imported from com.heytap.msp.mobad to the ULModuleBaseAdv framework for
 * banner, splash, interstitial and rewarded-video ads, and for closing banners. Requests arrive as
 * JSON through the ULEventDispatcher events registered in addListener. Each show method posts its
 * work to the main looper, picks a unit id from config, builds the SDK object and loads it. SDK
 * callbacks become base-class reports such as showReady, showAdv, showClose and showNextAdv, each
 * mirrored as a ten-slot account-task array. initModuleAdv must run first, because it registers
 * the listeners, reads the interstitial cooldown and starts SDK init.
 */
package cn.norrovia.module.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.norrovia.base.ULApplication;
import cn.norrovia.base.ULConfig;
import cn.norrovia.base.ULCop;
import cn.norrovia.base.ULCountManager;
import cn.norrovia.base.ULLog;
import cn.norrovia.base.ULModuleBaseAdv;
import cn.norrovia.base.ULRequestManager;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.ULSplashActivity;
import cn.norrovia.base.myinterface.ULILifeCycle;
import cn.norrovia.base.myinterface.ULISplashLifeCycle;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.heytap.msp.mobad.api.InitParams;
import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.ad.BannerAd;
import com.heytap.msp.mobad.api.ad.InterstitialAd;
import com.heytap.msp.mobad.api.ad.LandSplashAd;
import com.heytap.msp.mobad.api.ad.RewardVideoAd;
import com.heytap.msp.mobad.api.ad.SplashAd;
import com.heytap.msp.mobad.api.listener.IBannerAdListener;
import com.heytap.msp.mobad.api.listener.IInitListener;
import com.heytap.msp.mobad.api.listener.IInterstitialAdListener;
import com.heytap.msp.mobad.api.listener.ISplashAdListener;
import com.heytap.msp.mobad.api.params.SplashAdParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements both lifecycle interfaces, but only the splash resume, pause and destroy callbacks
 * carry logic. They drive splash removal and cleanup, while every activity lifecycle method is
 * empty.
 */
public class ULOppoAdv extends ULModuleBaseAdv implements ULILifeCycle, ULISplashLifeCycle {

    private static final String ULTAG = "ULOppoAdv";

    // 插屏请求间隔(毫秒)的取值范围与默认值
    public static final int ADV_OPPO_INTER_REQUEST_CD_MIN = 2100;
    public static final int ADV_OPPO_INTER_REQUEST_CD_MAX = 60000;
    /**
     * With this default of 10000 ms, an interstitial request arriving within 10 seconds of the
     * last accepted one is passed on instead of loaded.
     */
    public static final int ADV_OPPO_INTER_REQUEST_CD_DEFAULT = 10000;
    // 记录上次插屏请求的时间
    public static long showInterstitialAdvLastTick = 0;
    /**
     * Only the init success callback sets this true. initOppoAdv returns early only while it is
     * true, so a call made after a failure, or before the success callback arrives, starts init
     * again.
     */
    public static boolean oppoAdvInitFlag = false;

    private static final String SPLASH_AD_TITLE = "OPPO广告联盟";
    private static final String SPLASH_AD_DESC = "附近小伙伴都在玩";

    /**
     * Only one of splashAd and landSplashAd is built per splash request, chosen by orientation.
     * destroySplashAds destroys whichever is non-null.
     */
    private SplashAd splashAd = null;
    private LandSplashAd landSplashAd = null;
    /**
     * Non-null from the moment a request is accepted until removeInterstitialView clears it after
     * a close, click or failure. showInterstitialAdv treats a non-null value as a request already
     * in progress.
     */
    private InterstitialAd interstitialAd = null;
    /**
     * Minimum gap in milliseconds between accepted interstitial requests. It is replaced in
     * initModuleAdv from the cop value, using the default and bounds above.
     */
    private int advOppoInterRequestCD = ADV_OPPO_INTER_REQUEST_CD_DEFAULT;

    /**
     * Splash hand-off flag shared by calcCanJump and the splash resume and pause callbacks. The
     * splash is removed only once the ad has dismissed and the splash activity is in the
     * foreground, whichever of the two happens second.
     */
    private boolean mSplashCanJump = false;

    /**
     * The three maps are keyed by the request's advId and hold the request JSON, the container
     * layout added to the activity, and the SDK banner. While a layout entry exists, further
     * requests for that advId are refused until removeBannerView clears the entries.
     */
    private HashMap<String, JsonObject> bannerJsonMap = new HashMap<>();
    private HashMap<String, RelativeLayout> bannerLayoutMap = new HashMap<>();
    private HashMap<String, BannerAd> bannerLoaderMap = new HashMap<>();

    /**
     * Registers one handler per event, all at priority -1. Each handler casts e.data without
     * checking it, so the show and close events must carry a JsonValue and the toast event a
     * String.
     */
    private void addListener() {

        ULEventDispatcher.getInstance().addEventListener("eventShowOppoSplashAdv", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent e) {
                // Stopping propagation here and in the other show handlers marks the event as
                // handled by this module before the show method runs.
                e.stopImmediatePropagation();
                showSplashAdv((JsonValue) e.data);
            }
        });

        ULEventDispatcher.getInstance().addEventListener("eventShowOppoInterAdv", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent e) {
                e.stopImmediatePropagation();
                showInterstitialAdv((JsonValue) e.data);
            }
        });

        ULEventDispatcher.getInstance().addEventListener("eventShowOppoBannerAdv", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent e) {
                e.stopImmediatePropagation();
                showBannerAdv((JsonValue) e.data);
            }
        });

        ULEventDispatcher.getInstance().addEventListener("eventShowOppoVideoAdv", -1, new ULEvent.EventCallBack() {
            @Override public void callEvent(ULEvent e) {
                e.stopImmediatePropagation();
                showVideoAdv((JsonValue) e.data);
            }
        });

        // Unlike the show handlers, this one does not call stopImmediatePropagation. closeAdv acts
        // only on advIds whose configured type is banner.
        ULEventDispatcher.getInstance().addEventListener("/c/closeAdv", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent e) {
                closeAdv((JsonValue) e.data);
            }
        });

        ULEventDispatcher.getInstance().addEventListener("eventShowToastWhenAdvFailed", -1, new ULEvent.EventCallBack() {
            @Override public void callEvent(ULEvent e) {
                e.stopImmediatePropagation();
                // The toast stays on unless cop or config sets this key to something other than
                // "1". The default "1" keeps it on when neither source defines the key.
                String cop_adv_show_toast_when_fail = ULTool.getCopOrConfigString("s_sdk_adv_show_toast_when_fail", "1");
                if (!"1".equals(cop_adv_show_toast_when_fail)) {
                    return;
                }
                String errMsg = (String) e.data;
                ULTool.showToast(NorroViaManager.getGameActivity(), errMsg);
            }
        });
    }

    @Override
    public void onConstructorAdv() {
        // Passes the url, embedded, icon and gift types to setDisableAdvPriority. This matches the
        // empty showIconAdv, showEmbeddedAdv and showUrlAdv overrides below.
        setDisableAdvPriority(advType.typeUrl, advType.typeEmbedded, advType.typeIcon, advType.typeGift);
    }

    @Override
    public void initModuleAdv() {
        ULLog.e(ULTAG, "initModuleAdv");
        // Listeners are registered before SDK init starts, so show events are accepted even before
        // the init callback arrives. No show path in this class checks oppoAdvInitFlag.
        addListener();
        // The cooldown is read once per module init, with the default and the 2100 to 60000 bounds
        // passed along. A later change to the cop value has no effect until this runs again.
        advOppoInterRequestCD = ULCop.getCopIntRange(ULCop.ADV_OPPO_INTER_REQUEST_CD, ADV_OPPO_INTER_REQUEST_CD_DEFAULT, ADV_OPPO_INTER_REQUEST_CD_MIN,
                ADV_OPPO_INTER_REQUEST_CD_MAX);

        // INIT OPPO ADV
        ULOppoAdv.initOppoAdv();

        // 获取SDK版本相关信息
        ULLog.i(ULTAG, "当前sdk版本名称" + " = " + MobAdManager.getInstance().getSdkVerName() + ";" + "版本号" + " = " + MobAdManager.getInstance().getSdkVerCode());

        ULLog.i(ULTAG, "当前机型" + " " + (MobAdManager.getInstance().isSupportedMobile() ? "支持" : "不支持") + " 联盟sdk");

        // Both caps come from cop or config as strings, with "0" when neither has the key, and are
        // parsed with Integer.valueOf. A non-numeric value throws NumberFormatException out of
        // initModuleAdv. showInterstitialAdv checks both keys, and the interstitial callbacks post
        // to them.
        String interClickNum = ULTool.getCopOrConfigString("s_sdk_adv_oppo_inter_click_num", "0");
        ULCountManager.getInstance().setMax("s_sdk_adv_oppo_inter_click_num", Integer.valueOf(interClickNum));
        String interShowNum = ULTool.getCopOrConfigString("s_sdk_adv_oppo_inter_show_num", "0");
        ULCountManager.getInstance().setMax("s_sdk_adv_oppo_inter_show_num", Integer.valueOf(interShowNum));
    }

    /**
     * These three bodies are empty because their types are passed to setDisableAdvPriority in
     * onConstructorAdv.
     */
    @Override
    public void showIconAdv(JsonValue advId) {
    }

    @Override
    public void showEmbeddedAdv(JsonValue advId) {

    }

    @Override
    public void showUrlAdv(JsonValue advId) {

    }

    /**
     * asObject runs on the caller's thread before posting, so a value that is not a JSON object
     * throws there. The posted runnable records the request, picks a unit id and refuses a second
     * banner for the same advId. It then builds a container, attaches the SDK listener and calls
     * loadAd.
     */
    @SuppressWarnings("all")
    @Override
    public void showBannerAdv(final JsonValue value) {
        final JsonObject bannerJson = value.asObject();
        // Posting keeps view creation and banner map updates on the main thread, which is also
        // where removeBannerView does its work.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A missing advId becomes the empty string, so all requests without one share the
                // "" slot in each map.
                final String advId = ULTool.GetJsonVal(bannerJson, "advId", "");
                // Only the JSON of the request holding the advId's banner is kept, until the
                // banner is removed. closeAdv later reports a forced failure with this stored
                // object, not with the close request.
                if (bannerJsonMap.get(advId) == null) {
                    bannerJsonMap.put(advId, bannerJson);
                }

                final String groupId = getBaseAdvInfoGroupIdById(advId);
                final String tag = ULTool.GetJsonVal(bannerJson, "tag", "");

                // Picks one unit id from the cop or config id list together with the matching
                // probability list. Both lists are split on the regex \\|, which matches a literal
                // pipe. The chosen id goes into every report for this request, so all stages of
                // one request carry the same id.
                final String advBannerId = ULTool.getProbabilityParamBySplit(ULTool.getCopOrConfigString("s_sdk_adv_oppo_bannerid", ""),
                        ULTool.getCopOrConfigString("s_sdk_adv_oppo_bannerid_probability", ""), "\\|");
                // The request is reported before the duplicate check, so a refused duplicate
                // produces both a branchAdvRequest report and a failed report. Every report in
                // this class uses the same layout: a fixed "3", the class tag, the ad kind, the
                // stage, a message, groupId, advId, tag, an empty slot and the unit id.
                ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask",
                        ULTool.getStrArray("3", ULTAG, "banner", "branchAdvRequest", "", groupId, advId, tag, "", advBannerId));

                // A layout entry lasts from its registration in an earlier request until
                // removeBannerView runs. This covers the loading phase and the case where the SDK
                // returned no view, and any second request for the same advId in that window fails
                // here.
                if (bannerLayoutMap.get(advId) != null) {
                    ULLog.e(ULTAG, "showBannerAdv----run: 客户端未关闭广告又在重复请求");
                    ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask",
                            ULTool.getStrArray("3", ULTAG, "banner", "failed", "banner is currently on display", groupId, advId, tag, "",
                                    advBannerId));
                    // A duplicate is reported through showFailed, while load failures go through
                    // showNextAdv with isStopDispatch.
                    showFailed(advType.typeBanner, bannerJson);
                    // The caller also receives a readable message on eventShowOppoAdvCallBack, the
                    // same event the SDK failure paths use.
                    ULEventDispatcher.getInstance().dispatchEventWith("eventShowOppoAdvCallBack", "当前已有banner展示,请关闭后重新请求");
                    return;
                }

                // Position comes from the advId's base info, not from the request. Any value other
                // than "top", including a missing one, puts the banner at the bottom.
                String gravity = ULTool.GetJsonVal(ULModuleBaseAdv.getBaseAdvInfoObjById(advId), "gravity", "bottom");
                // A new container is created for each accepted request and registered in the map
                // before loading. It is therefore present even when the SDK returns no view.
                final RelativeLayout bannerLayout = new RelativeLayout(NorroViaManager.getGameActivity());
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if ("top".equals(gravity)) {
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                } else {
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                }
                bannerLayoutMap.put(advId, bannerLayout);
                // Defaults to false and is forwarded to showNextAdv only on a load failure.
                final boolean isStopDispatch = ULTool.GetJsonValBoolean(bannerJson, "isStopDispatch", false);

                // The SDK banner is bound to the game activity and the chosen unit id. Its
                // listener is set before loadAd is called at the end of this runnable.
                final BannerAd bannerLoader = new BannerAd(NorroViaManager.getGameActivity(), advBannerId);
                bannerLoader.setAdListener(new IBannerAdListener() {
                    // 只处理首次onAdFailed回调; one flag per request, so each banner slot's own
                    // first failure is handled.
                    private boolean isBannerFailedCallbackFirst = true;

                    //加载成功
                    @Override
                    public void onAdReady() {
                        showReady(advType.typeBanner, bannerJson);
                    }

                    //展现成功
                    @Override
                    public void onAdShow() {
                        // showAdv and the success report fire when the banner is displayed.
                        // onAdReady only calls showReady.
                        showAdv(advType.typeBanner, bannerJson);
                        ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask",
                                ULTool.getStrArray("3", ULTAG, "banner", "success", "", groupId, advId, tag, "", advBannerId));
                    }

                    //广告被关闭
                    @Override
                    public void onAdClose() {
                        // removeBannerView posts its work, so showClose here runs before the views
                        // and map entries are actually removed.
                        removeBannerView(bannerJson, false);
                        showClose(advType.typeBanner, bannerJson);
                    }

                    //广告被点击
                    @Override
                    public void onAdClick() {
                        showClicked(advType.typeBanner, bannerJson);
                        ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask",
                                ULTool.getStrArray("3", ULTAG, "banner", "clicked", "", groupId, advId, tag, "", advBannerId));

                        // A click also posts a miniEventAdvPointClick array holding the event
                        // name, the request tag and the current time in milliseconds. The
                        // interstitial and video click paths send the same shape.
                        JsonArray dataArray = new JsonArray();
                        dataArray.add("miniEventAdvPointClick");
                        dataArray.add(tag);
                        dataArray.add(System.currentTimeMillis());
                        ULEventDispatcher.getInstance().dispatchEventWith("eventPostMiniPlayMegaData", dataArray);
                    }

                    //加载失败
                    @Override
                    public void onAdFailed(int code, String msg) {
                        if (!isBannerFailedCallbackFirst) return;
                        isBannerFailedCallbackFirst = false;
                        // A null msg is replaced with "" before it goes into the log and the
                        // report message.
                        msg = msg == null ? "" : msg;
                        ULLog.e(ULTAG, "showBannerAdv----onAdFailed(int,String):code=" + code + ";msg=" + msg);
                        // The failure clears the layout and the map entries for this advId, so a
                        // later request for the same advId is accepted. Passing false sends no
                        // close result.
                        removeBannerView(bannerJson, false);
                        ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask",
                                ULTool.getStrArray("3", ULTAG, "banner", "failed", "code=" + code + ";msg=" + msg, groupId, advId, tag, "",
                                        advBannerId));
                        // The next ad is tried with the request's isStopDispatch. The callback
                        // event gets the text from getErrorMsgByCode, which is empty for codes
                        // that method does not list.
                        showNextAdv(advType.typeBanner, bannerJson, isStopDispatch);
                        ULEventDispatcher.getInstance().dispatchEventWith("eventShowOppoAdvCallBack", getErrorMsgByCode(code));
                    }

                    @Override
                    public void onAdFailed(String msg) {
                        // This string-only failure overload only logs. All reports and state
                        // changes happen in the overload that takes a code.
                        ULLog.e(ULTAG, "showBannerAdv----onAdFailed(String):" + msg);
                    }
                });
                // Stored under advId so that removeBannerView can call destroyAd on it and drop
                // the entry.
                bannerLoaderMap.put(advId, bannerLoader);

                // 获取广告view
                View view = bannerLoader.getAdView();
                // When the view is null, nothing is added to the activity, but the layout stays in
                // bannerLayoutMap and loadAd is still called. removeBannerView then finds no
                // parent to detach from.
                if (view != null) {
                    RelativeLayout.LayoutParams adViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    if ("top".equals(gravity)) {
                        adViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    } else {
                        adViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    }
                    bannerLayout.addView(view, adViewParams);
                    // The container is positioned in the activity by the outer params. The ad view
                    // is positioned inside the container by adViewParams. Both take the same top
                    // or bottom rule.
                    NorroViaManager.getGameActivity().addContentView(bannerLayout, params);
                }

                bannerLoader.loadAd();
            }
        });
    }

    @SuppressWarnings("all")
    private void removeBannerView(final JsonObject bannerJson, final boolean closeMainActivity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String advId = ULTool.GetJsonVal(bannerJson, "advId", "");
                RelativeLayout banner = bannerLayoutMap.get(advId);
                BannerAd bannerLoader = bannerLoaderMap.get(advId);
                if (banner != null) {
                    // 先remove自己的View
                    banner.removeAllViews();
                    banner.removeAllViewsInLayout();
                    // 广告view为空时布局未被添加,没有父布局
                    ViewGroup parent = (ViewGroup) banner.getParent();
                    if (parent != null) {
                        parent.removeView(banner);
                    }
                    // Map entries are dropped only when a layout existed. With no layout, any JSON
                    // or loader entries for the advId are left as they are.
                    bannerLayoutMap.remove(advId);
                    bannerJsonMap.remove(advId);
                    // 再销毁sdk内部的View
                    if (bannerLoader != null) {
                        // The loader is destroyed after its container has left the view tree,
                        // following the order noted above.
                        bannerLoader.destroyAd();
                        bannerLoaderMap.remove(advId);
                    }
                    if (closeMainActivity) {
                        // The close result carries the caller's JSON. When called from closeAdv,
                        // that is the close request, not the stored open request.
                        showCloseResultSuccess(bannerJson);
                    }
                } else {
                    ULLog.e(ULTAG, "当前无banner展示,关闭消息直接返回失败!");
                    if (closeMainActivity) {
                        showCloseResultFailed(bannerJson);
                    }
                }
            }
        });
    }

    @SuppressWarnings("all")
    @Override
    public void showSplashAdv(final JsonValue value) {
        final JsonObject splashJson = value.asObject();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Unlike the banner path, advId is read directly. If the key is missing, get
                // returns null and asString then throws inside the posted runnable.
                final String advId = splashJson.get("advId").asString();
                final String tag = ULTool.GetJsonVal(splashJson, "tag", "");
                final String groupId = getBaseAdvInfoGroupIdById(advId);

                // The same probability-based pick as the banner, using the splash id and
                // probability keys.
                final String splashAdvId = ULTool.getProbabilityParamBySplit(ULTool.getCopOrConfigString("s_sdk_adv_oppo_splashid", ""),
                        ULTool.getCopOrConfigString("s_sdk_adv_oppo_splashid_probability", ""), "\\|");

                ULLog.d(ULTAG, "oppo adv splashAdvId is : " + splashAdvId);

                // Splash reports are handed straight to ULAccountTask.postData, with the same
                // ten-slot array that the other kinds send through eventULAccountTask.
                ULAccountTask.postData(new String[] {
                        "3", ULTAG, "splash", "branchAdvRequest", "", groupId, advId, tag, "", splashAdvId
                });

                final boolean isStopDispatch = ULTool.GetJsonValBoolean(splashJson, "isStopDispatch", false);
                // 3000 is passed as the fetch timeout. The title is the app name taken from the
                // splash activity, and the description is SPLASH_AD_DESC.
                SplashAdParams params = new SplashAdParams.Builder()
                        .setFetchTimeout(3000)
                        .setTitle(ULTool.getAppName(ULSplashActivity.splashActivity))
                        .setDesc(SPLASH_AD_DESC)
                        .build();

                ISplashAdListener splashListener = new ISplashAdListener() {
                    //广告展示成功
                    @Override
                    public void onAdShow() {
                        ULLog.i(ULTAG, "showSplashAdv----onAdShow");
                        ULAccountTask.postData(new String[] {
                                "3", ULTAG, "splash", "success", "", groupId, advId, tag, "", splashAdvId
                        });
                    }

                    //广告被点击
                    @Override
                    public void onAdClick() {
                        ULLog.i(ULTAG, "showSplashAdv----onAdClick");
                        ULAccountTask.postData(new String[] {
                                "3", ULTAG, "splash", "clicked", "", groupId, advId, tag, "", splashAdvId
                        });
                    }

                    //广告倒计时结束或者广告被跳过
                    @Override
                    public void onAdDismissed() {
                        ULLog.i(ULTAG, "showSplashAdv----onAdDismissed");
                        // Dismissal does not remove the splash directly. calcCanJump either
                        // removes it now or leaves that to the next onSplashResume.
                        calcCanJump();
                    }

                    // 请求广告失败
                    @Override
                    public void onAdFailed(int code, String msg) {
                        ULLog.e(ULTAG, "showSplashAdv----onAdFailed(int,String) code=" + code + " errMsg=" + msg);
                        // Only the ad objects are destroyed here. ULSplashActivity.removeULSplash
                        // is reached only through calcCanJump.
                        removeSplashView();
                        ULAccountTask.postData(new String[] {
                                "3", ULTAG, "splash", "failed", "code=" + code + ";msg=" + msg, groupId, advId, tag, "", splashAdvId
                        });
                        showNextAdv(advType.typeSplash, splashJson, isStopDispatch);
                        // Like the banner, the caller gets the mapped error text, which is empty
                        // for unlisted codes.
                        ULEventDispatcher.getInstance().dispatchEventWith("eventShowOppoAdvCallBack", getErrorMsgByCode(code));
                    }

                    @Override
                    public void onAdFailed(String errMsg) {
                        ULLog.e(ULTAG, "showSplashAdv----onAdFailed(String) errMsg=" + errMsg);
                    }
                };

                // Orientation decides which splash class is built, and constructing it starts the
                // request. Only one of the two fields is assigned per call, and onSplashDestroy
                // destroys whichever was built.
                if (ULTool.isLandscape(ULSplashActivity.splashActivity)) {
                    landSplashAd = new LandSplashAd(ULSplashActivity.splashActivity, splashAdvId, splashListener, params);
                } else {
                    splashAd = new SplashAd(ULSplashActivity.splashActivity, splashAdvId, splashListener, params);
                }
            }
        });
    }

    @SuppressWarnings("all")
    @Override
    public void showInterstitialAdv(final JsonValue value) {
        final JsonObject interJson = value.asObject();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // As with the splash, a missing advId makes get return null and asString throw.
                final String advId = interJson.get("advId").asString();
                final String groupId = getBaseAdvInfoGroupIdById(advId);
                final String tag = ULTool.GetJsonVal(interJson, "tag", "");
                final String interId = ULTool.getProbabilityParamBySplit(ULTool.getCopOrConfigString("s_sdk_adv_oppo_interid", ""),
                        ULTool.getCopOrConfigString("s_sdk_adv_oppo_interid_probability", ""), "\\|");

                ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask",
                        ULTool.getStrArray("3", ULTAG, "interstitial", "branchAdvRequest", "", groupId, advId, tag, "", interId));

                // The click counter and the show counter are checked together. Their caps were set
                // in initModuleAdv, and the callbacks below post to them.
                List<String> keys = new ArrayList<>();
                keys.add("s_sdk_adv_oppo_inter_click_num");
                keys.add("s_sdk_adv_oppo_inter_show_num");
                if (ULCountManager.getInstance().checkOverload(keys)) {
                    ULLog.e(ULTAG, "已达到广告限制上限,不再展示广告");
                    // The cap and duplicate refusals use showFailed. The cooldown refusal uses
                    // showNextAdv with isStopDispatch.
                    showFailed(advType.typeInterstitial, interJson);
                    ULEventDispatcher.getInstance().dispatchEventWith("eventShowOppoAdvCallBack", "已达到广告限制上限,不再展示广告");
                    ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask",
                            ULTool.getStrArray("3", ULTAG, "interstitial", "failed", "已达到广告限制上限,不再展示广告", groupId, advId, tag, "",
                                    interId));
                    return;
                }
                final boolean isStopDispatch = ULTool.GetJsonValBoolean(interJson, "isStopDispatch", false);
                // The field is cleared only inside the posted removeInterstitialView. A request
                // that arrives after a close but before that post runs is still refused here.
                if (interstitialAd != null) {
                    ULLog.e(ULTAG, "showInterstitialAdv----已有请求进行中,插屏对象非null");
                    showFailed(advType.typeInterstitial, interJson);
                    ULEventDispatcher.getInstance().dispatchEventWith("eventShowOppoAdvCallBack", "重复请求");
                    ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask",
                            ULTool.getStrArray("3", ULTAG, "interstitial", "failed", "重复请求", groupId, advId, tag, "", interId));
                    return;
                }
                long currentTime = System.currentTimeMillis();
                // Example: with a cooldown of 10000 and the last accepted request 4000 ms ago,
                // 4000 < 10000, so the request is passed on and the message says 10S. Integer
                // division truncates, so a cooldown of 2100 shows as 2S. The first request always
                // passes, because the tick starts at 0.
                if ((currentTime - showInterstitialAdvLastTick) < advOppoInterRequestCD) {
                    ULLog.e(ULTAG, "showInterstitialAdv----请求间隔时间小于" + (advOppoInterRequestCD / 1000) + "S");
                    showNextAdv(advType.typeInterstitial, interJson, isStopDispatch);
                    ULEventDispatcher.getInstance().dispatchEventWith("eventShowOppoAdvCallBack", "请求间隔时间小于" + (advOppoInterRequestCD / 1000) + "S");
                    ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask",
                            ULTool.getStrArray("3", ULTAG, "interstitial", "failed",
                                    "请求间隔时间小于" + (advOppoInterRequestCD / 1000) + "S", groupId, advId, tag, "", interId));
                    return;
                }
                // The tick is updated when the request is accepted, not when the ad shows, so a
                // failed load still starts the cooldown.
                showInterstitialAdvLastTick = currentTime;
                ULLog.d(ULTAG, "oppo adv interstitialAdvId is : " + interId);
                // Assigning the field here is what the in-progress check above detects on the next
                // request.
                interstitialAd = new InterstitialAd(NorroViaManager.getGameActivity(), interId);
                interstitialAd.setAdListener(new IInterstitialAdListener() {
                    // 请求成功
                    @Override
                    public void onAdReady() {
                        showReady(advType.typeInterstitial, interJson);
                        // The null check covers the case where removeInterstitialView has already
                        // cleared the field before this ready callback runs.
                        if (interstitialAd != null) {
                            interstitialAd.showAd();
                        }
                    }

                    // 广告展示成功
                    @Override
                    public void onAdShow() {
                        // The show count goes up on display and feeds the cap check on later
                        // requests.
                        ULCountManager.getInstance().post("s_sdk_adv_oppo_inter_show_num", 1);
                        showAdv(advType.typeInterstitial, interJson);
                        ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask",
                                ULTool.getStrArray("3", ULTAG, "interstitial", "success", "", groupId, advId, tag, "", interId));
                    }

                    // 广告被点击
                    @Override
                    public void onAdClick() {
                        ULCountManager.getInstance().post("s_sdk_adv_oppo_inter_click_num", 1);
                        // A click ends the interstitial: the ad is destroyed, and both clicked and
                        // close are reported.
                        removeInterstitialView();
                        showClicked(advType.typeInterstitial, interJson);
                        showClose(advType.typeInterstitial, interJson);
                        ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask",
                                ULTool.getStrArray("3", ULTAG, "interstitial", "clicked", "", groupId, advId, tag, "", interId));

                        JsonArray dataArray = new JsonArray();
                        dataArray.add("miniEventAdvPointClick");
                        dataArray.add(tag);
                        dataArray.add(System.currentTimeMillis());
                        ULEventDispatcher.getInstance().dispatchEventWith("eventPostMiniPlayMegaData", dataArray);
                    }

                    // 广告被关闭
                    @Override
                    public void onAdClose() {
                        removeInterstitialView();
                        showClose(advType.typeInterstitial, interJson);
                    }

                    // 广告请求失败,code:错误码;msg:错误信息
                    @Override
                    public void onAdFailed(int code, String msg) {
                        ULLog.e(ULTAG, "showInterstitialAdv----onAdFailed(int,String):code=" + code + ";" + msg);
                        // Clearing the field on failure lets the next request pass the in-progress
                        // gate. The cooldown from this request still applies.
                        removeInterstitialView();
                        showNextAdv(advType.typeInterstitial, interJson, isStopDispatch);
                        ULEventDispatcher.getInstance().dispatchEventWith("eventShowOppoAdvCallBack", getErrorMsgByCode(code));
                        ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask",
                                ULTool.getStrArray("3", ULTAG, "interstitial", "failed", "code=" + code + ";msg=" + msg, groupId, advId, tag, "",
                                        interId));
                    }

                    @Override
                    public void onAdFailed(String errMsg) {
                        ULLog.e(ULTAG, "showInterstitialAdv----onAdFailed(String):" + errMsg);
                    }
                });
                interstitialAd.loadAd();
            }
        });
    }

    @SuppressWarnings("all")
    private void removeInterstitialView() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (interstitialAd != null) {
                    interstitialAd.destroyAd();
                    interstitialAd = null;
                }
            }
        });
    }


    @SuppressWarnings("all")
    @Override
    public void showVideoAdv(final JsonValue json) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                final JsonObject videoJson = json.asObject();
                // A missing advId makes get return null and asString throw inside the runnable.
                final String advId = videoJson.get("advId").asString();
                final String groupId = getBaseAdvInfoGroupIdById(advId);
                final String tag = ULTool.GetJsonVal(videoJson, "tag", "");
                final boolean isStopDispatch = ULTool.GetJsonValBoolean(videoJson, "isStopDispatch", false);
                final String videoId = ULTool.getProbabilityParamBySplit(ULTool.getCopOrConfigString("s_sdk_adv_oppo_videoid", ""),
                        ULTool.getCopOrConfigString("s_sdk_adv_oppo_videoid_probability", ""), "\\|");

                ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray("3", ULTAG, "video",
                        "branchAdvRequest", "", groupId, advId, tag, "", videoId));
                // ULOppoVideoItem receives the game activity, unit id, request JSON and listener.
                // The loadAd call at the end of this runnable starts the request.
                ULOppoVideoItem loader = new ULOppoVideoItem(NorroViaManager.getGameActivity(), videoId, videoJson, new OppoRewardAdvListener() {
                    @Override
                    public void onAdClick(long interactionType) {
                        ULLog.i(ULTAG, "showVideoAdv----onAdClick: " + interactionType);
                        showClicked(advType.typeVideo, videoJson);
                        ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray("3", ULTAG, "video",
                                "clicked", "", groupId, advId, tag, "", videoId));

                        JsonArray dataArray = new JsonArray();
                        dataArray.add("miniEventAdvPointClick");
                        dataArray.add(tag);
                        dataArray.add(System.currentTimeMillis());
                        ULEventDispatcher.getInstance().dispatchEventWith("eventPostMiniPlayMegaData", dataArray);
                    }

                    @Override
                    public void onAdFailed(int code, String msg) {
                        ULLog.e(ULTAG, "showVideoAdv----onAdFailed(int,String):code=" + code + ";msg=" + msg);
                        showNextAdv(advType.typeVideo, videoJson, isStopDispatch);
                        // Video failures send the raw code and message to the callback event
                        // rather than the getErrorMsgByCode text.
                        ULEventDispatcher.getInstance().dispatchEventWith("eventShowOppoAdvCallBack", "code=" + code + ";msg=" + msg);
                        ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray("3", ULTAG, "video", "failed",
                                "code=" + code + ";msg=" + msg, groupId, advId, tag, "", videoId));

                        // miniEventOpenVideo with "2" is sent on each video failure path (load
                        // error, not ready and play error), while play start sends "1".
                        JsonArray dataArray = new JsonArray();
                        dataArray.add("miniEventOpenVideo");
                        dataArray.add("2");
                        ULEventDispatcher.getInstance().dispatchEventWith("eventPostMiniPlayMegaData", dataArray);
                    }

                    @Override
                    public void onAdFailed(String errMsg) {
                        ULLog.e(ULTAG, "showVideoAdv----onAdFailed(String): " + errMsg);
                    }

                    @Override
                    public void onAdSuccess(RewardVideoAd ad) {
                        ULLog.i(ULTAG, "showVideoAdv----onAdSuccess: ");
                        // A loaded ad that is not ready takes the same route as a load error,
                        // including showNextAdv and the "2" mini event.
                        if (ad.isReady()) {
                            showReady(advType.typeVideo, videoJson);
                            ad.showAd();
                        } else {
                            showNextAdv(advType.typeVideo, videoJson, isStopDispatch);
                            ULEventDispatcher.getInstance().dispatchEventWith("eventShowOppoAdvCallBack", "adv not ready");
                            ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray("3", ULTAG, "video",
                                    "failed", "adv not ready", groupId, advId, tag, "", videoId));

                            JsonArray dataArray = new JsonArray();
                            dataArray.add("miniEventOpenVideo");
                            dataArray.add("2");
                            ULEventDispatcher.getInstance().dispatchEventWith("eventPostMiniPlayMegaData", dataArray);
                        }
                    }

                    @Override
                    public void onLandingPageClose() {
                        ULLog.i(ULTAG, "showVideoAdv----onLandingPageClose: ");
                    }

                    @Override
                    public void onLandingPageOpen() {
                        ULLog.i(ULTAG, "showVideoAdv----onLandingPageOpen: ");
                    }

                    @Override
                    public void onReward(Object... arg) {
                        ULLog.i(ULTAG, "showVideoAdv----onReward: ");
                        // The reward counts as the end of a successful view, so showClose and the
                        // success report are sent here rather than in onVideoPlayClose.
                        showClose(advType.typeVideo, videoJson);
                        ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray("3", ULTAG, "video",
                                "success", "", groupId, advId, tag, "", videoId));

                        JsonArray dataArray = new JsonArray();
                        dataArray.add("miniEventVideoSuccess");
                        ULEventDispatcher.getInstance().dispatchEventWith("eventPostMiniPlayMegaData", dataArray);
                    }

                    @Override
                    public void onVideoPlayClose(long arg, RewardVideoAd video, boolean isCompleted) {
                        ULLog.i(ULTAG, "showVideoAdv----onVideoPlayClose: " + arg);
                        // A close before completion is reported with showFailed, not showNextAdv,
                        // plus a miniEventUserCloseVideo event.
                        if (!isCompleted) {
                            ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray("3", ULTAG, "video",
                                    "failed", "adv not play completed", groupId, advId, tag, "", videoId));
                            showFailed(advType.typeVideo, videoJson);
                            ULEventDispatcher.getInstance().dispatchEventWith("eventShowOppoAdvCallBack", "adv not play completed");

                            JsonArray dataArray = new JsonArray();
                            dataArray.add("miniEventUserCloseVideo");
                            ULEventDispatcher.getInstance().dispatchEventWith("eventPostMiniPlayMegaData", dataArray);
                        }
                        // The SDK object is destroyed on every close, completed or not, and game
                        // sound is resumed afterwards.
                        if (video != null) {
                            video.destroyAd();
                        }
                        resumeSound();
                    }

                    @Override
                    public void onVideoPlayComplete() {
                        ULLog.i(ULTAG, "showVideoAdv----onVideoPlayComplete: ");
                        ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray("3", ULTAG, "video",
                                "playCompletion", "", groupId, advId, tag, "", videoId));
                        // When a video completes and is then closed, resumeSound runs twice, here
                        // and in onVideoPlayClose.
                        resumeSound();
                    }

                    @Override
                    public void onVideoPlayError(String msg) {
                        ULLog.e(ULTAG, "showVideoAdv----onVideoPlayError: " + msg);
                        showNextAdv(advType.typeVideo, videoJson, isStopDispatch);
                        ULEventDispatcher.getInstance().dispatchEventWith("eventShowOppoAdvCallBack", "errorMsg:" + msg);
                        ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray("3", ULTAG, "video", "failed",
                                msg, groupId, advId, tag, "", videoId));
                        resumeSound();

                        JsonArray dataArray = new JsonArray();
                        dataArray.add("miniEventOpenVideo");
                        dataArray.add("2");
                        ULEventDispatcher.getInstance().dispatchEventWith("eventPostMiniPlayMegaData", dataArray);
                    }

                    @Override
                    public void onVideoPlayStart() {
                        ULLog.i(ULTAG, "showVideoAdv----onVideoPlayStart: ");
                        showAdv(advType.typeVideo, videoJson);
                        ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray("3", ULTAG, "video",
                                "playStart", "", groupId, advId, tag, "", videoId));
                        // Game sound is paused at play start, and the completion, close and
                        // play-error callbacks each call resumeSound.
                        pauseSound();

                        JsonArray dataArray = new JsonArray();
                        dataArray.add("miniEventOpenVideo");
                        dataArray.add("1");
                        ULEventDispatcher.getInstance().dispatchEventWith("eventPostMiniPlayMegaData", dataArray);
                    }
                });
                loader.loadAd();
            }
        });
    }


    /**
     * These three calls return null because this module answers no JSON API, RPC or channel-info
     * calls.
     */
    @Override
    public String onJsonAPI(String jsonStr) {
        return null;

    }

    @Override
    public String onJsonRpcCall(String jsonStr) {
        return null;
    }

    @Override
    public JsonObject onResultChannelInfo(JsonObject inObj) {
        return null;
    }

    /**
     * The show outcome hooks are empty, since outcomes are reported directly from the SDK
     * callbacks above.
     */
    @Override
    public void onShowSuccess(advType type) {
    }

    @Override
    public void onShowCancel(advType type) {
    }

    @Override
    public void onShowFailed(advType type) {
    }

    @Override
    public void closeAdv(JsonValue value) {
        // Acts only when the advId's configured type is banner. If the open request is still
        // pending in ULRequestManager, a failure is reported first. removeBannerView then runs
        // with true, which always yields either a close success or a close failure.
        JsonObject advObj = value.asObject();
        String advId = ULTool.GetJsonVal(advObj, "advId", "");
        if ("banner".equals(getBaseAdvInfoTypeById(advId))) {
            if (ULRequestManager.getRequestTaskState("/c/openAdv", advObj)) {
                ULLog.e(ULTAG, "banner请求中被强制中断,直接返回失败");
                showFailed(advType.typeBanner, bannerJsonMap.get(advId));
            }
            removeBannerView(advObj, true);
        }
    }

    @Override
    public void onDisposeModule() {
        // Calls the SDK's exit with the game activity when the module is disposed.
        MobAdManager.getInstance().exit(NorroViaManager.getGameActivity());
    }

    /**
     * The activity lifecycle hooks are empty, because this module keeps no state tied to the game
     * activity's lifecycle.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onAttachedToWindow() {
    }

    @Override
    public void onSplashCreate() {
        ULLog.e(ULTAG, "onSplashCreate");
    }

    @Override
    public void onInitModule() {
        ULLog.i(ULTAG, "onInitModule!");
    }

    @Override
    public void onSplashDestroy() {
        ULLog.e(ULTAG, "onSplashDestroy");
        // Calls destroySplashAds directly rather than posting, since activity lifecycle callbacks
        // already run on the main thread.
        destroySplashAds();
    }

    @Override
    public void onSplashResume() {
        ULLog.e(ULTAG, "onSplashResume");
        // Trace: on the first resume the flag is false, so nothing is removed, and the flag
        // becomes true; a later dismissal then finds true and removes the splash. If the user left
        // (pause set false) and the ad dismissed meanwhile, calcCanJump set it true, so this
        // resume removes the splash.
        if (mSplashCanJump) {
            calcCanJump();
        }

        mSplashCanJump = true;
    }

    @Override
    public void onSplashPause() {
        ULLog.e(ULTAG, "onSplashPause");
        // Cleared so that a dismissal while the splash is in the background only marks it ready,
        // instead of removing the splash.
        mSplashCanJump = false;
    }

    @Override
    public void onSplashStart() {
        ULLog.e(ULTAG, "onSplashStart");
    }

    @Override
    public void onSplashRestart() {
        ULLog.e(ULTAG, "onSplashRestart");
    }

    @Override
    public void onSplashStop() {
        ULLog.e(ULTAG, "onSplashStop");
    }

    @Override
    public void onSplashDispatchTouchEvent(MotionEvent ev) {
    }

    @Override
    public void onSplashActivityResult(int requestCode, int resultCode, Intent data) {
        ULLog.i(ULTAG, "onSplashActivityResult");
    }

    /**
     * Called on ad dismissal and from onSplashResume. It removes the splash when the flag is
     * already true, and otherwise sets the flag so the next call removes it.
     */
    private void calcCanJump() {
        if (mSplashCanJump) {
            // 移除闪屏
            ULSplashActivity.removeULSplash();
        } else {
            mSplashCanJump = true;
        }
    }

    /**
     * Listener passed to ULOppoVideoItem. showVideoAdv implements every method, and its
     * string-only onAdFailed only logs.
     */
    interface OppoRewardAdvListener {
        void onAdSuccess(RewardVideoAd ad);

        void onAdFailed(int code, String msg);

        @Deprecated
        void onAdFailed(String msg);

        void onReward(Object... arg);

        void onVideoPlayStart();

        void onVideoPlayError(String msg);

        void onVideoPlayComplete();

        void onVideoPlayClose(long arg, RewardVideoAd video, boolean isCompleted);

        void onAdClick(long interactionType);

        void onLandingPageOpen();

        void onLandingPageClose();
    }

    /**
     * Static, so it can be called without a module instance. It reads the app id from config only,
     * not from cop, with a fixed default string. It then starts SDK init with debug off on the
     * application context. Any exception thrown by init is logged and not rethrown, leaving the
     * flag false.
     */
    public static void initOppoAdv() {
        if (oppoAdvInitFlag) return;

        String appId = ULTool.GetJsonVal(ULConfig.getConfigJsonObject(), "s_sdk_adv_oppo_appid", "YOUR_OPPO_APP_ID");
        ULLog.d(ULTAG, "oppo adv appId is : " + appId);
        // 初始化联盟SDK
        InitParams params = new InitParams.Builder().setDebug(false).build();
        // 初始化
        try {
            MobAdManager.getInstance().init(ULApplication.getMApplication(), appId, params, new IInitListener() {
                // 初始化失败
                @Override
                public void onFailed(String msg) {
                    ULLog.i(ULTAG, "sdk init failed" + ":" + msg);
                    // A failed init leaves the flag false, so a later initOppoAdv call starts init
                    // again.
                    oppoAdvInitFlag = false;
                }

                // 初始化成功
                @Override
                public void onSuccess() {
                    ULLog.i(ULTAG, "sdk init success");
                    oppoAdvInitFlag = true;
                }
            });
        } catch (Exception e) {
            ULLog.e(ULTAG, "oppo adv init error:" + e);

        }
    }

    /**
     * Posts destroySplashAds to the main looper. The splash failure callback uses it, while
     * onSplashDestroy calls destroySplashAds directly.
     */
    private void removeSplashView() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                destroySplashAds();
            }
        });
    }

    /**
     * Destroys whichever splash objects are non-null. The fields keep their references afterwards.
     */
    private void destroySplashAds() {
        if (splashAd != null) {
            splashAd.destroyAd();
        }
        if (landSplashAd != null) {
            landSplashAd.destroyAd();
        }
    }

    /**
     * Turns an SDK error code into the text "errorCode = <code>;errorMsg = <text>". For example,
     * 1003 gives "errorCode = 1003;errorMsg = 无广告返回". Any code without a case, such as 0, returns
     * the empty string. The banner, splash and interstitial failure paths use it, and the video
     * path does not.
     */
    public static String getErrorMsgByCode(int code) {
        String errorMsg = "";
        switch (code) {
            // 未知异常
            case 1:
                errorMsg = "errorCode = " + code + ";errorMsg = " + "未知异常";
                break;
            // 未知错误
            case -1:
                errorMsg = "errorCode = " + code + ";errorMsg = " + "未知错误";
                break;
            // 参数异常
            case 1001:
                errorMsg = "errorCode = " + code + ";errorMsg = " + "参数异常";
                break;
            // 对象不存在
            case 1002:
                errorMsg = "errorCode = " + code + ";errorMsg = " + "对象不存在";
                break;
            // 无广告返回
            case 1003:
                errorMsg = "errorCode = " + code + ";errorMsg = " + "无广告返回";
                break;
            // 请求广告错误
            case 1004:
                errorMsg = "errorCode = " + code + ";errorMsg = " + "请求广告错误";
                break;
            // 应用ID【appId】无效或者不存在
            case 1014:
                errorMsg = "errorCode = " + code + ";errorMsg = " + "应用ID【appId】无效或者不存在";
                break;
            // 应用ID【appId】和应用包名【pkgName】不匹配
            case 1015:
                errorMsg = "errorCode = " + code + ";errorMsg = " + "应用ID【appId】和应用包名【pkgName】不匹配";
                break;
            // 广告位ID【posId】无效或者不存在、或者审核未通过
            case 1016:
                errorMsg = "errorCode = " + code + ";errorMsg = " + "广告位ID【posId】无效或者不存在、或者审核未通过";
                break;
            // 广告位与请求的广告类型不匹配
            case 1029:
                errorMsg = "errorCode = " + code + ";errorMsg = " + "广告位与请求的广告类型不匹配";
                break;
            // 横、竖屏与广告类型不符
            case 1031:
                errorMsg = "errorCode = " + code + ";errorMsg = " + "横、竖屏与广告类型不符";
                break;
            // 非指定手机品牌
            case 1032:
                errorMsg = "errorCode = " + code + ";errorMsg = " + "非指定手机品牌";
                break;

            // 正常
            case 10000:
                errorMsg = "errorCode = " + code + ";errorMsg = " + "正常";
                break;
            // 网络无响应
            case 10001:
                errorMsg = "errorCode = " + code + ";errorMsg = " + "网络无响应";
                break;
            // 广告列表为空
            case 10002:
                errorMsg = "errorCode = " + code + ";errorMsg = " + "广告列表为空";
                break;
            // 广告过期
            case 10003:
                errorMsg = "errorCode = " + code + ";errorMsg = " + "广告过期";
                break;
            // 返回数据为空
            case 10004:
                errorMsg = "errorCode = " + code + ";errorMsg = " + "返回数据为空";
                break;
            // 原生模板广告View列表为空
            case 10005:
                errorMsg = "errorCode = " + code + ";errorMsg = " + "原生模板广告View列表为空";
                break;
            // 广告重复播放
            case 10008:
                errorMsg = "errorCode = " + code + ";errorMsg = " + "广告重复播放";
                break;
            // 广告posId类型错误
            case 10009:
                errorMsg = "errorCode = " + code + ";errorMsg = " + "广告posId类型错误";
                break;
            // 无网络
            case 10100:
                errorMsg = "errorCode = " + code + ";errorMsg = " + "无网络";
                break;
            // 请求广告网络异常
            case 10101:
                errorMsg = "errorCode = " + code + ";errorMsg = " + "请求广告网络异常";
                break;
            // 解析广告数据异常
            case 10102:
                errorMsg = "errorCode = " + code + ";errorMsg = " + "解析广告数据异常";
                break;

            // 原生广告重复曝光
            case 10200:
                errorMsg = "errorCode = " + code + ";errorMsg = " + "原生广告重复曝光";
                break;
            // 原生广告曝光过期
            case 10201:
                errorMsg = "errorCode = " + code + ";errorMsg = " + "原生广告曝光过期";
                break;
            // 原生广告在未调用曝光情况下调用点击
            case 10202:
                errorMsg = "errorCode = " + code + ";errorMsg = " + "原生广告在未调用曝光情况下调用点击";
                break;
            // 重复点击
            case 10203:
                errorMsg = "errorCode = " + code + ";errorMsg = " + "重复点击";
                break;
            // 点击过期
            case 10204:
                errorMsg = "errorCode = " + code + ";errorMsg = " + "点击过期";
                break;
            // 闪屏广告不允许横屏显示
            case 10205:
                errorMsg = "errorCode = " + code + ";errorMsg = " + "闪屏广告不允许横屏显示";
                break;
            // 闪屏广告必须全屏展示
            case 10206:
                errorMsg = "errorCode = " + code + ";errorMsg = " + "闪屏广告必须全屏展示";
                break;
            // 本地没有已缓存的视频广告
            case 10207:
                errorMsg = "errorCode = " + code + ";errorMsg = " + "本地没有已缓存的视频广告";
                break;

            // 模板类广告渲染错误
            // 原生模板广告渲染失败、广告过期
            case 10300:
                errorMsg = "errorCode = " + code + ";errorMsg = " + "原生模板广告渲染失败、广告过期";
                break;
            // 原生模板渲染失败，广告信息为空
            case 10301:
                errorMsg = "errorCode = " + code + ";errorMsg = " + "原生模板渲染失败，广告信息为空";
                break;
            // 原生模板渲染失败，广告物料为空
            case 10302:
                errorMsg = "errorCode = " + code + ";errorMsg = " + "原生模板渲染失败，广告物料为空";
                break;
            // 原生模板渲染失败，未知的创意类型
            case 10303:
                errorMsg = "errorCode = " + code + ";errorMsg = " + "原生模板渲染失败，未知的创意类型";
                break;

            // 视频播放错误
            // 没有在线播放视频广告
            case 10400:
                errorMsg = "errorCode = " + code + ";errorMsg = " + "没有在线播放视频广告";
                break;
            // 没有缓存播放视频广告
            case 10401:
                errorMsg = "errorCode = " + code + ";errorMsg = " + "没有缓存播放视频广告";
                break;
            // 没有视频广告
            case 10402:
                errorMsg = "errorCode = " + code + ";errorMsg = " + "没有视频广告";
                break;
            // 无网络，不能播放广告
            case 10403:
                errorMsg = "errorCode = " + code + ";errorMsg = " + "无网络，不能播放广告";
                break;
            // 视频过期
            case 10404:
                errorMsg = "errorCode = " + code + ";errorMsg = " + "视频过期";
                break;
            // 手机系统版本太低，无法播放视频广告
            case 10405:
                errorMsg = "errorCode = " + code + ";errorMsg = " + "手机系统版本太低，无法播放视频广告";
                break;
            // 不是Wifi网络、无法播放在线视频广告
            case 10406:
                errorMsg = "errorCode = " + code + ";errorMsg = " + "不是Wifi网络、无法播放在线视频广告";
                break;
            // 不支持的播放模式
            case 10407:
                errorMsg = "errorCode = " + code + ";errorMsg = " + "不支持的播放模式";
                break;
            // 视频广告未缓存，无法播放
            case 10408:
                errorMsg = "errorCode = " + code + ";errorMsg = " + "视频广告未缓存，无法播放";
                break;
            // 未知的创意类型
            case 10409:
                errorMsg = "errorCode = " + code + ";errorMsg = " + "未知的创意类型";
                break;
            // 视频播放源异常、无法播放视频
            case 10410:
                errorMsg = "errorCode = " + code + ";errorMsg = " + "视频播放源异常、无法播放视频";
                break;
            // 视频渲染失败
            case 10411:
                errorMsg = "errorCode = " + code + ";errorMsg = " + "视频渲染失败";
                break;
            // 视频播放发生未知异常
            case 10412:
                errorMsg = "errorCode = " + code + ";errorMsg = " + "视频播放发生未知异常";
                break;

            // SDK相关异常
            // SDK初始化失败
            case 11000:
                errorMsg = "errorCode = " + code + ";errorMsg = " + "SDK初始化失败";
                break;
            // 广告已经销毁
            case 11001:
                errorMsg = "errorCode = " + code + ";errorMsg = " + "广告已经销毁";
                break;
            // 不能在非OPPO手机上展示广告
            case 11002:
                errorMsg = "errorCode = " + code + ";errorMsg = " + "不能在非OPPO手机上展示广告";
                break;
            // 请求广告太频繁
            case 11003:
                errorMsg = "errorCode = " + code + ";errorMsg = " + "请求广告太频繁";
                break;
            // Banner广告不能展示在异形屏【刘海屏】手机的顶部
            case 11004:
                errorMsg = "errorCode = " + code + ";errorMsg = " + "Banner广告不能展示在异形屏【刘海屏】手机的顶部";
                break;
        }
        return errorMsg;
    }
}
