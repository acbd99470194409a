/*
 * Serializes load requests for a single native ad unit (advParam) through a FIFO queue. load and
 * loadAd enqueue a gameJson and call handleAdItemQueue. That method starts at most one
 * NativeAdvanceAd load, only while loadingAdItem is false and 2100 ms have passed since the last
 * load, and otherwise fails the request with "in cd". The listener built in the constructor
 * reports the result for loadingAdDataItem through the callback. On success it builds a container
 * view on the splash or game activity and binds the ad to it. Every listener branch ends in
 * rehandleAdItemQueue, which clears the flag and moves to the next request.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.norrovia.base.ULLog;
import cn.norrovia.base.ULNativeAdvResponseDataItem;
import cn.norrovia.base.ULNativeAdvViewMaker;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.ULSplashActivity;
import cn.norrovia.base.myinterface.ULINativeAdvItem;
import cn.norrovia.base.myinterface.ULINativeAdvItemCallback;

import com.eclipsesource.json.JsonObject;
import com.heytap.msp.mobad.api.ad.NativeAdvanceAd;
import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceLoadListener;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class ULOppoNativeAdvItem implements ULINativeAdvItem {
    private static final String TAG = "ULOppoNativeAdvItem";
    /**
     * Minimum gap in milliseconds between two load starts.
     */
    public static final int OPPO_NATIVE_REQUEST_CD = 2100;
    /**
     * Start time of the last load; the initial 0 lets the first request through.
     */
    public long lastRequestTime = 0;
    /**
     * At most one entry is loading at a time, guarded by loadingAdItem.
     */
    public Queue<MyAdDataItem> loadAdRequestQueue = new LinkedList<>();
    private NativeAdvanceAd nativeAdvanceAd = null;
    /**
     * First ad of the latest successful load; overwritten on each success.
     */
    private INativeAdvanceData mINativeAdvanceData = null;
    public boolean loadingAdItem = false;
    /**
     * The request whose result the listener is waiting for; set before loadAd so the callbacks
     * read the matching gameJson.
     */
    public MyAdDataItem loadingAdDataItem = null;
    public ULINativeAdvItemCallback myNativeAdvCallback = null;
    public String advParam = null;

    public ULOppoNativeAdvItem(Activity activity, String advParam, ULINativeAdvItemCallback callback) {
        this.advParam = advParam;
        this.myNativeAdvCallback = callback;
        INativeAdvanceLoadListener nativeAdvanceLoadListener = new INativeAdvanceLoadListener() {
            @Override
            public void onAdFailed(int errorCode, String errorMsg) {
                // Turns the error code into a message passed on to the game's failure callback.
                String msg = ULOppoAdv.getErrorMsgByCode(errorCode);
                ULLog.e("ULOppoNativeAdv", "onAdFailed:" + msg);


                //广告位目标信息
                JsonObject gameJson = loadingAdDataItem.gameJson;
                //回调游戏失败.
                myNativeAdvCallback.onGetItemFailed(gameJson, null, ULOppoNativeAdvItem.this.advParam, msg);
                //处理队列中的下一个请求
                rehandleAdItemQueue();
            }

            @Override
            public void onAdSuccess(List<INativeAdvanceData> nativeAdList) {
                //广告位目标信息
                JsonObject gameJson = loadingAdDataItem.gameJson;
                String msg = "no ad";
                // A null or empty list fails with "no ad".
                if (nativeAdList == null || nativeAdList.size() <= 0) {
                    //回调adv失败.
                    myNativeAdvCallback.onGetItemFailed(gameJson, null, ULOppoNativeAdvItem.this.advParam, msg);
                    rehandleAdItemQueue();
                    return;
                }
                // Only the first returned ad is used.
                mINativeAdvanceData = nativeAdList.get(0);
                if (mINativeAdvanceData == null || !mINativeAdvanceData.isAdValid()) {
                    //回调adv失败.
                    myNativeAdvCallback.onGetItemFailed(gameJson, null, ULOppoNativeAdvItem.this.advParam, msg);
                    rehandleAdItemQueue();
                    return;
                }

                //区分是否获取到 开屏activity,如果没有则传递游戏Activity对象
                Activity currentActivity = NorroViaManager.getGameActivity();
                // A live splash activity takes priority over the game activity for hosting the
                // view.
                if (ULSplashActivity.splashActivity != null) {
                    currentActivity = ULSplashActivity.splashActivity;
                }
                // A wrap-content container holding rlRoot is added to the activity's content view
                // before the game is told of success.
                NativeAdvanceContainer contentContainer = (NativeAdvanceContainer) ULNativeAdvViewMaker.getViewGroup(currentActivity, NativeAdvanceContainer.class);

                ViewGroup.LayoutParams containerLayoutParams = ULNativeAdvViewMaker.getViewGroupLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                //创建内容布局对象
                RelativeLayout rlRoot = (RelativeLayout) ULNativeAdvViewMaker.getViewGroup(currentActivity, RelativeLayout.class);
                contentContainer.addView(rlRoot, ULNativeAdvViewMaker.getRelativeLayoutLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                currentActivity.addContentView(contentContainer, containerLayoutParams);

                //回调adv成功.
                //构造 adv item
                ULNativeAdvResponseDataItem responseDataItem = new ULNativeAdvResponseDataItem(mINativeAdvanceData, contentContainer, rlRoot, myNativeAdvCallback);
                // The game gets the response item before the interaction listener is set and
                // before bindToView runs.
                myNativeAdvCallback.onGetItemSuccessed(loadingAdDataItem.gameJson, responseDataItem, ULOppoNativeAdvItem.this.advParam);
                //设置广告交互监听
                mINativeAdvanceData.setInteractListener(new INativeAdvanceInteractListener() {
                    @Override
                    public void onClick() {
                        ULLog.i(TAG, "onClick");
                    }

                    @Override
                    public void onError(int code, String msg) {
                        ULLog.i(TAG, "onError:code=" + code + ";msg=" + msg);
                    }

                    @Override
                    public void onShow() {
                        ULLog.i(TAG, "onShow");
                    }
                });

                //绑定控件
                List<View> oppoNativeAdvClickView = new ArrayList<View>();
                // rlRoot is the only view registered as clickable.
                oppoNativeAdvClickView.add(rlRoot);
                mINativeAdvanceData.bindToView(currentActivity, contentContainer, oppoNativeAdvClickView);


                // The next request starts only after binding is done.
                rehandleAdItemQueue();
            }
        };
        nativeAdvanceAd = new NativeAdvanceAd(activity, advParam, nativeAdvanceLoadListener);
    }


    /*
        处理广告队列
        if(加载广告){return;}
        出队 广告参数 对象

        距上次请求不足2100毫秒则回调失败
        否则进入加载
    */
    public void handleAdItemQueue() {
        if (loadingAdItem) {
            return;
        }

        // poll returns null on an empty queue, and then nothing happens.
        MyAdDataItem dataItem = loadAdRequestQueue.poll();
        if (dataItem != null) {
            long nowTime = System.currentTimeMillis();
            // A request arriving within 2100 ms of the last load is failed at once with "in cd",
            // not delayed, and so is each request queued behind it. Starting from 0 lets the first
            // request through.
            if (nowTime - lastRequestTime >= OPPO_NATIVE_REQUEST_CD) {
                // The flag and current item are set before loadAd so that a listener callback sees
                // this request.
                loadingAdItem = true;
                loadingAdDataItem = dataItem;
                nativeAdvanceAd.loadAd();
                lastRequestTime = nowTime;
            } else {
                myNativeAdvCallback.onGetItemFailed(dataItem.gameJson, null, advParam, "in cd");
                // Recursion goes on to the next queued request, so the stack grows with the number
                // of requests failed in one pass.
                handleAdItemQueue();
            }

        }
    }

    // 广告获取按顺序队列执行
    public void loadAd(JsonObject gameJson) {
        MyAdDataItem dataItem = new MyAdDataItem(gameJson);
        loadAdRequestQueue.offer(dataItem);
        handleAdItemQueue();
    }

    /*
    处理下一个
      加载广告 为false
      处理广告队列
     */
    public void rehandleAdItemQueue() {
        // The flag must be cleared first, or the early return in handleAdItemQueue would stop the
        // queue.
        loadingAdItem = false;
        handleAdItemQueue();
    }

    /**
     * Holds one request's game target info until its load finishes.
     */
    class MyAdDataItem {

        public JsonObject gameJson = null;

        MyAdDataItem(JsonObject json) {
            gameJson = json;
        }


    }

    @Override
    public void load(JsonObject gameJson) {
        loadAd(gameJson);
    }
}
