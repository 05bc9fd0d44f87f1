// Stand-in for OkGo 2.x (com.lzy.okgo, not served): a GET; the params go into the query string.
package com.lzy.okgo.request;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetRequest extends BaseRequest<GetRequest> {
    public GetRequest(String url) {
        super(url);
    }

    private HttpUrl fullUrl() {
        HttpUrl.Builder builder = parsedUrl().newBuilder();
        for (Map.Entry<String, String> e : params.urlParamsMap.entrySet()) builder.addQueryParameter(e.getKey(), e.getValue());
        return builder.build();
    }

    @Override
    protected Request buildRequest() {
        return requestBuilder(fullUrl()).get().build();
    }

    @Override
    protected String defaultCacheKey() {
        return "GET " + fullUrl();
    }
}
