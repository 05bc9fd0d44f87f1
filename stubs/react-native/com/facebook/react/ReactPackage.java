// Stand-in for React Native's ReactPackage (React Native is not run here): a bundle of native
// modules that a host hands to the JS runtime.
package com.facebook.react;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

public interface ReactPackage {
    List<NativeModule> createNativeModules(ReactApplicationContext reactContext);
}
