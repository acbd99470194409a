/*
 * OPPO ad module that supports only interstitials, and it fills each interstitial request with a
 * rewarded video. showInterstitialAdv moves to the main thread and picks a placement id from
 * config. It builds a ULOppoVideoItem and loads it. Its listener turns each SDK callback into
 * base-class reports (showReady, showAdv, showClose, showFailed, showNextAdv) and into
 * "eventULAccountTask" events. The constructor hook excludes every other ad type in the priority
 * settings, and the other show methods and all lifecycle hooks are empty.
 */
package cn.norrovia.module.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import cn.norrovia.base.ULLog;
import cn.norrovia.base.ULModuleBaseAdv;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.myinterface.ULILifeCycle;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.heytap.msp.mobad.api.ad.RewardVideoAd;

/**
 * OPPO 广告
 * 只实现插屏广告（使用激励视频加载展示）
 */
public class ULOppoVideoAdv extends ULModuleBaseAdv implements ULILifeCycle {
    /**
     * TAG is also sent as the platform field of every "eventULAccountTask" array below, so
     * renaming it changes the reported data as well as the log tag.
     */
    private static final String TAG = "ULOppoAdv";

    //------------------------------------------------------------------------
    // 模块接口方法
    //------------------------------------------------------------------------

    //初始化时调用
    @Override
    public void onInitModule() {
    }

    //游戏初始化时调用
    @Override
    public void initModuleAdv() {
    }

    //构造时调用
    @Override
    public void onConstructorAdv() {

        //设置和禁用广告的优先级关系（例如：如果找不到高级优先的广告会依次向下查找能用的广告）
        setDisableAdvPriority(advType.typeSplash, advType.typeVideo, advType.typeBanner, advType.typeEmbedded, advType.typeGift, advType.typeIcon, advType.typeUrl);
    }

    //销毁时调用
    @Override
    public void onDisposeModule() {

    }

    //jsonRpc调用统一入口
    @Override
    public String onJsonRpcCall(String msg) {
        // Always returns null; this module answers no JSON-RPC messages.
        return null;
    }

    //json api 接口调用
    @Override
    public String onJsonAPI(String msg) {
        // Always returns null, like onJsonRpcCall.
        return null;
    }

    //游戏扩展信息回调前调用
    @Override
    public JsonObject onResultChannelInfo(JsonObject channelInfo) {
        // Returns null instead of channelInfo.
        return null;
    }

