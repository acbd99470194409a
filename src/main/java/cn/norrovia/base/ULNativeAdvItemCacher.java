/*
 * Supplies native ads for each group id. getAdvItem draws a placement id from the group's
 * "|"-separated parameter and probability strings, reuses or creates the item for that placement,
 * records the request's callback and group, and starts a load. The shared itemCallback matches
 * each result to its request by object identity. On success, it makes the new data item the
 * group's ad in use, disposing the one it replaces, until pollUsingItem takes it.
 */
package cn.norrovia.base;

import android.app.Activity;

import cn.norrovia.base.myinterface.ULINativeAdvItem;
import cn.norrovia.base.myinterface.ULINativeAdvItemCallback;
import cn.norrovia.base.myinterface.ULINativeAdvItemProvider;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Native ads by group id: each request draws a placement id from the group's parameter list by
 * its probability list, and one item per placement id loads it. The ad last got for a group is in
 * use until it is polled.
 */
public class ULNativeAdvItemCacher {
    private static final String TAG = "ULNativeAdvItemCacher";
    private final JsonObject baseAdvInfo;
    private final JsonObject parameterList;
    private final JsonObject probabilityList;
    private final ULINativeAdvItemProvider provider;
    private Activity activity;
    /**
     * One item per placement id, created on first use and reused for every later request that
     * draws the same id.
     */
    private final Map<String, ULINativeAdvItem> items = new HashMap<>();
    /**
     * Keyed by the request object itself, so two requests with equal content are tracked
     * separately.
     */
    private final Map<JsonObject, CacheCallback> requestCallbacks = new IdentityHashMap<>();
    private final Map<JsonObject, String> requestGroups = new IdentityHashMap<>();
    /**
     * Group id to the data item last loaded for it; an entry stays until pollUsingItem takes it or
     * a newer success replaces it.
     */
    private final Map<String, Object> usingItems = new HashMap<>();
    /**
     * Each data item got to its placement id.
     */
    public final Map<Object, String> nativeItemParamsMap = new HashMap<>();

    private final ULINativeAdvItemCallback itemCallback = new ULINativeAdvItemCallback() {
        @Override
        public void onGetItemSuccessed(JsonObject gameJson, Object dataItem, String advParam) {
            // Removing the entry means each request is answered at most once, even if the item
            // reports again.
            CacheCallback callback = requestCallbacks.remove(gameJson);
            String groupId = requestGroups.remove(gameJson);
            nativeItemParamsMap.put(dataItem, advParam);
            // The newly loaded item replaces the group's ad in use; the old one is disposed when
            // it is a ULNativeAdvResponseDataItem.
            Object replaced = usingItems.put(groupId, dataItem);
            if (replaced instanceof ULNativeAdvResponseDataItem) {
                ((ULNativeAdvResponseDataItem) replaced).onDispose();
            }
            if (callback != null) {
                callback.onGetAdItem(gameJson, dataItem);
            }
        }

        @Override
        public void onGetItemFailed(JsonObject gameJson, Object dataItem, String advParam, String errorInfo) {
            // On failure the group's ad in use is left unchanged.
            CacheCallback callback = requestCallbacks.remove(gameJson);
            requestGroups.remove(gameJson);
            if (callback != null) {
                callback.onGetAdItemFailed(gameJson, dataItem, errorInfo);
            }
        }
    };

    public ULNativeAdvItemCacher(JsonObject baseAdvInfo, JsonObject parameterList, JsonObject probabilityList, ULINativeAdvItemProvider provider) {
        this.baseAdvInfo = baseAdvInfo;
        this.parameterList = parameterList;
        this.probabilityList = probabilityList;
        this.provider = provider;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void getAdvItem(String groupId, JsonObject advJson, CacheCallback callback) {
        // The separator is a regular expression, and a bare | would match the empty string, so it
        // is escaped.
        String advParam = ULTool.getProbabilityParamBySplit(ULTool.GetJsonVal(parameterList, groupId, ""),
                ULTool.GetJsonVal(probabilityList, groupId, ""), "\\|");
        // With no placement id drawn, the request fails at once, without creating an item or
        // recording the callback.
        if (advParam.isEmpty()) {
            ULLog.e(TAG, "no native parameter for group " + groupId);
            callback.onGetAdItemFailed(advJson, null, "no native parameter for group " + groupId);
            return;
        }
        ULINativeAdvItem item = items.get(advParam);
        if (item == null) {
            item = provider.getItem(activity, advParam, itemCallback);
            items.put(advParam, item);
        }
        // The callback and group are recorded before load starts, so an item that answers
        // synchronously still finds them.
        requestCallbacks.put(advJson, callback);
        requestGroups.put(advJson, groupId);
        item.load(advJson);
    }

    /**
     * Takes the group's ad in use, or null when there is none.
     */
    public Object pollUsingItem(String groupId) {
        // Removes the entry, so a second poll returns null until the next success; the item is not
        // disposed here.
        return usingItems.remove(groupId);
    }

    public interface CacheCallback {
        void onGetAdItem(JsonObject advJson, Object data);

        void onGetAdItemFailed(JsonObject advJson, Object data, Object errorInfo);
    }
}
