/*
 * Wraps the SDK RewardVideoAd: the constructor creates the ad with a placement id, and loadAd
 * requests it. Each SDK callback is forwarded to an OppoRewardAdvListener. Success and close also
 * pass the ad instance, and close passes a flag recording whether the completion callback was seen
 * first.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;

import com.eclipsesource.json.JsonObject;
import com.heytap.msp.mobad.api.ad.RewardVideoAd;
import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;

/**
 * OPPO 激励视频广告加载封装
 */
public class ULOppoVideoItem {
    /**
     * Created once in the constructor and never replaced. It is handed to the listener so the
     * caller can show or destroy it.
     */
    private RewardVideoAd mRewardVideoAd;
    /**
     * Becomes true after onVideoPlayComplete and is never reset, so it describes only this single
     * ad.
     */
    private boolean isOppoVideoPlayComplete;


    public ULOppoVideoItem(Activity context, String adPlacId, final JsonObject advJson, final ULOppoAdv.OppoRewardAdvListener listener) {
        mRewardVideoAd = new RewardVideoAd(context, adPlacId, new IRewardVideoAdListener() {
            @Override
            public void onAdSuccess() {
                // The SDK success callback has no argument, so the stored ad is passed on for the
                // caller to check isReady and call showAd.
                listener.onAdSuccess(mRewardVideoAd);
            }

            @Override
            public void onAdFailed(int code, String msg) {
                listener.onAdFailed(code, msg);
            }
            @Override
            public void onAdFailed(String msg) {
                listener.onAdFailed(msg);
            }

            @Override
            public void onAdClick(long time) {
                listener.onAdClick(time);
            }

            @Override
            public void onLandingPageOpen() {
                listener.onLandingPageOpen();
            }

            @Override
            public void onLandingPageClose() {
                listener.onLandingPageClose();
            }

            @Override
            public void onReward(Object... obj) { // 激励成功返回的参数
                listener.onReward(obj);
            }

            @Override
            public void onVideoPlayStart() {
                listener.onVideoPlayStart();
            }

            @Override
            public void onVideoPlayComplete() {
                listener.onVideoPlayComplete();
                // The flag is set after the listener call. By the time onVideoPlayClose runs, it
                // shows whether completion was reported.
                isOppoVideoPlayComplete = true;
            }

            @Override
            public void onVideoPlayClose(long time) {
                // Close adds the completion flag and the ad instance to the SDK's time argument.
                listener.onVideoPlayClose(time,mRewardVideoAd,isOppoVideoPlayComplete);
            }

            @Override
            public void onVideoPlayError(String errMsg) {
                listener.onVideoPlayError(errMsg);
            }

        });
    }

    /**
     * Requests the ad and waits up to 3000 ms for it. Results arrive only through the listener
     * given to the constructor.
     */
    public void loadAd() {
        RewardVideoAdParams params = new RewardVideoAdParams.Builder()
                .setFetchTimeout(3000L) // 设置异步请求等待的超时时间，以 ms 为单位
                .build();
        if (null != mRewardVideoAd) {
            mRewardVideoAd.loadAd(params);
        }
    }
}
