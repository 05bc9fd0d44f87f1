// Stand-in for OkGo 2.x (com.lzy.okgo, not served): a POST. Its body is the text given to
// upString, else a multipart form when files were added, else a url-encoded form of the params.
package com.lzy.okgo.request;

import java.io.File;
import java.net.URLConnection;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostRequest<T> extends BaseRequest<PostRequest<T>> {
    private String content;
    private MediaType contentType;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> upString(String text, MediaType type) {
        content = text;
        contentType = type;
        return this;
    }

    public PostRequest<T> params(String key, File file) {
        params.put(key, file);
        return this;
    }

    private RequestBody body() {
        if (content != null) return RequestBody.create(contentType, content);
        if (!params.fileParamsMap.isEmpty()) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : params.urlParamsMap.entrySet()) multipart.addFormDataPart(e.getKey(), e.getValue());
            for (Map.Entry<String, File> e : params.fileParamsMap.entrySet()) {
                File file = e.getValue();
                String guessed = URLConnection.guessContentTypeFromName(file.getName());
                MediaType type = MediaType.parse(guessed == null ? "application/octet-stream" : guessed);
                multipart.addFormDataPart(e.getKey(), file.getName(), RequestBody.create(type, file));
            }
            return multipart.build();
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.urlParamsMap.entrySet()) form.add(e.getKey(), e.getValue());
        return form.build();
    }

    @Override
    protected Request buildRequest() {
        return requestBuilder(parsedUrl()).post(body()).build();
    }

    @Override
    protected String defaultCacheKey() {
        StringBuilder key = new StringBuilder("POST ").append(url).append('\n');
        if (content != null) key.append(content);
        else key.append(params.urlParamsMap).append(params.fileParamsMap);
        return key.toString();
    }
}
