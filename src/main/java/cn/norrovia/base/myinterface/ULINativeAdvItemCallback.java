/*
 * Reports the outcome of fetching a native ad item for a game request, with error text on failure.
 */
package cn.norrovia.base.myinterface;

import com.eclipsesource.json.JsonObject;

public interface ULINativeAdvItemCallback {
    void onGetItemSuccessed(JsonObject gameJson, Object dataItem, String advParam);

    void onGetItemFailed(JsonObject gameJson, Object dataItem, String advParam, String errorInfo);
}
