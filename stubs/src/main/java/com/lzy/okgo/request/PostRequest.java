// Replacement for OkGo (com.lzy.okgo), not served here: only what this project calls, on OkHttp 3.14.9.
package com.lzy.okgo.request;

import android.os.Handler;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

// A POST request built step by step and sent through OkGo's OkHttpClient (so its interceptors run).
public class PostRequest<T> {
    private static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");

    private final String url;
    private Object tag;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, String> stringParams = new LinkedHashMap<>();
    private final Map<String, List<File>> fileParams = new LinkedHashMap<>();
    private String json;
    private boolean multipart;

    public PostRequest(String url) {
        this.url = url;
    }

    public PostRequest<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public PostRequest<T> headers(String key, String value) {
        if (key != null && value != null) {
            headers.put(key, value);
        }
        return this;
    }

    public PostRequest<T> params(String key, String value) {
        if (key != null && value != null) {
            stringParams.put(key, value);
        }
        return this;
    }

    public PostRequest<T> params(String key, File file) {
        if (key != null && file != null) {
            fileParams.computeIfAbsent(key, k -> new ArrayList<>()).add(file);
        }
        return this;
    }

    public PostRequest<T> isMultipart(boolean multipart) {
        this.multipart = multipart;
        return this;
    }

    public PostRequest<T> upJson(JSONObject jsonObject) {
        this.json = jsonObject.toString();
        return this;
    }

    private RequestBody body() {
        if (json != null) {
            return RequestBody.create(JSON, json);
        }
        if (multipart || !fileParams.isEmpty()) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : stringParams.entrySet()) {
                builder.addFormDataPart(e.getKey(), e.getValue());
            }
            for (Map.Entry<String, List<File>> e : fileParams.entrySet()) {
                for (File file : e.getValue()) {
                    String type = URLConnection.guessContentTypeFromName(file.getName());
                    MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
                    builder.addFormDataPart(e.getKey(), file.getName(), RequestBody.create(mediaType, file));
                }
            }
            return builder.build();
        }
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> e : stringParams.entrySet()) {
            builder.add(e.getKey(), e.getValue());
        }
        return builder.build();
    }

    // Sends the request; the callback's onSuccess/onError run on the main thread. A call cancelled
    // through OkGo.cancelTag reports nothing.
    public void execute(AbsCallback<T> callback) {
        Handler delivery = OkGo.getInstance().getDelivery();
        Request.Builder builder = new Request.Builder().post(body()).tag(tag);
        for (Map.Entry<String, String> e : headers.entrySet()) {
            builder.header(e.getKey(), e.getValue());
        }
        Request request;
        try {
            request = builder.url(url).build();
        } catch (IllegalArgumentException e) {
            // A malformed URL fails like any other request.
            delivery.post(() -> callback.onError(Response.error(e, null)));
            return;
        }
        // The call is sent once, with no retry; OkGo by default retries a call up to three times
        // after a socket timeout.
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (call.isCanceled()) {
                    return;
                }
                delivery.post(() -> callback.onError(Response.error(e, null)));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) {
                // Any non-2xx answer goes to onError in this stub; OkGo reports only 404 and 5xx
                // answers as errors and passes other codes on to convertResponse.
                if (!raw.isSuccessful()) {
                    raw.close();
                    IOException e = new IOException("HTTP " + raw.code() + " " + raw.message());
                    delivery.post(() -> callback.onError(Response.error(e, raw)));
                    return;
                }
                T body;
                try {
                    body = callback.convertResponse(raw);
                } catch (Throwable t) {
                    if (call.isCanceled()) {
                        return;
                    }
                    delivery.post(() -> callback.onError(Response.error(t, raw)));
                    return;
                }
                delivery.post(() -> callback.onSuccess(Response.success(body, raw)));
            }
        });
    }
}
