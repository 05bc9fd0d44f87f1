// Stand-in for React Native's ReactInstanceManager (React Native is not run here, so no JS
// engine starts): it makes the React context with the native modules of the host's packages, as
// the runtime does when it starts, and keeps the activity in front.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

public class ReactInstanceManager {
    private final Application application;
    private final List<ReactPackage> packages;
    private ReactApplicationContext context;

    ReactInstanceManager(Application application, List<ReactPackage> packages) {
        this.application = application;
        this.packages = packages;
    }

    public void createReactContextInBackground() {
        if (context == null) {
            ReactApplicationContext created = new ReactApplicationContext(application);
            for (ReactPackage reactPackage : packages) {
                created.addNativeModules(reactPackage.createNativeModules(created));
            }
            context = created;
        }
    }

    public ReactApplicationContext getCurrentReactContext() {
        return context;
    }

    public void onHostResume(Activity activity) {
        createReactContextInBackground();
        context.setCurrentActivity(activity);
    }
}
