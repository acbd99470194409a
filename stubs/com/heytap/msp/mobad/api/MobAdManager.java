// Stand-in for the OPPO ad service (not served by a registry): only the members the module calls.
package com.heytap.msp.mobad.api;

import android.content.Context;

import com.heytap.msp.mobad.api.ad.AdViews;
import com.heytap.msp.mobad.api.listener.IInitListener;

/**
 * Init answers later on the main looper: an empty app id fails, any other succeeds.
 */
public class MobAdManager {
    private static final MobAdManager instance = new MobAdManager();

    public static MobAdManager getInstance() {
        return instance;
    }

    public String getSdkVerName() {
        return "stand-in";
    }

    public int getSdkVerCode() {
        return 1;
    }

    public boolean isSupportedMobile() {
        return true;
    }

    public void init(Context context, final String appId, InitParams params, final IInitListener listener) {
        AdViews.later(new Runnable() {
            @Override
            public void run() {
                if (appId == null || appId.isEmpty()) {
                    listener.onFailed("appId is empty");
                } else {
                    listener.onSuccess();
                }
            }
        }, AdViews.LOAD_MILLIS);
    }

    public void exit(Context context) {
    }
}
