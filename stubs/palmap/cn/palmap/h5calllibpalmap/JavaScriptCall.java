// Stand-in for Palmap's H5 indoor-map bridge (h5calllibpalmap); no indoor positioning is run
// here: it registers nothing and has no sensors to stop.
package cn.palmap.h5calllibpalmap;

import android.app.Activity;
import android.webkit.WebView;

public class JavaScriptCall {
    public JavaScriptCall(Activity activity, WebView webView, int mode) {
    }

    public void nativeBLEStop() {
    }

    public void nativeGyroAndAcceStop() {
    }
}
