package com.talrira.im.api.i3;

import android.net.Uri;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.talrira.im.api.base.BaseModelCallbacki3;
import com.talrira.im.api.base.BaseResponsei3;
import com.talrira.im.api.i3.response.AddEmoticonResponse;
import com.talrira.im.api.i3.response.HosturlremoteResponse;
import com.talrira.im.model.TokenInfo;
import com.talrira.im.utils.AppUtils;

import java.io.File;

/**
 * The client of the app's "i3/..." API (server hosts, collected pages, mass sends, collected
 * emoticons). Each call goes to AppUtils.getApiUrl(path) with the session's did header and
 * usertoken.
 */
public class I3APIUtils {
    private static I3APIUtils instance;

    public static I3APIUtils getInstance() {
        if (instance == null) {
            instance = new I3APIUtils();
        }
        return instance;
    }

    private static <R extends com.lzy.okgo.request.BaseRequest> R withToken(R request) {
        TokenInfo tokenInfo = AppUtils.getTokenInfo();
        if (!TextUtils.isEmpty(tokenInfo.getDid())) {
            request.headers("did", tokenInfo.getDid());
        }
        if (!TextUtils.isEmpty(tokenInfo.getUserToken())) {
            request.headers("usertoken", tokenInfo.getUserToken());
        }
        return request;
    }

    private static GetRequest get(String path) {
        return withToken(OkGo.get(AppUtils.getApiUrl(path)));
    }

    private static PostRequest<?> post(String path) {
        return withToken(OkGo.post(AppUtils.getApiUrl(path)));
    }

    /** The API server and the IM nav and file servers for the logged-in user. */
    public void gethosturlremote(BaseModelCallbacki3<HosturlremoteResponse> callback) {
        get("i3/hosturlremote").execute(callback);
    }

    /** Keeps a page (type 1: a news page) among the user's collected items. */
    public void CollectionNews(int type, String title, String url, BaseModelCallbacki3<BaseResponsei3> callback) {
        post("i3/collection/news")
                .params("type", String.valueOf(type))
                .params("title", title == null ? "" : title)
                .params("url", url == null ? "" : url)
                .execute(callback);
    }

    /** uids: the receivers' user ids, comma-joined. */
    public <T> void sendMassMessageText(String uids, String content, BaseModelCallbacki3<T> callback) {
        post("i3/masssend/text").params("uids", uids).params("content", content == null ? "" : content).execute(callback);
    }

    public <T> void sendMassMessageVoice(String uids, String audioPath, long duration, BaseModelCallbacki3<T> callback) {
        withContent(post("i3/masssend/voice").params("uids", uids).params("duration", String.valueOf(duration)), audioPath).execute(callback);
    }

    public <T> void sendMassMessageImage(String uids, String imagePath, BaseModelCallbacki3<T> callback) {
        withContent(post("i3/masssend/image").params("uids", uids), imagePath).execute(callback);
    }

    public <T> void sendMassMessageFile(String uids, String filePath, BaseModelCallbacki3<T> callback) {
        withContent(post("i3/masssend/file").params("uids", uids), filePath).execute(callback);
    }

    /** A file on this device is uploaded; anything else is sent as the address of the content. */
    private static PostRequest<?> withContent(PostRequest<?> request, String pathOrUrl) {
        String path = pathOrUrl == null ? "" : pathOrUrl;
        if (path.startsWith("file://")) {
            path = Uri.parse(path).getPath();
        }
        File file = new File(path);
        if (!path.isEmpty() && file.isFile()) {
            return request.params("file", file);
        }
        return request.params("url", pathOrUrl == null ? "" : pathOrUrl);
    }

    /** Adds an image already on the server to the user's collected emoticons. */
    public void collectEmoticon(String imageUrl, BaseModelCallbacki3<AddEmoticonResponse> callback) {
        post("i3/emoticon/collect").params("imageUrl", imageUrl).execute(callback);
    }
}
