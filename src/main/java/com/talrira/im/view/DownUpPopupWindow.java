/*
 * Wraps an already-inflated view that must contain popup_outside, popup_action1..4 and
 * popup_cancel. The constructor wires the outside area and a default cancel entry. The setActionN
 * methods chain. show() anchors the sheet to the bottom of the activity's decor view. Action
 * entries do not close the sheet by themselves, unlike cancel.
 */
package com.talrira.im.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrira.im.R;

/**
 * A bottom action sheet over a dimmed screen (layout down_up_popupwindow): up to four actions
 * and a cancel entry; an action without a label stays hidden. Tapping outside closes it.
 */
public class DownUpPopupWindow extends PopupWindow {
    private final Activity activity;
    private final View contentView;

    public DownUpPopupWindow(Activity activity, View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        this.activity = activity;
        this.contentView = contentView;
        setOutsideTouchable(true);
        // popup_outside must exist in the content view or this throws; tapping that area closes
        // the sheet.
        contentView.findViewById(R.id.popup_outside).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Gives cancel a default label, so it is visible even if setNothing is never called.
        setNothing("取消", null);
    }

    private DownUpPopupWindow setAction(int id, String label, final View.OnClickListener listener) {
        TextView view = (TextView) contentView.findViewById(id);
        view.setText(label);
        // Only null hides the entry; an empty string still shows an empty row.
        view.setVisibility(label == null ? View.GONE : View.VISIBLE);
        // The listener is attached as given, so tapping an action leaves the sheet open unless the
        // listener dismisses it.
        view.setOnClickListener(listener);
        return this;
    }

    public DownUpPopupWindow setAction1(String label, View.OnClickListener listener) {
        return setAction(R.id.popup_action1, label, listener);
    }

    public DownUpPopupWindow setAction2(String label, View.OnClickListener listener) {
        return setAction(R.id.popup_action2, label, listener);
    }

    public DownUpPopupWindow setAction3(String label, View.OnClickListener listener) {
        return setAction(R.id.popup_action3, label, listener);
    }

    public DownUpPopupWindow setAction4(String label, View.OnClickListener listener) {
        return setAction(R.id.popup_action4, label, listener);
    }

    /** The cancel entry: it closes the sheet, then tells the listener (if any). */
    public DownUpPopupWindow setNothing(String label, final View.OnClickListener listener) {
        return setAction(R.id.popup_cancel, label, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes before calling the listener, so the listener sees the sheet already
                // dismissed.
                dismiss();
                if (listener != null) listener.onClick(v);
            }
        });
    }

    public void show() {
        // The activity's window must exist; the sheet sits at the bottom with no offset.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
