/*
 * Makes a native ad item for an activity and ad key, reporting through the callback.
 */
package cn.norrovia.base.myinterface;

import android.app.Activity;

public interface ULINativeAdvItemProvider {
    ULINativeAdvItem getItem(Activity activity, String advKey, ULINativeAdvItemCallback callback);
}
