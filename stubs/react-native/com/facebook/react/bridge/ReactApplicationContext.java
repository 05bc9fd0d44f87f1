// Stand-in for React Native's ReactApplicationContext (React Native is not run here):
// a context wrapper that knows the activity in front.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class ReactApplicationContext extends ContextWrapper {
    private Activity currentActivity;

    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }
}
