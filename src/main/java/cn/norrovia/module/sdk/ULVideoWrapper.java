package cn.norrovia.module.sdk;

import android.app.Activity;

/**
 * Base for video ad wrappers, the kind ULAdvWrapperManager.isShowing tells apart.
 */
public abstract class ULVideoWrapper extends ULAdvWrapper {
    /**
     * init runs before this subclass's own fields are initialized.
     */
    public ULVideoWrapper(Activity activity, String advId, ULIAdvWrapperCallBack callBack) {
        super(activity, advId, callBack);
    }
}
