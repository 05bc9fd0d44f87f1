/*
 * Butter Knife binding for LoadingActivity. The constructor finds the two views in source and
 * stores them in the activity's fields, and unbind sets those fields back to null.
 */
package com.talrira.im.ui;

import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.talrira.im.R;
import com.talrira.im.view.CountDownProgressView;

public class LoadingActivity_ViewBinding<T extends LoadingActivity> implements Unbinder {
  protected T target;

  public LoadingActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // The quoted field description is the text used in the error raised when the id is missing or
    // the view has another type.
    target.imageView = finder.findRequiredViewAsType(source, R.id.imageView2, "field 'imageView'", ImageView.class);
    target.countDownProgressView = finder.findRequiredViewAsType(source, R.id.button_skip, "field 'countDownProgressView'", CountDownProgressView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageView = null;
    target.countDownProgressView = null;

    this.target = null;
  }
}
