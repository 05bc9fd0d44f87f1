package com.talrira.im.api.base;

import android.util.Log;

import com.google.gson.Gson;
import com.lzy.okgo.callback.AbsCallback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The callback of the "i3/..." API calls: the answer's JSON becomes a T (Gson), delivered to
 * onSuccess on the main thread. When OkGo's cache mode delivers a kept answer first, it
 * reaches onSuccess too if autoCache() says so.
 */
public class BaseModelCallbacki3<T> extends AbsCallback<T> {
    private final Class<T> clazz;

    public BaseModelCallbacki3(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public T convertSuccess(Response response) throws Exception {
        String body = response.body().string();
        T t = new Gson().fromJson(body, clazz);
        if (t == null) {
            throw new IllegalStateException("empty answer from " + response.request().url());
        }
        return t;
    }

    /** Whether a kept (cached) answer is handed to onSuccess before the server's new one. */
    protected boolean autoCache() {
        return false;
    }

    @Override
    public void onCacheSuccess(T t, Call call) {
        if (autoCache()) {
            onSuccess(t, call, null);
        }
    }

    @Override
    public void onSuccess(T t, Call call, Response response) {
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        Log.w("BaseModelCallbacki3", (call == null ? "" : call.request().url() + ": ") + e, e);
    }
}
