// Stand-in for the Gnet (Quanshi) cloud-meeting calendar SDK's client. The SDK (and its meeting
// service) is not run here: it keeps the configuration only.
package com.gnet.calendarsdk;

import android.content.Context;
import android.text.TextUtils;

public class UCCalendarClient {
    private static UCCalendarConfig config;

    public static void init(Context context, UCCalendarConfig calendarConfig) {
        config = calendarConfig;
    }

    public static void addUserStatusListener(UCCalendarUserStatusListener listener) {
    }

    public static void login(String uid, String token, UCCalendarLoginCallback callback) {
        if (config == null || TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) {
            callback.onError(new UCCalendarError());
            return;
        }
        callback.onSuccess();
    }

    public static void setPhoneNumber(String phone) {
    }

    public static void logout() {
    }

    public static UCCalendarConfig getConfig() {
        return config;
    }
}
