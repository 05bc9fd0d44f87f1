package com.mivinia.call.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Creates the binding for GroupActivity; the returned Unbinder must be kept to undo it later.
 */
public final class GroupActivity_ViewBinder implements ViewBinder<GroupActivity> {
    @Override
    public Unbinder bind(Finder finder, GroupActivity target, Object source) {
        return new GroupActivity_ViewBinding<>(target, finder, source);
    }
}
