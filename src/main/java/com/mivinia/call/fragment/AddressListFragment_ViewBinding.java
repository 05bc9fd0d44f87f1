/*
 * Connects AddressListFragment's header fields and click handler to views found under a source
 * view, and undoes this on unbind. The constructor looks up each required id through Finder, casts
 * where the field type needs it, and keeps the four clickable views. Each of those views gets a
 * DebouncingOnClickListener that forwards to target.onClick. unbind nulls the fields and detaches
 * those listeners. It may run only once: a second call finds target null and throws.
 */
package com.mivinia.call.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.mivinia.call.R;
import com.mivinia.call.widget.NoParentDepartmentsView;
import com.mivinia.call.widget.ShortcutDepartmentsView;

public class AddressListFragment_ViewBinding<T extends AddressListFragment> implements Unbinder {
    protected T target;
    /**
     * The four clickable views are kept here so unbind can remove their listeners after the
     * target's fields are nulled.
     */
    private View view2131821443;
    private View view2131821441;
    private View view2131821446;
    private View view2131821447;

    public AddressListFragment_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;

        View view;
        // findRequiredView throws with this description when the id is absent, so the header
        // layout must contain every bound id.
        view = finder.findRequiredView(source, R.id.group, "field 'group' and method 'onClick'");
        target.group = finder.castView(view, R.id.group, "field 'group'", LinearLayout.class);
        view2131821443 = view;
        // DebouncingOnClickListener ignores clicks that come in rapid succession, so a double tap
        // reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.group_chat, "field 'groupChat' and method 'onClick'");
        target.groupChat = finder.castView(view, R.id.group_chat, "field 'groupChat'", LinearLayout.class);
        view2131821441 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // groupChatLine is a plain View, so it needs no cast and gets no listener.
        target.groupChatLine = finder.findRequiredView(source, R.id.group_chat_line, "field 'groupChatLine'");
        view = finder.findRequiredView(source, R.id.phone_contact, "field 'phoneContact' and method 'onClick'");
        target.phoneContact = finder.castView(view, R.id.phone_contact, "field 'phoneContact'", LinearLayout.class);
        view2131821446 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.frequent_contact, "field 'frequentContact' and method 'onClick'");
        target.frequentContact = finder.castView(view, R.id.frequent_contact, "field 'frequentContact'", LinearLayout.class);
        view2131821447 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mShortcutDepartmentsView = finder.findRequiredViewAsType(source, R.id.shortcut_departments_view, "field 'mShortcutDepartmentsView'", ShortcutDepartmentsView.class);
        // findRequiredViewAsType does the lookup and the cast in one call, for the fields that
        // take no clicks.
        target.mnoparentDepartmentsView = finder.findRequiredViewAsType(source, R.id.noparent_departments_view, "field 'mnoparentDepartmentsView'", NoParentDepartmentsView.class);
        target.groupLine = finder.findRequiredView(source, R.id.line, "field 'groupLine'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        // The first unbind sets target to null, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.group = null;
        target.groupChat = null;
        target.groupChatLine = null;
        target.phoneContact = null;
        target.frequentContact = null;
        target.mShortcutDepartmentsView = null;
        target.mnoparentDepartmentsView = null;
        target.groupLine = null;

        // The listeners are removed so that the retained views no longer reach the fragment
        // through target.
        view2131821443.setOnClickListener(null);
        view2131821443 = null;
        view2131821441.setOnClickListener(null);
        view2131821441 = null;
        view2131821446.setOnClickListener(null);
        view2131821446 = null;
        view2131821447.setOnClickListener(null);
        view2131821447 = null;

        this.target = null;
    }
}
