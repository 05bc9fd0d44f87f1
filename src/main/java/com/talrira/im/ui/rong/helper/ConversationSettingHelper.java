package com.talrira.im.ui.rong.helper;

import com.talrira.im.utils.PreferenceHelper;

/**
 * The last known pin and do-not-disturb settings of private chats, kept in the app preferences
 * so the settings screen can show them when the IM client cannot answer.
 */
public class ConversationSettingHelper {
    private static final String TOP = "conversation_top_";
    private static final String NOTI = "conversation_noti_";

    public static void setUserTop(String targetId, boolean top) {
        PreferenceHelper.putBoolean(TOP + targetId, top);
    }

    public static boolean getUserTop(String targetId) {
        return PreferenceHelper.getBoolean(TOP + targetId, false);
    }

    public static void setUserNotiOpen(String targetId, boolean doNotDisturb) {
        PreferenceHelper.putBoolean(NOTI + targetId, doNotDisturb);
    }

    public static boolean getUserNotiOpen(String targetId) {
        return PreferenceHelper.getBoolean(NOTI + targetId, false);
    }
}
