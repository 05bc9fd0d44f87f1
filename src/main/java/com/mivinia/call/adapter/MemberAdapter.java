/*
 * Binds department members to one layout showing portrait, name, duty and department name. When
 * select mode is on, each row shows a check icon, and a row tap toggles the user in
 * SelectContactManager, re-renders the icon through CheckBoxHelper and posts
 * OnChooseContactDataSetChanged on EventBus. The mode flag is read at bind time, so a change
 * applies only to rows bound afterwards.
 */
package com.mivinia.call.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.mivinia.call.R;
import com.mivinia.call.SelectContactManager;
import com.mivinia.call.base.RecyclerAdapter;
import com.mivinia.call.base.RecyclerViewHolder;
import com.mivinia.call.bridge.EventManager;
import com.mivinia.call.choosecontact.CheckBoxHelper;
import com.mivinia.call.dao.DaoUtils;
import com.mivinia.call.dao.DepartmentItem;
import com.mivinia.call.dao.DepartmentMemberBean;
import com.mivinia.call.util.GlideRoundTransform;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MemberAdapter extends RecyclerAdapter<DepartmentMemberBean> {

    /**
     * Select mode, false by default; it decides whether the check icon and the row tap handler are
     * set up.
     */
    private boolean isSelect;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public MemberAdapter(Context context, List<DepartmentMemberBean> items) {
        super(context, items);
    }

    @Override
    protected int getLayoutIdType(int type) {
        return R.layout.member_list_item;
    }

    @Override
    protected void bindData(RecyclerViewHolder holder, final DepartmentMemberBean item, int position) {
        // The portrait is always loaded through Glide, with no initials tile; the default portrait
        // serves as both placeholder and error image.
        Glide.with(mContext)
                .load(item.realmGet$user().realmGet$portraitUri())
                .fitCenter()
                .placeholder(R.drawable.defultpor)
                .error(R.drawable.defultpor)
                .dontAnimate()
                .transform(new GlideRoundTransform(mContext, 3))
                .into((ImageView) holder.findViewById(R.id.avatar));

        holder.setText(R.id.name, item.realmGet$displayName());
        if (TextUtils.isEmpty(item.realmGet$duty().realmGet$dutyName())) {
            holder.findViewById(R.id.spite).setVisibility(View.GONE);
        } else {
            holder.findViewById(R.id.spite).setVisibility(View.VISIBLE);
        }
        holder.setText(R.id.zwname, item.realmGet$duty().realmGet$dutyName());
        // Department looked up on every bind; when none matches, the name text is cleared.
        DepartmentItem departmentItem = DaoUtils.getInstance().getDepartmentDetailById(item.realmGet$deptId());
        if (departmentItem != null) {
            holder.setText(R.id.department_name, departmentItem.realmGet$deptName());
        } else {
            holder.setText(R.id.department_name, "");
        }

        final ImageView checkboxView = (ImageView) holder.findViewById(R.id.check);
        // Outside select mode the check icon is hidden and no new listener is attached.
        if (!isSelect) {
            checkboxView.setVisibility(View.GONE);
        } else {
            checkboxView.setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // CheckBoxHelper decides whether the row is disabled and whether it is
                    // checked; disabled rows ignore taps.
                    if (!CheckBoxHelper.INSTANCE.isCheckboxDisable(item)) {
                        boolean selected = !CheckBoxHelper.INSTANCE.isChecked(item);
                        if (selected) {  // 选择
                            SelectContactManager.INSTANCE.saveUser(item.getImId());
                        } else {  // 如果不选选
                            SelectContactManager.INSTANCE.removeUser(item.getImId());
                        }
                        CheckBoxHelper.INSTANCE.renderCheckBox(checkboxView, item);
                        EventBus.getDefault().post(new EventManager.OnChooseContactDataSetChanged(selected));
                    }
                }
            });
            // Initial icon state at bind; the click handler renders it again after each toggle.
            CheckBoxHelper.INSTANCE.renderCheckBox(checkboxView, item);
        }
    }

}
