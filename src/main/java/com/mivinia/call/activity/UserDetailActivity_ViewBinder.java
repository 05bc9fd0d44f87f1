package com.mivinia.call.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Creates the binding for UserDetailActivity; the returned Unbinder must be kept to undo it later.
 */
public final class UserDetailActivity_ViewBinder implements ViewBinder<UserDetailActivity> {
    @Override
    public Unbinder bind(Finder finder, UserDetailActivity target, Object source) {
        return new UserDetailActivity_ViewBinding<>(target, finder, source);
    }
}
