/*
 * JSON and device helpers: null-tolerant readers over minimal-json objects that fall back to a
 * default, config lookups through ULConfig, a weighted random pick among split ids, and small
 * screen, app-name and toast helpers.
 */
package cn.norrovia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.widget.Toast;

import cn.norrovia.base.ULConfig;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.Random;

public class ULTool {
    private static final Random random = new Random();

    private static JsonValue getJsonValue(JsonObject json, String key) {
        // A null object or key reads as absent, so every getter below returns its default.
        return json == null || key == null ? null : json.get(key);
    }

    /**
     * A string value as it is, any other value as its JSON text; the default when absent.
     */
    public static String GetJsonVal(JsonObject json, String key, String defaultValue) {
        JsonValue value = getJsonValue(json, key);
        if (value == null || value.isNull()) {
            return defaultValue;
        }
        // Non-strings come back as JSON text: 3 gives "3", true gives "true", and {"a":1} gives
        // {"a":1}.
        return value.isString() ? value.asString() : value.toString();
    }

    public static boolean GetJsonValBoolean(JsonObject json, String key, boolean defaultValue) {
        JsonValue value = getJsonValue(json, key);
        if (value == null || value.isNull()) {
            return defaultValue;
        }
        // Accepts true, "true", or any value whose JSON text is exactly true; other values such as
        // 1 or "yes" give false.
        return value.isBoolean() ? value.asBoolean() : "true".equals(value.isString() ? value.asString() : value.toString());
    }

    public static JsonArray GetJsonValArray(JsonObject json, String key, JsonArray defaultValue) {
        JsonValue value = getJsonValue(json, key);
        // A value of the wrong type counts as absent and yields the default.
        return value != null && value.isArray() ? value.asArray() : defaultValue;
    }

    public static JsonObject GetJsonValObject(JsonObject json, String key, JsonObject defaultValue) {
        JsonValue value = getJsonValue(json, key);
        return value != null && value.isObject() ? value.asObject() : defaultValue;
    }

    /**
     * Online parameters come from the config, as the project has no online source.
     */
    public static String getCopOrConfigString(String key, String defaultValue) {
        return GetJsonVal(ULConfig.getConfigJsonObject(), key, defaultValue);
    }

    public static JsonObject getCopOrConfigObject(String key, JsonObject defaultValue) {
        return GetJsonValObject(ULConfig.getConfigJsonObject(), key, defaultValue);
    }

    /**
     * Draws one of the split ids by the split weights. When the weights are not one whole number
     * per id, every id is equally likely. No ids give "".
     */
    public static String getProbabilityParamBySplit(String params, String probabilities, String splitRegex) {
        if (params == null || params.isEmpty()) {
            return "";
        }
        // split takes a regex, so a "|" separator must be passed as "\\|"; trailing empty parts
        // are dropped.
        String[] ids = params.split(splitRegex);
        // Weights need one entry per id: ids "a,b" with weights "3" fall back to a uniform pick.
        String[] weightTexts = probabilities == null ? new String[0] : probabilities.split(splitRegex);
        int[] weights = new int[ids.length];
        int total = 0;
        boolean fits = weightTexts.length == ids.length;
        for (int i = 0; fits && i < ids.length; i++) {
            try {
                weights[i] = Integer.parseInt(weightTexts[i].trim());
                // A negative weight or unparsable text also makes the pick uniform.
                fits = weights[i] >= 0;
                total += weights[i];
            } catch (NumberFormatException e) {
                fits = false;
            }
        }
        // The pick is uniform too when all weights are 0.
        if (!fits || total <= 0) {
            return ids[random.nextInt(ids.length)];
        }
        // With ids "a,b,c" and weights "1,0,3", the total is 4. Draw 0 gives a, draws 1 to 3 give
        // c, and b, with weight 0, is never picked.
        int draw = random.nextInt(total);
        for (int i = 0; i < ids.length; i++) {
            draw -= weights[i];
            if (draw < 0) {
                return ids[i];
            }
        }
        return ids[ids.length - 1];
    }

    public static String[] getStrArray(String... values) {
        return values;
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static void showToast(final Activity activity, final String msg) {
        // Posting to the UI thread lets callers show a toast from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
