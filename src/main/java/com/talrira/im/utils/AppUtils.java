package com.talrira.im.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import cn.jiguang.bridge.JiguangContext;

import com.talrira.contactmasssend.ContactMessageManagerImpl;
import com.talrira.im.BuildConfig;
import com.talrira.im.MyApplication;
import com.talrira.im.R;
import com.talrira.im.api.base.BaseResponse;
import com.talrira.im.api.base.BaseResponsei3;
import com.talrira.im.api.model.UserInfo;
import com.talrira.im.api.model.UserResponseData;
import com.talrira.im.db.DBCacheUtils;
import com.talrira.im.event.EventManager;
import com.talrira.im.model.TokenInfo;
import com.talrira.im.model.User;
import com.talrira.im.sync.DataSyncManager;
import com.talrira.im.ui.home.CheckAppUpdateControl;
import com.talrira.im.ui.rong.ImageEmoition.manager.EmoticonManager;
import com.talrira.im.ui.rong.manager.RongManager;
import com.gnet.calendarsdk.UCCalendarClient;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.mivinia.call.bridge.CallBridgeManager;
import com.mivinia.call.dao.DaoUtils;
import com.mivinia.call.dao.DepartmentMemberBean;
import com.mivinia.call.net.ServerSetting;
import com.mivinia.call.util.UrlUtlis;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.push.RongPushClient;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * All members are static, so every caller shares one copy of the endpoints and the cached session
 * for the whole process.
 */
public class AppUtils {
    // build flavor this package was built for
    private static final String PACK_PROJECT = "sgjtProductRelease";

    /**
     * Public and mutable, and written only by init; getApiUrl and getFriendSelectUrl read it at
     * call time, so a later init call changes URLs built afterwards.
     */
    public static String BASE_API_URL;
    public static String BASE_H5_URL;
    public static String OA_HOST;
    public static String J_ECODE;
    public static String RONG_NAV;
    /**
     * The default image host; getRONG_IMAGE returns it for a null or unrecognised zone.
     */
    private static String RONG_IMAGE;
	/**
	 * The per-zone image hosts picked by getRONG_IMAGE; init makes each one fall back to the
	 * mapped RONG_IMAGE when it is empty.
	 */
	private static String RONG_IMAGE_Sg;
	private static String RONG_IMAGE_Sa;
    public static String BASE_IMAGE_URL;
    /**
     * Built on first request by getUserAvatarDisplayImageOptions and then shared by every caller.
     */
    private static DisplayImageOptions mUserAvatarDisplayImageOptions;
    public static String MDM_HOST;

    static {init();}

    /**
     * Public, so it can be called again later. Each run first reassigns the raw constants and only
     * then maps them, so ServerSetting always sees the literals and never an address it already
     * rewrote.
     */
    public static void init(){
        // trim() strips any surrounding whitespace from each configured literal before use.
        BASE_API_URL = "https://moa.customer.example/interface/".trim();
        BASE_H5_URL = "https://moa.customer.example:8090/".trim();
        OA_HOST = "".trim();
        J_ECODE = "sgjt".trim();
        RONG_NAV = "im.customer.example:80".trim();
        RONG_IMAGE = "imfile.customer.example:8080".trim();
		RONG_IMAGE_Sg = "".trim();
		RONG_IMAGE_Sa = "".trim();
        BASE_IMAGE_URL = "https://moa.customer.example/interface/file/".trim();
        UrlUtlis.BASE_CONTACT_URL = "https://moa.customer.example/interface/i/".trim();
        MDM_HOST = "".trim();
        // The emp.server setting (ServerSetting) points these addresses at the server stand-in.
        BASE_API_URL = ServerSetting.url(BASE_API_URL);
        BASE_H5_URL = ServerSetting.url(BASE_H5_URL);
        BASE_IMAGE_URL = ServerSetting.url(BASE_IMAGE_URL);
        UrlUtlis.BASE_CONTACT_URL = ServerSetting.url(UrlUtlis.BASE_CONTACT_URL);
        // RONG_NAV and RONG_IMAGE are host:port values without a scheme, so they go through host()
        // rather than url().
        RONG_NAV = ServerSetting.host(RONG_NAV);
        RONG_IMAGE = ServerSetting.host(RONG_IMAGE);

		// This runs after RONG_IMAGE has been mapped, so an empty zone host inherits the rewritten
		// address and not the raw literal.
		if(TextUtils.isEmpty(AppUtils.RONG_IMAGE_Sg)){
			AppUtils.RONG_IMAGE_Sg = AppUtils.RONG_IMAGE;
		}
		if(TextUtils.isEmpty(AppUtils.RONG_IMAGE_Sa)){
			AppUtils.RONG_IMAGE_Sa = AppUtils.RONG_IMAGE;
		}

        // Logs the final API base after mapping, which shows which server the process is pointed
        // at.
        LogUtils.i("BASE_API_URL=" + BASE_API_URL);
    }

