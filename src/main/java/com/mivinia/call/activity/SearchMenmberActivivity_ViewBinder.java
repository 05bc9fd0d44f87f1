package com.mivinia.call.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Creates the binding for SearchMenmberActivivity; the returned Unbinder must be kept to undo it later.
 */
public final class SearchMenmberActivivity_ViewBinder implements ViewBinder<SearchMenmberActivivity> {
    @Override
    public Unbinder bind(Finder finder, SearchMenmberActivivity target, Object source) {
        return new SearchMenmberActivivity_ViewBinding<>(target, finder, source);
    }
}
