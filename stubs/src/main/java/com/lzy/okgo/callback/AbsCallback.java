// Replacement for OkGo (com.lzy.okgo), not served here: only what this project calls.
package com.lzy.okgo.callback;

import android.util.Log;

import com.lzy.okgo.model.Response;

public abstract class AbsCallback<T> {

    // Runs on the OkHttp thread: turns the raw answer into the body type.
    public abstract T convertResponse(okhttp3.Response response) throws Throwable;

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
        Throwable e = response.getException();
        if (e != null) {
            Log.w("OkGo", "request failed", e);
        }
    }
}
