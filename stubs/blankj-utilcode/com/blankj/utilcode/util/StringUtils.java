// Stand-in for blankj utilcode's StringUtils (com.blankj:utilcode 1.x; the served versions need AndroidX).
package com.blankj.utilcode.util;

public final class StringUtils {
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
