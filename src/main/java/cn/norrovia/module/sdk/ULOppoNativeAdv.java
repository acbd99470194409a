/*
 * Serves native ads from the OPPO ad SDK as splash, banner, interstitial and embedded placements
 * for the shared ad framework. initModuleAdv registers event listeners, builds an item cacher
 * whose provider creates ULOppoNativeAdvItem objects, and sets per-type show and click caps in
 * ULCountManager. Each show request moves to the main thread, resolves the group id and SDK
 * parameter for its advId, asks the cacher for an item, then either reports the material or falls
 * through to the next ad with showNextAdv. Splash requests race a three-second timer through the
 * synchronized stopTimer. A shown splash runs a one-second countdown whose end, like skip and
 * click, feeds the two-signal dismissal gate in calcCanJump.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norrovia.base.ULCallBackManager;
import cn.norrovia.base.ULConfig;
import cn.norrovia.base.ULCountManager;
import cn.norrovia.base.ULLog;
import cn.norrovia.base.ULModuleBaseAdv;
import cn.norrovia.base.ULNativeAdvItemCacher;
import cn.norrovia.base.ULNativeAdvResponseDataItem;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.ULSplashActivity;
import cn.norrovia.base.myinterface.ULINativeAdvItem;
import cn.norrovia.base.myinterface.ULINativeAdvItemCallback;
import cn.norrovia.base.myinterface.ULINativeAdvItemProvider;
import cn.norrovia.base.myinterface.ULISplashLifeCycle;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.CPResourceUtil;
import cn.norrovia.utils.ULTool;
import cn.norrovia.utils.timer.schedule.Job;
import cn.norrovia.utils.timer.schedule.ScheduledManager;
import cn.norrovia.utils.timer.trigger.SimpleTrigger;
import cn.norrovia.utils.timer.trigger.Trigger;

import com.bumptech.glide.Glide;
import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * oppo sdk 广告模块
 */
public class ULOppoNativeAdv extends ULModuleBaseAdv implements ULISplashLifeCycle {
    /**
     * Used both as the log tag and as the second field of every ten-field result array reported by
     * this class.
     */
    private static final String TAG = "ULOppoNativeAdv";
    /**
     * Fallback texts used whenever the SDK returns a null or empty title or description; the title
     * fallback also feeds the six-character short title in reports.
     */
    private static final String DEFAULT_TITLE = "广告";
    private static final String DEFAULT_DESC = "哇!这个实在太棒啦!";
    /**
     * Button text returned by getTargetTitle while the i_sdk_adv_oppo_default_target_title config
     * keeps its default of "1".
     */
    private static final String DEFAULT_TARGET_TITLE = "查看广告";
    /**
     * Non-null only while a splash request is waiting for its result; stopTimer clears both this
     * and timerTask under the object lock, so a null here means the race is already decided.
     */
    private Timer splashRequestTimer;
    private TimerTask timerTask;
    /**
     * Created in initModuleAdv and used by every show and click path, so initModuleAdv has to run
     * before any of them.
     */
    private ULNativeAdvItemCacher nativeAdvItemCacher = null;

    /**
     * Has to run before any ad is shown. It registers the event listeners and initialises the OPPO
     * SDK. It then builds the item cacher from the base adv info, the per-group parameter list and
     * the probability list. Last, it sets show and click caps for the interstitial, banner and
     * embedded types. Splash has no cap, and onNativeAdvShow is the only path that checks them.
     */
    @Override
    public void initModuleAdv() {//初始化配置
        addListener();
        //初始化oppo sdk 信息
        ULOppoAdv.initOppoAdv();

        // Both objects come from cop or config with a null default; the first maps a group id to
        // the SDK parameter string that every show path reads with
        // parameterObject.get(advGroupId).asString().
        JsonObject oppoAdvParameterList=ULTool.getCopOrConfigObject("o_sdk_adv_oppo_native_parameter_list",null);
        JsonObject oppoAdvParameterProbabilityList=ULTool.getCopOrConfigObject("o_sdk_adv_oppo_native_parameter_probability_list",null);

        JsonObject baseAdvInfo= ULTool.GetJsonValObject(ULConfig.getConfigJsonObject(),"s_sdk_common_base_adv_info",null);

        // The cacher calls this provider whenever it needs a fresh item, passing the activity set
        // through setActivity and the advKey it wants loaded.
        ULINativeAdvItemProvider advItemProvider=new ULINativeAdvItemProvider() {
            @Override
            public ULINativeAdvItem getItem(Activity activity, String advKey, ULINativeAdvItemCallback callback) {
                return new ULOppoNativeAdvItem(activity,advKey,callback);
            }
        };

        nativeAdvItemCacher=new ULNativeAdvItemCacher(baseAdvInfo,oppoAdvParameterList,oppoAdvParameterProbabilityList,advItemProvider);
        //初始化倒计时
        countdownSeconds = 5;
        /************** 设置上限配置 *********************/
        String inter_click_num =ULTool.getCopOrConfigString("s_sdk_adv_oppo_inter_click_num" , "0");
        // Each cap is read as a string with default "0" and parsed with Integer.valueOf, so a
        // non-integer config value throws NumberFormatException here. The keys are the same ones
        // that onNativeAdvShow checks and that onExposureAdv and showNativeAdvClick increment.
        ULCountManager.getInstance().setMax("s_sdk_adv_oppo_inter_click_num", Integer.valueOf(inter_click_num));
        String inter_show_num =ULTool.getCopOrConfigString("s_sdk_adv_oppo_inter_show_num" , "0");
        ULCountManager.getInstance().setMax("s_sdk_adv_oppo_inter_show_num", Integer.valueOf(inter_show_num));

        String banner_click_num =ULTool.getCopOrConfigString("s_sdk_adv_oppo_banner_click_num" , "0");
        ULCountManager.getInstance().setMax("s_sdk_adv_oppo_banner_click_num", Integer.valueOf(banner_click_num));
        String banner_show_num =ULTool.getCopOrConfigString("s_sdk_adv_oppo_banner_show_num" , "0");
        ULCountManager.getInstance().setMax("s_sdk_adv_oppo_banner_show_num", Integer.valueOf(banner_show_num));

        String embedded_click_num =ULTool.getCopOrConfigString("s_sdk_adv_oppo_embedded_click_num" , "0");
        ULCountManager.getInstance().setMax("s_sdk_adv_oppo_embedded_click_num", Integer.valueOf(embedded_click_num));
        String embedded_show_num =ULTool.getCopOrConfigString("s_sdk_adv_oppo_embedded_show_num" , "0");
        ULCountManager.getInstance().setMax("s_sdk_adv_oppo_embedded_show_num", Integer.valueOf(embedded_show_num));
    }