    /**
     * All ULILifeCycle hooks are empty because the module keeps no per-activity state; each
     * request builds its own ad object.
     */
    @Override
    public void onCreate() {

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
    public void onAttachedToWindow() {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    /**
     * The show-result hooks are empty. Results are reported through the base-class show* calls
     * inside the listener below.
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
    //------------------------------------------------------------------------
    // 模块接口方法
    //------------------------------------------------------------------------

    //------------------------------------------------------------------------
    // 广告方法
    //------------------------------------------------------------------------

    /**
     * 显示激励视频
     */
    @Override
    public void showVideoAdv(final JsonValue json) {
    }

    /**
     * 显示插屏广告
     */
    @Override
    public void showInterstitialAdv(final JsonValue json) {
        // Posting to the main looper means the SDK ad is created and loaded on the UI thread,
        // whatever thread called showInterstitialAdv.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The request must be a JSON object with a string "advId". The captured interJson
                // and the ids below tag every callback and event to this single request.
                final JsonObject interJson = json.asObject();
                final String advId = interJson.get("advId").asString();
                final String advGroupId = getBaseAdvInfoGroupIdById(advId);
                // "tag" defaults to "" when absent. The same value labels the account-task events
                // and the click data point.
                final String advEventDesc = ULTool.GetJsonVal(interJson, "tag", "");
                //是否停止分发(默认否)
                final boolean isStopDispatch = ULTool.GetJsonValBoolean(interJson, "isStopDispatch", false);
                //渠道插屏用的video的id,随机取自配置
                final String channelVideoId = ULTool.getProbabilityParamBySplit(ULTool.getCopOrConfigString("s_sdk_adv_oppo_videoid", ""), ULTool.getCopOrConfigString("s_sdk_adv_oppo_videoid_probability", ""), "\\|");
                //发送事件
                ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray("3", TAG, "video", "branchAdvRequest", "", advGroupId, advId, advEventDesc, "", channelVideoId));
                // Each call builds a new item and SDK ad for channelVideoId, so nothing is cached
                // or reused between requests.
                ULOppoVideoItem oppoVideoItem = new ULOppoVideoItem(NorroViaManager.getGameActivity(),
                        channelVideoId, interJson, new ULOppoAdv.OppoRewardAdvListener() {
                    @Override
                    public void onAdSuccess(RewardVideoAd rewardVideoAd) {
                        // A successful load does not mean the ad can play. The ad is shown only
                        // when isReady() is true; otherwise the request falls through to the next
                        // ad.
                        ULLog.i(TAG, "showVideoAdv----onAdSuccess: ");
                        //广告加载成功调用
                        if (rewardVideoAd.isReady()) {
                            // showReady is reported before showAd starts the SDK presentation.
                            showReady(advType.typeInterstitial, interJson);
                            rewardVideoAd.showAd();
                        } else {
                            //展示下一个广告
                            showNextAdv(advType.typeInterstitial, interJson, isStopDispatch);
                            // The dispatch order is fixed: fall back first, then notify
                            // "eventShowOppoAdvCallBack", then record a "failed" task event with
                            // reason "adv not ready".
                            ULEventDispatcher.getInstance().dispatchEventWith("eventShowOppoAdvCallBack", "adv not ready");
                            ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray("3", TAG, "video", "failed", "adv not ready", advGroupId, advId, advEventDesc, "", channelVideoId));
                        }

                    }

                    // This single-string failure is only logged. Fallback and failure events come
                    // only from the (int, String) variant below.
                    @Override
                    public void onAdFailed(String msg) {
                        //广告加载失败调用
                        ULLog.e(TAG, "showVideoAdv----onAdFailed(String): " + msg);
                    }

                    @Override
                    public void onAdFailed(int code, String msg) {
                        //广告加载失败调用
                        ULLog.e(TAG, "showVideoAdv----onAdFailed(int,String):code=" + code + ";msg=" + msg);
                        //展示下一个广告
                        showNextAdv(advType.typeInterstitial, interJson, isStopDispatch);
                        // The reason text is built as "code=<code>;msg=<msg>". For example, code 5
                        // and msg "no fill" give "code=5;msg=no fill", and that text appears in
                        // both events.
                        ULEventDispatcher.getInstance().dispatchEventWith("eventShowOppoAdvCallBack", "code=" + code + ";msg=" + msg);
                        ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray("3", TAG, "video", "failed", "code=" + code + ";msg=" + msg, advGroupId, advId, advEventDesc, "", channelVideoId));
                    }

                    // A click is reported to the base class and the account task. A mini-play data
                    // point is then posted.
                    @Override
                    public void onAdClick(long time) {
                        ULLog.i(TAG, "showVideoAdv----onAdClick: " + time);
                        //广告点击调用
                        showClicked(advType.typeInterstitial, interJson);
                        ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray("3", TAG, "video", "clicked", "", advGroupId, advId, advEventDesc, "", channelVideoId));
                        //记录打点数据
                        JsonArray jsonArray = new JsonArray();
                        // The array is ordered as event name, request tag, then current epoch
                        // milliseconds.
                        jsonArray.add("miniEventAdvPointClick");
                        jsonArray.add(advEventDesc);
                        jsonArray.add(System.currentTimeMillis());
                        ULEventDispatcher.getInstance().dispatchEventWith("eventPostMiniPlayMegaData", jsonArray);
                    }

                    @Override
                    public void onLandingPageOpen() {
                        ULLog.i(TAG, "showVideoAdv----onLandingPageOpen: ");
                        //落地开始页面调用
                    }

                    @Override
                    public void onLandingPageClose() {
                        ULLog.i(TAG, "showVideoAdv----onLandingPageClose: ");
                        //落地关闭页面调用
                    }

                    // For an interstitial, the reward callback counts as the close. showClose is
                    // reported and a "success" task event is logged, before the video itself
                    // closes.
                    @Override
                    public void onReward(Object... obj) {
                        ULLog.i(TAG, "showVideoAdv----onReward: ");
                        //激励视频代码接口返回
                        showClose(advType.typeInterstitial, interJson);
                        ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray("3", TAG, "video", "success", "", advGroupId, advId, advEventDesc, "", channelVideoId));
                    }

