// Stand-in for the OPPO ad service (not served by a registry): only the members the module calls.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.heytap.msp.mobad.api.listener.IInterstitialAdListener;

/**
 * A labelled box over the activity: a tap on it is a click, its close label closes it.
 */
public class InterstitialAd {
    private final Activity activity;
    private final String posId;
    private IInterstitialAdListener listener;
    private View overlay;
    private boolean destroyed = false;

    public InterstitialAd(Activity activity, String posId) {
        this.activity = activity;
        this.posId = posId;
    }

    public void setAdListener(IInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdViews.later(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                // In this stub, loading succeeds after a fixed delay unless the placement id is
                // empty. The OPPO SDK requests the ad from its servers, so loading can also fail
                // for other reasons.
                if (AdViews.isEmpty(posId)) {
                    listener.onAdFailed(AdViews.ERROR_PARAM, AdViews.ERROR_PARAM_MSG);
                } else {
                    listener.onAdReady();
                }
            }
        }, AdViews.LOAD_MILLIS);
    }

    public void showAd() {
        TextView ad = AdViews.label(activity, "OPPO插屏广告 " + posId, 0xFF2E7D32);
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick();
            }
        });
        overlay = AdViews.showOverlay(activity, ad, AdViews.closeLabel(activity, "关闭", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdViews.remove(overlay);
                listener.onAdClose();
            }
        }), false);
        listener.onAdShow();
    }

    public void destroyAd() {
        destroyed = true;
        AdViews.remove(overlay);
    }
}