    /**
     * Creates a new controller on each call; the false argument is passed through unchanged to
     * checkUpdate.
     */
    public static void checkAppUpdate(Context mContext) {
        CheckAppUpdateControl updateControl = new CheckAppUpdateControl();
        updateControl.checkUpdate(mContext, false);
    }

    /**
     * Null or empty gives "", an absolute http(s) URL is returned unchanged, and anything else is
     * joined straight onto BASE_IMAGE_URL with no separator added, e.g. "a/b.png" becomes
     * BASE_IMAGE_URL + "a/b.png".
     */
    public static String getAvatarUrl(String avatarUrl) {
        if (TextUtils.isEmpty(avatarUrl)) {
            avatarUrl = "";
        } else if (avatarUrl.startsWith("http://") || avatarUrl.startsWith("https://")) {
        } else {
            avatarUrl = BASE_IMAGE_URL + avatarUrl;
        }
        return avatarUrl;
    }

    public static String getApiUrl(String apiUrl) {
        // getTokenInfo never returns null, so this also works before login; the app path is then
        // whatever an empty TokenInfo holds.
        return getApiUrl(apiUrl, getTokenInfo().getAppPath());
    }
    /**
     *
     * @param apiUrl
     * @param appPath 分支路径
     * @return
     */
    public static String getApiUrl(String apiUrl, String appPath) {
        // Example: "user/list" with appPath "v2" gives BASE_API_URL + "v2/user/list", and with an
        // empty appPath gives BASE_API_URL + "user/list". Absolute URLs ignore appPath, and an
        // empty apiUrl gives "".
        if (TextUtils.isEmpty(apiUrl)) {
            return "";
        } else if (apiUrl.startsWith("http://") || apiUrl.startsWith("https://")) {
            return apiUrl;
        } else {
            if (TextUtils.isEmpty(appPath)) {
                return BASE_API_URL + apiUrl;
            } else {
                return BASE_API_URL + appPath + "/" + apiUrl;
            }
        }
    }

    /**
     * Kept in memory only and never persisted, so it reads false again after the process restarts.
     */
    public static void saveIsGnetLogin(boolean isLogin) {
        isGnetLogin = isLogin;
    }

    public static boolean getIsGnetLogin() {
        return isGnetLogin;
    }

    /**
     * Caches in front of the persisted JSON; a null value means "not loaded yet" and triggers a
     * preferences read on the next getter call.
     */
    private static User mUser = null;
    private static TokenInfo mTokenInfo = null;
    private static boolean isGnetLogin = false;

    /**
     * A null argument is ignored. Otherwise the cache and the stored JSON are updated together, so
     * they stay in step.
     */
    public static void saveTokenInfo(TokenInfo tokenInfo) {
        if (tokenInfo != null) {
            mTokenInfo = tokenInfo;
            PreferenceHelper.putString("token_info", JSONUtils.toJsonString(tokenInfo));
        }
    }

    public static TokenInfo getTokenInfo() {
        // Loads from preferences only on the first call, or after logout nulls the cache; later
        // calls return the same cached object.
        if (mTokenInfo == null) {
            String tokenJson = PreferenceHelper.getString("token_info", null);
            if (!TextUtils.isEmpty(tokenJson)) {
                mTokenInfo = JSONUtils.fromJsonString(tokenJson, TokenInfo.class);
            }
        }
        if (mTokenInfo != null) {
            return mTokenInfo;
        } else {
            // The empty fallback is not cached, so each call without stored data returns a new
            // object, and edits to it are lost unless passed to saveTokenInfo.
            return new TokenInfo();
        }
    }

    /**
     * Same pattern as saveTokenInfo: null is ignored, and otherwise the cache and the "user_info"
     * JSON are written together.
     */
    public static void saveUser(User user) {
        if (user != null) {
            mUser = user;
            PreferenceHelper.putString("user_info", JSONUtils.toJsonString(user));
        }
    }

