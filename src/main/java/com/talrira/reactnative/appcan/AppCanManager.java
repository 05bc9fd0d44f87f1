/*
 * React Native module exposed to JavaScript under the name "AppCan"; it declares no bridge methods
 * of its own.
 */
package com.talrira.reactnative.appcan;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class AppCanManager extends ReactContextBaseJavaModule {
    public AppCanManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "AppCan";
    }
}
