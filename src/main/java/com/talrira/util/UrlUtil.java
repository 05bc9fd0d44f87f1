package com.talrira.util;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Query parameters of web addresses.
 */
public class UrlUtil {

    /** The query parameters of url in their order (decoded); empty when it has none. */
    public static Map<String, String> getParams(String url) {
        Map<String, String> params = new LinkedHashMap<>();
        if (url == null) {
            return params;
        }
        Uri uri = Uri.parse(url);
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }

    /** url with its query replaced by params (its fragment kept). */
    public static String putParams(String url, Map<String, String> params) {
        Uri.Builder builder = Uri.parse(url).buildUpon().clearQuery();
        for (Map.Entry<String, String> e : params.entrySet()) {
            builder.appendQueryParameter(e.getKey(), e.getValue());
        }
        return builder.build().toString();
    }
}
