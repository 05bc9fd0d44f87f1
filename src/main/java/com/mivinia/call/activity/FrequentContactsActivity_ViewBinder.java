package com.mivinia.call.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Creates the binding for FrequentContactsActivity; the returned Unbinder must be kept to undo it later.
 */
public final class FrequentContactsActivity_ViewBinder implements ViewBinder<FrequentContactsActivity> {
    @Override
    public Unbinder bind(Finder finder, FrequentContactsActivity target, Object source) {
        return new FrequentContactsActivity_ViewBinding<>(target, finder, source);
    }
}
