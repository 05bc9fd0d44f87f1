/*
 * Stores and reads the chat SDK's navigation and file server hosts in user preferences. Reads fall
 * back to AppUtils defaults when nothing is stored or the read fails. setServerInfo hands RongIM
 * either the stored hosts or the defaults, depending on whether remote host configuration is on.
 */
package com.talrira.im.utils;

import android.text.TextUtils;

import com.talrira.util.UserPreferenceUtil;

import io.rong.imkit.RongIM;

public class RongServerUtil {


    private static final String NAV_HOST_KEY = "key_rong_nav_host";
    private static final String FILE_HOST_KEY = "key_rong_file_host";

    /**
     * rongIp is stored as the file host. Failures are only printed, so a partial save is possible.
     */
    public static void saveRongServer(String navIp, String rongIp){
        try {
            UserPreferenceUtil.putString(NAV_HOST_KEY, navIp);
            UserPreferenceUtil.putString(FILE_HOST_KEY, rongIp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getNavHost(){
        String nav = null;
        try {
            nav = UserPreferenceUtil.getString(NAV_HOST_KEY, AppUtils.RONG_NAV);
        } catch (Exception e) {
            e.printStackTrace();
            nav = AppUtils.RONG_NAV;
        }

        return nav;
    }

    public static String getFileHost(){
        String file = null;
        try {
            // The default file host is requested with a null zone, while setServerInfo's default
            // branch passes the caller's zone.
            file = UserPreferenceUtil.getString(FILE_HOST_KEY, AppUtils.getRONG_IMAGE(null));
        } catch (Exception e) {
            e.printStackTrace();
            file = AppUtils.getRONG_IMAGE(null);
        }

        return file;
    }

    public static void setServerInfo(String zone){
        if (AppUtils.ishosturlremote()){  // 远程配置时使用保存的服务器地址，否则用默认配置
            RongIM.setServerInfo(getNavHost(), getFileHost());
        } else {
            // With no default navigation host, RongIM is not configured at all.
            if (!TextUtils.isEmpty(AppUtils.RONG_NAV)) {
                RongIM.setServerInfo(AppUtils.RONG_NAV, AppUtils.getRONG_IMAGE(zone));
            }
        }
    }
}
