// Stand-in for OkGo 2.x (com.lzy.okgo, not served): what every request carries (url, headers,
// params) and how it is run through okhttp3 (served) in OkGo's cache mode, with the callback's
// results handed to the main thread.
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

@SuppressWarnings("unchecked")
public abstract class BaseRequest<R extends BaseRequest> {
    protected final String url;
    protected final HttpHeaders headers = new HttpHeaders();
    protected final HttpParams params = new HttpParams();

    public BaseRequest(String url) {
        this.url = url;
        headers.put(OkGo.getInstance().getCommonHeaders());
        params.put(OkGo.getInstance().getCommonParams());
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    public R params(Map<String, String> map) {
        if (map != null) {
            for (Map.Entry<String, String> e : map.entrySet()) params.put(e.getKey(), e.getValue());
        }
        return (R) this;
    }

    /** The okhttp3 request this one stands for. */
    protected abstract Request buildRequest();

    /** The text that names this request in the cache. */
    protected abstract String defaultCacheKey();

    protected Request.Builder requestBuilder(HttpUrl httpUrl) {
        Request.Builder builder = new Request.Builder().url(httpUrl);
        for (Map.Entry<String, String> e : headers.headersMap.entrySet()) builder.header(e.getKey(), e.getValue());
        return builder;
    }

    protected HttpUrl parsedUrl() {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) throw new IllegalArgumentException("unexpected url: " + url);
        return httpUrl;
    }

    public Call getCall() {
        return OkGo.getInstance().getOkHttpClient().newCall(buildRequest());
    }

    /** Runs the request on this thread and returns the server's answer. */
    public Response execute() throws IOException {
        return getCall().execute();
    }

    /** Runs the request on a worker thread; the callback hears of it on the main thread. */
    public <T> void execute(final AbsCallback<T> callback) {
        callback.onBefore(this);
        final Call call;
        try {
            call = getCall();
        } catch (final RuntimeException e) {
            deliver(new Runnable() {
                public void run() {
                    callback.onError(null, null, e);
                    callback.onAfter(null, e);
                }
            });
            return;
        }
        // Mode, key and expiry come only from OkGo's global settings; OkGo also lets each request
        // set its own cache mode, key and time.
        final CacheMode mode = OkGo.getInstance().getCacheMode();
        // DEFAULT behaves exactly like NO_CACHE here, whereas OkGo stores answers under DEFAULT
        // and revalidates them with the server by HTTP's 304 rules.
        final boolean useCache = mode != CacheMode.NO_CACHE && mode != CacheMode.DEFAULT;
        final String key = defaultCacheKey();
        OkGo.getInstance().getOkHttpClient().dispatcher().executorService().execute(new Runnable() {
            public void run() {
                OkGo.CachedAnswer cached = useCache ? OkGo.getInstance().getCache(key) : null;
                if (cached != null && (mode == CacheMode.FIRST_CACHE_THEN_REQUEST || mode == CacheMode.IF_NONE_CACHE_REQUEST)) {
                    deliverCache(call, callback, cached);
                    if (mode == CacheMode.IF_NONE_CACHE_REQUEST) {
                        deliver(new Runnable() {
                            public void run() {
                                callback.onAfter(null, null);
                            }
                        });
                        return;
                    }
                }
                Response response = null;
                try {
                    response = call.execute();
                    // Every non-2xx code fails here; OkGo 2.x fails only on 404 and 5xx and passes
                    // other codes, such as 401, on to convertSuccess.
                    if (!response.isSuccessful()) {
                        throw new IllegalStateException("server answered " + response.code() + " " + response.message());
                    }
                    ResponseBody body = response.body();
                    MediaType type = body.contentType();
                    byte[] bytes = body.bytes();
                    final Response answer = response.newBuilder().body(ResponseBody.create(type, bytes)).build();
                    final T t = callback.convertSuccess(answer);
                    if (useCache) {
                        OkGo.getInstance().putCache(key, new OkGo.CachedAnswer(bytes, type == null ? null : type.toString(), System.currentTimeMillis()));
                    }
                    deliver(new Runnable() {
                        public void run() {
                            callback.onSuccess(t, call, answer);
                            callback.onAfter(t, null);
                        }
                    });
                } catch (final Exception e) {
                    final Response failed = response;
                    if (cached != null && mode == CacheMode.REQUEST_FAILED_READ_CACHE) {
                        deliverCache(call, callback, cached);
                    }
                    deliver(new Runnable() {
                        public void run() {
                            callback.onError(call, failed, e);
                            callback.onAfter(null, e);
                        }
                    });
                }
            }
        });
    }

    private <T> void deliverCache(final Call call, final AbsCallback<T> callback, OkGo.CachedAnswer cached) {
        // Rebuilt as a 200 with only the kept body and media type; OkGo also keeps the stored
        // answer's headers.
        Response kept = new Response.Builder().request(call.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(cached.mediaType == null ? null : MediaType.parse(cached.mediaType), cached.body)).build();
        try {
            final T t = callback.convertSuccess(kept);
            deliver(new Runnable() {
                public void run() {
                    callback.onCacheSuccess(t, call);
                }
            });
        } catch (final Exception e) {
            deliver(new Runnable() {
                public void run() {
                    callback.onCacheError(call, e);
                }
            });
        }
    }

    private static void deliver(Runnable r) {
        OkGo.getInstance().getDelivery().post(r);
    }
}
