// Stand-in for React Native's ReactRootView (React Native is not run here): the view a JS
// component would be drawn in; it shows the name of the component it was started with, since no
// JS engine draws it. Starting it starts the host's instance, with its activity in front.
package com.facebook.react;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class ReactRootView extends FrameLayout {
    public ReactRootView(Context context) {
        super(context);
    }

    public void startReactApplication(ReactNativeHost host, String moduleName, Bundle initialProperties) {
        if (getContext() instanceof Activity) {
            host.getReactInstanceManager().onHostResume((Activity) getContext());
        }
        TextView name = new TextView(getContext());
        name.setGravity(Gravity.CENTER);
        name.setText("React Native: " + moduleName);
        removeAllViews();
        addView(name, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void unmountReactApplication() {
        removeAllViews();
    }
}
