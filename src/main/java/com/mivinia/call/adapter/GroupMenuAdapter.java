/*
 * Adapts a list of DepartmentItem into one text cell per entry. Each cell shows the department
 * name, and every entry but the last gets a trailing " >". Only the last cell is marked selected.
 * A view handed back as convertView is reused instead of inflated.
 */
package com.mivinia.call.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivinia.call.R;
import com.mivinia.call.dao.DepartmentItem;

import java.util.List;

/**
 * The department breadcrumb (root first) shown in a HorizontalListView; the last entry is the
 * department on screen.
 */
public class GroupMenuAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<DepartmentItem> mItems;

    public GroupMenuAdapter(Context context, List<DepartmentItem> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public DepartmentItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mItems.get(position).realmGet$id();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.group_menu_item, parent, false));
        // With three entries, positions 0 and 1 read "Name >" and position 2 reads "Name" and is
        // selected; setSelected runs on every bind because a reused view keeps the selected state
        // of its previous position.
        boolean last = position == mItems.size() - 1;
        view.setText(last ? mItems.get(position).realmGet$deptName() : mItems.get(position).realmGet$deptName() + " >");
        view.setSelected(last);
        return view;
    }
}
