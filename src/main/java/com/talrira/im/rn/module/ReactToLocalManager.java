package com.talrira.im.rn.module;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.talrira.im.api.LoginResponse;
import com.talrira.im.api.i3.LoginResponseI3;
import com.talrira.im.event.EventManager;
import com.talrira.im.utils.JSONUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * The native module through which the React Native screens tell the app what happened (JS name
 * "ReactToLocalManager"): a login (the login answer as JSON, of the v1 or the i3 API), a logout,
 * the gesture password set or its view closed. Each becomes an EventBus event.
 */
public class ReactToLocalManager extends ReactContextBaseJavaModule {

    /** A v1 login answer as the RN login screen hands it over. */
    public static class RNLoginSuccessResult extends LoginResponse {
    }

    /** An i3 login answer as the RN login screen hands it over. */
    public static class RNLoginSuccessResultI3 extends LoginResponseI3 {
    }

    public ReactToLocalManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "ReactToLocalManager";
    }

    @ReactMethod
    public void loginSuccess(String loginResponseJson) {
        RNLoginSuccessResult result = JSONUtils.fromJsonString(loginResponseJson, RNLoginSuccessResult.class);
        if (result != null) {
            EventBus.getDefault().post(new EventManager.OnRNLoginSuccess(result));
        }
    }

    @ReactMethod
    public void loginSuccessI3(String loginResponseJson) {
        RNLoginSuccessResultI3 result = JSONUtils.fromJsonString(loginResponseJson, RNLoginSuccessResultI3.class);
        if (result != null) {
            EventBus.getDefault().post(new EventManager.OnRNLoginSuccessI3(result));
        }
    }

    @ReactMethod
    public void logout(boolean forceFirstLogin) {
        EventBus.getDefault().post(new EventManager.OnRNLogout(forceFirstLogin));
    }

    @ReactMethod
    public void setGesturePasswordSuccess() {
        EventBus.getDefault().post(new EventManager.OnRNSetGesturePasswordSuccess());
    }

    @ReactMethod
    public void closeGesturePasswordView() {
        EventBus.getDefault().post(new EventManager.OnRNcloseGesturePasswordView());
    }
}
