// Stand-in for OkGo 2.x (com.lzy.okgo, not served): cookies kept in memory and, once OkGo.init has
// given a context, in SharedPreferences so that they outlive the process.
package com.lzy.okgo.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class PersistentCookieStore implements CookieStore {
    private static final String PREFS = "okgo_cookie";
    /** key: domain|path|name, value: the cookie, with the URL it came from kept for parsing */
    private final Map<String, Cookie> cookies = new LinkedHashMap<>();

    public PersistentCookieStore() {
        SharedPreferences prefs = prefs();
        if (prefs == null) return;
        for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
            // Only entries in this stub's "url, newline, cookie" form load. OkGo itself saves each
            // cookie as a hex string of a serialized object, so cookies it saved are skipped here.
            String[] urlAndCookie = String.valueOf(e.getValue()).split("\n", 2);
            HttpUrl url = urlAndCookie.length == 2 ? HttpUrl.parse(urlAndCookie[0]) : null;
            Cookie cookie = url == null ? null : Cookie.parse(url, urlAndCookie[1]);
            if (cookie != null) cookies.put(e.getKey(), cookie);
        }
    }

    private static SharedPreferences prefs() {
        Context context = OkGo.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String key(Cookie c) {
        return c.domain() + "|" + c.path() + "|" + c.name();
    }

    @Override
    public synchronized void saveCookies(HttpUrl url, List<Cookie> list) {
        SharedPreferences prefs = prefs();
        SharedPreferences.Editor editor = prefs == null ? null : prefs.edit();
        for (Cookie c : list) {
            boolean expired = c.expiresAt() < System.currentTimeMillis();
            if (expired) cookies.remove(key(c));
            else cookies.put(key(c), c);
            if (editor != null) {
                if (expired || !c.persistent()) editor.remove(key(c));
                else editor.putString(key(c), url + "\n" + c);
            }
        }
        if (editor != null) editor.apply();
    }

    @Override
    public synchronized List<Cookie> loadCookies(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Cookie c : cookies.values()) {
            if (c.expiresAt() >= now && c.matches(url)) result.add(c);
        }
        return result;
    }

    @Override
    public synchronized boolean removeAllCookie() {
        cookies.clear();
        SharedPreferences prefs = prefs();
        if (prefs != null) prefs.edit().clear().apply();
        return true;
    }
}
