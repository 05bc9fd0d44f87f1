// Stand-in for DCloud's (HBuilder offline SDK) SDK_WebApp integration screen; the DCloud engine is not
// run here, so the screen only closes.
package com.HBuilder.integrate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SDK_WebApp extends Activity {

    public static void start(Activity activity, String first, String second) {
        activity.startActivity(new Intent(activity, SDK_WebApp.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
