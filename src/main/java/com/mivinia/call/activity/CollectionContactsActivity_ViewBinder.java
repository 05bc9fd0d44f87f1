package com.mivinia.call.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Creates the binding for CollectionContactsActivity; the returned Unbinder must be kept to undo it later.
 */
public final class CollectionContactsActivity_ViewBinder implements ViewBinder<CollectionContactsActivity> {
    @Override
    public Unbinder bind(Finder finder, CollectionContactsActivity target, Object source) {
        return new CollectionContactsActivity_ViewBinding<>(target, finder, source);
    }
}
