package com.talrira.im.webview;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Creates the binding for CommonWebViewActivity; the returned Unbinder must be kept to undo it
 * later.
 */
public final class CommonWebViewActivity_ViewBinder implements ViewBinder<CommonWebViewActivity> {
    @Override
    public Unbinder bind(Finder finder, CommonWebViewActivity target, Object source) {
        return new CommonWebViewActivity_ViewBinding<>(target, finder, source);
    }
}
