/*
 * Thin wrapper over android.util.Log: the two-argument methods use the caller's tag, while the
 * one-argument i and e use the fixed tag "NorroVia".
 */
package cn.norrovia.base;

import android.util.Log;

public class ULLog {
    private static final String TAG = "NorroVia";

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
