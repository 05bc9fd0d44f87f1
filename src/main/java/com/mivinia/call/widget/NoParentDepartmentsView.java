package com.mivinia.call.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivinia.call.R;
import com.mivinia.call.dao.DepartmentItem;

import java.util.List;

/**
 * The root departments (those without a parent), listed on the address-book home when the host
 * shows all departments; hidden while there is none. A tap on a department goes to the listener.
 */
public class NoParentDepartmentsView extends LinearLayout {
    public interface OnDepartmentItemClickListener {
        void onClick(DepartmentItem item);
    }

    public NoParentDepartmentsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void initData(List<DepartmentItem> items, final OnDepartmentItemClickListener listener) {
        removeAllViews();
        for (final DepartmentItem item : items) {
            TextView row = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.contact_department_entry, this, false);
            row.setText(item.realmGet$deptName());
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(item);
                }
            });
            addView(row);
        }
        setVisibility(items.isEmpty() ? GONE : VISIBLE);
    }
}
