// Stand-in for DCloud's (HBuilder offline SDK) SDK_WebView integration screen; the DCloud engine is not
// run here, so the screen only closes.
package com.HBuilder.integrate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SDK_WebView extends Activity {

    public static void start(Activity activity, String first, String second) {
        activity.startActivity(new Intent(activity, SDK_WebView.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
