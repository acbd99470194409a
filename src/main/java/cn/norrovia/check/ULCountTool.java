/*
 * Keeps named counters with an upper limit and a reset period. Each value is cached in a static
 * map and persisted as a string through ULSharedInfo, and the map-key constant doubles as the
 * store file name. setMax records the limit, the mode, an optional interval and a start time of
 * now; post adds to the count; checkOverload compares the count plus a proposed amount with the
 * limit. Before counting or checking, getStoreOrCacheValueIntByInterval asks isSameInterval
 * whether the period has passed, and if so zeroes the count and moves the start time to now.
 */
package cn.norrovia.check;

import cn.norrovia.base.ULApplication;
import cn.norrovia.base.ULLog;
import cn.norrovia.utils.ULSharedInfo;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class ULCountTool {

    public static final int DATA_FLUSH_INTERVAL_MODE_NO_LIMIT = 0;//无上限
    public static final int DATA_FLUSH_INTERVAL_MODE_DAY = 1;//日
    public static final int DATA_FLUSH_INTERVAL_MODE_WEEK = 2;//周
    public static final int DATA_FLUSH_INTERVAL_MODE_MONTH = 3;//月
    public static final int DATA_FLUSH_INTERVAL_MODE_YEAR = 4;//年
    public static final int DATA_FLUSH_INTERVAL_MODE_UNCERTAINLY_INTERVAL = 5;//自定义不定频率
    public static final int DATA_FLUSH_INTERVAL_MODE_ONCE = 6;//单次

    public static final String MAP_KEY = "countMap";
    public static final String MAP_MAX_KEY = "countMaxMap";
    public static final String MAP_TIME_KEY = "countTimeMap";
    public static final String MAP_INTERVAL_MODE_KEY = "countIntervalModeMap";
    public static final String MAP_INTERVAL_KEY = "countIntervalMap";

    /**
     * These maps are static, so every caller shares them, and they are keyed by counter name; once
     * a key is cached, later reads never consult the store again.
     */
    public static Map<String, Integer> countMap = new HashMap<>();//已经计数，不同计数模式的周期中进行累加
    public static Map<String, Integer> countMaxMap = new HashMap<>();//设置最大
    public static Map<String, Long> countTimeMap = new HashMap<>();//计数开始时间
    public static Map<String, Integer> countIntervalModeMap = new HashMap<>();//计数器模式
    public static Map<String, Integer> countIntervalMap = new HashMap<>();//单位时间

    private static final String TAG = "ULCountTool";
    private static ULCountTool instance;

    public static ULCountTool getInstance() {
        if (instance == null) {
            instance = new ULCountTool();
        }
        return instance;
    }

    public void init() {
    }

    /**
     * Returns the cached int, or else parses the stored string (which reads as "0" when the file
     * or key is absent) and caches it; a non-numeric stored string makes parseInt throw
     * NumberFormatException.
     */
    private int getStoreOrCacheValueInt(Map<String, Integer> map, String storeFile, String key) {
        int count = 0;
        //首先从内存中拿，如果内存中已经缓存过结果这里就拿出来
        if (map.containsKey(key)) {
            count = map.get(key);
        } else {
            //如果内存中，或者本地没有，默认是0
            count = Integer.parseInt(getStoreValue(storeFile, key));
            //存储到内存缓存中
            map.put(key, count);
        }
        return count;
    }

    /**
     * Example in day mode: a count of 7 with a start time yesterday fails isSameInterval, so 0 is
     * stored and returned and the start time becomes now.
     */
    private int getStoreOrCacheValueIntByInterval(String key) {
        int count = getStoreOrCacheValueInt(countMap, MAP_KEY, key);
        //如果已经超过一个时间周期，清除重来
        if (!isSameInterval(key)) {
            count = 0;
            postStoreAndCacheValueInt(countMap, MAP_KEY, key, count);
            //存储这次修改的时间
            postStoreAndCacheValueLong(countTimeMap, MAP_TIME_KEY, key, System.currentTimeMillis());
        }
        return count;
    }

    private long getStoreOrCacheValueLong(Map<String, Long> map, String storeFile, String key) {
        long count = 0;
        if (map.containsKey(key)) {
            count = map.get(key);
        } else {
            count = Long.parseLong(getStoreValue(storeFile, key));
            map.put(key, count);
        }
        return count;
    }

    /**
     * A null file or key and a missing entry all read as "0". That is why an unset mode counts as
     * DATA_FLUSH_INTERVAL_MODE_NO_LIMIT and an unset start time as the epoch.
     */
    private String getStoreValue(String storeFile, String key) {
        if (storeFile == null || key == null) {
            return "0";
        }
        if (ULSharedInfo.getInstance()
                .contains(ULApplication.getMApplication(), storeFile, key)) {
            return ULSharedInfo.getInstance()
                    .getString(ULApplication.getMApplication(), storeFile, key, "0");
        }
        return "0";
    }

    /**
     * Updates the cache first and then the store, so both hold the same value after the call.
     */
    private void postStoreAndCacheValueInt(Map<String, Integer> map, String storeFile, String key, int value) {
        map.put(key, value);
        postStoreValue(storeFile, key, String.valueOf(value));
    }

    private void postStoreAndCacheValueLong(Map<String, Long> map, String storeFile, String key, long value) {
        map.put(key, value);
        postStoreValue(storeFile, key, String.valueOf(value));
    }

    private void postStoreValue(String storeFile, String key, String value) {
        if (storeFile == null || key == null) {
            return;
        }
        ULSharedInfo.getInstance()
                .putString(ULApplication.getMApplication(), storeFile, key, value);
    }

    /**
     * Reads without any period reset; an unknown type returns 0, and a null type makes the String
     * switch throw NullPointerException.
     */
    public Number get(String key, String type) {
        Number number = 0;
        switch (type) {
            case MAP_KEY:
                number = getStoreOrCacheValueInt(countMap, MAP_KEY, key);
                break;
            case MAP_MAX_KEY:
                number = getStoreOrCacheValueInt(countMaxMap, MAP_MAX_KEY, key);
                break;
            case MAP_TIME_KEY:
                number = getStoreOrCacheValueLong(countTimeMap, MAP_TIME_KEY, key);
                break;
            case MAP_INTERVAL_MODE_KEY:
                number = getStoreOrCacheValueInt(countIntervalModeMap, MAP_INTERVAL_MODE_KEY, key);
                break;
            case MAP_INTERVAL_KEY:
                number = getStoreOrCacheValueInt(countIntervalMap, MAP_INTERVAL_KEY, key);
                break;
        }
        return number;
    }

    /**
     * 增加计数
     *
     * @param key
     * @param count
     */
    public void post(String key, int count) {
        // An unset mode reads as 0, so a counter never given a limit by setMax is not counted at
        // all.
        int countIntervalMode = getStoreOrCacheValueInt(countIntervalModeMap, MAP_INTERVAL_MODE_KEY, key);
        switch (countIntervalMode) {
            case DATA_FLUSH_INTERVAL_MODE_NO_LIMIT:
                ULLog.i(TAG, "没有设置上限，不做存档");
                return;
            case DATA_FLUSH_INTERVAL_MODE_ONCE:
                ULLog.i(TAG, "单次上限，不做存档");
                return;
        }
        // This read may reset the count for a new period before the increment; example: 3 stored
        // yesterday in day mode and post(key, 2) today stores 2, not 5.
        int intCount = getStoreOrCacheValueIntByInterval(key);
        intCount += count;
        postStoreAndCacheValueInt(countMap, MAP_KEY, key, intCount);
    }

    public boolean isSameInterval(String key) {
        // Both calendars use the default time zone and locale, so day, week and month boundaries
        // follow the device settings.
        long timeStamp = getStoreOrCacheValueLong(countTimeMap, MAP_TIME_KEY, key);
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTimeInMillis(timeStamp);
        int startYear = startCalendar.get(Calendar.YEAR);
        int startMonth = startCalendar.get(Calendar.MONTH) + 1;
        int startWeek = startCalendar.get(Calendar.WEEK_OF_YEAR);
        int startDay = startCalendar.get(Calendar.DAY_OF_YEAR);
        Calendar currentCalendar = Calendar.getInstance();
        long currentTime = currentCalendar.getTimeInMillis();
        int currentYear = currentCalendar.get(Calendar.YEAR);
        int currentMonth = currentCalendar.get(Calendar.MONTH) + 1;
        int currentWeek = currentCalendar.get(Calendar.WEEK_OF_YEAR);
        int currentDay = currentCalendar.get(Calendar.DAY_OF_YEAR);
        int countIntervalMode = getStoreOrCacheValueInt(countIntervalModeMap, MAP_INTERVAL_MODE_KEY, key);
        switch (countIntervalMode) {
            case DATA_FLUSH_INTERVAL_MODE_NO_LIMIT:
                //无上限
                return false;
            case DATA_FLUSH_INTERVAL_MODE_DAY:
                //日刷新
                if (currentYear == startYear && currentDay == startDay) {
                    return true;
                }
                break;
            case DATA_FLUSH_INTERVAL_MODE_WEEK:
                //周刷新: the same week number less than eight days apart is the same week, also
                // when the week spans the new year
                if (currentWeek == startWeek && Math.abs(currentTime - timeStamp) < 8 * 24 * 60 * 60 * 1000L) {
                    return true;
                }
                break;
            case DATA_FLUSH_INTERVAL_MODE_MONTH:
                //月刷新
                if (currentYear == startYear && currentMonth == startMonth) {
                    return true;
                }
                break;
            case DATA_FLUSH_INTERVAL_MODE_YEAR:
                //年刷新
                if (currentYear == startYear) {
                    return true;
                }
                break;
            case DATA_FLUSH_INTERVAL_MODE_UNCERTAINLY_INTERVAL:
                //非严格定时刷新
                int intervalTime = getStoreOrCacheValueInt(countIntervalMap, MAP_INTERVAL_KEY, key);
                if (currentTime - timeStamp < intervalTime) {
                    return true;
                }
                break;
            case DATA_FLUSH_INTERVAL_MODE_ONCE:
                //单次刷新或者单次设置
                return true;
            default:
                return false;
        }
        return false;
    }

    /**
     * 判断是否超出上限
     *
     * @param key      相应的计数类型key
     * @param addCount 希望添加的计数值
     */
    public boolean checkOverload(String key, int addCount) {
        //取出设置的计数上限值
        int countMax = getStoreOrCacheValueInt(countMaxMap, MAP_MAX_KEY, key);
        //取出计数上限的重置周期
        int countIntervalMode = getStoreOrCacheValueInt(countIntervalModeMap, MAP_INTERVAL_MODE_KEY, key);
        // This call runs before isSameInterval and may already have reset the count and start
        // time. For day, week, month and year modes the check below then normally sees the new
        // period, so only addCount is compared with the limit.
        int currentCount = getStoreOrCacheValueIntByInterval(key) + addCount;
        //不在同一个时间周期内，不算超出上限
        boolean isSameInterval = isSameInterval(key);
        // Mode 0 and unknown modes land here as false, as does interval mode with an interval of
        // 0.
        if (!isSameInterval) {
            return false;
        }
        switch (countIntervalMode) {
            case DATA_FLUSH_INTERVAL_MODE_NO_LIMIT:
                //无上限
                return false;
            case DATA_FLUSH_INTERVAL_MODE_DAY:
                //日刷新
            case DATA_FLUSH_INTERVAL_MODE_WEEK:
                //周刷新
            case DATA_FLUSH_INTERVAL_MODE_MONTH:
                //月刷新
            case DATA_FLUSH_INTERVAL_MODE_YEAR:
                //年刷新
            case DATA_FLUSH_INTERVAL_MODE_UNCERTAINLY_INTERVAL:
                //非严格定时刷新
            case DATA_FLUSH_INTERVAL_MODE_ONCE:
                //单次刷新或者单次设置
                if (currentCount > countMax) {
                    return true;
                }
        }
        return false;
    }

    /**
     * 为该计数设置上限
     * 如果在使用类似 30/d 设置单位周期的时候，最好设置，否则默认不在时间范围内，不刷新
     *
     * @param key                   计数的名称
     * @param maxCount              上限计数
     * @param countIntervalMode     计数上限的刷新周期
     * @param countIntervalModeTime 当计数上限刷新周期为不定频率的时候，需要设置不定频率的间隔
     */
    public void setMax(String key, int maxCount, int countIntervalMode, int countIntervalModeTime) {
        // Each call restarts the period at now without touching the stored count. The interval is
        // written only for DATA_FLUSH_INTERVAL_MODE_UNCERTAINLY_INTERVAL, so other modes keep any
        // earlier interval value.
        postStoreAndCacheValueInt(countMaxMap, MAP_MAX_KEY, key, maxCount);

        postStoreAndCacheValueLong(countTimeMap, MAP_TIME_KEY, key, System.currentTimeMillis());

        postStoreAndCacheValueInt(countIntervalModeMap, MAP_INTERVAL_MODE_KEY, key, countIntervalMode);

        if (countIntervalMode == DATA_FLUSH_INTERVAL_MODE_UNCERTAINLY_INTERVAL) {
            postStoreAndCacheValueInt(countIntervalMap, MAP_INTERVAL_KEY, key, countIntervalModeTime);
        }
    }

}
