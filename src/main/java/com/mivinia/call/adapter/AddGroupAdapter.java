/*
 * Renders a mixed list of department rows and member rows for picking contacts, where each check
 * icon shows selection state held in the shared SelectContactManager singleton. The row type comes
 * from the item's runtime class, and that type picks both the layout and the binding branch.
 * Tapping a member row toggles that one user. Tapping a department's check icon loads all of its
 * members on a background thread, applies the member limit, and then adds or removes every
 * non-disabled member together with the department id. Both paths notify the optional
 * OnSelectChanged listener and post OnChooseContactDataSetChanged on EventBus.
 */
package com.mivinia.call.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivinia.call.R;
import com.mivinia.call.SelectContactManager;
import com.mivinia.call.base.RecyclerAdapter;
import com.mivinia.call.base.RecyclerViewHolder;
import com.mivinia.call.bridge.EventManager;
import com.mivinia.call.bridge.LoadDialog;
import com.mivinia.call.dao.DaoUtils;
import com.mivinia.call.dao.DepartmentItem;
import com.mivinia.call.dao.DepartmentMemberBean;
import com.mivinia.call.helper.AvatarHelper;
import com.mivinia.call.util.GlideRoundTransform;
import com.mivinia.call.util.TaskScheduler;
import com.mivinia.call.util.ToastUtils;

