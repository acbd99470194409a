/*
 * Keeps a daily counter for each key, with an optional daily limit, stored as decimal strings in
 * three private SharedPreferences files and mirrored in static in-memory maps. Reads check the
 * cache first, fall back to storage (a missing key reads as 0) and cache what they load; writes
 * update the cache and storage together. Each count is stamped with its day, and the first read on
 * a later day resets it to zero. Callers set limits with setMax, add counts with post and ask
 * checkOverload whether a limit is reached.
 */
package cn.norrovia.base;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ULCountManager {
    private final static String TAG = ULCountManager.class.getSimpleName();

    private static ULCountManager instance;
    private static String tableKey = "CountTable";
    private static String tableDateKey = "CountDataTable";
    private static String tableMaxKey = "CountMaxTable";
    /**
     * These three maps cache counts, limits and day stamps by key, backed by the files countMap,
     * countMaxMap and countTimeMap.
     */
    public static Map<String, Integer> countMap = new HashMap<>();
    public static Map<String, Integer> countMaxMap = new HashMap<>();
    public static Map<String, Integer> countTimeMap = new HashMap<>();

    public static ULCountManager getInstance() {
        if (instance == null) {
            instance = new ULCountManager();
        }
        return instance;
    }

    /**
     * A key that is not cached is loaded from its table and then cached, so later reads skip
     * storage.
     */
    private int getStoreOrCacheValueInt(Map<String, Integer> map, String tableName, String key) {
        int ret = 0;
        if (map.containsKey(key)) {
            ret = map.get(key);
        } else {
            ret = Integer.parseInt(getStoreValue(tableName, key));
            map.put(key, ret);
        }
        return ret;
    }

    private int getStoreOrCacheValueIntEveryday(String key) {
        int ret = getStoreOrCacheValueInt(countMap, "countMap", key);
        // Today's yyyyMMdd date as a number is compared with the key's stored stamp; a key never
        // stamped reads as 0, so it is reset on first use.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        String dateString = format.format(new Date(System.currentTimeMillis()));
        int today = Integer.valueOf(dateString);
        int lastTime = getStoreOrCacheValueInt(countTimeMap, "countTimeMap", key);
        // A new day starts the count from zero again
        if (lastTime != today) {
            ret = 0;
            postStoreAndCacheValueInt(countMap, "countMap", key, ret);
            postStoreAndCacheValueInt(countTimeMap, "countTimeMap", key, today);
        }

        return ret;
    }

    private String getStoreValue(String tableName, String key) {
        if (tableName == null || key == null) {
            return "0";
        }
        SharedPreferences settings = ULApplication.getMApplication().getSharedPreferences(tableName, Context.MODE_PRIVATE);
        if (!settings.contains(key)) {
            return "0";
        }
        return settings.getString(key, null);
    }

    private void postStoreAndCacheValueInt(Map<String, Integer> map, String tableName, String key, int value) {
        map.put(key, value);
        postStoreValue(tableName, key, String.valueOf(value));
    }

    private void postStoreValue(String tableName, String key, String value) {
        if (tableName == null || key == null) {
            return;
        }
        SharedPreferences settings = ULApplication.getMApplication().getSharedPreferences(tableName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public void init() {
    }


    public boolean checkOverload() {
        // Only limits already cached are checked, meaning those set with setMax or looked up
        // earlier in this process.
        Set<String> keys = countMaxMap.keySet();
        for (String key : keys) {
            if (checkOverload(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A limit of zero or below means no limit. With a limit of 3, a count of 3 or more today
     * returns true.
     */
    public boolean checkOverload(String key) {
        int nowValue = getStoreOrCacheValueIntEveryday(key);
        int maxValue = getStoreOrCacheValueInt(countMaxMap, "countMaxMap", key);
        if (maxValue <= 0) {
            return false;
        }
        return nowValue >= maxValue;
    }

    public boolean checkOverload(List<String> keys) {
        for (String key : keys) {
            if (checkOverload(key)) {
                return true;
            }
        }
        return false;
    }

    public void setMax(String key, int value) {
        postStoreAndCacheValueInt(countMaxMap, "countMaxMap", key, value);
    }

    public void post(String key, int value) {
        int maxValue = getStoreOrCacheValueInt(countMaxMap, "countMaxMap", key);
        // Keys with a limit of 0 are not counted. Example: with limit 3 and a count of 2 today,
        // post(key, 1) stores 3, and checkOverload(key) then returns true.
        if (maxValue == 0) {
            return;
        }
        int nowValue = getStoreOrCacheValueIntEveryday(key);
        nowValue += value;
        postStoreAndCacheValueInt(countMap, "countMap", key, nowValue);
    }
}