    /**
     * Lazy load from "user_info" like getTokenInfo; a fresh User is returned each time nothing is
     * stored.
     */
    public static User getUser() {
        if (mUser == null) {
            String userJson = PreferenceHelper.getString("user_info", null);
            if (!TextUtils.isEmpty(userJson)) {
                mUser = JSONUtils.fromJsonString(userJson, User.class);
            }
        }
        if (mUser != null) {
            return mUser;
        } else {
            return new User();
        }
    }

    /**
     * Only persists the value; no in-memory copy is kept for this key.
     */
    public static void saveLoginUser(UserInfo user) {
        if (user != null) {
            PreferenceHelper.putString("login_user_info", JSONUtils.toJsonString(user));
        }
    }

    /**
     * Parses preferences on every call. Unlike the other getters it can return null when nothing
     * is saved.
     */
    public static UserInfo loadLoginUser() {
        String userInfoJson = PreferenceHelper.getString("login_user_info", null);
        UserInfo user = null;
        if (!TextUtils.isEmpty(userInfoJson)) {
            user = JSONUtils.fromJsonString(userInfoJson, UserInfo.class);
        }
        return user;
    }

    /**
     * Writes the user name into the separate "workbench" preferences file as a single-quoted
     * object literal. For the name O'Neil it stores {value:'O\'Neil',paramIsObject:false}.
     * commit() writes synchronously before returning.
     */
    public static void saveUserForPM(Context context) {
        User user = getUser();
        String mIdString = user.getUserName();
        SharedPreferences preferences = context.getSharedPreferences("workbench", Context.MODE_PRIVATE);
        String userJson = "{value:'" + escapeQuotedValue(mIdString) + "',paramIsObject:false}";
        preferences.edit().putString("userid", userJson).commit();
    }

