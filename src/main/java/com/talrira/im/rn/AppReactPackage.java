/*
 * Registers the app's native modules with React Native. Each module built here gets the React
 * context and becomes callable from JS under the name its getName returns, for example
 * "ReactToLocalManager".
 */
package com.talrira.im.rn;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.talrira.develop.rn.DevelopModule;
import com.talrira.im.rn.module.ReactToLocalManager;
import com.talrira.reactnative.appcan.AppCanManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's own native modules for its React Native screens.
 */
public class AppReactPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Each call builds a new list with new module instances.
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new AppCanManager(reactContext));
        modules.add(new DevelopModule(reactContext));
        modules.add(new ReactToLocalManager(reactContext));
        return modules;
    }
}
