package com.mivinia.call.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivinia.call.dao.DepartmentItem;

import java.util.List;

/**
 * The user's shortcut departments, one row each (department name); a tap reports the department.
 * With none, the view is hidden.
 */
public class ShortcutDepartmentsView extends LinearLayout {

    public interface OnDepartmentItemClickListener {
        void onClick(DepartmentItem item);
    }

    public ShortcutDepartmentsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void initData(List<DepartmentItem> items, final OnDepartmentItemClickListener listener) {
        removeAllViews();
        setVisibility(items == null || items.isEmpty() ? GONE : VISIBLE);
        if (items == null) {
            return;
        }
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (final DepartmentItem item : items) {
            TextView row = new TextView(getContext());
            row.setText(item.realmGet$deptName());
            row.setPadding(pad, pad, pad, pad);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onClick(item);
                }
            });
            addView(row);
        }
    }
}
