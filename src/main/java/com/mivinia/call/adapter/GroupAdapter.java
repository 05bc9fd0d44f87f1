/*
 * Renders a mixed list of departments and members for browsing, choosing the layout and binding
 * branch by each item's runtime class. Department rows show a cycled badge background and a
 * shortcut toggle whose state lives in ContactShortcutManager. Tapping the toggle adds or removes
 * the department id there, re-renders the icon and informs the optional listener. Member rows show
 * either a Glide-loaded portrait or a coloured tile with the last two characters of the name, plus
 * the duty name. No contact selection state is kept here.
 */
package com.mivinia.call.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivinia.call.R;
import com.mivinia.call.base.RecyclerAdapter;
import com.mivinia.call.base.RecyclerViewHolder;
import com.mivinia.call.dao.DepartmentItem;
import com.mivinia.call.dao.DepartmentMemberBean;
import com.mivinia.call.helper.AvatarHelper;
import com.mivinia.call.manager.ContactShortcutManager;
import com.mivinia.call.util.GlideRoundTransform;

import io.realm.RealmObject;

import java.util.ArrayList;
import java.util.List;

public class GroupAdapter extends RecyclerAdapter<RealmObject> {
    /**
     * Public and optional; it is called only after a shortcut toggle takes effect, with the tapped
     * view and the position captured at bind time.
     */
    public OnItemClickListener mOnSaveShortcutListener;
    private List<Integer> drawableList = new ArrayList<>();
    private String[] nameColorList = {"#FBA896", "#98E2FA", "#96C8FA", "#D7CA75", "#74D7C7"};


    public GroupAdapter(Context context, List<RealmObject> items) {
        super(context, items);
        drawableList.add(R.drawable.department_name_bk1);
        drawableList.add(R.drawable.department_name_bk2);
        drawableList.add(R.drawable.department_name_bk3);
        drawableList.add(R.drawable.department_name_bk4);
        drawableList.add(R.drawable.department_name_bk5);
    }


    @Override
    protected int getLayoutIdType(int type) {
        return type == 0 ? R.layout.department_list_item : R.layout.member_list_item;
    }

    @Override
    protected void bindData(RecyclerViewHolder holder, RealmObject item, int position) {
        if (getItemViewType(position) == 0) {
            final DepartmentItem department = (DepartmentItem) item;
            holder.setText(R.id.name, department.realmGet$deptName());

            TextView des = (TextView) holder.findViewById(R.id.des);
            int allsize = drawableList.size();
            // Cycles the five badge backgrounds, e.g. position 12 → 12 % 5 = 2 →
            // department_name_bk3.
            if (position < allsize) {
                des.setBackgroundResource(drawableList.get(position));
            } else {
                int absPosition = position % allsize;
                des.setBackgroundResource(drawableList.get(absPosition));
            }

            final ImageView addShortcutView = (ImageView) holder.findViewById(R.id.add_shortcut);
            renderShortcutView(department, addShortcutView);
            addShortcutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ContactShortcutManager.getInstance().contains(department.realmGet$id())) {
                        ContactShortcutManager.getInstance().remove(department.realmGet$id());
                    } else {
                        // When save reports failure, the icon is not re-rendered and the listener
                        // is not called.
                        if (!ContactShortcutManager.getInstance().save(department.realmGet$id())) {
                            return;
                        }
                    }
                    renderShortcutView(department, addShortcutView);
                    if (mOnSaveShortcutListener != null) {
                        mOnSaveShortcutListener.onItemClick(v, position);
                    }
                }
            });

        } else {
            final DepartmentMemberBean member = (DepartmentMemberBean) item;
            TextView des = (TextView) holder.findViewById(R.id.des);
            ImageView avatarView = (ImageView) holder.findViewById(R.id.avatar);
            if (AvatarHelper.isAvatarEmpty(member.realmGet$user().realmGet$portraitUri())) {
                avatarView.setVisibility(View.GONE);
                des.setVisibility(View.VISIBLE);
                // Last two characters of the display name, or the whole name if it is shorter,
                // e.g. "Li" → "Li".
                des.setText(member.realmGet$displayName().substring(Math.max(member.realmGet$displayName().length() - 2, 0), member.realmGet$displayName().length()));
                des.setBackgroundColor(Color.parseColor(nameColorList[position % nameColorList.length]));
            } else {
                avatarView.setVisibility(View.VISIBLE);
                des.setVisibility(View.GONE);
                Glide.with(mContext)
                        .load(member.realmGet$user().realmGet$portraitUri())
                        .fitCenter()
                        .placeholder(R.drawable.defultpor)
                        .error(R.drawable.defultpor)
                        .dontAnimate()
                        .transform(new GlideRoundTransform(mContext, 3))
                        .into(avatarView);
            }
            holder.setText(R.id.name, member.realmGet$displayName());
            // TextUtils.isEmpty treats null and "" alike, so the separator is hidden for both;
            // realmGet$duty() itself must not be null.
            if (TextUtils.isEmpty(member.realmGet$duty().realmGet$dutyName())) {
                holder.findViewById(R.id.spite).setVisibility(View.GONE);
            } else {
                holder.findViewById(R.id.spite).setVisibility(View.VISIBLE);
            }
            holder.setText(R.id.zwname, member.realmGet$duty().realmGet$dutyName());
        }
    }

    /**
     * Reads the current shortcut membership and is called both at bind and after each toggle, so
     * the icon follows the manager rather than local state.
     */
    private void renderShortcutView(DepartmentItem item, ImageView view) {
        if (ContactShortcutManager.getInstance().contains(item.realmGet$id())) {
            view.setImageResource(R.drawable.contact_depart_icon_added);
        } else {
            view.setImageResource(R.drawable.contact_depart_icon_add);
        }
    }

    @Override
    protected int getDefItemViewType(int position) {
        // Exact class match, so only objects whose runtime class is DepartmentItem are department
        // rows.
        return mItems.get(position).getClass() == DepartmentItem.class ? 0 : 1;
    }


}
