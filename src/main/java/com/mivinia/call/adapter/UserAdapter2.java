/*
 * Shows users as member rows using the member_last_item layout, with avatar, display name,
 * department and an optional choose-contact checkbox. Each UserBean id is mapped to its
 * DepartmentMemberBean via DaoUtils, with results kept in a per-adapter map. In selection mode a
 * row tap flips that member's selection in SelectContactManager, re-renders the checkbox with
 * CheckBoxHelper and announces the change on EventBus.
 */
package com.mivinia.call.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mivinia.call.R;
import com.mivinia.call.SelectContactManager;
import com.mivinia.call.bridge.EventManager;
import com.mivinia.call.choosecontact.CheckBoxHelper;
import com.mivinia.call.dao.DaoUtils;
import com.mivinia.call.dao.DepartmentItem;
import com.mivinia.call.dao.DepartmentMemberBean;
import com.mivinia.call.dao.UserBean;
import com.mivinia.call.util.GlideRoundTransform;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class UserAdapter2 extends BaseQuickAdapter<UserBean,BaseViewHolder> {


    /**
     * Whether rows show the checkbox and react to taps; convert reads it on every bind.
     */
    private boolean isSelect;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    // Cache of member lookups keyed by user id
    private Map<String, DepartmentMemberBean> mBeanMap = new HashMap<>();

    public UserAdapter2(Context ctx, List<UserBean> list) {
        super(R.layout.member_last_item, list);
    }

    @Override
    protected void convert(BaseViewHolder holder, UserBean bean) {

        if (bean == null ) {
            Log.w("UserAdapter", "bean is null");
            return;
        }
        // Checks the cache first, then DaoUtils; a missing member is cached as null, which get
        // returns just like a miss, so the query repeats and the row is skipped.
        DepartmentMemberBean item  = mBeanMap.get(bean.realmGet$id());
        if (item == null){
            item = DaoUtils.getInstance().getUserById(bean.realmGet$id());
            mBeanMap.put(bean.realmGet$id(), item);
        }
        if (item==null)return;

        Glide.with(mContext).load(item.realmGet$user().realmGet$portraitUri()).fitCenter().placeholder(R.drawable.defultpor)
                .error(R.drawable.defultpor).dontAnimate().transform(new GlideRoundTransform(mContext, 3)).into((ImageView)holder.getConvertView
                ().findViewById(R.id.avatar));
        holder.setText(R.id.name, item.realmGet$displayName());

        // The department name comes from the member's own department when present, else from a
        // lookup by deptId; with neither, the field is left untouched.
        if (item.getDepartment() != null) {
            holder.setText(R.id.department_name, item.getDepartment().realmGet$deptName());
        } else {
            DepartmentItem departmentItem = DaoUtils.getInstance().getDepartmentDetailById(item.realmGet$deptId());
            if (departmentItem != null) {
                holder.setText(R.id.department_name, departmentItem.realmGet$deptName());
            }
        }

        final ImageView checkboxView = holder.getView(R.id.check);

        // Outside selection mode the checkbox is hidden and no row click listener is set here.
        if (!isSelect) {
            checkboxView.setVisibility(View.GONE);
        } else {
            checkboxView.setVisibility(View.VISIBLE);

            // Captures the reassigned local in a final variable so the anonymous listener may read
            // it.
            final DepartmentMemberBean finalItem = item;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (CheckBoxHelper.INSTANCE.isCheckboxDisable(finalItem)) {
                        return;
                    }

                    String im_id = finalItem.getImId();

                    // If CheckBoxHelper reports the member as checked, the IM id is removed,
                    // otherwise it is saved, and the event carries the resulting state, e.g. false
                    // after unchecking.
                    boolean newSelected = !CheckBoxHelper.INSTANCE.isChecked(finalItem);

                    if (newSelected) {
                        SelectContactManager.INSTANCE.saveUser(im_id);
                    } else {
                        SelectContactManager.INSTANCE.removeUser(im_id);
                    }

                    CheckBoxHelper.INSTANCE.renderCheckBox(checkboxView, finalItem);
                    EventBus.getDefault().post(new EventManager.OnChooseContactDataSetChanged(newSelected));
                }
            });

            // Renders the checkbox for the bound member on every bind, not only after taps.
            CheckBoxHelper.INSTANCE.renderCheckBox(checkboxView, item);
        }
    }
}
