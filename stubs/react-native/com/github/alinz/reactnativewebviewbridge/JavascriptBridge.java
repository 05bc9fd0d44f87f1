// Stand-in for react-native-webview-bridge's JavascriptBridge (React Native is not run here):
// the object a page calls as WebViewBridge; messages have no RN side to go to.
package com.github.alinz.reactnativewebviewbridge;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

public class JavascriptBridge {
    public JavascriptBridge(WebView webView) {
    }

    @JavascriptInterface
    public void send(String message) {
    }
}
