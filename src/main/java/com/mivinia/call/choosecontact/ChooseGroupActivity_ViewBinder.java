/*
 * Builds the view binding for a ChooseGroupActivity by passing target, finder and source to
 * ChooseGroupActivity_ViewBinding, returned as the Unbinder.
 */
package com.mivinia.call.choosecontact;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChooseGroupActivity_ViewBinder implements ViewBinder<ChooseGroupActivity> {
    @Override
    public Unbinder bind(Finder finder, ChooseGroupActivity target, Object source) {
        return new ChooseGroupActivity_ViewBinding<>(target, finder, source);
    }
}
