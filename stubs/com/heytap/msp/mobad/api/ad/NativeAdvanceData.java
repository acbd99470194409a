// Stand-in for the OPPO ad service (not served by a registry): only the members the module calls.
package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.view.View;

import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;

import java.util.Collections;
import java.util.List;

/**
 * Native ad data made from its placement id: an id holding "img" is a full image (creative type
 * 2), any other an icon with text (type 3). Taps on the views it is bound to are clicks.
 */
class NativeAdvanceData implements INativeAdvanceData {
    private final String posId;
    private INativeAdvanceInteractListener listener;

    NativeAdvanceData(String posId) {
        this.posId = posId;
    }

    private List<INativeAdFile> file(final String kind) {
        return Collections.<INativeAdFile>singletonList(new INativeAdFile() {
            @Override
            public String getUrl() {
                return "http://127.0.0.1/native/" + posId + "/" + kind + ".png";
            }
        });
    }

    @Override
    public String getTitle() {
        return "原生广告 " + posId;
    }

    @Override
    public String getDesc() {
        return "广告位 " + posId + " 的原生广告";
    }

    @Override
    public String getClickBnText() {
        return "";
    }

    @Override
    public int getCreativeType() {
        return posId.contains("img") ? 2 : 3;
    }

    @Override
    public List<INativeAdFile> getImgFiles() {
        return getCreativeType() == 2 ? file("img") : null;
    }

    @Override
    public List<INativeAdFile> getIconFiles() {
        return file("icon");
    }

    @Override
    public boolean isAdValid() {
        // This is fixed to true in this stub, unlike the OPPO SDK, where an expired ad reports
        // false.
        return true;
    }

    @Override
    public void setInteractListener(INativeAdvanceInteractListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindToView(Context context, NativeAdvanceContainer container, List<View> clickViews) {
        for (View view : clickViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick();
                    }
                }
            });
        }
        if (listener != null) {
            listener.onShow();
        }
    }
}
