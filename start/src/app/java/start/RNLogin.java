/*
 * Hooks into AppStart's launch loop. On any screen that is not RNLoginActivity it returns at once,
 * and the loop just goes on. On the login screen it takes native modules from the current React
 * context and drives DevelopModule with promises that only print. It then posts the credentials to
 * the login endpoint and, only when info.code is 0, hands the raw JSON answer to
 * ReactToLocalManager.loginSuccess. Any activity started after that is what AppStart's wait loop
 * follows next.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.talrira.develop.rn.DevelopModule;
import com.talrira.im.rn.module.ReactToLocalManager;
import com.talrira.im.ui.login.RNLoginActivity;
import com.talrira.im.utils.AppUtils;
import com.talrira.reactnative.appcan.AppCanManager;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The messaging app's start with its React Native login form played as its JavaScript would
 * (not a test; run with -Dtest=RNLogin -Dlogin=user:password): on the login screen it takes the
 * native modules from MyApplication's ReactNativeHost, calls the develop and AppCan modules,
 * logs in at the server and hands the answer to ReactToLocalManager; the app goes on from there.
 */
public class RNLogin extends AppStart {
    @Override
    protected void onScreen(Activity screen) throws Exception {
        if (!(screen instanceof RNLoginActivity)) {
            return;
        }
        // React Native's getCurrentReactContext gives null until the context has been created, so
        // this relies on it existing by the time the login screen is set up and the main looper
        // idled.
        ReactApplicationContext modules = ((ReactApplication) screen.getApplication()).getReactNativeHost()
                .getReactInstanceManager().getCurrentReactContext();
        System.out.println("NativeModules." + modules.getNativeModule(AppCanManager.class).getName());
        DevelopModule develop = modules.getNativeModule(DevelopModule.class);
        develop.isCordovaDebuggable(answer("DevelopModule.isCordovaDebuggable()"));
        // Behaves like the JS object {value: true} for the lookups shown: hasKey is true only for
        // "value", and getBoolean gives true for any name.
        develop.setCordovaDebuggable(new ReadableMap() {
            public boolean hasKey(String name) { return name.equals("value"); }
            public boolean getBoolean(String name) { return true; }
            public String getString(String name) { return null; }
        }, answer("DevelopModule.setCordovaDebuggable({value: true})"));
        develop.show();
        // Taking the intent off Robolectric's queue here keeps AppStart's loop from following the
        // develop screen.
        System.out.println("DevelopModule.show() opened "
                + shadowOf(screen.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // The split limit of 2 keeps a password that contains ':' whole; a value with no ':' gives
        // one element, and login[1] then throws.
        String[] login = System.getProperty("login", "zhangwei:zw123456").split(":", 2);
        // The path is appended to BASE_API_URL as is, with no separator added.
        Request request = new Request.Builder().url(AppUtils.BASE_API_URL + "i/user/login")
                .post(new FormBody.Builder().add("userName", login[0]).add("password", login[1]).build()).build();
        String answer;
        // The request runs synchronously on this thread; try-with-resources closes the response
        // once its body has been read.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            answer = response.body().string();
        }
        // A missing info object gives null here. fastjson's getIntValue gives 0 for a missing
        // code, so an info without a code counts as accepted.
        JSONObject info = JSON.parseObject(answer).getJSONObject("info");
        if (info.getIntValue("code") != 0) {
            System.out.println("login of " + login[0] + " refused: " + info.getString("msg"));
            return;
        }
        System.out.println("login of " + login[0] + " accepted, handed to ReactToLocalManager.loginSuccess");
        // The whole answer is passed on, not just info.
        modules.getNativeModule(ReactToLocalManager.class).loginSuccess(answer);
    }

    /**
     * Overrides only resolve and reject, each printing the call label with the value or message.
     */
    private static Promise answer(String call) {
        return new Promise() {
            public void resolve(Object value) { System.out.println(call + " resolved " + value); }
            public void reject(String code, String message) { System.out.println(call + " rejected " + message); }
        };
    }
}
