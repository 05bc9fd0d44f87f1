/*
 * Flattens department and member records into Android Bundles of string and int entries keyed by
 * field name. Each creator returns a new Bundle and leaves it empty when its input is null. A
 * member bundle copies some user and duty fields to its top level. It also nests fuller user and
 * duty bundles under the keys "user" and "duty", so readers can find the same values in either
 * place.
 */
package com.mivinia.call.bridge;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.mivinia.call.dao.DepartmentItem;
import com.mivinia.call.dao.DepartmentMemberBean;
import com.mivinia.call.dao.DutyBean;
import com.mivinia.call.dao.UserBean;

public class BundleCreator {
    @NonNull
    public static Bundle createDepartmentItemBundle(DepartmentItem input) {
        final Bundle bundle = new Bundle();
        if (input != null) {
            // Ids and parent ids go through String.valueOf, so they are stored as strings whatever
            // their field type. Readers must use getString and parse them back.
            bundle.putString("id", String.valueOf(input.realmGet$id()));
            bundle.putString("deptName", input.realmGet$deptName());
            bundle.putInt("sort", input.realmGet$sort());
            bundle.putString("parentId", String.valueOf(input.realmGet$parentId()));
            bundle.putInt("orgHasJunior", input.realmGet$orgHasJunior());
        }
        return bundle;
    }

    public static Bundle createBundle(DepartmentMemberBean input) {
        final Bundle bundle = new Bundle();
        if (input != null) {
            bundle.putString("deptId", String.valueOf(input.realmGet$deptId()));
            bundle.putString("displayName", input.realmGet$displayName());
            bundle.putString("userId", input.realmGet$userId());

            // User fields are written only when the member has a linked user. Otherwise those keys
            // are absent and getString returns null for them.
            final UserBean user = input.getUser();
            if (user != null) {
                bundle.putString("id", user.realmGet$id());
                bundle.putString("phone", user.realmGet$phone());
                bundle.putString("portraitUri", user.realmGet$portraitUri());
                bundle.putString("email", user.realmGet$email());
                bundle.putString("empBusinessPhone", user.realmGet$empBusinessPhone());
                bundle.putString("sex", user.realmGet$sex());
                // The nested user bundle also receives the member's duty name, so "dutyName"
                // appears there as well as at the top level.
                bundle.putBundle("user", createUserBundle(user, input.realmGet$duty()));
            }
            final DutyBean duty = input.realmGet$duty();
            if (duty != null) {
                bundle.putString("dutyName", duty.realmGet$dutyName());
                bundle.putBundle("duty", createDutyBundle(duty));
            }

        }
        return bundle;
    }

    private static Bundle createDutyBundle(DutyBean duty) {
        final Bundle bundle = new Bundle();
        if (duty != null) {
            bundle.putString("dutyName", duty.realmGet$dutyName());
        }
        return bundle;
    }

    private static Bundle createUserBundle(UserBean user, DutyBean duty) {
        final Bundle bundle = new Bundle();
        if (user != null) {
            bundle.putString("id", user.realmGet$id());
            // The user's id is written under both "id" and "userId". The top-level "userId" in a
            // member bundle comes from the member record instead, so the two can differ.
            bundle.putString("userId", user.realmGet$id());
            bundle.putString("nickname", user.realmGet$nickname());
            bundle.putString("portraitUri", user.realmGet$portraitUri());
            bundle.putString("phone", user.realmGet$phone());
            bundle.putString("email", user.realmGet$email());
            if (duty != null)
                bundle.putString("dutyName", duty.realmGet$dutyName());
            bundle.putString("empBusinessPhone", user.realmGet$empBusinessPhone());
            bundle.putString("sex", user.realmGet$sex());
        }
        return bundle;
    }
}
