/*
 * Fills the activity's @BindView fields from its layout and sends taps on five rows to its
 * onClick, keeping each clicked view so unbind can detach it. The constructor needs the layout
 * already inflated; unbind clears every field and listener and may run only once per binding.
 */
package com.mivinia.call.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.mivinia.call.R;

public class UserDetailActivity_ViewBinding<T extends UserDetailActivity> implements Unbinder {
  protected T target;

  /**
   * Each of these holds a view that got a click listener so unbind can remove it; three of the
   * five rows have no field on the activity, so the binding keeps its own reference.
   */
  private View view2131821099;

  private View view2131821102;

  private View view2131821109;

  private View view2131821111;

  private View view2131821113;

  public UserDetailActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.avatar = finder.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.nameTv = finder.findRequiredViewAsType(source, R.id.name, "field 'nameTv'", TextView.class);
    target.duty_Tv = finder.findRequiredViewAsType(source, R.id.duty, "field 'duty_Tv'", TextView.class);
    // One lookup serves both the field and the click method, so the view is found once, cast, and
    // reused as the listener target.
    view = finder.findRequiredView(source, R.id.send_email_ll, "field 'sendEmailLl' and method 'onClick'");
    target.sendEmailLl = finder.castView(view, R.id.send_email_ll, "field 'sendEmailLl'", LinearLayout.class);
    view2131821099 = view;
    // DebouncingOnClickListener drops taps that arrive in quick succession, so a double tap does
    // not open two dialogs or screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.callLl = finder.findRequiredViewAsType(source, R.id.call_ll, "field 'callLl'", LinearLayout.class);
    view = finder.findRequiredView(source, R.id.send_msg_ll, "field 'sendMsgLl' and method 'onClick'");
    target.sendMsgLl = finder.castView(view, R.id.send_msg_ll, "field 'sendMsgLl'", LinearLayout.class);
    view2131821102 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.sexTv = finder.findRequiredViewAsType(source, R.id.sex_tv, "field 'sexTv'", TextView.class);
    target.departmentTv = finder.findRequiredViewAsType(source, R.id.department_tv, "field 'departmentTv'", TextView.class);
    target.dutyTv = finder.findRequiredViewAsType(source, R.id.duty_tv, "field 'dutyTv'", TextView.class);
    target.officePhoneTv = finder.findRequiredViewAsType(source, R.id.office_phone_tv, "field 'officePhoneTv'", TextView.class);
    target.phoneTv = finder.findRequiredViewAsType(source, R.id.phone_tv, "field 'phoneTv'", TextView.class);
    target.emailTv = finder.findRequiredViewAsType(source, R.id.email_tv, "field 'emailTv'", TextView.class);
    target.departmentPathTextView = finder.findRequiredViewAsType(source, R.id.department_path_tv, "field 'departmentPathTextView'", TextView.class);
    target.innerEmailTv = finder.findRequiredViewAsType(source, R.id.inner_email_tv, "field 'innerEmailTv'", TextView.class);
    // Rows bound only to onClick are looked up but not stored on the activity.
    view = finder.findRequiredView(source, R.id.phone_office_phone_ll, "method 'onClick'");
    view2131821109 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.phone_ll, "method 'onClick'");
    view2131821111 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.email_ll, "method 'onClick'");
    view2131821113 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws here instead of failing later on null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.avatar = null;
    target.nameTv = null;
    target.duty_Tv = null;
    target.sendEmailLl = null;
    target.callLl = null;
    target.sendMsgLl = null;
    target.sexTv = null;
    target.departmentTv = null;
    target.dutyTv = null;
    target.officePhoneTv = null;
    target.phoneTv = null;
    target.emailTv = null;
    target.departmentPathTextView = null;
    target.innerEmailTv = null;

    // Listeners are removed before the references are dropped, so the views no longer call back
    // into the activity.
    view2131821099.setOnClickListener(null);
    view2131821099 = null;
    view2131821102.setOnClickListener(null);
    view2131821102 = null;
    view2131821109.setOnClickListener(null);
    view2131821109 = null;
    view2131821111.setOnClickListener(null);
    view2131821111 = null;
    view2131821113.setOnClickListener(null);
    view2131821113 = null;

    // Cleared last; this is the value checked at the top of unbind.
    this.target = null;
  }
}
