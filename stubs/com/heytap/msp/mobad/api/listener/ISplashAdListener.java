// Stand-in for the OPPO ad service (not served by a registry): only the members the module calls.
package com.heytap.msp.mobad.api.listener;

public interface ISplashAdListener {
    void onAdShow();

    void onAdClick();

    void onAdDismissed();

    void onAdFailed(int code, String msg);

    void onAdFailed(String msg);
}
