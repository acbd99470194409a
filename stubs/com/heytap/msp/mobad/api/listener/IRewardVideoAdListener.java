// Stand-in for the OPPO ad service (not served by a registry): only the members the module calls.
package com.heytap.msp.mobad.api.listener;

public interface IRewardVideoAdListener {
    void onAdSuccess();

    void onAdFailed(int code, String msg);

    void onAdFailed(String msg);

    void onAdClick(long time);

    void onLandingPageOpen();

    void onLandingPageClose();

    void onReward(Object... obj);

    void onVideoPlayStart();

    void onVideoPlayComplete();

    void onVideoPlayClose(long time);

    void onVideoPlayError(String errMsg);
}
