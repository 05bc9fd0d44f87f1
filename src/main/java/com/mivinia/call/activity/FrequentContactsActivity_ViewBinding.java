/*
 * Binds FrequentContactsActivity's recycler view and bottom selection widget by id and nulls them
 * on unbind; ButterKnife's required lookup throws when either view is missing or of the wrong
 * type.
 */
package com.mivinia.call.activity;

import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.talrira.im.view.BottomSelectedWidget;
import com.mivinia.call.R;

public class FrequentContactsActivity_ViewBinding<T extends FrequentContactsActivity> implements Unbinder {
  protected T target;

  public FrequentContactsActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.recyclerview = finder.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.mBottomSelectedWidget = finder.findRequiredViewAsType(source, R.id.bottomSelectedWidget, "field 'mBottomSelectedWidget'", BottomSelectedWidget.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerview = null;
    target.mBottomSelectedWidget = null;

    // Clearing target drops this binder's hold on the activity.
    this.target = null;
  }
}
