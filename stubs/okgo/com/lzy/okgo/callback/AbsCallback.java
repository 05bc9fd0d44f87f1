// Stand-in for OkGo 2.x (com.lzy.okgo, not served): the callback of a request, in the 2.x method
// shapes. convertSuccess runs on the worker thread; the others run on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

public abstract class AbsCallback<T> {

    /** Before the request is made, on the thread that calls execute. */
    public void onBefore(BaseRequest request) {
    }

    /** Turns the server's answer into T; an exception makes the request fail. */
    public abstract T convertSuccess(Response response) throws Exception;

    public abstract void onSuccess(T t, Call call, Response response);

    /** A kept answer, delivered by the cache modes that read the cache. */
    public void onCacheSuccess(T t, Call call) {
    }

    public void onError(Call call, Response response, Exception e) {
    }

    public void onCacheError(Call call, Exception e) {
    }

    /** Last, after success or error: t is null after an error, e is null after success. */
    public void onAfter(T t, Exception e) {
    }
}
