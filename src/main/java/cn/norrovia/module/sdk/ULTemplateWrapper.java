/*
 * Abstract base for template ads shown as a banner or an interstitial. init adds two static
 * full-screen RelativeLayout roots to the activity. setType points the wrapper at one of them, and
 * getTemplateContainer lazily adds a white FrameLayout to it. The container is positioned at the
 * top or bottom for banners and centered over a dim, touch-blocking mask for interstitials. Calls
 * must follow the order init, setType, getTemplateContainer; removeTemplateView or close removes
 * the container again.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.norrovia.base.ULLog;
import cn.norrovia.base.ULModuleBaseAdv;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;

/**
 * 模板广告包装类
 * <p>
 * 模板广告分为横幅和插屏
 */
public abstract class ULTemplateWrapper extends ULAdvWrapper {
    //广告类型
    public static final int TYPE_BANNER = 1;
    /**
     * Passed to setType. Any value other than TYPE_BANNER or TYPE_INTERSTITIAL leaves the root
     * unset.
     */
    public static final int TYPE_INTERSTITIAL = 2;
    public static final int TYPE_UNKNOWN = -1;

    //当前广告类型
    private int type = TYPE_UNKNOWN;
    //广告view
    private FrameLayout templateContainer;
    //根布局
    private RelativeLayout templateRoot;
    //当前广告类型
    protected ULModuleBaseAdv.advType advTypeValue;
    //横幅根布局
    private static RelativeLayout templateBannerRoot;
    //插屏根布局
    private static RelativeLayout templateInterRoot;

    public ULTemplateWrapper(Activity cxt, String advId, ULIAdvWrapperCallBack cb) {
        super(cxt, advId, cb);
    }

    /**
     * 当前广告是否存在
     */
    private boolean isDisplaying() {
        // Showing requires all three: the container exists, is VISIBLE, and is attached to the
        // root chosen by setType.
        return templateContainer != null
                && templateContainer.getVisibility() == View.VISIBLE
                && templateContainer.getParent() == templateRoot;
    }

    /**
     * 关闭横幅类型广告
     */
    public void close(JsonObject advJsonObj, boolean showResult) {
        // Only banners react. For an interstitial or unknown type, close does nothing and no close
        // result is reported.
        switch (type) {
            case TYPE_BANNER:
                removeTemplateView();
                //需要时回调关闭结果
                if (showResult) {
                    callBack.showCloseResultSuccess(advJsonObj);
                }
                break;
        }
    }

    public FrameLayout getTemplateContainer() {
        // Before setType is given a known type there is no root to attach to, so null is returned.
        if (type == TYPE_UNKNOWN) {
            ULLog.e("广告类型未知无法获取模板广告容器");
            return null;
        }
        if (templateContainer == null) {
            templateContainer = new FrameLayout(activity);
            templateContainer.setBackgroundColor(Color.WHITE);
            RelativeLayout.LayoutParams params;
            // In landscape, the container width is the value from ULTool.getScreenHeight rather
            // than the full parent width. The height wraps the ad content in both orientations.
            if (ULTool.isLandscape(activity)) {
                params = new RelativeLayout.LayoutParams(ULTool.getScreenHeight(activity),
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
            } else {
                params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
            }
            JsonObject baseAdvInfo = ULModuleBaseAdv.getBaseAdvInfoObjById(advId);
            // Position comes from the ad's base config and defaults to "bottom". Any other value,
            // including "top" or a misspelling, places the banner at the top.
            String gravity = ULTool.GetJsonVal(baseAdvInfo, "gravity", "bottom");
            if (type == TYPE_BANNER) {
                if ("bottom".equals(gravity)) {
                    // A transparent, non-clickable root lets taps outside the banner fall through
                    // to the game below.
                    templateRoot.setClickable(false);
                    templateRoot.setBackgroundColor(Color.TRANSPARENT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                } else {
                    templateRoot.setClickable(false);
                    templateRoot.setBackgroundColor(Color.TRANSPARENT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                }
            } else {
                //插屏居中显示,父容器为全屏半透明遮罩
                templateRoot.setBackgroundColor(0x66000000);
                // A clickable interstitial root consumes taps across the whole screen, so the game
                // behind the mask gets no input.
                templateRoot.setClickable(true);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
            }
            // The root starts INVISIBLE after init and is made visible and brought to the front
            // only when a container is first added.
            templateRoot.setVisibility(View.VISIBLE);
            templateRoot.bringToFront();
            // The container is created once and reused. Later calls return it unchanged until
            // removeTemplateView sets it to null.
            templateRoot.addView(templateContainer, params);
        }
        return templateContainer;
    }

    public RelativeLayout getTemplateRoot() {
        return templateRoot;
    }

    public int getType() {
        return type;
    }

    @Override
    protected void init() {
        // Posting to the UI thread means the static roots exist only after this block runs.
        // setType copies whichever root is current, so it must run after the block.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both roots are static and shared by all wrappers, so they are added to the
                // activity only once; a wrapper of a recreated activity makes new ones on it.
                if (templateInterRoot == null || templateInterRoot.getContext() != activity) {
                    // Hidden until getTemplateContainer uses it.
                    templateInterRoot = new RelativeLayout(activity);
                    templateInterRoot.setVisibility(View.INVISIBLE);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    activity.addContentView(templateInterRoot, params);
                }
                if (templateBannerRoot == null || templateBannerRoot.getContext() != activity) {
                    templateBannerRoot = new RelativeLayout(activity);
                    templateBannerRoot.setVisibility(View.INVISIBLE);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    activity.addContentView(templateBannerRoot, params);
                }

            }
        });
    }

    @Override
    public boolean isShowing() {
        return isDisplaying();
    }

    /**
     * Runs on the UI thread and puts the root back to transparent and non-clickable. The root's
     * visibility is left unchanged.
     */
    protected void removeTemplateView() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (templateContainer != null) {
                    templateContainer.removeAllViews();
                    ViewGroup viewGroup = (ViewGroup) templateContainer.getParent();
                    if (viewGroup != null) {
                        viewGroup.removeView(templateContainer);
                    }
                    templateContainer = null;
                }
                templateRoot.setBackgroundColor(Color.TRANSPARENT);
                templateRoot.setClickable(false);
            }
        });
    }


    /**
     * Any other value is stored as the type but leaves templateRoot and advTypeValue unchanged.
     * For example, setType(3) gives getType() == 3 while the previous root stays in use.
     */
    public void setType(int type) {
        this.type = type;
        switch (type) {
            case TYPE_BANNER:
                templateRoot = templateBannerRoot;
                advTypeValue = ULModuleBaseAdv.advType.typeBanner;
                break;
            case TYPE_INTERSTITIAL:
                templateRoot = templateInterRoot;
                advTypeValue = ULModuleBaseAdv.advType.typeInterstitial;
                break;
        }
    }
}
