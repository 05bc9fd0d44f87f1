/*
 * Builds a progress dialog that a touch outside cannot cancel, and shows it only when the context
 * is an Activity that is not finishing.
 */
package com.peldelia.sdk.demo.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 主要用来统一对话框显示，保证activity状态正常的时候再显示
 */
public class Utils {
    public static ProgressDialog showDialog(Context context, String msg) {
        ProgressDialog pd = new ProgressDialog(context);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage(msg);
        /**
         * 当context有值，且该activity还没有关闭的时候 再显示dialog
         */
        boolean isActivityFinishing;
        if (null != context && context instanceof Activity) {
            isActivityFinishing = ((Activity) context).isFinishing();
            if (!isActivityFinishing) {
               pd.show();
            }
        }
        // The dialog is returned even when it was not shown, so callers can dismiss it either way.
        return pd;
    }
}