                    // Playback start reports the ad as shown and pauses game sound. Sound is
                    // resumed on completion, close or error.
                    @Override
                    public void onVideoPlayStart() {
                        ULLog.i(TAG, "showVideoAdv----onVideoPlayStart: ");
                        //广告播放开始调用
                        showAdv(advType.typeInterstitial, interJson);
                        ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray("3", TAG, "video", "playStart", "", advGroupId, advId, advEventDesc, "", channelVideoId));
                        pauseSound();
                    }

                    // If the SDK reports both completion and close, resumeSound runs twice for a
                    // fully watched video.
                    @Override
                    public void onVideoPlayComplete() {
                        ULLog.i(TAG, "showVideoAdv----onVideoPlayComplete: ");
                        //广告播放完成调用
                        ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray("3", TAG, "video", "playCompletion", "", advGroupId, advId, advEventDesc, "", channelVideoId));
                        resumeSound();
                    }

                    // isPlayComplete comes from the item's flag. Closing early counts as a
                    // failure: the task event is recorded, then showFailed, then the callback
                    // event.
                    @Override
                    public void onVideoPlayClose(long time, RewardVideoAd rewardVideoAd, boolean isPlayComplete) {
                        ULLog.i(TAG, "showVideoAdv----onVideoPlayClose: " + time);
                        //广告播放结束调用
                        if (!isPlayComplete) {//视频未播放完调用
                            ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray("3", TAG, "video", "failed", "adv not play completed", advGroupId, advId, advEventDesc, "", channelVideoId));
                            showFailed(advType.typeInterstitial, interJson);
                            ULEventDispatcher.getInstance().dispatchEventWith("eventShowOppoAdvCallBack", "adv not play completed");
                        }
                        // The ad is destroyed on every close, complete or not, so this SDK object
                        // is not used again.
                        if (rewardVideoAd != null)
                            rewardVideoAd.destroyAd();
                        resumeSound();
                    }

                    // A playback error falls back to the next ad and reports the error text. It
                    // also restores the sound that onVideoPlayStart paused.
                    @Override
                    public void onVideoPlayError(String errMsg) {
                        ULLog.e(TAG, "showVideoAdv----onVideoPlayError: " + errMsg);
                        //播放下一个广告
                        showNextAdv(advType.typeInterstitial, interJson, isStopDispatch);
                        ULEventDispatcher.getInstance().dispatchEventWith("eventShowOppoAdvCallBack", "errorMsg:" + errMsg);
                        ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray("3", TAG, "video", "failed", errMsg, advGroupId, advId, advEventDesc, "", channelVideoId));
                        resumeSound();
                    }
                });
                // loadAd is asynchronous. Every callback above arrives later from the SDK.
                oppoVideoItem.loadAd();
            }
        });
    }

    /**
     * 购买盒子广告
     * 这个广告不存在
     */
    @Override
    public void showGiftAdv(final JsonValue json) {
    }

    /**
     * 原生广告
     * 这个广告不存在
     */
    @Override
    public void showEmbeddedAdv(final JsonValue json) {
    }

    /**
     * 横幅广告
     * 这个广告不存在
     */
    @Override
    public void showBannerAdv(JsonValue argsObjs) {
    }

    /**
     * 开屏广告
     * 这个广告不存在
     */
    @Override
    public void showSplashAdv(JsonValue argsObjs) {
    }

    /**
     * ICON广告
     * 这个广告不存在
     */
    @Override
    public void showIconAdv(JsonValue argsObjs) {
    }

    /**
     * 链接广告
     * 这个广告不存在
     */
    @Override
    public void showUrlAdv(final JsonValue json) {

    }
    //------------------------------------------------------------------------
    // 广告方法
    //------------------------------------------------------------------------

    /**
     * 关闭指定广告位的广告
     */
    @Override
    public void closeAdv(JsonValue json) {
    }
}
