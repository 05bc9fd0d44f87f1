package com.talrira.im.api.base;

import android.util.Log;

import com.google.gson.Gson;
import com.lzy.okgo.callback.AbsCallback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The callback of the "i/..." API calls: the answer's JSON becomes a T (Gson), delivered to
 * onSuccess on the main thread.
 */
public class BaseModelCallback<T> extends AbsCallback<T> {
    private final Class<T> clazz;

    public BaseModelCallback(Class<T> clazz) {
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

    @Override
    public void onSuccess(T t, Call call, Response response) {
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        Log.w("BaseModelCallback", (call == null ? "" : call.request().url() + ": ") + e, e);
    }
}
