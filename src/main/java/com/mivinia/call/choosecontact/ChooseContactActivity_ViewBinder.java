/*
 * Builds the view binding for a ChooseContactActivity by passing the target, finder and source to
 * ChooseContactActivity_ViewBinding, which then acts as the returned Unbinder.
 */
package com.mivinia.call.choosecontact;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChooseContactActivity_ViewBinder implements ViewBinder<ChooseContactActivity> {
    @Override
    public Unbinder bind(Finder finder, ChooseContactActivity target, Object source) {
        return new ChooseContactActivity_ViewBinding<>(target, finder, source);
    }
}