    /**
     * Backslashes are doubled first so that the backslashes added before quotes are not doubled
     * again, e.g. a\b'c becomes a\\b\'c.
     */
    private static String escapeQuotedValue(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * Returns the stored literal as it is, or "" if saveUserForPM was never called.
     */
    public static String getUserForPM(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("workbench", Context.MODE_PRIVATE);
        return preferences.getString("userid", "");
    }

    /**
     * The cache for the "current_user_info" key; logout nulls it, and logoutAndClear also removes
     * the stored copy.
     */
    private static UserInfo mCurrentUserInfo = null;

    public static void saveCurrentUserInfo(UserInfo mCurrentUserInfo) {
        if (mCurrentUserInfo != null) {
            // For the flavors matched by this check, the personal phone is copied into the company
            // phone before saving; with the current PACK_PROJECT the check is false.
            if (isZoomlionDemo()) {
                mCurrentUserInfo.setCompanyPhone(mCurrentUserInfo.getPhone());
            }
            // The class name is needed because the parameter shadows the static field of the same
            // name.
            AppUtils.mCurrentUserInfo = mCurrentUserInfo;
            LogUtils.i("CURRENT_USER_INFO save :", JSONUtils.toJsonString(mCurrentUserInfo));
            PreferenceHelper.putString("current_user_info", JSONUtils.toJsonString(mCurrentUserInfo));
            LogUtils.i("CURRENT_USER_INFO after save");
        }
    }

    @NonNull
    public static UserInfo getCurrentUserInfo() {
        // Keeps the @NonNull contract by returning a new UserInfo when nothing is cached or
        // stored. The log line runs on every call, even when the cache is still null.
        if (mCurrentUserInfo == null) {
            String userInfoJson = PreferenceHelper.getString("current_user_info", null);
            if (!TextUtils.isEmpty(userInfoJson)) {
                mCurrentUserInfo = JSONUtils.fromJsonString(userInfoJson, UserInfo.class);
            }
        }
        LogUtils.i("CURRENT_USER_INFO mCurrentUserInfo is:", JSONUtils.toJsonString(mCurrentUserInfo));
        return mCurrentUserInfo != null ? mCurrentUserInfo : new UserInfo();
    }

    public static boolean isLogged() {
        // Both the user id and the user token must be non-empty; after logout replaces the token,
        // this depends on what a default TokenInfo holds.
        return !TextUtils.isEmpty(getUser().getUserId()) && !TextUtils.isEmpty(getTokenInfo().getUserToken());
    }

    /**
     * The three caches are nulled first, so the getUser call below reloads the persisted user
     * instead of reusing memory. The user record is kept with its password blanked, and the token
     * is overwritten with a default TokenInfo, which saveTokenInfo also caches. External
     * components are shut down only after that.
     */
    public static void logout() {
        mUser = null;
        mCurrentUserInfo = null;
        mTokenInfo = null;
        User user = getUser();
        user.setPassword("");
        saveUser(user);
        saveTokenInfo(new TokenInfo());
        if (AppUtils.useGnet()) {
            UCCalendarClient.logout();
        }

        // Clears both the WebView and the OkGo cookie stores, so later web and HTTP requests carry
        // no session cookies.
        AppUtils.clearCookies(MyApplication.getAppContext()); //清除cookies

        DBCacheUtils.getInstance().cleanCache();
        CallBridgeManager.getInstance().onLogout();
        // Skipped when BuildConfig disables the IM library or no RongIM instance exists. It logs
        // out, disconnects and stops push, in that order.
        if (!AppUtils.RONGCLOUDE_DISABLED() && RongIM.getInstance() != null) {
            RongIM.getInstance().logout();
            RongIM.getInstance().disconnect();
            RongPushClient.stopRongPush(MyApplication.getAppContext());
        }
        // Jiguang push is stopped only when the useJiguang switch is on.
        if(AppUtils.useJiguang()){
            JiguangContext.stopPush(MyApplication.getAppContext());
        }
    }

    /**
     * logout nulls only the in-memory profile, so the stored current_user_info and the gesture
     * password are removed here as well.
     */
    public static void logoutAndClear(){
        //退出登录时，清除当前user信息
        logout();
        PreferenceHelper.removePre("current_user_info");
        PreferenceHelper.removePre("gesture_pwd");
    }

    public static void changedLoginUserEvent(String oldUid, String newUid) {
        // Clears cached emoticon and mass-send data only when a different, non-null user logs in.
        // A null new id, or the same id again, keeps the data.
        if (newUid != null && !newUid.equals(oldUid)) {
            //当前登录用户变化，清空缓存的数据
            EmoticonManager.getInstance().cleanAllData();
            ContactMessageManagerImpl.INSTANCE.cleanAllData();
        }
    }

    /**
     * 被踢下线时调用
     */
    public static void kickedOfflineByOtherClient(){
        logout();
        // Read from BuildConfig with a default of false, so the stored profile is removed unless
        // that field is "true".
        boolean canKeepUserInfo = AppUtils.getBoolean("kickedOfflineToLoginAgain");
        if(!canKeepUserInfo) {
            PreferenceHelper.removePre("current_user_info");
        }
        // Posted after the local teardown, so subscribers already see the logged-out state.
        EventBus.getDefault().post(new EventManager.OnRNkickedOfflineByOtherClient());
    }

    // default : return userId
    public static String getRongUserId(String userId) {
        // An identity mapping: IM ids are the app ids as they are, and the group variant below
        // does the same.
        return userId;
    }

    public static String getRongGroupId(String groupId) {
        return groupId;
    }

    /**
     * Returns true for a null or failed response. A toast appears only when the failure carries
     * info, using its msg, or the generic request error when msg is empty; a null response returns
     * true with no toast.
     */
    public static boolean showApiSucceedErrorToast(BaseResponse response) {
        if (response != null && !response.isSucceed() && response.getInfo() != null) {
            // Gson serialises the toString() result, so the log shows it as one quoted JSON
            // string.
            Log.v("ApiUtils", new Gson().toJson(response.getInfo().toString()));
            String errorMsg = response.getInfo().getMsg();
            if (!TextUtils.isEmpty(errorMsg)) {
                ToastUtils.show(errorMsg);
            } else {
                ToastUtils.show(R.string.request_error);
            }
        }
        return response == null || !response.isSucceed();
    }

    /**
     * Only a null response or a null result counts as an error, and that case always shows the
     * generic toast.
     */
    public static boolean showApiSucceedErrorToast(BaseResponsei3 response) {
        boolean hasError = false;
        if (response == null || response.getResult() == null) {
            ToastUtils.show(R.string.request_error);
            hasError = true;
        }
        return hasError;
    }

    public static void showApiErrorToast() {
        // Chooses the message by connectivity: no network shows the network error, otherwise the
        // generic request error.
        if (!CommonUtils.isNetworkConnected(MyApplication.getAppContext())) {
            ToastUtils.show(R.string.net_work_error);
        } else {
            ToastUtils.show(R.string.request_error);
        }
    }

    public static String getFriendSelectUrl(String groupId, String id) {
        groupId = groupId == null ? "" : groupId;
        String format = "defaultroot/selUser/selectUser.controller?uid=%s&id=%s&groupId=%s&usertoken=%s";
        // Placeholders are filled in the order uid, id, groupId, token. For id "7" and a null
        // groupId the query becomes uid=<uid>&id=7&groupId=&usertoken=<token>.
        return String.format(BASE_H5_URL + format, AppUtils.getTokenInfo().getUid(), id, groupId, AppUtils.getTokenInfo().getUserToken());
    }

    public static DisplayImageOptions getUserAvatarDisplayImageOptions() {
        // Built once with the same default avatar for loading, empty URI and failure, cached both
        // in memory and on disk.
        if (mUserAvatarDisplayImageOptions == null) {
            mUserAvatarDisplayImageOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.default_useravatar)
                    .showImageForEmptyUri(R.drawable.default_useravatar)
                    .showImageOnFail(R.drawable.default_useravatar).cacheInMemory(true)
                    .cacheOnDisk(true).build();
        }

        return mUserAvatarDisplayImageOptions;
    }

