/*
 * Binds GroupActivity's breadcrumb list and recycler view by id, failing at bind time when either
 * is missing or mistyped, and nulls them on unbind.
 */
package com.mivinia.call.activity;

import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.mivinia.call.R;
import com.mivinia.call.widget.HorizontalListView;

public class GroupActivity_ViewBinding<T extends GroupActivity> implements Unbinder {
  protected T target;

  public GroupActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mTopMenuListView = finder.findRequiredViewAsType(source, R.id.top_menu, "field 'mTopMenuListView'", HorizontalListView.class);
    target.mRecyclerview = finder.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerview'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind can run only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopMenuListView = null;
    target.mRecyclerview = null;

    // This also drops the binder's reference to the activity.
    this.target = null;
  }
}
