// Stand-in for the Webank wehttp2 library's request (com.webank.mbank.wehttp2), which no registry
// serves. One POST with a JSON body, handed on to okhttp; the answer is read with gson into the
// type the callback names and delivered on the main thread.
package com.webank.mbank.wehttp2;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.webank.normal.net.BaseParam;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class WeReq {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final OkHttpClient client;
    private final Gson gson;
    private final String url;
    private Object body;

    WeReq(OkHttpClient client, Gson gson, String url) {
        this.client = client;
        this.gson = gson;
        this.url = url;
    }

    /**
     * A BaseParam writes its own JSON; any other object is written by gson.
     */
    public WeReq body(Object body) {
        this.body = body;
        return this;
    }

    public <T> void execute(final Callback<T> callback) {
        String json = body instanceof BaseParam ? ((BaseParam) body).toJson() : gson.toJson(body);
        Request request = new Request.Builder().url(url).post(RequestBody.create(json, JSON)).build();
        final Type type = resultType(callback);
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                deliverFailure(callback, -1, e.getMessage(), e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        deliverFailure(callback, response.code(), response.message(), null);
                        return;
                    }
                    final T result = gson.fromJson(response.body().string(), type);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(WeReq.this, result);
                        }
                    });
                } catch (Exception e) {
                    deliverFailure(callback, -2, e.getMessage(), e instanceof IOException ? (IOException) e : null);
                } finally {
                    response.close();
                }
            }
        });
    }

    private <T> void deliverFailure(final Callback<T> callback, final int code, final String msg,
                                    final IOException e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailed(WeReq.this, code, msg, e);
            }
        });
    }

    /**
     * The T of the callback's WeReq.Callback&lt;T&gt;, as its class declares it.
     */
    private static Type resultType(Object callback) {
        for (Type t : callback.getClass().getGenericInterfaces()) {
            if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == Callback.class) {
                return ((ParameterizedType) t).getActualTypeArguments()[0];
            }
        }
        return Object.class;
    }

    public interface Callback<T> {
        void onSuccess(WeReq req, T result);

        void onFailed(WeReq req, int code, String msg, IOException e);
    }
}
