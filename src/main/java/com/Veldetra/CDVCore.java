package com.Veldetra;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;

/**
 * The Cordova core of the app's web container: it holds the callback of a plugin call waiting
 * for another screen's answer (the signature screen's "uuid") and handles the page's messages
 * to the container ("exit" closes it).
 */
public class CDVCore {
    private final CordovaInterface cordova;
    private final CordovaWebView webView;
    public CallbackContext callbackContext;

    public CDVCore(CordovaInterface cordova, CordovaWebView webView) {
        this.cordova = cordova;
        this.webView = webView;
    }

    public Object onMessage(String id, Object data) {
        if ("exit".equals(id)) {
            cordova.getActivity().finish();
        }
        return null;
    }
}
