// Stand-in for the OPPO ad service (not served by a registry): only the members the module calls.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * What the stand-in ads share: answers later on the main looper, and plain labelled views.
 */
public class AdViews {
    public static final long LOAD_MILLIS = 300;
    static final int ERROR_PARAM = 1001;
    static final String ERROR_PARAM_MSG = "posId is empty";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void later(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }

    static void cancel(Runnable runnable) {
        MAIN.removeCallbacks(runnable);
    }

    static boolean isEmpty(String posId) {
        return posId == null || posId.isEmpty();
    }

    static TextView label(Context context, String text, int color) {
        TextView label = new TextView(context);
        label.setText(text);
        label.setTextColor(Color.WHITE);
        label.setTextSize(16);
        label.setBackgroundColor(color);
        label.setGravity(Gravity.CENTER);
        label.setPadding(24, 24, 24, 24);
        return label;
    }

    static TextView closeLabel(Context context, String text, View.OnClickListener listener) {
        TextView close = label(context, text, 0xFF424242);
        close.setOnClickListener(listener);
        return close;
    }

    /**
     * A dimmed full-screen layer on the activity holding a box: the ad, with its close label.
     */
    static FrameLayout showOverlay(Activity activity, TextView ad, TextView close, boolean fullScreen) {
        FrameLayout overlay = new FrameLayout(activity);
        overlay.setBackgroundColor(0xCC000000);
        overlay.setClickable(true);
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        box.addView(ad, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, fullScreen ? 0 : 600, 1));
        int size = fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        FrameLayout.LayoutParams boxParams = new FrameLayout.LayoutParams(fullScreen ? size : 800, size, Gravity.CENTER);
        overlay.addView(box, boxParams);
        activity.addContentView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return overlay;
    }

    static void remove(View view) {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
