// Stand-in for the OPPO ad service (not served by a registry): only the members the module calls.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.heytap.msp.mobad.api.listener.IBannerAdListener;

/**
 * A labelled strip: a tap on it is a click, its close label closes it.
 */
public class BannerAd {
    private final String posId;
    private final LinearLayout adView;
    private IBannerAdListener listener;
    private boolean destroyed = false;

    public BannerAd(Activity activity, String posId) {
        this.posId = posId;
        adView = new LinearLayout(activity);
        View label = AdViews.label(activity, "OPPO Banner广告 " + posId, 0xFF1565C0);
        label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick();
            }
        });
        adView.addView(label, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        adView.addView(AdViews.closeLabel(activity, "关闭", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdViews.remove(adView);
                listener.onAdClose();
            }
        }));
    }

    public void setAdListener(IBannerAdListener listener) {
        this.listener = listener;
    }

    public View getAdView() {
        return adView;
    }

    /**
     * Unlike the OPPO service, which requests a banner over the network, this answers after a
     * fixed 300 ms on the main looper. An empty posId fails with 1001, and any other id is
     * reported ready and shown.
     */
    public void loadAd() {
        AdViews.later(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (AdViews.isEmpty(posId)) {
                    listener.onAdFailed(AdViews.ERROR_PARAM, AdViews.ERROR_PARAM_MSG);
                    return;
                }
                listener.onAdReady();
                listener.onAdShow();
            }
        }, AdViews.LOAD_MILLIS);
    }

    public void destroyAd() {
        destroyed = true;
        AdViews.remove(adView);
    }
}
