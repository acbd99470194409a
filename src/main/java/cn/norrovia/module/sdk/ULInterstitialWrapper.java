package cn.norrovia.module.sdk;

import android.app.Activity;

/**
 * Base for interstitial ad wrappers, the kind ULAdvWrapperManager.isShowing tells apart.
 */
public abstract class ULInterstitialWrapper extends ULAdvWrapper {
    /**
     * init runs before this subclass's own fields are initialized.
     */
    public ULInterstitialWrapper(Activity activity, String advId, ULIAdvWrapperCallBack callBack) {
        super(activity, advId, callBack);
    }
}
