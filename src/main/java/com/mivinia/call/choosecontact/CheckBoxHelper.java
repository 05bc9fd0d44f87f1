/*
 * Enum singleton that draws selection checkboxes for contact rows from the disabled and selected
 * id collections kept by SelectContactManager. Members are matched by their IM id and users by
 * their id. A disabled entry takes priority over a selected one, so an id in both collections
 * shows the disabled icon. Null views or null items are ignored and leave the view untouched.
 */
package com.mivinia.call.choosecontact;

import android.widget.ImageView;

import com.mivinia.call.R;
import com.mivinia.call.SelectContactManager;
import com.mivinia.call.dao.DepartmentMemberBean;
import com.mivinia.call.dao.UserBean;

public enum CheckBoxHelper {
    INSTANCE;

    public void renderCheckBox(ImageView checkBoxView, DepartmentMemberBean bean) {
        if (checkBoxView == null || bean == null) {
            return;
        }
        if (isCheckboxDisable(bean)) {
            checkBoxView.setImageResource(R.drawable.icon_disable);
            checkBoxView.setEnabled(false);
        } else {
            checkBoxView.setEnabled(true);
            checkBoxView.setImageResource(isChecked(bean) ? R.drawable.icon_sel : R.drawable.icon_nor);
        }
    }

    /**
     * Unlike the member variant, this never changes the view's enabled state. A view reused from a
     * disabled member row therefore stays disabled.
     */
    public void renderCheckBox(ImageView checkBoxView, UserBean bean) {
        if (checkBoxView == null || bean == null) {
            return;
        }
        if (isCheckboxDisable(bean)) {
            checkBoxView.setImageResource(R.drawable.icon_disable);
        } else {
            checkBoxView.setImageResource(isChecked(bean) ? R.drawable.icon_sel : R.drawable.icon_nor);
        }
    }

    public void renderCheckBox(ImageView checkBoxView, boolean isChecked) {
        if (checkBoxView == null) {
            return;
        }
        checkBoxView.setImageResource(isChecked ? R.drawable.icon_sel : R.drawable.icon_nor);
    }

    /**
     * A null item counts as neither disabled nor checked here or in isChecked.
     */
    public boolean isCheckboxDisable(final DepartmentMemberBean item) {
        return item != null && SelectContactManager.INSTANCE.getDisableUsers().contains(item.getImId());
    }

    public boolean isCheckboxDisable(final UserBean item) {
        return item != null && SelectContactManager.INSTANCE.getDisableUsers().contains(item.realmGet$id());
    }

    public boolean isChecked(final DepartmentMemberBean item) {
        return item != null && SelectContactManager.INSTANCE.getSelectedUsers().contains(item.getImId());
    }

    public boolean isChecked(final UserBean item) {
        return item != null && SelectContactManager.INSTANCE.getSelectedUsers().contains(item.realmGet$id());
    }

}