    /**
     * Neither JSON RPC nor the JSON API is handled by this module; both entry points return null.
     */
    @Override
    public String onJsonRpcCall(String jsonStr) {
        return null;
    }

    @Override
    public String onJsonAPI(String jsonStr) {
        return null;
    }

    @Override
    public void onInitModule() {

    }

    @Override
    public void onDisposeModule() {

    }

    @Override
    public void onConstructorAdv() {
        // Video, url, icon and gift are disabled for this module, which matches the empty show
        // methods for those types below.
        setDisableAdvPriority(advType.typeVideo,advType.typeUrl,advType.typeIcon,advType.typeGift);
    }

    @Override
    public void onShowSuccess(advType advType) {
    }

    @Override
    public void onShowCancel(advType advType) {
    }

    @Override
    public void onShowFailed(advType advType) {

    }

    @Override
    public void closeAdv(JsonValue data) {
    }

    @Override
    public JsonObject onResultChannelInfo(JsonObject result) {
        return null;
    }

    //Call SDK接口实现
    //展示开屏广告
    @Override
    public void showSplashAdv(JsonValue jsonValue) {
        // asObject throws if the payload is not a JSON object. The rest of the work is posted to
        // the main thread because views and the SDK are touched there.
        final JsonObject splashJson = jsonValue.asObject();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                //广告参数列表

                final String advId = splashJson.get("advId").asString();
                final String advGroupId = getBaseAdvInfoGroupIdById(advId);
                final String advEventDesc= ULTool.GetJsonVal(splashJson, "tag", "");
                JsonObject parameterObject = ULTool.getCopOrConfigObject("o_sdk_adv_oppo_native_parameter_list",null);
                // The parameter list has to exist and contain this group id; the string is echoed
                // as the last field of every report for this request.
                final String advParam=parameterObject.get(advGroupId).asString();
                //请求结果
                ULAccountTask.postData(new String[]{"3", TAG, "splash", "branchAdvRequest", "", advGroupId, advId, advEventDesc,"",advParam});
                //打开一个定时，如果在一个时长内没有拉取到广告或失败，直接展示兜底广告，为了配置兜底广告策略
                startSplashRequestTimer(splashJson);
                // Splash items are bound to the splash activity, while the other placements bind
                // to the game activity in onNativeAdvShow.
                nativeAdvItemCacher.setActivity(ULSplashActivity.splashActivity);
                nativeAdvItemCacher.getAdvItem(advGroupId, splashJson, new ULNativeAdvItemCacher.CacheCallback() {
                    @Override
                    public void onGetAdItem(JsonObject advJson, Object data) {
                        // Runs on whichever thread the cacher delivers on; stopTimer's lock is
                        // what decides between this and the timeout task.
                        ULLog.e(TAG, "onGetAdItem");
                        // stopTimer returns false when the 3 s timeout already fired and moved on
                        // to the next ad, so a late result is dropped rather than shown on top of
                        // the fallback.
                        if(ULOppoNativeAdv.this.stopTimer()){
                            ULLog.d(TAG,"定时任务内有回调，取消定时");
                            onSplashAdvShow(advJson,data);
                        }
                    }

                    @Override
                    public void onGetAdItemFailed(JsonObject advJson, Object data, Object errorInfo) {

                        // A null errorInfo is reported as an empty message rather than the text
                        // "null".
                        String errorMessage = "";
                        if (errorInfo != null) {
                            errorMessage = errorInfo.toString();
                        }

                        // Only the side that wins stopTimer falls through to the next ad, so a
                        // failure arriving after the timeout cannot trigger showNextAdv a second
                        // time.
                        if(ULOppoNativeAdv.this.stopTimer()){
                            ULLog.d(TAG,"定时任务内有回调，取消定时");
                            //继续轮询其他广告
                            ULModuleBaseAdv.advType type = ULModuleBaseAdv.advType.typeSplash;
                            // isStopDispatch defaults to false when the request does not carry it
                            // and is passed straight to showNextAdv.
                            boolean isStopDispatch=ULTool.GetJsonValBoolean(splashJson, "isStopDispatch", false);
                            showNextAdv(type, splashJson,isStopDispatch );
                            //SDK-Adv回调
                            ULEventDispatcher.getInstance().dispatchEventWith("eventShowOppoNativeAdvCallBack", errorMessage);
                            //结果回调
                            ULAccountTask.postData(new String[]{"3", TAG, "splash", "failed", errorMessage, advGroupId, advId, advEventDesc,"",advParam});
                        }
                    }
                });
            }
        });
    }

    @Override
    public void showGiftAdv(JsonValue jsonValue) {

    }

    @Override
    public void showVideoAdv(JsonValue jsonValue) {

    }

    @Override
    public void showUrlAdv(JsonValue jsonValue) {

    }

    @Override
    public void showIconAdv(JsonValue jsonValue) {

    }
    /**
     * Creates a new Timer and task for each splash request and stores them in the shared fields
     * that stopTimer reads. The task's first run comes 3000 ms after scheduling, and from then on
     * it competes with the cacher callbacks for the single successful stopTimer call.
     */
    private void startSplashRequestTimer(final JsonObject splashJson) {
        ULLog.i(TAG, "startSplashRequestTimer: 启动一个定时");
        splashRequestTimer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer's own thread, not the main thread; showNextAdv and the
                // event dispatch below are called from there.
                ULLog.i(TAG, "startSplashRequestTimer: 定时时间到了还未取消");
                // A result that stopped the timer first has been handled already.
                if (!stopTimer()) {
                    return;
                }
                // The timeout path mirrors the failure callback: it moves to the next splash ad,
                // sends the SDK callback, then posts a failed report for the same advId.
                ULModuleBaseAdv.advType type = ULModuleBaseAdv.advType.typeSplash;
                boolean isStopDispatch = ULTool.GetJsonValBoolean(splashJson, "isStopDispatch", false);
                showNextAdv(type, splashJson, isStopDispatch);
                //SDK-Adv回调
                ULEventDispatcher.getInstance().dispatchEventWith("eventShowOppoNativeAdvCallBack", "request time is too lang");
                //结果回调
                final String advId = splashJson.get("advId").asString();
                // Group id, tag and parameter are looked up again here from splashJson because the
                // task outlives the main-thread runnable that first computed them.
                final String advGroupId = getBaseAdvInfoGroupIdById(advId);
                final String advEventDesc = ULTool.GetJsonVal(splashJson, "tag", "");
                JsonObject parameterObject = ULTool.getCopOrConfigObject("o_sdk_adv_oppo_native_parameter_list", null);
                final String advParam = parameterObject.get(advGroupId).asString();
                ULAccountTask.postData(new String[]{"3", TAG, "splash", "failed", "request time is too lang", advGroupId, advId, advEventDesc, "", advParam});
            }
        };
        // The period is 1 ms. The first run that gets past stopTimer has already cancelled the
        // Timer, and cancelling a Timer from inside its task prevents further runs, so at most one
        // timeout report is produced per request.
        splashRequestTimer.schedule(timerTask, 3000, 1);
    }
    /**
     * Stops the timer and returns true, or returns false when it was stopped already. The check and
     * the clearing are one step, because the callbacks run on the main thread and the timeout task
     * on the Timer's thread: only the first of them goes on.
     */
    private synchronized boolean stopTimer() {
        // Null means either no splash request is pending or another thread has already claimed the
        // result.
        if (splashRequestTimer == null) {
            return false;
        }
        // The Timer is cancelled to end its background thread and the task is cancelled too; then
        // both fields are nulled so the next caller sees false.
        splashRequestTimer.cancel();
        timerTask.cancel();
        splashRequestTimer = null;
        timerTask = null;
        return true;
    }
    /**
     * Schedules onNativeSplashAdDismissed 200 ms from now and posts it to the main thread. The
     * named trigger is cancelled first, so repeated taps on skip or the ad leave only one
     * dismissal pending.
     */
    private void onNativeSplashAdDismissedDelay() {
        ScheduledManager.getInstance().cancel("onNativeSplashAdDismissedDelay");
        SimpleTrigger trigger = new SimpleTrigger("onNativeSplashAdDismissedDelay", new Date(System.currentTimeMillis() +200) , new Job() {
            @Override
            public void execute(Trigger arg0) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        onNativeSplashAdDismissed();
                    }
                });
            }
        });
        ScheduledManager.getInstance().schedule(trigger);
    }

    /**
     * oppo开屏广告
     */
    private boolean mSplashCanJump = false;

    /**
     * Called by the countdown when it reaches zero and, through the 200 ms delay, by skip and by
     * clicks; each call is one signal to calcCanJump.
     */
    public void onNativeSplashAdDismissed() {
        calcCanJump();
    }

    /**
     * Removes the splash only on the second of two signals. Case one: the activity has resumed,
     * which sets the flag to true, and a dismissal then arrives; calcCanJump sees true and removes
     * the splash. Case two: a dismissal arrives while the activity is paused with the flag false;
     * calcCanJump only sets the flag to true. The next onSplashResume then sees true and removes
     * the splash.
     */
    private void calcCanJump() {
        if (!mSplashCanJump) {
            mSplashCanJump = true;
        } else {
            ULSplashActivity.removeULSplash();
        }
    }

    @Override
    public void onSplashActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onSplashCreate() {

    }

    @Override
    public void onSplashDestroy() {

    }

    @Override
    public void onSplashDispatchTouchEvent(MotionEvent ev) {

    }

    @Override
    public void onSplashPause() {
        // Pausing clears the flag, so a dismissal that lands while the splash is in the background
        // cannot remove it immediately.
        mSplashCanJump = false;
    }

    @Override
    public void onSplashRestart() {

    }

    @Override
    public void onSplashResume() {
        // The flag starts false, so the first resume only sets it. A later resume with the flag
        // already true means a dismissal came while paused, and calcCanJump then removes the
        // splash.
        if (mSplashCanJump) {
            calcCanJump();
        }
        mSplashCanJump = true;
    }

    @Override
    public void onSplashStart() {

    }

    @Override
    public void onSplashStop() {

    }

    @Override
    public void showBannerAdv(JsonValue jsonValue) {
        // Both banner keys are passed together; checkOverload decides from this list whether the
        // show is refused.
        List<String> advCodeList = new ArrayList<>();
        advCodeList.add("s_sdk_adv_oppo_banner_click_num");
        advCodeList.add("s_sdk_adv_oppo_banner_show_num");
        onNativeAdvShow(ULModuleBaseAdv.advType.typeBanner, jsonValue.asObject(), advCodeList);
    }

    @Override
    public void showInterstitialAdv(JsonValue jsonValue) {
        // The count keys use the short "inter" form even though the type string reported for this
        // placement is "interstitial".
        List<String> advCodeList = new ArrayList<>();
        advCodeList.add("s_sdk_adv_oppo_inter_click_num");
        advCodeList.add("s_sdk_adv_oppo_inter_show_num");
        onNativeAdvShow(ULModuleBaseAdv.advType.typeInterstitial, jsonValue.asObject(), advCodeList);
    }

    @Override
    public void showEmbeddedAdv(JsonValue jsonValue) {
        List<String> advCodeList = new ArrayList<>();
        advCodeList.add("s_sdk_adv_oppo_embedded_click_num");
        advCodeList.add("s_sdk_adv_oppo_embedded_show_num");
        // The embedded show and click caps go through the same checked path as banner and
        // interstitial.
        onNativeAdvShow(advType.typeEmbedded, jsonValue.asObject(), advCodeList);
    }

    /**
     * 用于EventDispatcher回调监听实现
     */
    private void addListener() {
        //开屏展示
        ULEventDispatcher.getInstance().addEventListener("eventShowOppoNativeSplashAdv", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent e) {
                e.stopImmediatePropagation();
                showSplashAdv((JsonValue) e.data);
            }
        });

        //插页展示
        ULEventDispatcher.getInstance().addEventListener("eventShowOppoNativeInterAdv", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent e) {
                e.stopImmediatePropagation();
                showInterstitialAdv((JsonValue) e.data);
            }
        });

        //banner展示
        ULEventDispatcher.getInstance().addEventListener("eventShowOppoNativeBannerAdv", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent e) {
                e.stopImmediatePropagation();
                showBannerAdv((JsonValue) e.data);
            }
        });


        //embedded展示
        ULEventDispatcher.getInstance().addEventListener("eventShowOppoNativeEmbeddedAdv", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent e) {
                e.stopImmediatePropagation();
                showEmbeddedAdv((JsonValue) e.data);
            }
        });

        //关闭Native广告
        ULEventDispatcher.getInstance().addEventListener("/c/closeNativeAdv", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent e) {
                showNativeAdvClose((JsonValue) e.data);
            }
        });

        //点击Native广告
        ULEventDispatcher.getInstance().addEventListener("/c/clickNativeAdv", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent e) {
                showNativeAdvClick((JsonValue) e.data);
            }
        });
    }

    /**
     * Common show path for banner, interstitial and embedded. It reports the request and refuses
     * when the caps in numLimitList are reached. Otherwise it records the tag for later clicks and
     * asks the cacher for an item from the game activity. A result with an image or icon is
     * reported as success and counted as an exposure; a result without material, or a failure,
     * moves on with showNextAdv.
     */
    private void onNativeAdvShow(final advType type, final JsonObject advJson, final List<String> numLimitList) {
        //展示一个广告的创意
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                //广告参数列表
                String typeName = type.name();
                // Strips the four-character enum prefix and lowercases the rest, so typeBanner
                // becomes "banner" and typeInterstitial becomes "interstitial".
                String advType = typeName.substring(4, typeName.length()).toLowerCase();
                final String advId = advJson.get("advId").asString();
                final String advGroupId = getBaseAdvInfoGroupIdById(advId);
                final String advEventDesc= ULTool.GetJsonVal(advJson, "tag", "");
                JsonObject parameterObject = ULTool.getCopOrConfigObject("o_sdk_adv_oppo_native_parameter_list",null);
                final String advParam=parameterObject.get(advGroupId).asString();
                //请求结果
                ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask",
                        ULTool.getStrArray("3", TAG, advType, "branchAdvRequest", "", advGroupId, advId, advEventDesc,"",advParam));
                // 检查当前type是否达到上限
                if (ULCountManager.getInstance().checkOverload(numLimitList)) {
                    ULLog.e(TAG, "已达到广告限制上限,不再展示广告");
                    showFailed(type, advJson);
                    //SDK-Adv回调
                    String strTips = "已达到广告限制上限,不再展示广告";
                    ULEventDispatcher.getInstance().dispatchEventWith("eventShowOppoNativeAdvCallBack", strTips);
                    //结果回调
                    ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask",
                            ULTool.getStrArray("3", TAG, advType, "failed", strTips, advGroupId, advId, advEventDesc,"",advParam));
                    return;
                }
                //tagMap用于点击时上报对应的tag值
                tagMap.put(advId, advEventDesc);
                // Read once per request and captured by both callbacks below.
                final boolean isStopDispatch=ULTool.GetJsonValBoolean(advJson, "isStopDispatch", false);
                nativeAdvItemCacher.setActivity(NorroViaManager.getGameActivity());
                nativeAdvItemCacher.getAdvItem(advGroupId, advJson, new ULNativeAdvItemCacher.CacheCallback() {
                    @Override
                    public void onGetAdItem(JsonObject advJson, Object data) {
                        // The cacher's data is expected to be a ULNativeAdvResponseDataItem
                        // wrapping an INativeAdvanceData, otherwise the casts throw.
                        ULNativeAdvResponseDataItem dataItem= (ULNativeAdvResponseDataItem) data;
                        INativeAdvanceData response= (INativeAdvanceData) dataItem.getResponse();
                        JsonObject nativeAdvResult=new JsonObject();
                        INativeAdFile file=null;
                        // The first image file wins and marks fileMode as "img". Otherwise the
                        // first icon file is used and fileMode is left unset, which tells the
                        // caller which kind of material the url points to.
                        if(response.getImgFiles()!=null&&response.getImgFiles().size()>0)
                            file= response.getImgFiles().get(0);
                        if (file != null) {
                            nativeAdvResult.set("fileMode", "img");
                        }else {
                            if(response.getIconFiles()!=null&&response.getIconFiles().size()>0)
                                file=response.getIconFiles().get(0);
                        }
                        if(file!=null){
                            String ad_url=file.getUrl();
                            // A null url becomes an empty string, and null or empty title and
                            // description fall back to the defaults, so every result field is a
                            // non-null string.
                            ad_url = ad_url == null ? "" : ad_url;
                            String ad_title=response.getTitle();
                            ad_title = (ad_title == null || ad_title.isEmpty()) ? DEFAULT_TITLE : ad_title;
                            String ad_desc=response.getDesc();
                            ad_desc = (ad_desc == null || ad_desc.isEmpty()) ? DEFAULT_DESC : ad_desc;
                            nativeAdvResult.set("url", ad_url);
                            nativeAdvResult.set("title", ad_title);
                            nativeAdvResult.set("desc", ad_desc);
                            nativeAdvResult.set("targetTitle", getTargetTitle(response));
                            // Success goes to the caller before onExposureAdv counts the show and
                            // posts the success report.
                            showNativeAdvResultSuccess(nativeAdvResult, advJson);
                            onExposureAdv(advJson,data);
                            //SDK-Adv回调
                            ULEventDispatcher.getInstance().dispatchEventWith("eventShowOppoNativeAdvCallBack", nativeAdvResult.toString());
                        } else {
                            //没有可用的素材，继续轮询其他广告
                            final String advId = advJson.get("advId").asString();
                            final String advGroupId = getBaseAdvInfoGroupIdById(advId);
                            final String advEventDesc = ULTool.GetJsonVal(advJson, "tag", "");
                            final String advType = ULModuleBaseAdv.getBaseAdvInfoTypeById(advId);
                            advType type = getEnumType(advType);
                            String strMessage = "no ad";
                            showNextAdv(type, advJson, isStopDispatch);
                            //SDK-Adv回调
                            ULEventDispatcher.getInstance().dispatchEventWith("eventShowOppoNativeAdvCallBack", strMessage);
                            //结果回调
                            ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask",
                                    ULTool.getStrArray("3", TAG, advType, "failed", strMessage, advGroupId, advId, advEventDesc,"",advParam));
                        }
                    }

                    @Override
                    public void onGetAdItemFailed(JsonObject advJson, Object data, Object errorInfo) {
                        // A null errorInfo is reported as an empty message.
                        String errorMessage = "";
                        if (errorInfo != null) {
                            errorMessage = errorInfo.toString();
                        }
                        // The failed result carries the same four keys as a success, all empty, so
                        // the receiver can read it the same way.
                        JsonObject nativeAdvResult=new JsonObject();
                        nativeAdvResult.set("url", "");
                        nativeAdvResult.set("title", "");
                        nativeAdvResult.set("desc", "");
                        nativeAdvResult.set("targetTitle", "");
                        showNativeAdvResultFailed(nativeAdvResult, advJson);
                        final String advId = advJson.get("advId").asString();
                        final String advGroupId = getBaseAdvInfoGroupIdById(advId);
                        final String advEventDesc = ULTool.GetJsonVal(advJson, "tag", "");
                        final String advType = ULModuleBaseAdv.getBaseAdvInfoTypeById(advId);
                        advType type = getEnumType(advType);
                        showNextAdv(type, advJson, isStopDispatch);
                        //SDK-Adv回调
                        ULEventDispatcher.getInstance().dispatchEventWith("eventShowOppoNativeAdvCallBack", errorMessage);
                        //结果回调
                        ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask",
                                ULTool.getStrArray("3", TAG, advType, "failed", errorMessage, advGroupId, advId, advEventDesc,"",advParam));

                    }
                });
            }
        });
    }

    /**
     * 关闭Native广告
     */
    private void showNativeAdvClose(final JsonValue advJson) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                //广告参数列表
                String advId = advJson.asObject().get("advId").asString();
                String advTypeName = getBaseAdvInfoTypeById(advId);

                //NativeAdvClose回调
                showNativeCloseResultSuccess(advJson);
                //广告关闭的回调
                advType type = getEnumType(advTypeName);
                showClose(type, advJson.asObject());
            }
        });
    }

    /**
     * 点击Native广告
     */
    private void showNativeAdvClick(final JsonValue jsonValue) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                //广告参数列表
                final JsonObject advJson = jsonValue.asObject();
                final String advId = advJson.get("advId").asString();
                final String advGroupId = getBaseAdvInfoGroupIdById(advId);
                final String advType = ULModuleBaseAdv.getBaseAdvInfoTypeById(advId);
                //对应展示时传入的tag
                String tag = tagMap.get(advId);
                if (tag == null) {
                    tag = "";
                }
                // A null item means the cacher has nothing in use for this group. The click is
                // then reported as clickfailed with an empty title and parameter, and the SDK is
                // not called.
                ULNativeAdvResponseDataItem nativeDataItem=(ULNativeAdvResponseDataItem)nativeAdvItemCacher.pollUsingItem(advGroupId);
                //如果点击时不存在
                if (nativeDataItem == null) {
                    showNativeClickResultFailed(jsonValue);
                    //结果回调
                    ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask",
                            ULTool.getStrArray("3", TAG, advType, "clickfailed", "", advGroupId, advId, tag,"",""));
                    return;
                }
                // The SDK click is forwarded before the game callback and the reports.
                nativeDataItem.onClick();
                showNativeClickResultSuccess(advJson);
                //回调游戏SDK当前广告被点击
                ULCallBackManager.getInstance().clickCallBack(1, "show adv clicked", advJson);
                //统计逻辑
                JsonArray eventMap = new JsonArray();
                //上报的id
                eventMap.add("miniEventAdvPointClick");
                //上报标签
                eventMap.add(tag);
                //传入当前毫秒
                eventMap.add(System.currentTimeMillis());
                //发起数据上报
                ULEventDispatcher.getInstance().dispatchEventWith("eventPostMiniPlayMegaData", eventMap);
                // Only embedded, banner and interstitial clicks are counted against the caps;
                // splash clicks are handled in onSplashAdvShow and never reach this switch.
                switch (advType) {
                    case "embedded":
                        ULCountManager.getInstance().post("s_sdk_adv_oppo_embedded_click_num", 1);
                        break;
                    case "banner":
                        ULCountManager.getInstance().post("s_sdk_adv_oppo_banner_click_num", 1);
                        break;
                    case "interstitial":
                        ULCountManager.getInstance().post("s_sdk_adv_oppo_inter_click_num", 1);
                        break;
                    default:
                        break;
                }

                String ad_title=((INativeAdvanceData)nativeDataItem.getResponse()).getTitle();
                ad_title = (ad_title == null || ad_title.isEmpty()) ? DEFAULT_TITLE : ad_title;
                // Reports carry at most six characters of the title. A ten-character title keeps
                // its first six, while the two-character default passes unchanged.
                String shortTitle = ad_title.length() > 6 ? ad_title.substring(0, 6) : ad_title;
                // The parameter is looked up by the item object itself, since the cacher records
                // which parameter string produced each item.
                String advParam=nativeAdvItemCacher.nativeItemParamsMap.get(nativeDataItem);
                //点击回调
                ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask",
                        ULTool.getStrArray("3", TAG, advType, "clicked", "", advGroupId, advId, tag, shortTitle,advParam));
                // The item is disposed of only after its title and parameter have been read for
                // the report.
                nativeDataItem.onDispose();
            }
        });
    }

    /**
     * 根据类型字符串获取广告枚举类型
     */
    private advType getEnumType(String typeStr) {
        // Inverts the prefix-stripping used in onNativeAdvShow: "banner" returns typeBanner. It
        // returns null when no enum name matches, such as for an empty or unknown type string. An
        // enum name shorter than four characters would throw in substring, and the catch also
        // returns null.
        try {

            for (ULModuleBaseAdv.advType type : ULModuleBaseAdv.advType.values()) {
                String typeName = type.name();
                String advType = typeName.substring(4, typeName.length()).toLowerCase();
                if (advType.equals(typeStr)) {
                    return type;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return null;
    }



    //OPPO广告模块自定义方法
    private void onExposureAdv(final JsonObject advJson, Object data) {
        // Counts and reports one exposure for a successful native show. The type name is taken
        // from the base adv info, so the switch below sees the same lowercase strings that
        // getEnumType produces.
        String advId = advJson.get("advId").asString();
        String advType = getBaseAdvInfoTypeById(advId);
        String advGroupId = getBaseAdvInfoGroupIdById(advId);
        String advEventDesc = ULTool.GetJsonVal(advJson, "tag", "");

        // The framework is notified before the show is counted toward the cap checked on the next
        // request.
        showAdv(getEnumType(advType), advJson);
        switch (advType) {
            case "embedded":
                ULCountManager.getInstance().post("s_sdk_adv_oppo_embedded_show_num", 1);
                break;
            case "banner":
                ULCountManager.getInstance().post("s_sdk_adv_oppo_banner_show_num", 1);
                break;
            case "interstitial":
                ULCountManager.getInstance().post("s_sdk_adv_oppo_inter_show_num", 1);
                break;
            default:
                break;
        }
        // The same data object the cacher delivered is used to read the title and to look up its
        // parameter string.
        String ad_title=((INativeAdvanceData)((ULNativeAdvResponseDataItem)data).getResponse()).getTitle();
        ad_title = (ad_title == null || ad_title.isEmpty()) ? DEFAULT_TITLE : ad_title;
        String shortTitle = ad_title.length() > 6 ? ad_title.substring(0, 6) : ad_title;
        String advParam=nativeAdvItemCacher.nativeItemParamsMap.get(data);
        //展示回调
        ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask",
                ULTool.getStrArray("3", TAG, advType, "success", "", advGroupId, advId, advEventDesc,shortTitle,advParam));
    }

    /**
     * With the config at its default "1", returns DEFAULT_TARGET_TITLE without looking at the SDK
     * data. Any other value, for example "0", uses the SDK click button text. If that text is null
     * or empty, creative type 2 gets one fixed label and every other type gets the other.
     */
    private String getTargetTitle(INativeAdvanceData nativeData) {
        String tmpTargetTitle=DEFAULT_TARGET_TITLE;
        //默认
        String adv_default_target_title = ULTool.getCopOrConfigString("i_sdk_adv_oppo_default_target_title", "1");
        if(!adv_default_target_title.equals("1")){
            tmpTargetTitle=nativeData.getClickBnText();
            ULLog.i(TAG, "tmpTargetTitle:" + tmpTargetTitle);
            if (tmpTargetTitle == null || "".equals(tmpTargetTitle)) {
                if(nativeData.getCreativeType()==2 ){
                    tmpTargetTitle="查看详情";
                }else{
                    tmpTargetTitle="立即下载";
                }
                ULLog.i(TAG, "tmpTargetTitle:" + tmpTargetTitle);
            }
        }
        return tmpTargetTitle ;
    }

    /**
     * Keyed by advId; written when a native ad is shown and read when it is clicked.
     */
    private HashMap<String, String> tagMap = new HashMap<>();
    private HashMap<String, NativeAdvanceContainer> nativeContainerMap = new HashMap<>();
    private HashMap<String, RelativeLayout> nativeClickMap = new HashMap<>();


    /**
     * 展示原生开屏广告，布局为 ul_native_splash_layout_landscape 或 ul_native_splash_layout_portrait
     */
    public void onSplashAdvShow(JsonObject advJson, final Object data) {
        // Builds and shows the splash view for a loaded item. It inflates the landscape or
        // portrait layout into the item's container, then fills image or icon, title and
        // description. It starts the five-second countdown, wires skip and click to the delayed
        // dismissal, and reports success. It is called only after the splash request has won the
        // timer race.
        ULNativeAdvResponseDataItem nativeItem = (ULNativeAdvResponseDataItem) data;
        INativeAdvanceData nativeAdapter= (INativeAdvanceData) nativeItem.getResponse();
        String advId = advJson.get("advId").asString();
        final String advGroupId = getBaseAdvInfoGroupIdById(advId);
        final String advEventDesc = ULTool.GetJsonVal(advJson, "tag", "");
        Activity activity = ULSplashActivity.splashActivity;
        // With no splash activity, nothing is shown and no success report is posted.
        if (activity == null) {
            return;
        }
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        //屏幕方向,获取布局id
        JsonObject configObj =ULConfig.getConfigJsonObject();
        String strOrientation = ULTool.GetJsonVal(configObj, "screen_orientation", "");
        boolean isLandscape = "landscape".equals(strOrientation);
        // Only an exact "landscape" in screen_orientation chooses the landscape layout; any other
        // value, including a missing one, uses portrait.
        String layoutName = isLandscape? "ul_native_splash_layout_landscape": "ul_native_splash_layout_portrait";
        int nativeLayoutId = CPResourceUtil.getLayoutId(activity, layoutName);
        View splashAdLayout = layoutInflater.inflate(nativeLayoutId, null);
        // The inflated layout is added at full size to the item's container view, which is what
        // the SDK item owns.
        nativeItem.getContainerView().addView(splashAdLayout, layoutParams);
        final String advParam=nativeAdvItemCacher.nativeItemParamsMap.get(data);
        //添加点击事件
        final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final INativeAdvanceData nativeAdvanceData =(INativeAdvanceData)nativeItem.getResponse();
                ULLog.i(TAG, "onClick:" + nativeAdvanceData.getTitle() + "点击");
                nativeItem.onClick();
                String ad_title=nativeAdvanceData.getTitle();
                ad_title = (ad_title == null || ad_title.isEmpty()) ? DEFAULT_TITLE : ad_title;
                String shortTitle = ad_title.length() > 6 ? ad_title.substring(0, 6) : ad_title;
                //点击回调
                ULAccountTask.postData(new String[]{"3", TAG, "splash", "clicked", "", advGroupId, advId, advEventDesc, shortTitle,advParam});
                // The countdown is cancelled first so it cannot fire its own dismissal after the
                // click has scheduled one.
                ScheduledManager.getInstance().cancel("scheduleCountdown");
                onNativeSplashAdDismissedDelay();
            }

        };

        //非自渲染模板,尝试获取图片绘制
        ImageView bgImageView = activity.findViewById(CPResourceUtil.getId(activity,"ul_native_image"));
        ImageView imageView= activity.findViewById(CPResourceUtil.getId(activity, "ul_native_logo_image"));
        // Creative type 2 shows only the large image view. Every other type reveals the content
        // layout with icon, title and description instead.
        if (2==nativeAdapter.getCreativeType()) {
            //这是一张图片
            bgImageView.setVisibility(View.VISIBLE);
            if(nativeAdapter.getImgFiles()!=null&&nativeAdapter.getImgFiles().size()>0){
                INativeAdFile file=nativeAdapter.getImgFiles().get(0);
                if(file!=null){
                    String ad_url=file.getUrl();
                    ad_url = ad_url == null ? "" : ad_url;
                    // Glide loads into the view asynchronously; an empty url just leaves the view
                    // without an image.
                    Glide.with(activity).load(ad_url).into(bgImageView);
                }
            }

        }else {
            //这是一个包含图标的创意
            RelativeLayout contentLayout= activity.findViewById(CPResourceUtil.getId(activity, "ul_native_content_layout"));
            contentLayout.setVisibility(View.VISIBLE);
            if(nativeAdapter.getIconFiles()!=null&&nativeAdapter.getIconFiles().size()>0){
                INativeAdFile file=nativeAdapter.getIconFiles().get(0);
                if(file!=null){
                    String ad_url=file.getUrl();
                    ad_url = ad_url == null ? "" : ad_url;
                    Glide.with(activity).load(ad_url).into(imageView);
                }

            }
            TextView titleTextView=activity.findViewById(CPResourceUtil.getId(activity, "ul_native_title"));
            String ad_title=nativeAdapter.getTitle();
            ad_title = (ad_title == null || ad_title.isEmpty()) ? DEFAULT_TITLE : ad_title;
            titleTextView.setText(ad_title);
            TextView descTextView=activity.findViewById(CPResourceUtil.getId(activity, "ul_native_desc"));
            String ad_desc=nativeAdapter.getDesc();
            ad_desc = (ad_desc == null || ad_desc.isEmpty()) ? DEFAULT_DESC : ad_desc;
            descTextView.setText(ad_desc);
        }

        RelativeLayout bgLayout = activity.findViewById(CPResourceUtil.getId(activity, "ul_native_parent_layout"));
        // 获取倒计时控件
        countdownTextView = activity.findViewById(CPResourceUtil.getId(activity, "ul_native_time_text"));
        // This label must match the starting value of countdownSeconds, because the first tick
        // only arrives one second later.
        countdownTextView.setText("5s");
        // Starts the per-second countdown; its end calls onNativeSplashAdDismissed directly,
        // without the 200 ms delay.
        scheduleCountdown();
        //这里是跳过文本，点击直接关闭
        TextView skipTextView = activity.findViewById(CPResourceUtil.getId(activity, "ul_native_skip_text"));
        skipTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip cancels the countdown and goes through the same delayed dismissal as a
                // click, but it sends no report.
                ScheduledManager.getInstance().cancel("scheduleCountdown");
                onNativeSplashAdDismissedDelay();

            }
        });
        // The click listener is set on the inflated root, so a tap anywhere on the ad outside the
        // skip text counts as a click.
        splashAdLayout.setOnClickListener(clickListener);
        ULLog.i(TAG, "onShow:" + nativeAdapter.getTitle() + "展示");
        String ad_title=nativeAdapter.getTitle();
        ad_title = (ad_title == null || ad_title.isEmpty()) ? DEFAULT_TITLE : ad_title;
        // Same six-character shortening as the native reports; the success report for splash goes
        // through ULAccountTask instead of the event dispatcher.
        String shortTitle = ad_title.length() > 6 ? ad_title.substring(0, 6) : ad_title;
        //展示回调
        ULAccountTask.postData(new String[]{"3", TAG, "splash", "success", "", advGroupId, advId, advEventDesc,shortTitle, advParam});
    }


    /**
     * Set by each shown splash and written by every countdown tick.
     */
    private TextView countdownTextView;
    /**
     * Also reset to 5 in initModuleAdv and at the end of each countdown, so each splash starts
     * from five seconds.
     */
    private int countdownSeconds = 5;

    /**
     * This counts the splash down one second at a time by rescheduling itself. Starting from
     * countdownSeconds = 5, the display shows 4s, 3s, 2s, 1s, 0s, and then the splash is
     * dismissed. At zero the counter is reset to 5 so the next splash starts over. The named
     * trigger is cancelled first so only one countdown is ever pending.
     */
    private void scheduleCountdown() {
        ScheduledManager.getInstance().cancel("scheduleCountdown");
        SimpleTrigger trigger = new SimpleTrigger("scheduleCountdown", new Date(System.currentTimeMillis() +1000) , new Job() {
            @Override
            public void execute(Trigger arg0) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Decrement comes before display, so the first tick turns 5 into "4s" and
                        // the last one shows "0s".
                        countdownSeconds--;
                        countdownTextView.setText(countdownSeconds + "s");
                        if (countdownSeconds > 0) {
                            // 每秒重新调度一次倒计时
                            scheduleCountdown();
                        } else {
                            // The counter is reset before dismissal so that a later splash in the
                            // same process counts down from five again.
                            countdownSeconds = 5;
                            onNativeSplashAdDismissed();
                        }
                    }
                });
            }
        });
        ScheduledManager.getInstance().schedule(trigger);
    }
}
