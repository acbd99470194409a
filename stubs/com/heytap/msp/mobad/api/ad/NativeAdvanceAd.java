// Stand-in for the OPPO ad service (not served by a registry): only the members the module calls.
package com.heytap.msp.mobad.api.ad;

import android.content.Context;

import com.heytap.msp.mobad.api.listener.INativeAdvanceLoadListener;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;

import java.util.Collections;

/**
 * Loads one native ad built from the placement id.
 */
public class NativeAdvanceAd {
    private final String posId;
    private final INativeAdvanceLoadListener listener;

    public NativeAdvanceAd(Context context, String posId, INativeAdvanceLoadListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAd() {
        AdViews.later(new Runnable() {
            @Override
            public void run() {
                if (AdViews.isEmpty(posId)) {
                    listener.onAdFailed(AdViews.ERROR_PARAM, AdViews.ERROR_PARAM_MSG);
                } else {
                    listener.onAdSuccess(Collections.<INativeAdvanceData>singletonList(new NativeAdvanceData(posId)));
                }
            }
        }, AdViews.LOAD_MILLIS);
    }
}
