package cn.norrovia.base;

import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Everything the SDK tells the game goes through here, as one event whose data names what it
 * answers: a request path such as "/c/openAdv", or a callback such as "showClose".
 */
public class ULCallBackManager {
    public static final String EVENT_UL_CALLBACK = "eventULCallBack";
    private static ULCallBackManager instance;
    /**
     * Each open request (its own JsonObject) to whether it has been answered.
     */
    private final Map<JsonObject, Boolean> openAdvAnswered = new IdentityHashMap<>();

    /**
     * Created lazily, with no locking.
     */
    public static ULCallBackManager getInstance() {
        if (instance == null) {
            instance = new ULCallBackManager();
        }
        return instance;
    }

    /**
     * Starts the callback record of an open request, so that it is answered once.
     */
    public synchronized void callBackInit(JsonObject advJson) {
        // The map compares keys by identity, so two requests with equal JSON keep separate
        // records. Calling this again for the same object resets it to unanswered.
        openAdvAnswered.put(advJson, false);
    }

    /**
     * Answers this open request, once per record; requests without a record are
     * answered each time. Returns whether the answer went out.
     */
    public boolean openAdvCallBack(int code, String msg, JsonObject advJson, JsonObject nativeData) {
        // The check and the mark share one lock, so only one thread can send an answer. The
        // dispatch itself runs outside the lock.
        synchronized (this) {
            Boolean answered = openAdvAnswered.get(advJson);
            if (Boolean.TRUE.equals(answered)) {
                return false;
            }
            // A request without a record is never marked, so it is answered on every call.
            if (answered != null) {
                openAdvAnswered.put(advJson, true);
            }
        }
        // The pending request task is removed together with its answer.
        ULRequestManager.removeRequestTask("/c/openAdv", advJson);
        JsonObject result = getCallBackJson("/c/openAdv", code, msg, advJson);
        if (nativeData != null) {
            result.set("nativeData", nativeData);
        }
        ULEventDispatcher.getInstance().dispatchEventWith(EVENT_UL_CALLBACK, result);
        return true;
    }

    public void clickCallBack(int code, String msg, JsonObject advJson) {
        callBack("showClicked", code, msg, advJson);
    }

    public void callBack(String answer, int code, String msg, JsonValue advJson) {
        ULEventDispatcher.getInstance().dispatchEventWith(EVENT_UL_CALLBACK, getCallBackJson(answer, code, msg, advJson));
    }

    private JsonObject getCallBackJson(String answer, int code, String msg, JsonValue advJson) {
        JsonObject result = new JsonObject();
        result.set("answer", answer);
        // advId and tag are copied only when advJson is an object. Otherwise the answer has
        // neither.
        if (advJson != null && advJson.isObject()) {
            result.set("advId", ULTool.GetJsonVal(advJson.asObject(), "advId", ""));
            result.set("tag", ULTool.GetJsonVal(advJson.asObject(), "tag", ""));
        }
        result.set("code", code);
        result.set("msg", msg);
        return result;
    }
}
