// Stand-in for OkGo 2.x (com.lzy.okgo, not served): the global settings and the entry points
// get/post. Requests are made by okhttp3 (served).
package com.lzy.okgo;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.CookieStore;
import com.lzy.okgo.cookie.store.PersistentCookieStore;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkGo {
    private static Application context;
    private static final OkGo INSTANCE = new OkGo();

    /**
     * Left at okhttp3's own default timeouts until a setter runs, whereas OkGo starts connect,
     * read and write timeouts at 60 seconds.
     */
    private final OkHttpClient.Builder builder = new OkHttpClient.Builder();
    private OkHttpClient client;
    private Handler delivery;
    private CookieJarImpl cookieJar;
    private CacheMode cacheMode = CacheMode.NO_CACHE;
    private long cacheTime = -1;
    private final HttpHeaders commonHeaders = new HttpHeaders();
    private final HttpParams commonParams = new HttpParams();
    /**
     * Kept answers live in memory only and are lost with the process, whereas OkGo keeps its cache
     * in a database.
     */
    private final Map<String, CachedAnswer> cache = new ConcurrentHashMap<>();

    /** A kept answer: the body and its media type, and when it was stored. */
    public static final class CachedAnswer {
        public final byte[] body;
        public final String mediaType;
        public final long time;

        public CachedAnswer(byte[] body, String mediaType, long time) {
            this.body = body;
            this.mediaType = mediaType;
            this.time = time;
        }
    }

    private OkGo() {
        setCookieStore(new PersistentCookieStore());
    }

    public static void init(Application app) {
        context = app;
    }

    public static Context getContext() {
        return context;
    }

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (client == null) client = builder.build();
        return client;
    }

    public synchronized Handler getDelivery() {
        if (delivery == null) delivery = new Handler(Looper.getMainLooper());
        return delivery;
    }

    public synchronized OkGo setConnectTimeout(long millis) {
        builder.connectTimeout(millis, TimeUnit.MILLISECONDS);
        client = null;
        return this;
    }

    public synchronized OkGo setReadTimeOut(long millis) {
        builder.readTimeout(millis, TimeUnit.MILLISECONDS);
        client = null;
        return this;
    }

    public synchronized OkGo setWriteTimeOut(long millis) {
        builder.writeTimeout(millis, TimeUnit.MILLISECONDS);
        client = null;
        return this;
    }

    public OkGo setCacheMode(CacheMode mode) {
        cacheMode = mode;
        return this;
    }

    public CacheMode getCacheMode() {
        return cacheMode;
    }

    /** How long a kept answer stays usable, in milliseconds; -1 keeps it for ever. */
    public OkGo setCacheTime(long millis) {
        cacheTime = millis < -1 ? -1 : millis;
        return this;
    }

    public synchronized OkGo setCookieStore(CookieStore store) {
        cookieJar = new CookieJarImpl(store);
        builder.cookieJar(cookieJar);
        client = null;
        return this;
    }

    public CookieJarImpl getCookieJar() {
        return cookieJar;
    }

    /**
     * Certificates to trust for https. With none given the platform's own trust is kept; this
     * stand-in talks plain http to the local server.
     */
    public OkGo setCertificates(InputStream... certificates) {
        // The streams are ignored here; OkGo builds an SSL socket factory that trusts them.
        return this;
    }

    public OkGo addCommonHeaders(HttpHeaders headers) {
        commonHeaders.put(headers);
        return this;
    }

    public HttpHeaders getCommonHeaders() {
        return commonHeaders;
    }

    public OkGo addCommonParams(HttpParams params) {
        commonParams.put(params);
        return this;
    }

    public HttpParams getCommonParams() {
        return commonParams;
    }

    /** The kept answer for a key, or null when there is none or it has expired. */
    public CachedAnswer getCache(String key) {
        CachedAnswer answer = cache.get(key);
        if (answer != null && cacheTime != -1 && System.currentTimeMillis() - answer.time > cacheTime) {
            cache.remove(key);
            return null;
        }
        return answer;
    }

    public void putCache(String key, CachedAnswer answer) {
        cache.put(key, answer);
    }
}
