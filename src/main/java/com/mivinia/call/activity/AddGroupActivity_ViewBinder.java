package com.mivinia.call.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Creates the binding for AddGroupActivity; ButterKnife.bind finds it by name.
 */
public final class AddGroupActivity_ViewBinder implements ViewBinder<AddGroupActivity> {
    @Override
    public Unbinder bind(Finder finder, AddGroupActivity target, Object source) {
        return new AddGroupActivity_ViewBinding<>(target, finder, source);
    }
}
