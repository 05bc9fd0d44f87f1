/*
 * Builds and sends the app's HTTP requests through OkGo, with one public method per endpoint, each
 * handing its response to the caller's callback. Most methods start from getCommonParams, which
 * adds the usertoken when one is stored, then add their own fields plus appPlatform=android and a
 * did header. The map then goes out either as GET query params or, serialized by genParamsStr, as
 * a form-urlencoded POST body. userSync instead takes both headers from AppUtils.getTokenInfo()
 * and puts a stored sync time in the path, while getUserphone carries the token in the URL query.
 * Callers reach the one shared object through getInstance.
 */
package com.mivinia.call.api;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.mivinia.call.api.base.BaseModelCallback;
import com.mivinia.call.api.base.BaseResponse;
import com.mivinia.call.bridge.AppUtils;
import com.mivinia.call.realm.MyRealmMigration_2_0;
import com.mivinia.call.util.LogUtils;
import com.mivinia.call.util.UserPreferenceUtil;

import java.net.URLEncoder;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;

/**
 * http api接口
 */
public class APIUtils {
    private String token_group_favorite_query;

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static APIUtils getInstance() {
        if (instance == null) {
            instance = new APIUtils();
        }
        return instance;
    }

    /**
     * 加入群聊
     */
    @Deprecated
    public void joinGroupNative(@Nullable String groupId, @NonNull String userIds, BaseModelCallback<JoinGroupResponse> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.putAll(getCommonParams());
        // groupId is sent only when non-empty, so a null or empty id posts without the field;
        // userIds is passed through exactly as given.
        if (!TextUtils.isEmpty(groupId)) {
            params.put("groupId", groupId);
        }
        params.put("userIds", userIds);
        params.put("appPlatform", "android");

        OkGo.<JoinGroupResponse>post(AppUtils.getApiUrl("i/rongcloud/group/join.do"))
                .headers("did", AppUtils.getDid())
                .upString(genParamsStr(params), DEFAULT_MEDIA_TYPE)
                .execute(callback);
    }

    /**
     * 加入群聊的api变更，返回团队IM的群
     *
     * @param groupId
     * @param name
     * @param imids   imid集合，以逗号拼接后提交
     */
    public void joinGroup20170222(@Nullable String groupId, @NonNull String name, @NonNull Collection<String> imids, BaseModelCallback<JoinGroupResponse20170222> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.putAll(getCommonParams());
        if (!TextUtils.isEmpty(groupId)) {
            params.put("groupId", groupId);
        }
        // name is checked for emptiness despite @NonNull, so an empty name leaves the field out of
        // the body.
        if (!TextUtils.isEmpty(name)) {
            params.put("name", name);
        }
        // imids are comma-joined, e.g. ["a","b"] becomes "a,b"; an empty collection gives an empty
        // value, which genParamsStr writes as "imids=".
        params.put("imids", TextUtils.join(",", imids));
        params.put("appPlatform", "android");

        // Posts to the same path as joinGroupNative; only the field set and the response type
        // differ.
        OkGo.<JoinGroupResponse20170222>post(AppUtils.getApiUrl("i/rongcloud/group/join.do"))
                .headers("did", AppUtils.getDid())
                .upString(genParamsStr(params), DEFAULT_MEDIA_TYPE)
                .execute(callback);
    }

    /**
     * 查询收藏用户列表
     */
    public void addbookQuery(BaseModelCallback<AddbookQueryResponse> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.putAll(getCommonParams());
        params.put("appPlatform", "android");
        // Unlike the POST endpoints, this GET hands the map to OkGo as query parameters rather
        // than through genParamsStr.
        OkGo.<AddbookQueryResponse>get(AppUtils.getApiUrl("i/addbook/query.token"))
                .headers("did", AppUtils.getDid())
                .params(params)
                .execute(callback);
    }

    /**
     * 收藏一个用户
     */
    public void addbookFavorite(@NonNull String favoriteUid, BaseModelCallback<AddbookQueryResponse> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.putAll(getCommonParams());
        params.put("appPlatform", "android");
        // The reply to favorite and unfavorite is parsed as the same AddbookQueryResponse type
        // that the query call uses.
        params.put("favoriteUid", favoriteUid);
        OkGo.<AddbookQueryResponse>post(AppUtils.getApiUrl("i/addbook/favorite" +
                ".do"))
                .headers("did", AppUtils.getDid())
                .upString(genParamsStr(params), DEFAULT_MEDIA_TYPE)
                .execute(callback);

    }

