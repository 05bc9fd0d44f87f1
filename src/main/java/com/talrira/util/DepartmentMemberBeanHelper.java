/*
 * Builds a readable department path by taking the bean's department chain without the company
 * level and joining each item's name with "-". For example, items named Sales and East give
 * "Sales-East", and an empty chain gives an empty string.
 */
package com.talrira.util;

import android.text.TextUtils;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.mivinia.call.dao.DepartmentItem;
import com.mivinia.call.dao.DepartmentMemberBean;

import java.util.Collection;
import java.util.List;

import javax.annotation.Nullable;

public class DepartmentMemberBeanHelper {
    public static String getDepartmentPathText(DepartmentMemberBean beanParent) {
        List<DepartmentItem> departmentPathWithoutCompanyItems = beanParent.getDepartmentPathWithoutCompany();
        // Collections2.transform returns a lazy view, so names are read only while TextUtils.join
        // iterates it; a null item throws NullPointerException there.
        Collection<String> pathTextCollection = Collections2.transform(departmentPathWithoutCompanyItems, new Function<DepartmentItem, String>() {
            @Nullable
            @Override
            public String apply(@Nullable DepartmentItem input) {
                return input.realmGet$deptName();
            }
        });
        return TextUtils.join("-", pathTextCollection);
    }
}