    /**
     * 清除cookie即可
     */
    public static void clearCookies(Context context) {
        // CookieSyncManager.createInstance is the platform's setup step on older Android versions
        // before using CookieManager.
        android.webkit.CookieSyncManager.createInstance(context);
        android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();
        cookieManager.removeAllCookie();
        OkGo.getInstance().getCookieJar().getCookieStore().removeAllCookie();
    }

    public static boolean checkPushRongPassed() {
        // Returns false only when no Rong token is stored. Otherwise it returns true whether or
        // not the connection attempt below succeeds.
        if (TextUtils.isEmpty(AppUtils.getTokenInfo().getRongToken())) {
            return false;
        }else if(RongIM.getInstance() == null || !(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED.equals(RongIM.getInstance().getCurrentConnectionStatus())|| RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTING.equals(RongIM.getInstance().getCurrentConnectionStatus()))){
            // Points the IM client at the current user's zone before connecting.
            RongServerUtil.setServerInfo(AppUtils.getCurrentUserInfo().getZone());
            RongManager.INSTANCE.connect();
        }
        return true;
    }

    // 将用户列表的userId拼接为字符串
    public static String getUids(List<User> userList){
        // A null or empty list gives ""; otherwise the user ids are collected in list order and
        // joined by ListUtils.convertStr.
        String ret = "";
        if(ListUtils.isEmpty(userList)){
            return ret;
        }
        List<String> uids = new ArrayList<>();
        for(User item : userList){
            uids.add(item.getUserId());
        }
        return ListUtils.convertStr(uids);
    }

    /**
     * 更新本地用户以及当前登录用户的用户头像
     * @param userIcon
     */
    public static void updateUserIcon(String userIcon) {
        // Only values starting with "http" are accepted, which covers both http and https;
        // anything else leaves every copy untouched.
        if (TextUtils.isEmpty(userIcon) || !userIcon.startsWith("http")) {
            return;
        }
        //update User
        User user = getUser();
        // Updates the cached user, the current profile and the local database in turn, so all
        // three show the same icon.
        user.setEmpLivingPhoto(userIcon);
        saveUser(user);
        //update CurrentUserInfo
        UserInfo userInfo = getCurrentUserInfo();
        userInfo.setIcon(userIcon);
        saveCurrentUserInfo(userInfo);
        //update in local database
        DataSyncManager.getInstance().refreshUser(user);
    }

    @Deprecated
    public static void startPrivateChat(String targetUserId, String title) {
        startPrivateChat(targetUserId, title, true);
    }

    @Deprecated
    public static void startPrivateChat(String targetUserId, String title, Boolean back_to_list) {
        // Falls back to the raw id when the local directory has no matching member; otherwise that
        // member's IM id is used.
        String imid = targetUserId;
        DepartmentMemberBean user = DaoUtils.getInstance().getUserById(targetUserId);
        if (null != user)
            imid = user.getImId();
        startPrivateChatByImid(imid, title, back_to_list);
    }

	 public static void startPrivateChatByImid(String imid, String title) {
		 startPrivateChatByImid(imid, title, true);
	 }

	 public static void startPrivateChatByImid(String imid, String title, Boolean back_to_list) {
		 Uri uri = Uri.parse("rong://" + MyApplication.getAppContext().getApplicationInfo().packageName).buildUpon()
				 .appendPath("conversation").appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
				 .appendQueryParameter("targetId", imid).appendQueryParameter("title", title)
				 .appendQueryParameter("back_to_list", back_to_list.toString())
				 .build();

		 // 返回会话列表时取消隐藏底部栏
		 if(back_to_list) {
			 // Posted before the activity starts, and only when returning to the list is
			 // requested.
			 EventBus.getDefault().post(new EventManager.OnRNcancelHiddenTabBar());
		 }

		 Intent intent = new Intent("android.intent.action.VIEW", uri);
		 // NEW_TASK is required because the activity is started from the application context and
		 // not from an Activity.
		 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		 MyApplication.getAppContext().startActivity(intent);
	 }

