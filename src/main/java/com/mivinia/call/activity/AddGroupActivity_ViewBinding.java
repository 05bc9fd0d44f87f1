/*
 * Binds AddGroupActivity's view fields by id and clears them again through the ButterKnife
 * Unbinder contract. The constructor needs the layout holding these ids to be in place, and unbind
 * may be called only once.
 */
package com.mivinia.call.activity;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.mivinia.call.R;
import com.mivinia.call.widget.HorizontalListView;

public class AddGroupActivity_ViewBinding<T extends AddGroupActivity> implements Unbinder {
  protected T target;

  public AddGroupActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field when the id is absent or the
    // view has another type.
    target.topSearch = finder.findRequiredViewAsType(source, R.id.top_search, "field 'topSearch'", RecyclerView.class);
    target.topMenu = finder.findRequiredViewAsType(source, R.id.top_menu, "field 'topMenu'", HorizontalListView.class);
    target.recyclerview = finder.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.searchLl = finder.findRequiredViewAsType(source, R.id.search_ll, "field 'searchLl'", LinearLayout.class);
    target.edit_et = finder.findRequiredViewAsType(source, R.id.edit_et, "field 'edit_et'", EditText.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.topSearch = null;
    target.topMenu = null;
    target.recyclerview = null;
    target.searchLl = null;
    target.edit_et = null;

    this.target = null;
  }
}
