/*
 * Sends GET requests through one shared OkHttpClient, tagged with the caller's context, and hands
 * each response to an OkGo AbsCallback. convertSuccess turns the response into a value, which
 * onSuccess then receives. Failures are only logged, and callbacks run on OkHttp's background
 * thread.
 */
package cn.norrovia.utils;

import android.content.Context;

import cn.norrovia.base.ULLog;

import com.lzy.okgo.callback.AbsCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * HTTP GET with okhttp, handing the response to an OkGo-style callback.
 */
public class ULOkgoUtils {
    private static final String TAG = "ULOkgoUtils";
    private static final OkHttpClient client = new OkHttpClient();

    @SuppressWarnings("unchecked")
    public static void doGet(String url, Context context, final AbsCallback callback) {
        Request request;
        try {
            // Builder.url throws IllegalArgumentException on a malformed URL, so the request is
            // dropped with a log instead.
            request = new Request.Builder().url(url).tag(context).build();
        } catch (IllegalArgumentException e) {
            ULLog.e(TAG, "bad url: " + url);
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ULLog.e(TAG, "get failed: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    callback.onSuccess(callback.convertSuccess(response), call, response);
                } catch (Exception e) {
                    ULLog.e(TAG, "response not handled: " + e);
                } finally {
                    // Closing in finally releases the connection even when a callback throws.
                    response.close();
                }
            }
        });
    }
}
