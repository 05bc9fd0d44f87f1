/*
 * Groups plain event classes that carry contact-selection, toggle and refresh signals between
 * components. Each class holds only public fields set by its constructor. The empty classes carry
 * no data, so their type alone is the message. Both selection-result classes always end up with a
 * non-null bean list, either wrapping a single member or adopting the list they are given.
 */
package com.mivinia.call.bridge;

import android.view.View;

import com.mivinia.call.dao.DepartmentMemberBean;

import java.util.ArrayList;
import java.util.List;

public class EventManager {
    public static class OnChooseContactDataSetChanged {
        public boolean isSelected;

        public OnChooseContactDataSetChanged(boolean isSelected) {
            this.isSelected = isSelected;
        }
    }

    public static class OnChooseContactSubmit {

    }

    public static class OnToggleConfirm {
        public View mView;

        public OnToggleConfirm(View view) {
            mView = view;
        }
    }


    public static class OnToggleSelectContactResult {
        public boolean isSelected;
        public List<DepartmentMemberBean> beans = null;

        /**
         * Wraps one member in a new list; the null check always passes because the field starts
         * null. A null bean is still added as an element.
         */
        public OnToggleSelectContactResult(boolean isSelected, DepartmentMemberBean bean) {
            this.isSelected = isSelected;
            if (beans == null)
                beans = new ArrayList<>();
            beans.add(bean);
        }

        /**
         * Keeps the caller's list itself rather than copying it, so later changes to that list
         * show through. A null list becomes an empty one.
         */
        public OnToggleSelectContactResult(boolean isSelected, List<DepartmentMemberBean> beans) {
            this.isSelected = isSelected;
            this.beans = beans;
            if (this.beans == null) {
                this.beans = new ArrayList<>();
            }
        }
    }

    public static class OnToggleSelectGroupResult {
        public boolean isSelected;
        public List<DepartmentMemberBean> beans = null;

        public OnToggleSelectGroupResult(boolean isSelected, DepartmentMemberBean bean) {
            this.isSelected = isSelected;
            if (beans == null)
                beans = new ArrayList<>();
            beans.add(bean);
        }

        /**
         * Same rules as the contact result: the caller's list is shared, and null becomes an empty
         * list.
         */
        public OnToggleSelectGroupResult(boolean isSelected, List<DepartmentMemberBean> beans) {
            this.isSelected = isSelected;
            this.beans = beans;
            if (this.beans == null) {
                this.beans = new ArrayList<>();
            }
        }
    }


    public static class OnDelSelectContactResult {
        public DepartmentMemberBean bean = null;

        public OnDelSelectContactResult(DepartmentMemberBean bean) {
            this.bean = bean;
        }
    }

    public static class OnRNAddressBookSelectResult {

        /**
         * Stays the empty string only with the no-argument constructor; the other constructor can
         * store null.
         */
        public String uids = "";

        public OnRNAddressBookSelectResult(String userIds) {
            this.uids = userIds;
        }

        public OnRNAddressBookSelectResult() {
        }
    }


    public static class OnRNAddressBookSelectResult2 {
        /**
         * Same defaults as the first result class: empty with no argument, and whatever is passed
         * otherwise.
         */
        public String uids = "";

        public OnRNAddressBookSelectResult2(String userIds) {
            this.uids = userIds;
        }

        public OnRNAddressBookSelectResult2() {
        }
    }


    public static class OnFriendSelect {

    }

    public static class OnCollectionChanged {

    }

    public static class OnShortcutChanged {

    }

    public static class OnRecentContactChanged {

    }

    public static class OnToggleRefresh {

    }

}
