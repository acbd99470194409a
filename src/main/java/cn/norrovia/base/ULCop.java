package cn.norrovia.base;

import cn.norrovia.utils.ULTool;

/**
 * Online parameters. The project has no online source, so they are read from the config.
 */
public class ULCop {
    public static final String ADV_OPPO_INTER_REQUEST_CD = "s_sdk_adv_oppo_inter_request_cd";

    /**
     * The value clamped into min..max; the default when it is absent or not a number.
     */
    public static int getCopIntRange(String key, int defaultValue, int min, int max) {
        // With min 0 and max 5, "9" gives 5 and "abc" gives defaultValue. The default itself is
        // not clamped.
        try {
            int value = Integer.parseInt(ULTool.getCopOrConfigString(key, String.valueOf(defaultValue)));
            return Math.max(min, Math.min(max, value));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
