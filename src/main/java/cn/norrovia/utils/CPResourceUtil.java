/*
 * Looks up resource ids by name and type in the context's own package through
 * Resources.getIdentifier; a name with no such resource gives 0.
 */
package cn.norrovia.utils;

import android.content.Context;

/**
 * Resource ids by name.
 */
public class CPResourceUtil {
    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }
}
