/*
 * Reads and writes string, boolean and long values in app-private SharedPreferences files, each
 * call naming the file and key. Writes use apply, so they take effect in memory at once and reach
 * disk later in the background. One lazily made instance with no fields serves all callers.
 */
package cn.norrovia.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in named SharedPreferences files.
 */
public class ULSharedInfo {
    private static ULSharedInfo instance;

    /**
     * Creation is unsynchronized, but since the object has no fields, an extra instance behaves
     * the same.
     */
    public static ULSharedInfo getInstance() {
        if (instance == null) {
            instance = new ULSharedInfo();
        }
        return instance;
    }

    private SharedPreferences getFile(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public boolean contains(Context context, String file, String key) {
        return getFile(context, file).contains(key);
    }

    public String getString(Context context, String file, String key, String defValue) {
        return getFile(context, file).getString(key, defValue);
    }

    public void putString(Context context, String file, String key, String value) {
        getFile(context, file).edit().putString(key, value).apply();
    }

    public boolean getBoolean(Context context, String file, String key, boolean defValue) {
        return getFile(context, file).getBoolean(key, defValue);
    }

    public void putBoolean(Context context, String file, String key, boolean value) {
        getFile(context, file).edit().putBoolean(key, value).apply();
    }

    public long getLong(Context context, String file, String key, long defValue) {
        return getFile(context, file).getLong(key, defValue);
    }

    public void putLong(Context context, String file, String key, long value) {
        getFile(context, file).edit().putLong(key, value).apply();
    }
}
