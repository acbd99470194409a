// Stand-in for the OPPO ad service (not served by a registry): only the members the module calls.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;

/**
 * Shown, it plays for 3 s (start, then complete and reward); its close label reports the close,
 * completed or not. A tap on the video is a click.
 */
public class RewardVideoAd {
    static final long PLAY_MILLIS = 3000;
    private final Context context;
    private final String posId;
    private final IRewardVideoAdListener listener;
    private boolean ready = false;
    private boolean destroyed = false;
    private View overlay;
    private long startMillis;

    private final Runnable complete = new Runnable() {
        @Override
        public void run() {
            listener.onVideoPlayComplete();
            listener.onReward();
        }
    };

    public RewardVideoAd(Context context, String posId, IRewardVideoAdListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAd(RewardVideoAdParams params) {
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
                ready = true;
                listener.onAdSuccess();
            }
        }, AdViews.LOAD_MILLIS);
    }

    public boolean isReady() {
        return ready && !destroyed;
    }

    public void showAd() {
        Activity activity = (Activity) context;
        TextView video = AdViews.label(activity, "OPPO激励视频 " + posId, 0xFFE65100);
        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick(System.currentTimeMillis() - startMillis);
            }
        });
        overlay = AdViews.showOverlay(activity, video, AdViews.closeLabel(activity, "关闭", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdViews.cancel(complete);
                AdViews.remove(overlay);
                listener.onVideoPlayClose(System.currentTimeMillis() - startMillis);
            }
        }), true);
        ready = false;
        startMillis = System.currentTimeMillis();
        listener.onVideoPlayStart();
        // Completion and the reward come from a fixed 3 s timer here, not from real video playback
        // as in the OPPO SDK. A close before the timer fires cancels both callbacks.
        AdViews.later(complete, PLAY_MILLIS);
    }

    public void destroyAd() {
        destroyed = true;
        AdViews.cancel(complete);
        AdViews.remove(overlay);
    }
}
