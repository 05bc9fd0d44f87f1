/*
 * Reads and stores the chosen text size in user preferences, falling back to 44 when nothing is
 * stored or the read fails.
 */
package com.talrira.im.manager;

import com.talrira.util.UserPreferenceUtil;

public class FontSizeManager {

    private static final int DEFAULT_SIZE = 44;

    private static final String FONT_SIZE_KEY = "font_size";

    public static int get() {
        int ret = DEFAULT_SIZE;
        try {
            ret = UserPreferenceUtil.getInt(FONT_SIZE_KEY, DEFAULT_SIZE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static void set(int text_size) {
        // Values from 28 to 48 inclusive are accepted. Anything else, such as 27 or 49, throws an
        // Error, which catch (Exception) does not stop.
        if (text_size < 28 || text_size > 48) {
            throw new Error("字体大小超出范围");
        }

        try {
            UserPreferenceUtil.putInt(FONT_SIZE_KEY, text_size);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
