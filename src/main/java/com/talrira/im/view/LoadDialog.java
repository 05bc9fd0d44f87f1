/*
 * A single static dialog is tracked in current. show() skips finishing activities and any dialog
 * already showing. dismiss() closes the tracked dialog unless its owner is finishing, and always
 * clears the reference so the next show builds a fresh one.
 */
package com.talrira.im.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The app's modal "loading" spinner: one at a time, shown over the given screen and dismissed
 * by that screen (or any later caller). Calls for a finishing activity do nothing.
 */
public class LoadDialog extends Dialog {
    /**
     * Static, so it keeps the opening activity's context reachable until dismiss clears it.
     */
    private static LoadDialog current;

    private LoadDialog(Context context) {
        super(context);
        // Neither back nor an outside tap closes it, so only dismiss(...) ends it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText("加载中...");
        layout.addView(text);
        setContentView(layout);
    }

    public static void show(Context context) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // A second show while one is visible is ignored, even from another screen.
        if (current != null && current.isShowing()) {
            return;
        }
        current = new LoadDialog(context);
        current.show();
    }

    public static void dismiss(Context context) {
        if (current == null) {
            return;
        }
        Context owner = current.getContext();
        // The check is on the dialog's own context, not the argument. When the owning activity is
        // finishing, the dialog goes with that window and only the reference is dropped.
        if (!(owner instanceof Activity) || !((Activity) owner).isFinishing()) {
            if (current.isShowing()) {
                current.dismiss();
            }
        }
        // Cleared in every case, including when the dialog was not showing.
        current = null;
    }
}