    /**
     * 取消收藏一个用户
     */
    public void addbookUnfavorite(@NonNull String unfavoriteUid, BaseModelCallback<AddbookQueryResponse> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.putAll(getCommonParams());
        params.put("appPlatform", "android");
        params.put("unfavoriteUid", unfavoriteUid);
        OkGo.<AddbookQueryResponse>post(AppUtils.getApiUrl("i/addbook/unfavorite" +
                ".do"))
                .headers("did", AppUtils.getDid())
                .upString(genParamsStr(params), DEFAULT_MEDIA_TYPE)
                .execute(callback);
    }


    /**
     * 用户同步信息
     *
     * @param callback
     */
    public void userSync(AbsCallback<String> callback) {
        String time = null;
        String rangeMD5Str = "";
        // Preference reads are guarded, so a failure leaves time null and rangeMD5Str empty
        // instead of aborting the sync.
        try {
            time = UserPreferenceUtil.getString("time");
            rangeMD5Str = UserPreferenceUtil.getString("rangeMD5Str");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
        // A missing or empty stored time falls back to "0", giving the path i/user/sync/0.
        if (TextUtils.isEmpty(time)) {
            time = "0";
        }

        // When migrateTimeVersion() returns true, the stored time is discarded and "0" is used
        // whatever was saved.
        if (MyRealmMigration_2_0.migrateTimeVersion()) {
            time = "0";
        }
        HashMap<String, String> params = new HashMap<>();
        params.putAll(getCommonParams());

        params.put("rangeMD5Str", rangeMD5Str);
        // time is part of the URL path, not a parameter; the did and usertoken headers both come
        // from getTokenInfo(), while the params also carry getCommonParams' usertoken when
        // present.
        OkGo.<String>get(AppUtils.getApiUrl("i/user/sync/" + time))
                .headers("did", AppUtils.getTokenInfo().getDid())
                .headers("usertoken", AppUtils.getTokenInfo().getUserToken())
                .params(params)
                .execute(callback);
    }

    /**
     * 获取用户的手机号
     * @param callback
     */
    public void getUserphone(@NonNull String seluserid,BaseModelCallback<BaseResponse>callback){
        // Sends only seluserid: no common params and no did header; the token is appended to the
        // URL by getUrlWithToken instead.
        HashMap<String, String> params = new HashMap<>();
        params.put("seluserid", seluserid);
        OkGo.<BaseResponse>post(getUrlWithToken("i/privacy/getphone"))
                .params(params)
                .execute(callback);

    }

    /**
     * 公共参数
     */
    private Map<String, String> getCommonParams() {
        // Returns a fresh map on each call, so callers can add to it freely; a null or empty token
        // leaves the map empty rather than sending "usertoken=".
        Map<String, String> params = new HashMap<>();
        String userToken = AppUtils.getUserToken();
        if (!TextUtils.isEmpty(userToken)) {
            params.put("usertoken", userToken);
        }
        return params;
    }

    private String getUrlWithToken(String unTokenUrl) {
        String unTokenPath = getPathWithToken(unTokenUrl);
        return AppUtils.getApiUrl(unTokenPath);
    }

    /**
     * Appends the token as a query string when one exists, e.g. "i/privacy/getphone" becomes
     * "i/privacy/getphone?usertoken=abc"; an empty token returns the path unchanged.
     */
    private String getPathWithToken(String unTokenPath) {
        String usertoken = AppUtils.getTokenInfo().getUserToken();
        if (!TextUtils.isEmpty(usertoken)) {
            return unTokenPath + "?" + "usertoken" + "=" + usertoken;
        } else {
            return unTokenPath;
        }
    }

    /**
     * Builds a one-entry header map holding the did value.
     */
    private Map<String, String> getHeadParams() {
        Map<String, String> params = new HashMap<>();
        params.put("did", AppUtils.getDid());
        return params;
    }

    /**
     * Prefixes the encoded params with "?", e.g. {a=1} gives "?a=1".
     */
    private String appendPostParams(HashMap<String, String> params) {
        return "?" + genParamsStr(params);
    }

    /**
     * Writes key=value pairs joined by "&", URL-encoding only the values as UTF-8; null or empty
     * values become empty, so {name="a b", groupId=null} yields "name=a+b&groupId=" in HashMap
     * iteration order.
     */
    private String genParamsStr(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String value = entry.getValue();
                String encodedValue = "";
                if (!TextUtils.isEmpty(value)) {
                    encodedValue = URLEncoder.encode(value, "utf-8");
                }
                sb.append("&").append(entry.getKey()).append("=").append(encodedValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each pair is written with a leading "&", so the first character is dropped; an empty map
        // returns an empty string.
        return sb.length() > 0 ? sb.substring(1) : "";
    }

    /**
     * 私有实例
     */
    private static APIUtils instance = null;

    private static final String UID = "uid";
    private static final String DID = "did";

    /**
     * raw body, application/x-www-form-urlencoded
     */
    private static final MediaType DEFAULT_MEDIA_TYPE = MediaType.parse("application/x-www-form-urlencoded");
}
