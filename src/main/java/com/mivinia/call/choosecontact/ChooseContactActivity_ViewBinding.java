/*
 * Looks up the views of a ChooseContactActivity layout, stores them in the activity's fields and
 * sends clicks on four LinearLayout rows to its onClick method through debouncing listeners. The
 * clickable views are also kept in this binding's own fields so that unbind can detach their
 * listeners. unbind nulls the activity fields, removes the listeners and drops the target; a
 * second call throws IllegalStateException.
 */
package com.mivinia.call.choosecontact;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.mivinia.call.R;
import com.mivinia.call.widget.ShortcutDepartmentsView;

public class ChooseContactActivity_ViewBinding<T extends ChooseContactActivity> implements Unbinder {
  protected T target;

  /**
   * Raw view kept only so unbind can remove its click listener after the activity's field has been
   * nulled.
   */
  private View groupView;

  private View groupChatView;

  private View phoneContactView;

  private View frequentContactView;

  public ChooseContactActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // The description string names the field and method in the error raised when the view is
    // missing.
    view = finder.findRequiredView(source, R.id.group, "field 'group' and method 'onClick'");
    target.group = finder.castView(view, R.id.group, "field 'group'", LinearLayout.class);
    groupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.group_chat, "field 'groupChat' and method 'onClick'");
    target.groupChat = finder.castView(view, R.id.group_chat, "field 'groupChat'", LinearLayout.class);
    groupChatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // groupChatLine is bound as a plain View with no cast and no listener, so unbind only nulls
    // it.
    target.groupChatLine = finder.findRequiredView(source, R.id.group_chat_line, "field 'groupChatLine'");
    view = finder.findRequiredView(source, R.id.phone_contact, "field 'phoneContact' and method 'onClick'");
    target.phoneContact = finder.castView(view, R.id.phone_contact, "field 'phoneContact'", LinearLayout.class);
    phoneContactView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.frequent_contact, "field 'frequentContact' and method 'onClick'");
    target.frequentContact = finder.castView(view, R.id.frequent_contact, "field 'frequentContact'", LinearLayout.class);
    frequentContactView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Looked up and cast in one call and given no listener.
    target.mShortcutDepartmentsView = finder.findRequiredViewAsType(source, R.id.shortcut_departments_view, "field 'mShortcutDepartmentsView'", ShortcutDepartmentsView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The target field doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.group = null;
    target.groupChat = null;
    target.groupChatLine = null;
    target.phoneContact = null;
    target.frequentContact = null;
    target.mShortcutDepartmentsView = null;

    // Listeners are removed through the views stored here, because the activity fields were nulled
    // just above.
    groupView.setOnClickListener(null);
    groupView = null;
    groupChatView.setOnClickListener(null);
    groupChatView = null;
    phoneContactView.setOnClickListener(null);
    phoneContactView = null;
    frequentContactView.setOnClickListener(null);
    frequentContactView = null;

    this.target = null;
  }
}
