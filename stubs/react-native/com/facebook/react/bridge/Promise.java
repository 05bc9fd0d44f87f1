// Stand-in for React Native's Promise (React Native is not run here): the members this code calls.
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    void reject(String code, String message);
}
