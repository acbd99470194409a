/*
 * Base class for banner ads. Each banner sits in its own FrameLayout, and all banners of an
 * activity share one static full-screen RelativeLayout root. init creates that root on the UI
 * thread, and addContainerToRoot then attaches this banner's container at the top or bottom, as
 * its ad config says. hide and redisplay toggle the container's visibility, while close and
 * destroy remove it and drop the reference. A banner counts as showing only while its container is
 * visible and attached to the current root.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.norrovia.base.ULModuleBaseAdv;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;

public abstract class ULBannerWrapper extends ULAdvWrapper {
    private FrameLayout bannerContainer;
    /**
     * Static, so every banner instance shares it; a new one replaces it when a banner is built for
     * a different activity.
     */
    private static RelativeLayout bannerRoot;

    public ULBannerWrapper(Activity activity, String advId, ULIAdvWrapperCallBack callBack) {
        super(activity, advId, callBack);
    }

    public static RelativeLayout getBannerRoot() {
        return bannerRoot;
    }

    private boolean isDisplaying() {
        // For example, a container set to GONE by hide, or one still attached to an older
        // activity's root, reports not displaying.
        return bannerContainer != null && bannerContainer.getVisibility() == View.VISIBLE && bannerContainer.getParent() == bannerRoot;
    }

    /**
     * bannerRoot must already be set by init's runnable, and this must run on the UI thread, since
     * it adds a view directly. Only a "gravity" value of exactly "bottom" (the default) aligns to
     * the bottom; any other value aligns to the top. In landscape the width is
     * ULTool.getScreenHeight rather than the full parent width.
     */
    protected void addContainerToRoot() {
        JsonObject baseAdvInfo = ULModuleBaseAdv.getBaseAdvInfoObjById(advId);
        String align = ULTool.GetJsonVal(baseAdvInfo, "gravity", "bottom");
        bannerContainer = new FrameLayout(activity);
        RelativeLayout.LayoutParams containerLp;
        if (ULTool.isLandscape(activity)) {
            containerLp = new RelativeLayout.LayoutParams(ULTool.getScreenHeight(activity), RelativeLayout.LayoutParams.WRAP_CONTENT);
        } else {
            containerLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if ("bottom".equals(align))
            containerLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        else
            containerLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        containerLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bannerRoot.addView(bannerContainer, containerLp);
    }

    /**
     * Removal is posted to the UI thread, so when called from another thread the client callback
     * may run before the container is actually gone.
     */
    public void close(final JsonObject advJsonObj, boolean isClient) {
        removeBannerView();
        if (isClient) {
            callBack.showCloseResultSuccess(advJsonObj);
        }
    }

    @Override
    public void destroy() {
        removeBannerView();
    }

    public FrameLayout getBannerContainer() {
        return bannerContainer;
    }

    /**
     * Unlike close, this keeps the container, so redisplay can show it again later.
     */
    public void hide(final JsonObject advJsonObj, final boolean isClient) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bannerContainer != null)
                    bannerContainer.setVisibility(View.GONE);
                if (isClient) {
                    callBack.showCloseResultSuccess(advJsonObj);
                }
            }
        });
    }

    @Override
    protected void init() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The root is created once per activity and shared by all its banners; a banner
                // of a recreated activity makes a new one on it.
                if (bannerRoot == null || bannerRoot.getContext() != activity) {
                    bannerRoot = new RelativeLayout(activity);
                    RelativeLayout.LayoutParams rootLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    activity.addContentView(bannerRoot, rootLp);
                }
            }
        });
    }

    @Override
    public boolean isShowing() {
        return isDisplaying();
    }

    /**
     * Returns true if a container exists when called; the runnable checks again because a close
     * posted in between may have cleared it.
     */
    public boolean redisplay() {
        if (bannerContainer != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (bannerContainer != null)
                        bannerContainer.setVisibility(View.VISIBLE);
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Clearing the field makes isShowing false and redisplay return false until addContainerToRoot
     * builds a new container.
     */
    protected void removeBannerView() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bannerContainer != null) {
                    bannerContainer.removeAllViews();
                    ViewGroup viewGroup = (ViewGroup) bannerContainer.getParent();
                    if (viewGroup != null) {
                        viewGroup.removeView(bannerContainer);
                    }
                    bannerContainer = null;
                }
            }
        });
    }
}
