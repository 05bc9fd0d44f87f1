package com.talrira.im.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Creates the binding for LoadingActivity; the returned Unbinder must be kept to undo it later.
 */
public final class LoadingActivity_ViewBinder implements ViewBinder<LoadingActivity> {
    @Override
    public Unbinder bind(Finder finder, LoadingActivity target, Object source) {
        return new LoadingActivity_ViewBinding<>(target, finder, source);
    }
}
