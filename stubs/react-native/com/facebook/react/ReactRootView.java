// Stand-in for React Native's ReactRootView (React Native is not run here): the view a JS
// component would be drawn in; it remembers which component it was started with.
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class ReactRootView extends FrameLayout {
    private String moduleName;
    private Bundle initialProperties;

    public ReactRootView(Context context) {
        super(context);
    }

    public void startReactApplication(ReactNativeHost host, String moduleName, Bundle initialProperties) {
        this.moduleName = moduleName;
        this.initialProperties = initialProperties;
    }

    public String getJSModuleName() {
        return moduleName;
    }

    public void unmountReactApplication() {
        moduleName = null;
    }
}