	public static void startGroupChat(String targetUserId, String title) {
		// The same URI shape as the private chat but with the group type and no back_to_list
		// parameter.
		Uri uri = Uri.parse("rong://" + MyApplication.getAppContext().getApplicationInfo().packageName).buildUpon()
				.appendPath("conversation").appendPath(Conversation.ConversationType.GROUP.getName().toLowerCase())
				.appendQueryParameter("targetId", targetUserId).appendQueryParameter("title", title).build();
		Intent intent = new Intent("android.intent.action.VIEW", uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		MyApplication.getAppContext().startActivity(intent);
	}

	/**
	 * 获取融云下载图片地址
	 * @param zone
	 * @return
	 */
	public static String getRONG_IMAGE(String zone) {
		// A null zone or any value other than the two names gives the default host; the match is
		// exact and case-sensitive.
		if (null == zone)
			return RONG_IMAGE;

		switch (zone) {
			case "SaServer":
				return RONG_IMAGE_Sa;
			case "SgServer":
				return RONG_IMAGE_Sg;
			default:
				return RONG_IMAGE;
		}
	}

	/**
	 * The flavor checks compare the fixed PACK_PROJECT and never change at runtime.
	 */
	public static boolean isEtong() {
		return PACK_PROJECT.equals("etong");
	}

	public static boolean isShouganggufen() {
		return PACK_PROJECT.equals("shouganggufenDebug")
				|| PACK_PROJECT.equals("shouganggufenRelease");
	}

	public static boolean isZoomlionDemo() {
		return PACK_PROJECT.equals("zoomlionDemo")
				|| PACK_PROJECT.equals("zoomlionRelease") || PACK_PROJECT.equals("sdjcy");
	}

	public static boolean isSdjcy() {
		return PACK_PROJECT.equals("sdjcy");
	}

    /**
     * From here on, switches default to the second argument when the BuildConfig field is missing.
     */
    public static boolean useDCloud() {
        return getBoolean("useDCloud", false);
    }

	public static boolean useMdm() {
		return getBoolean("useMdm", false);
	}

	public static String getGnetTang_sitename() {
		return getString("GnetTang_sitename", "");
	}

	public static String getGnetTang_appid() {
		return getString("GnetTang_appid", "");
	}

	public static String getGnetTang_password() {
		return getString("GnetTang_password", "");
	}

	public static boolean useWorkManager() {
		return getBoolean("useWorkManager", false);
	}

	private static boolean isShougangjituanPreRelease() {
        return PACK_PROJECT.equals("shougangjituanPreRelease");
    }

    /**
     * These three compare the static J_ECODE set in init, while isTianjingang and the two after it
     * read the J_ECODE field of BuildConfig by reflection.
     */
    public static boolean isShougangjituan() {
    	return "sgjt".equals(J_ECODE);
    }

	public static boolean isChongqingzhongyan() {
		return "cqzy".equals(J_ECODE);
	}

	public static boolean isWeichaijituan() {
        return "weichai".equals(J_ECODE);
	}

    private static boolean isShougangjituanRelease() {
        return PACK_PROJECT.equals("sgjtProductRelease");
    }

    public static boolean isBeijingjiaoguanDev() {
        return PACK_PROJECT.equals("jgjDevRelease");
    }

    public static boolean isBeijingjiaoguanDemo() {
        return PACK_PROJECT.equals("jgjDemoRelease");
    }
    public static boolean isBeijingjiaoguan() {
        return isBeijingjiaoguanDev()||isBeijingjiaoguanDemo()|| PACK_PROJECT.equals("jgjDemoNoVpnRelease");
    }
    public static boolean isTianjingang() { return getString("J_ECODE", "").equals("tjgang"); }
    public static boolean isBohaizhengquan() { return getString("J_ECODE", "").equals("bohaizq"); }
    public static boolean isWanhu() { return getString("J_ECODE", "").equals("wanhu"); }

    /**
     * 是否禁用融云
     * @return
     */
	public static boolean RONGCLOUDE_DISABLED() {
		return getBoolean("RONGCLOUDE_DISABLED");
	}

	public static boolean RongCloud_Soon() {
		return getBoolean("RongCloud_Soon");
	}

    public static boolean isDianke38() {
        return PACK_PROJECT.equals("dianke38");
    }

    /**
     * Only the two listed flavors enable VPN; the NoVpn flavor counted by isBeijingjiaoguan is
     * left out.
     */
    public static boolean isVPNEnabled() {
        return isBeijingjiaoguanDev() || isBeijingjiaoguanDemo();
    }
    /**
     * 是否使用IM账号
     *
     * @return
     */
    public static boolean useImId() {
        return getBoolean("useImId", false);
    }

    public static boolean useGroupFavorite() {
        return getBoolean("useGroupFavorite", true);
    }

    public static String getSign() {
        return AppUtils.getString("SIGN", "");
    }

    @NonNull
    public static String getImId(@NonNull DepartmentMemberBean bean){
        // With useImId off, the member's user id is used directly, with no directory lookup.
        return useImId() ? bean.getImId() : bean.realmGet$userId();
    }

    @NonNull
    public static String getImId(@NonNull UserResponseData responseData){
        return useImId() ? responseData.getImid() : responseData.getUserId();
    }

    @NonNull
    public static String getImId(@NonNull User user){
        // With useImId off, the path goes through the directory lookup by user id, so an unknown
        // user gives "" instead of its user id.
        return useImId() ? user.getImid() : getImId(user.getUserId());
    }


    @NonNull
    public static String getImId(String uid){
        // A null uid, or a uid not found by DaoUtils, gives "".
        if (uid == null) return "";
        DepartmentMemberBean user = DaoUtils.getInstance().getUserById(uid);
        return user != null ? user.getImId() : "";
    }

    public static boolean useReactNativeLogin() {
        return getBoolean("useReactNativeLogin", true);
    }

	public static boolean useGnet() {
		return getBoolean("useGnet", false);
	}

    /**
     * 群发
     */
    public static boolean useMassSendMessage() {
        return getBoolean("useMassSendMessage", false);
    }

    public static boolean usePuyuan() {
        return getBoolean("usePuyuan", false);
    }

    public static boolean useShortVideo() {
        return getBoolean("useShortVideo", false);
    }

    public static boolean useJiguang() {
        return getBoolean("useJiguang", false);
    }

    public static boolean runtimeMonitorLock() {
        return getBoolean("runtimeMonitorLock", false);
    }

    public static boolean reloginWhenUpgrade() {
        return getBoolean("reloginWhenUpgrade", true);
    }

    public static boolean isRongCloudPublic() {
        return  getBoolean("isRongCloudPublic");
    }


    public static boolean useGesturePassword() {
        return  getBoolean("useGesturePassword", true);
    }


    public static boolean useI3() {
        return  getBoolean("useI3", false);
    }

    public static boolean isSgContact() {
		return  getBoolean("isSgContact", false);
	}

    public static boolean useTopic() {
		return  getBoolean("useTopic", false);
	}

    private static String mOldVersion = null;
    public static boolean isUpgrade() {
        if (mOldVersion == null)
            mOldVersion = PreferenceHelper.getString("old_version", null);
        // True when no version has been recorded or when it differs from the version name that
        // recordVersion writes. A non-null stored value is cached, so recordVersion does not
        // change the result until the process restarts.
        return (mOldVersion == null || (!mOldVersion.equals(BuildConfig.VERSION_NAME))) ? true : false;
    }

    /**
     * Call this after the upgrade case has been handled; isUpgrade only sees the new value after a
     * restart.
     */
    public static void recordVersion() {
        PreferenceHelper.putString("old_version", BuildConfig.VERSION_NAME);
    }

    /**
     * Looks up the public BuildConfig field by its exact name and parses it as a String. Only
     * "true", in any letter case, gives true, so "yes" gives false. Any exception, such as a
     * missing field or a field that is not a String, returns defaultValue with a warning.
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        try {
            Field field = BuildConfig.class.getField(key);
            String val = (String) (field.get(null));
            return Boolean.parseBoolean(val);
        } catch (Exception e) {
            Log.w("AppUtils", String.format("BuildConfig.%s is not exist,use default value:%s", key, defaultValue));
            return defaultValue;
        }
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }


    public static boolean isApiVersion2_0() {
    	// Only an exact "2.0" counts; a missing or empty field gives "1.0" and so returns false.
    	return "2.0".equals(AppUtils.getString("api_version", "1.0"));
    }

    public static boolean isallowcollection() {
        return getBoolean("allowcollection", false);
    }



    public static boolean ishosturlremote() {
        return getBoolean("hosturlremote", false);
    }


	@NonNull
	public static String getString(@NonNull String key, @NonNull String defaultValue) {
        // Both a missing field and a null or empty value give defaultValue, so callers never
        // receive "".
        String val = defaultValue;
        try {
            Field field = BuildConfig.class.getField(key);
            val = (String) (field.get(null));
            if (val == null || "".equals(val)) {
                val = defaultValue;
            }
        } catch (Exception e) {
            Log.w("AppUtils", String.format("BuildConfig.%s is not exist,use default value:%s", key, defaultValue));
        }
        return val;
    }

    /**
     * Parsed with Long.parseLong: "5000" gives 5000, while "5s" or a missing field gives
     * defaultValue.
     */
    public static long getLong(String key, long defaultValue) {
        try {
            Field field = BuildConfig.class.getField(key);
            String val = (String) (field.get(null));
            return Long.parseLong(val);
        } catch (Exception e) {
            Log.w("AppUtils", String.format("BuildConfig.%s is not exist,use default value:%s", key, defaultValue));
            return defaultValue;
        }
    }

    public static long getLong(String key) {
        // Defaults to 0, so getAdvImgShowDuration is 0 when AdvImgShowDuration is not defined.
        return getLong(key, 0);
    }

    public static String useUdpIp() {
		// The configured UDP host is passed through ServerSetting, the same way init maps the HTTP
		// and IM hosts.
		return ServerSetting.udpHost(getString("useUdpIp", null));
    }

    public static int useUdpPort() {
        // The configured string is parsed to an integer before ServerSetting maps the port.
        return ServerSetting.udpPort(Integer.valueOf(getString("useUdpPort", null)));
    }

    /**
     * 转发时是否支持转发到群组
     *
     * @return
     */
    public static boolean useForwardToGroup() {
        return getBoolean("useForwardToGroup", true);
    }

    public static boolean supportEmoticons() {
        return getBoolean("supportEmoticons");
    }

    public static boolean showAllMyGroups() {
        return getBoolean("showAllMyGroups");
    }

    public static boolean disableContactPhone() {
        return getBoolean("disableContactPhone");
    }

    public static boolean getphonebyid() {
        return getBoolean("getphonebyid");
    }

    // 是否显示启动广告图
    public static boolean useLoadingAdvImg() {
        return getBoolean("useLoadingAdvImg");
    }

    public static boolean isAdvImgShowSkipButton() {
        return getBoolean("isAdvImgShowSkipButton");
    }

    public static long getAdvImgShowDuration() {
        return getLong("AdvImgShowDuration");
    }

    public static boolean showallDepartments() {
        return getBoolean("showallDepartments");
    }

	// 强制退出
	public static void exit() {
		// Only posts an event; whatever subscribes to OnExit does the actual shutdown.
		EventBus.getDefault().post(new EventManager.OnExit());
	}

    public static boolean isDebugCordova() {
        return getBoolean("isDebugCordova", false);
    }

    public static boolean externalEmailJumpSupport() {
        return getBoolean("externalEmailJumpSupport");
    }

    public static boolean enableFingerprintAuth() {
        return getBoolean("enableFingerprintAuth");
    }

    public static String innerMailName() {
        // Falls back to the built-in label when the field is missing or empty.
        return getString("innerMailName", "站内信");
     }

	/**
	 * The key is capitalised differently from the method, and field lookup is case-sensitive.
	 */
	public static boolean innerMailSupport() {	return getBoolean("InnerMailSupport");	}

	public static boolean skipWelcome() {	return getBoolean("skipWelcome");}

	public static boolean ensurePermissionsAtSplash() {	return getBoolean("ensurePermissionsAtSplash");}

    public static boolean isNewsDisabled() {
        return getBoolean("NewsDisabled");
    }

    public static boolean isAppsDisabled() {
        return getBoolean("AppsDisabled");
    }

    public static boolean useGnetTang() {
        return getBoolean("useGnetTang");
    }

    public static boolean useTabColorFilter() {
        return getBoolean("useTabColorFilter");
    }

    public static boolean isCheckSignature() {
        // The key is "checkSignature", not the method name.
        return getBoolean("checkSignature");
    }

    public static boolean isWebviewShowRoundLoading() {
        return getBoolean("WebviewShowRoundLoading", false);
    }

    public static boolean isWebviewShowPopupMenu() {
        // One of the few display switches that default to true when the field is missing.
        return getBoolean("WebviewShowPopupMenu", true);
    }

    public static boolean useCoordination() { return getBoolean("useCoordination", false); }

}
