/*
 * Shortens strings to a display width, counting chars above 256 as two columns and all others as
 * one, then appends a fill string after the cut.
 */
package com.talrira.util;

/**
 * Function: 字符串处理工具类
 */
public class StringUtil {
    //字符串的最大显示长度
    public static final int SUB_STRING_LENGTH = 80;

    /**
     * 截取字符串，中英文兼容 ...
     *
     * @param str 原始字符串
     * @return
     */
    public static String getSubString(String str) {
        // Uses the default width of 80 columns and "..." as the marker.
        return getSubString(str, SUB_STRING_LENGTH, "...");
    }

    /**
     * 截取字符串，中英文兼容
     *
     * @param str
     * @param targetLength 截取长度
     * @param fillString   截取字符串后添加的字符串
     * @return
     */
    public static String getSubString(String str, int targetLength, String fillString) {
        int count = 0;//已累计的显示长度，超过256的字算2
        // str must be non-null; toCharArray on null throws NullPointerException.
        char chars[] = str.toCharArray();
        int width = 0;
        for (char c : chars) {
            width += c > 256 ? 2 : 1;
        }

        // Strings no wider than targetLength come back unchanged.
        if (width > targetLength) {
            // Cuts where the running width reaches targetLength exactly, or drops a wide char that
            // would overshoot by one. With targetLength 5, "abc中文" hits 5 at 中 and keeps "abc中",
            // while "ab中文字" jumps from 4 to 6 at 文 and keeps "ab中".
            for (int i = 0; i < chars.length; i++) {
                //一般字母，数字和符号
                int charWidth = 1;
                if (chars[i] > 256) {
                    charWidth++;
                }
                count += charWidth;

                if (count == targetLength) {
                    str = str.substring(0, i + 1) + fillString;
                    break;
                }

                if (count == (targetLength + 1) && charWidth == 2) {
                    str = str.substring(0, i) + fillString;
                    break;
                }

                // Reached only when no cut point matched, as with targetLength 0, and then the
                // result is empty with no fill.
                if (i == chars.length - 1) {
                    str = "";
                }
            }
        }
        return str;
    }

}
