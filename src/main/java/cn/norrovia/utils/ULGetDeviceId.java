package cn.norrovia.utils;

import android.content.Context;

import java.util.UUID;

/**
 * One user id per install, made on first use and kept.
 */
public class ULGetDeviceId {
    /**
     * Synchronized, so two first calls at once cannot make two ids. apply updates memory at once,
     * so later calls read the same id.
     */
    public static synchronized String getUserId(Context context) {
        String userId = ULSharedInfo.getInstance().getString(context, "ul_device_info", "userId", "");
        if (userId.isEmpty()) {
            userId = UUID.randomUUID().toString().replace("-", "");
            ULSharedInfo.getInstance().putString(context, "ul_device_info", "userId", userId);
        }
        return userId;
    }
}
