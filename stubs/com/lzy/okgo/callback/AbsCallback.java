// Stand-in for OkGo's AbsCallback (OkGo is not served by a registry): only the members that
// ULOkgoUtils and its callers use. ULOkgoUtils does the request with okhttp3.
package com.lzy.okgo.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class AbsCallback<T> {
    public abstract T convertSuccess(Response response) throws Exception;

    public abstract void onSuccess(T t, Call call, Response response);
}
