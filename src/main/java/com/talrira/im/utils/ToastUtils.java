/*
 * init must run before show; until then, or after the context is collected, show does nothing.
 * Toasts from background threads are posted to the main looper.
 */
package com.talrira.im.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import java.lang.ref.WeakReference;

/**
 * Short toasts with the application context given to init; callable from any thread.
 */
public class ToastUtils {

    /**
     * Held weakly; if it is collected, toasts silently stop.
     */
    private static WeakReference<Context> sContext;
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void init(WeakReference<Context> context) {
        sContext = context;
    }

    public static void show(final String msg) {
        final Context context = sContext == null ? null : sContext.get();
        // An empty or null message also shows nothing.
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // On the main thread the toast shows at once; from any other thread it is posted through
        // sHandler, using the context captured above.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void show(int resId) {
        Context context = sContext == null ? null : sContext.get();
        if (context != null) {
            // The resource is resolved on the calling thread, then passes through show(String), so
            // the same empty-text and thread rules apply.
            show(context.getString(resId));
        }
    }
}