import io.realm.RealmObject;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AddGroupAdapter extends RecyclerAdapter<RealmObject> {
    /**
     * Optional; every callback is null-checked, so leaving it unset only skips notifications.
     */
    private OnSelectChanged checkSelListener;
    /**
     * Department badge backgrounds, filled with five entries in the constructor and cycled by
     * position in bindData; the list must not be empty or the modulo there divides by zero.
     */
    private List<Integer> drawableList = new ArrayList<>();
    /**
     * Tile colours for members without a portrait, picked by position modulo the array length (5).
     */
    private String[] nameColorList = {"#FBA896", "#98E2FA", "#96C8FA", "#D7CA75", "#74D7C7"};
    /**
     * Checked only when a whole department is selected: department size plus disabled users plus
     * already selected users must not exceed 200. Single member taps do not check it.
     */
    private static final int MAX_MEMBER_COUNT = 200; // 最大限制

    public AddGroupAdapter(Context context, List<RealmObject> items) {
        super(context, items);
        drawableList.add(R.drawable.department_name_bk1);
        drawableList.add(R.drawable.department_name_bk2);
        drawableList.add(R.drawable.department_name_bk3);
        drawableList.add(R.drawable.department_name_bk4);
        drawableList.add(R.drawable.department_name_bk5);
    }

    public void setCheckSelListener(OnSelectChanged listener) {
        this.checkSelListener = listener;
    }

    @Override
    protected int getLayoutIdType(int type) {
        // Type 0 (DepartmentItem) gets the department layout; any other type gets the member
        // layout.
        return type == 0 ? R.layout.add_department_list_item : R.layout.add_member_list_item;
    }

    @Override
    protected void bindData(RecyclerViewHolder holder, RealmObject item, int position) {

        // The casts below rely on getDefItemViewType mapping DepartmentItem to 0 and everything
        // else to 1.
        if (getItemViewType(position) == 0) {
            ImageView checkBoxView = (ImageView) holder.findViewById(R.id.check);

            final DepartmentItem bean = (DepartmentItem) item;
            holder.setText(R.id.name, bean.realmGet$deptName());

            // 设置背景～
            TextView des = (TextView) holder.findViewById(R.id.des);
            // Both branches give the same index as position % 5, e.g. position 7 → 7 % 5 = 2 →
            // department_name_bk3.
            int allsize = drawableList.size();
            if (position < allsize) {
                des.setBackgroundResource(drawableList.get(position));
            } else {
                int absPosition = position % allsize;
                des.setBackgroundResource(drawableList.get(absPosition));
            }

            // Selected departments are stored as string ids, so the long id goes through
            // String.valueOf before the lookup.
            boolean isSelected = SelectContactManager.INSTANCE.getSelectedDeparts().contains(String.valueOf(bean.realmGet$id()));
            checkBoxView.setImageResource(isSelected ? R.drawable.icon_sel : R.drawable.icon_nor);

            checkBoxView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // State is re-read from the manager at click time rather than taken from the
                    // bind, so it reflects changes made since.
                    boolean selected = !SelectContactManager.INSTANCE.getSelectedDeparts().contains(String.valueOf(bean.realmGet$id()));
                    // 改变 view 的状态
                    checkBoxView.setImageResource(selected ? R.drawable.icon_sel : R.drawable.icon_nor);

                    // The icon is flipped first; onToggleDepart sets it back to unselected if the
                    // member limit is exceeded.
                    onToggleDepart(checkBoxView, bean.realmGet$id(), selected);
                }
            });
        } else {
            final DepartmentMemberBean bean = (DepartmentMemberBean) item;
            TextView des = (TextView) holder.findViewById(R.id.des);
            ImageView avatarView = (ImageView) holder.findViewById(R.id.avatar);
            // Without a portrait, the last two characters of the display name go on a coloured
            // tile, e.g. "Wang Lei" → "ei"; for a one-character name the start index is max(-1, 0)
            // = 0, so the whole name is shown.
            if (AvatarHelper.isAvatarEmpty(bean.realmGet$user().realmGet$portraitUri())) {
                avatarView.setVisibility(View.GONE);
                des.setVisibility(View.VISIBLE);
                des.setText(bean.realmGet$displayName().substring(Math.max(bean.realmGet$displayName().length() - 2, 0), bean.realmGet$displayName().length()));
                des.setBackgroundColor(Color.parseColor(nameColorList[position % nameColorList.length]));
            } else {
                avatarView.setVisibility(View.VISIBLE);
                des.setVisibility(View.GONE);
                Glide.with(mContext)
                        .load(bean.realmGet$user().realmGet$portraitUri())
                        .fitCenter()
                        .error(R.drawable.defultpor)
                        .placeholder(R.drawable.defultpor)
                        .dontAnimate()
                        .transform(new GlideRoundTransform(mContext, 3))
                        .into(avatarView);
            }
            holder.setText(R.id.name, bean.realmGet$displayName());
            holder.setText(R.id.department_name, bean.getDepartmentName());

            ImageView checkBoxView = (ImageView) holder.findViewById(R.id.check);
            // A disabled user shows the disabled icon whatever its selection state, and row taps
            // on it are ignored.
            boolean isDisable = SelectContactManager.INSTANCE.getDisableUsers().contains(bean.getImId());
            boolean isSelected = SelectContactManager.INSTANCE.getSelectedUsers().contains(bean.getImId());
            if (isDisable) {
                checkBoxView.setImageResource(R.drawable.icon_disable);
            } else {
                checkBoxView.setImageResource(isSelected ? R.drawable.icon_sel : R.drawable.icon_nor);
            }

            // Member rows react to a tap anywhere on the row; department rows react only to their
            // check icon.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isDisable was captured at bind time, so this uses the state from when the
                    // row was last bound.
                    if (isDisable) return;
                    boolean selected = !SelectContactManager.INSTANCE.getSelectedUsers().contains(bean.getImId());
                    checkBoxView.setImageResource(selected ? R.drawable.icon_sel : R.drawable.icon_nor);
                    if (selected) {
                        SelectContactManager.INSTANCE.saveUser(bean.getImId());
                    } else {
                        SelectContactManager.INSTANCE.removeUser(bean.getImId());
                    }
                    if (checkSelListener != null) {
                        // Wrapped in a one-element list so single taps and department toggles
                        // share the same callback shape.
                        List<DepartmentMemberBean> users = new ArrayList<>();
                        users.add(bean);
                        checkSelListener.onToggleSelect(selected, users);
                    }

                    EventBus.getDefault().post(new EventManager.OnChooseContactDataSetChanged(selected));
                }
            });
        }
    }

    @Override
    protected int getDefItemViewType(int position) {
        // Exact class match, not instanceof: only objects whose runtime class is DepartmentItem
        // get type 0, and anything else is treated as a member.
        return mItems.get(position).getClass() == DepartmentItem.class ? 0 : 1;
    }


    /**
     * Receives the toggle direction and the users affected: one user for a member tap, the whole
     * department for a department toggle.
     */
    public interface OnSelectChanged {
        void onToggleSelect(boolean selected, List<DepartmentMemberBean> users);
    }

    /**
     * Casts mContext to Activity for the loading dialog, so the adapter must be built with an
     * Activity context; the query and the selection updates run on a worker thread.
     */
    private void onToggleDepart(final ImageView checkBoxView, final long departId, final boolean selected) {
        LoadDialog.show((Activity) mContext);
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                final List<DepartmentMemberBean> users = new ArrayList<>();
                // Fills the passed list in place with the department's members.
                DaoUtils.getAllMemberByDepartId(users, departId);
                if (selected) {
                    // The three sizes are summed as they are, e.g. 150 members + 10 disabled + 45
                    // selected = 205 > 200, so the selection is refused.
                    int totalSize = users.size() + SelectContactManager.INSTANCE.getDisableUsers().size() + SelectContactManager.INSTANCE.getSelectedUsers().size();
                    if (totalSize > MAX_MEMBER_COUNT) {
                        showToast(String.format("超过最多人数限制%s人", MAX_MEMBER_COUNT));
                        // Reverts the optimistic icon and closes the dialog on the main thread;
                        // the return skips saving the department and skips the listener and
                        // EventBus notifications.
                        TaskScheduler.executeInMainThread(new Runnable() {
                            @Override
                            public void run() {
                                checkBoxView.setImageResource(R.drawable.icon_nor);
                                LoadDialog.dismiss(mContext);
                            }
                        });
                        return;
                    }

                    // Disabled members are skipped, so their state is left as it was in both
                    // directions.
                    for (DepartmentMemberBean user : users) {
                        if (!SelectContactManager.INSTANCE.getDisableUsers().contains(user.getImId())) {
                            SelectContactManager.INSTANCE.saveUser(user.getImId());
                        }
                    }

                    // The department id is saved after its members, so a rebind shows the
                    // department as checked.
                    SelectContactManager.INSTANCE.saveDepart(String.valueOf(departId));
                } else {
                    for (DepartmentMemberBean user : users) {
                        if (!SelectContactManager.INSTANCE.getDisableUsers().contains(user.getImId())) {
                            SelectContactManager.INSTANCE.removeUser(user.getImId());
                        }
                    }

                    SelectContactManager.INSTANCE.removeDepart(String.valueOf(departId));

                }

                // Only the listener call is moved to the main thread; the EventBus post and the
                // dialog dismiss below run on the worker thread.
                TaskScheduler.executeInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (checkSelListener != null) {
                            checkSelListener.onToggleSelect(selected, users);
                        }
                    }
                });
                EventBus.getDefault().post(new EventManager.OnChooseContactDataSetChanged(selected));
                LoadDialog.dismiss(mContext);
            }
        });
    }

    /**
     * Posts to the main thread because it is called from the worker in onToggleDepart.
     */
    private void showToast(final String text) {
        TaskScheduler.executeInMainThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(mContext, text);
            }
        });
    }

}
