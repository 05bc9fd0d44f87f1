/*
 * Converts dp to pixels and reads the screen width from display metrics.
 */
package com.talrira.im.utils;

import android.content.Context;

public class ScreenUtils {

    public static int dp2px(Context context, int dp) {
        // Adding 0.5 before truncating rounds to nearest, e.g. 5dp at density 1.5 gives 7.5 + 0.5
        // = 8px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The screen's width in pixels. */
    public static int screenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
