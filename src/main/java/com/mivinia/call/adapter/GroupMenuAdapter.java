package com.mivinia.call.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivinia.call.dao.DepartmentItem;

import java.util.List;

/**
 * The department breadcrumb: each department of the path by name, separated by "&gt;".
 */
public class GroupMenuAdapter extends BaseAdapter {
    private final Context context;
    private final List<DepartmentItem> items;

    public GroupMenuAdapter(Context context, List<DepartmentItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public DepartmentItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).realmGet$id();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        String name = items.get(position).realmGet$deptName();
        view.setText(position == 0 ? name : "> " + name);
        return view;
    }
}
