/*
 * Keeps a static registry of ad wrappers, grouped first by a tag and then by ad id. getAdvWrapper
 * builds each wrapper by reflection the first time it is asked for and returns the cached one
 * after that. Ids can be given as a list, or as a config value separated by "|" that is split and
 * filtered before creation. The close and hide methods walk one tag's group and act only on
 * wrappers of the matching kind. isShowing scans every group, and destroy tears down all wrappers
 * and empties the registry.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;

import cn.norrovia.base.ULLog;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ULAdvWrapperManager {
    /**
     * Type codes accepted by isShowing; the banner and interstitial codes also match template
     * wrappers whose own template type corresponds.
     */
    public static final int TYPE_BANNER = 2;
    public static final int TYPE_INTERSTITIAL = 3;
    public static final int TYPE_SPLASH = 999;
    public static final int TYPE_VIDEO = 1;

    /**
     * The outer key is the tag given to getAdvWrapper and the inner key is the ad id; every static
     * method shares this map and only destroy empties it.
     */
    private static Map<String, Map<String, ULAdvWrapper>> map = new HashMap<>();

    /**
     * Closes each banner wrapper in the group for advTag and skips other kinds; the group must
     * already exist, which happens once getAdvWrapper has been called with that tag.
     */
    public static void closeBanner(String advTag, JsonObject jo, boolean isClient) {
        for (Map.Entry<String, ULAdvWrapper> entry : map.get(advTag).entrySet()) {
            ULAdvWrapper adv = entry.getValue();
            if (adv instanceof ULBannerWrapper) {
                ((ULBannerWrapper) adv).close(jo, isClient);
            }
        }
    }

    /**
     * Same walk as closeBanner, but it closes only template wrappers in the tag's group.
     */
    public static void closeTemplate(String advTag, JsonObject jo, boolean isClient) {
        for (Map.Entry<String, ULAdvWrapper> entry : map.get(advTag).entrySet()) {
            ULAdvWrapper adv = entry.getValue();
            if (adv instanceof ULTemplateWrapper) {
                ((ULTemplateWrapper) adv).close(jo, isClient);
            }
        }
    }

    /**
     * Each id goes through getAdvWrapper, so ids already registered under the tag are reused
     * rather than rebuilt, and blank or "0" ids create nothing.
     */
    public static void createMultiAdvWrapper(Activity activity, String tag, List<String> advIds, ULIAdvWrapperCallBack callBack, Class<? extends ULAdvWrapper> clazz) {
        for (String advId : advIds) {
            getAdvWrapper(activity, tag, advId, callBack, clazz);
        }
    }

    /**
     * advId is used as a lookup key here, and the value found (default "") holds the real ids; for
     * example "a|0||b" splits into a, 0, "", b and only a and b are kept.
     */
    public static void createMultiAdvWrapperByIdConfig(Activity activity, String tag, String advId, ULIAdvWrapperCallBack callBack, Class<? extends ULAdvWrapper> clazz) {
        List<String> advIds = new ArrayList<>();
        String allAdvId = ULTool.getCopOrConfigString(advId, "");
        String[] allAdvIdList = allAdvId.split("\\|");
        for (int i = 0; i < allAdvIdList.length; i++) {
            if (allAdvIdList[i] != null && !allAdvIdList[i].isEmpty() && !allAdvIdList[i].equals("0"))
                advIds.add(allAdvIdList[i]);
        }
        createMultiAdvWrapper(activity, tag, advIds, callBack, clazz);
    }

    /**
     * Destroys every wrapper in every group, then clears the registry so later getAdvWrapper calls
     * build fresh wrappers.
     */
    public static void destroy() {
        for (Map.Entry<String, Map<String, ULAdvWrapper>> ad : map.entrySet()) {
            Map<String, ULAdvWrapper> advMap = ad.getValue();
            for (Map.Entry<String, ULAdvWrapper> wrapper : advMap.entrySet()) {
                ULAdvWrapper adv = wrapper.getValue();
                adv.destroy();
            }
        }
        map.clear();
    }

    public static ULAdvWrapper getAdvWrapper(Activity activity, String tag, String advId, ULIAdvWrapperCallBack callBack, Class<? extends ULAdvWrapper> clazz) {
        // A cached wrapper is returned before the id is validated; the tag's group is created on
        // first use even if no wrapper ends up being made.
        Map<String, ULAdvWrapper> advMap = map.get(tag);
        if (advMap != null) {
            ULAdvWrapper result = advMap.get(advId);
            if (result != null) {
                return result;
            }
        } else {
            advMap = new HashMap<>();
            map.put(tag, advMap);
            ULLog.i("创建新的广告对象集合:" + tag);
        }
        // Null, empty or "0" ids yield null and leave nothing cached.
        if (advId == null || advId.equals("") || advId.equals("0")) {
            return null;
        }
        try {
            // clazz must have a public constructor taking (Activity, String,
            // ULIAdvWrapperCallBack); on any reflection failure the stack trace is printed, null
            // is returned and nothing is cached, so the next call tries again.
            Constructor<? extends ULAdvWrapper> constructor = clazz.getConstructor(Activity.class, String.class, ULIAdvWrapperCallBack.class);
            ULAdvWrapper wrapper = constructor.newInstance(activity, advId, callBack);
            advMap.put(advId, wrapper);
            return wrapper;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return null;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return null;
        } catch (InstantiationException e) {
            e.printStackTrace();
            return null;
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Hides, without removing, each banner wrapper in advTag's group; the tag's group must already
     * exist.
     */
    public static void hideBanner(String advTag, JsonObject jo, boolean isClient) {
        for (Map.Entry<String, ULAdvWrapper> entry : map.get(advTag).entrySet()) {
            ULAdvWrapper adv = entry.getValue();
            if (adv instanceof ULBannerWrapper) {
                ((ULBannerWrapper) adv).hide(jo, isClient);
            }
        }
    }

    /**
     * Returns true at the first wrapper that matches advType and reports showing; a type code
     * outside the four constants matches nothing and yields false.
     */
    public static boolean isShowing(int advType) {
        for (Map.Entry<String, Map<String, ULAdvWrapper>> entry : map.entrySet()) {
            for (Map.Entry<String, ULAdvWrapper> advs : entry.getValue().entrySet()) {
                ULAdvWrapper adv = advs.getValue();
                switch (advType) {
                    case TYPE_BANNER:
                        if (adv instanceof ULBannerWrapper && adv.isShowing()) return true;
                        // Template wrappers count toward the banner check only when their own
                        // getType equals ULTemplateWrapper.TYPE_BANNER.
                        if (adv instanceof ULTemplateWrapper && ((ULTemplateWrapper) adv).getType() == ULTemplateWrapper.TYPE_BANNER && adv.isShowing())
                            return true;
                        break;
                    case TYPE_INTERSTITIAL:
                        if (adv instanceof ULInterstitialWrapper && adv.isShowing()) return true;
                        if (adv instanceof ULTemplateWrapper && ((ULTemplateWrapper) adv).getType() == ULTemplateWrapper.TYPE_INTERSTITIAL && adv.isShowing())
                            return true;
                        break;
                    case TYPE_SPLASH:
                        if (adv instanceof ULSplashWrapper && adv.isShowing()) return true;
                        break;
                    case TYPE_VIDEO:
                        if (adv instanceof ULVideoWrapper && adv.isShowing()) return true;
                        break;
                }
            }
        }
        return false;
    }
}
