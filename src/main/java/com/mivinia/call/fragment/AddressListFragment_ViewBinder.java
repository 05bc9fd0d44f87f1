package com.mivinia.call.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Creates the binding for AddressListFragment; the returned Unbinder must be kept to undo it later.
 */
public final class AddressListFragment_ViewBinder implements ViewBinder<AddressListFragment> {
    @Override
    public Unbinder bind(Finder finder, AddressListFragment target, Object source) {
        return new AddressListFragment_ViewBinding<>(target, finder, source);
    }
}
