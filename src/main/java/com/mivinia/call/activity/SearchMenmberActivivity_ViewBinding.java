/*
 * Wires SearchMenmberActivivity's fields to views found from the given source. It assigns six view
 * fields and gives back, delete and cancel debouncing click listeners that all forward to
 * target.onClick. unbind nulls those fields, detaches the listeners and clears target, so a second
 * unbind throws IllegalStateException.
 */
package com.mivinia.call.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.mivinia.call.R;

public class SearchMenmberActivivity_ViewBinding<T extends SearchMenmberActivivity> implements Unbinder {
  protected T target;

  /**
   * The clickable views are kept here so unbind can remove their listeners after the target's
   * fields are cleared.
   */
  private View view2131821082;

  private View view2131821083;

  private View view2131821084;

  public SearchMenmberActivivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Required lookup: a missing view raises an error instead of leaving the field null.
    view = finder.findRequiredView(source, R.id.back_tv, "field 'backTv' and method 'onClick'");
    target.backTv = finder.castView(view, R.id.back_tv, "field 'backTv'", TextView.class);
    view2131821082 = view;
    // ButterKnife's debouncing listener ignores a second click that arrives before the first has
    // been handled, so rapid taps do not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.delete, "field 'delete' and method 'onClick'");
    target.delete = finder.castView(view, R.id.delete, "field 'delete'", ImageView.class);
    view2131821083 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.cancle, "field 'cancle' and method 'onClick'");
    target.cancle = finder.castView(view, R.id.cancle, "field 'cancle'", TextView.class);
    view2131821084 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.edit_et = finder.findRequiredViewAsType(source, R.id.edit_et, "field 'edit_et'", EditText.class);
    target.recyclerview = finder.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.recyclerview2 = finder.findRequiredViewAsType(source, R.id.recyclerview2, "field 'recyclerview2'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, which is how a repeated call is detected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.backTv = null;
    target.delete = null;
    target.cancle = null;
    target.edit_et = null;
    target.recyclerview = null;
    target.recyclerview2 = null;

    // Detaching the listeners drops their references to target, so the views no longer call back
    // into the activity.
    view2131821082.setOnClickListener(null);
    view2131821082 = null;
    view2131821083.setOnClickListener(null);
    view2131821083 = null;
    view2131821084.setOnClickListener(null);
    view2131821084 = null;

    this.target = null;
  }
}
