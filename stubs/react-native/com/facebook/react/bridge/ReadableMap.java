// Stand-in for React Native's ReadableMap (React Native is not run here): the members this code calls.
package com.facebook.react.bridge;

public interface ReadableMap {
    boolean hasKey(String name);

    boolean getBoolean(String name);

    String getString(String name);
}
