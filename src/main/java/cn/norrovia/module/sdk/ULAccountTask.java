/*
 * Sends ad event reports by HTTP GET. addListener registers for "eventULAccountTask" at priority
 * -1, and each event's String[] becomes query parameters v1..vN appended to the configured
 * address. An empty address drops the report, and the response is only logged.
 */
package cn.norrovia.module.sdk;

import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.ULLog;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULOkgoUtils;
import cn.norrovia.utils.ULTool;

import com.lzy.okgo.callback.AbsCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Ad event records (level, module, ad type, event, message, group id, advId, tag, title,
 * placement id), sent as reports to "s_sdk_account_task_post_address" as v1..vN.
 */
public class ULAccountTask {
    private static final String TAG = "ULAccountTask";

    public static void addListener() {
        ULEventDispatcher.getInstance().addEventListener("eventULAccountTask", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent e) {
                // The event data must be a String[]; any other type throws ClassCastException on
                // the dispatching thread.
                postData((String[]) e.data);
            }
        });
    }

    public static void postData(String[] data) {
        String address = ULTool.getCopOrConfigString("s_sdk_account_task_post_address", "");
        if (address.isEmpty()) {
            return;
        }
        StringBuilder url = new StringBuilder(address);
        try {
            for (int i = 0; i < data.length; i++) {
                // For example, {"a b", null} becomes address?v1=a+b&v2=, since URLEncoder turns
                // spaces into + and null is sent as empty.
                url.append(i == 0 ? "?" : "&").append("v").append(i + 1).append("=")
                        .append(URLEncoder.encode(data[i] == null ? "" : data[i], "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            return;
        }
        ULOkgoUtils.doGet(url.toString(), NorroViaManager.getGameActivity(), new AbsCallback<Object>() {
            @Override
            public void onSuccess(Object o, Call call, Response response) {
                ULLog.i(TAG, "report sent: " + response.code());
            }

            @Override
            public Object convertSuccess(Response response) {
                // Returning null skips reading the body; onSuccess then gets null and logs only
                // the status code.
                return null;
            }
        });
    }
}
