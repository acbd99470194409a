/*
 * Reads and parses the assets config once, under a lock, then returns the same object on every
 * later call. If reading or parsing fails, an empty object is cached, so there is no retry and
 * callers fall back to their defaults.
 */
package cn.norrovia.base;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;

import java.io.InputStreamReader;
import java.io.Reader;

/**
 * The SDK config: assets/ul_sdk_config.json, read once.
 */
public class ULConfig {
    private static final String CONFIG_FILE = "ul_sdk_config.json";
    private static JsonObject configJsonObject;

    public static synchronized JsonObject getConfigJsonObject() {
        if (configJsonObject == null) {
            // ULApplication.onCreate must have run first; before that, getMApplication() returns
            // null, and the exception ends up in the catch, leaving an empty config.
            try (Reader reader = new InputStreamReader(ULApplication.getMApplication().getAssets().open(CONFIG_FILE), "UTF-8")) {
                configJsonObject = Json.parse(reader).asObject();
            } catch (Exception e) {
                ULLog.e("ULConfig", "config not read: " + e);
                configJsonObject = new JsonObject();
            }
        }
        return configJsonObject;
    }
}
