// Stand-in for the Gnet (Quanshi) cloud-meeting calendar SDK's client. The SDK (and its meeting
// service) is not run here: it keeps the configuration and the signed-in user only.
package com.gnet.calendarsdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class UCCalendarClient {
    private static UCCalendarConfig config;
    private static String userId;
    private static final List<UCCalendarUserStatusListener> listeners = new ArrayList<>();

    public static void init(Context context, UCCalendarConfig calendarConfig) {
        config = calendarConfig;
    }

    public static void addUserStatusListener(UCCalendarUserStatusListener listener) {
        listeners.add(listener);
    }

    public static void login(String uid, String token, UCCalendarLoginCallback callback) {
        if (config == null || TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) {
            callback.onError(new UCCalendarError(config == null ? "not initialised" : "empty user or token"));
            return;
        }
        userId = uid;
        callback.onSuccess();
    }

    public static void setPhoneNumber(String phone) {
        if (config != null) config.setPhoneNumber(phone);
    }

    public static void logout() {
        userId = null;
    }

    public static UCCalendarConfig getConfig() {
        return config;
    }

    public static String getUserId() {
        return userId;
    }
}
