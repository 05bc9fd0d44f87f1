/*
 * Reads appId and params from the first argument. A missing argument or key throws JSONException
 * out of execute instead of replying "fail".
 */
package com.Veldetra.Plugin;

import android.util.Log;

import com.google.gson.Gson;
import com.peldelia.emp.client.sdk.PeldeliaSDK;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens a micro app through PeldeliaSDK for the "openPMApp" action and replies "OK" or "fail";
 * other actions go to CordovaPlugin.
 */
public class PuYuanPlugin extends CordovaPlugin {
    public static final String TAG = "PuYuanPlugin";

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        Log.v(TAG, "execute:action=" + action + ",args=" + new Gson().toJson(args));
        boolean flag;
        if (action.equals("openPMApp")) {
            JSONObject jsonObject = args.getJSONObject(0);
            if (openPuYuanApp(jsonObject)) {
                callbackContext.success("OK");
            } else {
                callbackContext.error("fail");
            }
            flag = true;
        } else {
            flag = super.execute(action, args, callbackContext);
        }
        return flag;
    }

    private boolean openPuYuanApp(JSONObject data) throws JSONException {
        String appId = data.getString("appId");
        String params = data.getString("params");
        // The boolean from startMicroAppByAppId alone decides between the "OK" and "fail" replies;
        // the current Cordova activity is the launch context.
        return PeldeliaSDK.startMicroAppByAppId(this.cordova.getActivity(), appId, params);
    }
}
