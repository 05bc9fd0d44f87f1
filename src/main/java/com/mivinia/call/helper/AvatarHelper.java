package com.mivinia.call.helper;

import android.text.TextUtils;

/**
 * 头像
 */
public class AvatarHelper {
    /**
     * 是否为没有头像
     * @param avatarUrl 头像地址
     * @return 为空或为默认头像时返回 true
     */
    public static boolean isAvatarEmpty(String avatarUrl) {
        // Also true when the trimmed address ends with the default image path, so a host or path
        // prefix in front of it makes no difference.
        return TextUtils.isEmpty(avatarUrl) || avatarUrl.trim().endsWith("defaultroot/images/noliving.gif");
    }
}
