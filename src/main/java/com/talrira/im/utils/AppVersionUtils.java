/*
 * Compares the installed version name with a server version cached in preferences under one key.
 * loadAndSaveAppVersionNameOnline fetches the server version and stores it. When the response has
 * no data, it removes the key instead, so hasNewServerVersion reports false while nothing is
 * cached.
 */
package com.talrira.im.utils;

import com.talrira.im.BuildConfig;
import com.talrira.im.api.APIUtils;
import com.talrira.im.api.CheckAppUpdateResponse;
import com.talrira.im.api.base.BaseModelCallback;

import okhttp3.Call;
import okhttp3.Response;

public class AppVersionUtils {
    private static final String APP_SERVER_VERSION_KEY = "app_server_version";
    public static String appVersion(){
        return BuildConfig.VERSION_NAME;
    }

    public static String appServerVersion(){
        return PreferenceHelper.getString(APP_SERVER_VERSION_KEY, null);
    }
    public static boolean hasNewServerVersion(){
        String sv = appServerVersion();
        // Any difference counts as new, so a cached "1.2" against an installed "1.3" also returns
        // true. A missing cached value returns false.
        return sv != null && !appVersion().equals(appServerVersion());
    }
    public static void loadAndSaveAppVersionNameOnline(){
        String version = AppVersionUtils.appVersion();
        APIUtils.getInstance().checkAppUpdate(version, new BaseModelCallback<CheckAppUpdateResponse>(CheckAppUpdateResponse.class){
            @Override
            public void onSuccess(CheckAppUpdateResponse responseBean, Call call, Response response) {
                super.onSuccess(responseBean, call, response);
                CheckAppUpdateResponse.CheckAppUpdateData resp = responseBean.getData();
                if (resp!=null){
                    String sv = resp.getVersion();
                    PreferenceHelper.putString(APP_SERVER_VERSION_KEY, sv);
                } else {
                    // Removing the key makes hasNewServerVersion return false until a later fetch
                    // stores a version.
                    PreferenceHelper.removePre(APP_SERVER_VERSION_KEY);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Errors leave any cached value unchanged.
                super.onError(call, response, e);
            }
        });
    }

}
