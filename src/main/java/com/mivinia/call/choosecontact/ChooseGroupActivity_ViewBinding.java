/*
 * Binds four views of a ChooseGroupActivity layout to its fields by id and type, with no listeners
 * attached; unbind nulls those fields and drops the target.
 */
package com.mivinia.call.choosecontact;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.talrira.im.view.BottomSelectedWidget;
import com.mivinia.call.R;
import com.mivinia.call.widget.HorizontalListView;

public class ChooseGroupActivity_ViewBinding<T extends ChooseGroupActivity> implements Unbinder {
  protected T target;

  public ChooseGroupActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup fails if the id is absent or the found view is not of the given class.
    target.mTopMenuListView = finder.findRequiredViewAsType(source, R.id.top_menu, "field 'mTopMenuListView'", HorizontalListView.class);
    target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mBottomSelectedWidget = finder.findRequiredViewAsType(source, R.id.bottomSelectedWidget, "field 'mBottomSelectedWidget'", BottomSelectedWidget.class);
    target.mSearchView = finder.findRequiredViewAsType(source, R.id.search_keyword, "field 'mSearchView'", EditText.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopMenuListView = null;
    target.mRecyclerView = null;
    target.mBottomSelectedWidget = null;
    target.mSearchView = null;

    this.target = null;
  }
}
