package com.talrira.im.api;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.talrira.im.BuildConfig;
import com.talrira.im.GnetTokenResponse;
import com.talrira.im.RongTokenResponse;
import com.talrira.im.api.base.BaseModelCallback;
import com.talrira.im.api.base.BaseModelCallbacki3;
import com.talrira.im.model.TokenInfo;
import com.talrira.im.utils.AppUtils;

import java.io.IOException;

import okhttp3.Response;

/**
 * The client of the app's "i/..." API (login, IM token, update check, startup images, activity
 * report). Each call goes to AppUtils.getApiUrl(path) with the session's did header and usertoken.
 */
public class APIUtils {
    private static APIUtils instance;

    public static APIUtils getInstance() {
        if (instance == null) {
            instance = new APIUtils();
        }
        return instance;
    }

    private GetRequest get(String path) {
        return withToken(OkGo.get(AppUtils.getApiUrl(path)));
    }

    private PostRequest post(String path) {
        return withToken(OkGo.post(AppUtils.getApiUrl(path)));
    }

    /** The session's did header and usertoken, each only when there is one. */
    static <R extends com.lzy.okgo.request.BaseRequest> R withToken(R request) {
        TokenInfo tokenInfo = AppUtils.getTokenInfo();
        if (!TextUtils.isEmpty(tokenInfo.getDid())) {
            request.headers("did", tokenInfo.getDid());
        }
        if (!TextUtils.isEmpty(tokenInfo.getUserToken())) {
            request.params("usertoken", tokenInfo.getUserToken());
        }
        request.params("appPlatform", "android");
        return request;
    }

    public void login(String userName, String password, BaseModelCallback<LoginResponse> callback) {
        post("i/user/login")
                .params("userName", userName)
                .params("password", password)
                .execute(callback);
    }

    /**
     * The IM token of the logged-in user; userId, when given, names the IM user it is asked for and
     * must be that user.
     */
    public void getRongToken(@Nullable String userId, BaseModelCallback<RongTokenResponse> callback) {
        PostRequest request = post("i/rongcloud/user/token");
        if (!TextUtils.isEmpty(userId)) {
            request.params("userId", userId);
        }
        request.execute(callback);
    }

    /** The Gnet (conference calendar) login of the logged-in user; userId as for getRongToken. */
    public void getGnetToken(@Nullable String userId, BaseModelCallbacki3<GnetTokenResponse> callback) {
        GetRequest request = get("i3/gnet/token");
        if (!TextUtils.isEmpty(userId)) {
            request.params("userId", userId);
        }
        request.execute(callback);
    }

    /** Asks whether a version newer than this one (name, and this build's version code) is out. */
    public void checkAppUpdate(String version, BaseModelCallback<CheckAppUpdateResponse> callback) {
        get("i/app/checkupdate")
                .params("version", version)
                .params("versionCode", String.valueOf(BuildConfig.VERSION_CODE))
                .execute(callback);
    }

    /** Reports the logged-in user as active, on the calling thread. */
    public void sendActiveUser() throws IOException {
        Response response = post("i/user/active").execute();
        try {
            if (!response.isSuccessful()) {
                throw new IOException("active-user report answered " + response.code());
            }
        } finally {
            response.close();
        }
    }

    public void getStartupImageList(BaseModelCallback<StartupImageListResponse> callback) {
        get("i/startupimage/list").execute(callback);
    }
}
