/*
 * Shows a short toast through the given context. It does no thread switching (unlike ToastUtils),
 * so call it on the main thread.
 */
package com.talrira.im.utils;

import android.content.Context;
import android.widget.Toast;

public class NToast {
    public static void shortToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
