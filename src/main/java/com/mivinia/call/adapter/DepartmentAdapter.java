/*
 * Binds a flat list of departments to one layout, showing only each department's name, with no
 * click handling or selection state.
 */
package com.mivinia.call.adapter;

import android.content.Context;

import com.mivinia.call.R;
import com.mivinia.call.base.RecyclerAdapter;
import com.mivinia.call.base.RecyclerViewHolder;
import com.mivinia.call.dao.DepartmentItem;

import java.util.List;

public class DepartmentAdapter extends RecyclerAdapter<DepartmentItem>{
    public DepartmentAdapter(Context context, List<DepartmentItem> items) {
        super(context, items);
    }

    @Override
    protected int getLayoutIdType(int type) {
        // The same layout for every view type.
        return R.layout.department_list_item;
    }

    @Override
    protected void bindData(RecyclerViewHolder holder, DepartmentItem item, int position) {
        holder.setText(R.id.name, item.realmGet$deptName());
    }
}
