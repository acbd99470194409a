// Stand-in for the OPPO ad service (not served by a registry): only the members the module calls.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.heytap.msp.mobad.api.listener.ISplashAdListener;
import com.heytap.msp.mobad.api.params.SplashAdParams;

/**
 * Built, it loads; shown, it covers the activity and is dismissed by its skip label or when its
 * 5 s countdown ends. A tap on it is a click.
 */
public class SplashAd {
    private static final int COUNTDOWN_SECONDS = 5;
    private View overlay;
    private TextView skip;
    private int secondsLeft = COUNTDOWN_SECONDS;
    private boolean destroyed = false;
    private final ISplashAdListener listener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            skip.setText("跳过 " + secondsLeft + "s");
            if (secondsLeft > 0) {
                AdViews.later(this, 1000);
            } else {
                dismiss();
            }
        }
    };

    public SplashAd(final Activity activity, final String posId, final ISplashAdListener listener, final SplashAdParams params) {
        this.listener = listener;
        // This stub ignores params.fetchTimeout and fails only on an empty placement id, after a
        // fixed delay. The OPPO SDK fetches the splash from its servers.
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
                TextView ad = AdViews.label(activity, "OPPO开屏广告 " + posId + "\n" + params.title + "\n" + params.desc, 0xFF6A1B9A);
                ad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdClick();
                    }
                });
                skip = AdViews.closeLabel(activity, "跳过 " + COUNTDOWN_SECONDS + "s", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                overlay = AdViews.showOverlay(activity, ad, skip, true);
                listener.onAdShow();
                AdViews.later(tick, 1000);
            }
        }, AdViews.LOAD_MILLIS);
    }

    private void dismiss() {
        AdViews.cancel(tick);
        if (!destroyed) {
            listener.onAdDismissed();
        }
    }

    public void destroyAd() {
        destroyed = true;
        AdViews.cancel(tick);
        AdViews.remove(overlay);
    }
}
