// Stand-in for React Native's NativeModule (React Native is not run here): a module that
// JavaScript reaches by its name.
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();
}
