/*
 * Wires four views of a CommonWebViewActivity to its fields and clears them again. The constructor
 * looks each view up in source by id and stores it on the target. unbind nulls the same four
 * fields and drops the target, so it can run once per binding.
 */
package com.talrira.im.webview;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.talrira.im.R;

public class CommonWebViewActivity_ViewBinding<T extends CommonWebViewActivity> implements Unbinder {
  protected T target;

  public CommonWebViewActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.buttonLeft = finder.findRequiredView(source, R.id.web_left, "field 'buttonLeft'");
    target.buttonClose = finder.findRequiredView(source, R.id.web_close, "field 'buttonClose'");
    target.web_control_layout = finder.findRequiredViewAsType(source, R.id.web_control_layout, "field 'web_control_layout'", RelativeLayout.class);
    target.overlay_web_control_layout = finder.findRequiredViewAsType(source, R.id.overlay_web_control_layout, "field 'overlay_web_control_layout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.buttonLeft = null;
    target.buttonClose = null;
    target.web_control_layout = null;
    target.overlay_web_control_layout = null;

    this.target = null;
  }
}
