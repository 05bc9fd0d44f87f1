/*
 * One shared instance shows a two-button AlertDialog over the given context. Of the callback's
 * three methods, showDialog calls only executeEvent, and only when "确定" is tapped.
 */
package com.talrira.im.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Yes/no questions: "确定" runs the callback's event, "取消" just closes.
 */
public class DialogWithYesOrNoUtils {
    private static final DialogWithYesOrNoUtils INSTANCE = new DialogWithYesOrNoUtils();

    public interface DialogCallBack {
        void executeEvent();

        void executeEditEvent(String editText);

        void updatePassword(String oldPassword, String newPassword);
    }

    public static DialogWithYesOrNoUtils getInstance() {
        return INSTANCE;
    }

    /**
     * The context must be able to host a dialog (an activity). callBack must be non-null by the
     * time "确定" is tapped. The null negative listener means "取消" only closes the dialog, which
     * AlertDialog does for either button.
     */
    public void showDialog(Context context, String message, final DialogCallBack callBack) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.executeEvent();
                    }
                })
                .show();
    }
}
