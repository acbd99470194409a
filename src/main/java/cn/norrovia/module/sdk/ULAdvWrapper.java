package cn.norrovia.module.sdk;

import android.app.Activity;

import cn.norrovia.base.ULModuleBaseAdv;

import com.eclipsesource.json.JsonObject;

/**
 * One ad placement of a module, wrapped with its views; ULAdvWrapperManager builds it from the
 * class its caller hands in. The request being served is kept in advJson, isStopDispatch and
 * advEventDesc (its tag).
 */
public abstract class ULAdvWrapper {
    protected Activity activity;
    protected String advId;
    protected ULIAdvWrapperCallBack callBack;
    protected JsonObject advJson;
    protected boolean isStopDispatch;
    protected String advGroupId;
    protected String advEventDesc = "";
    protected boolean isClicked;

    public ULAdvWrapper(Activity activity, String advId, ULIAdvWrapperCallBack callBack) {
        this.activity = activity;
        this.advId = advId;
        this.callBack = callBack;
        // advGroupId is set before init, so subclasses can read it there.
        this.advGroupId = ULModuleBaseAdv.getBaseAdvInfoGroupIdById(advId);
        // init runs inside this constructor, before the subclass's own field initializers. Those
        // initializers then overwrite anything init set in their fields.
        init();
    }

    protected abstract void init();

    public abstract void destroy();

    public abstract boolean isShowing();

    /**
     * The ad platform's placement id, for reports.
     */
    public abstract String getAdPlatformId();

    public boolean isClicked() {
        return isClicked;
    }
}
