/*
 * Resolves a context, preferring the caller's application context over the weakly held init
 * context. The toast is shown directly on the main thread or posted there from other threads. With
 * no usable context nothing is shown.
 */
package com.mivinia.call.util;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import java.lang.ref.WeakReference;

/**
 * Short toasts, shown on the main thread. A null context falls back to the one given to init.
 */
public class ToastUtils {
    /**
     * Weakly held, so once the init context is collected, calls with a null context do nothing.
     */
    private static WeakReference<Context> sContext;

    public static void init(WeakReference<Context> context) {
        sContext = context;
    }

    public static void show(String msg) {
        show(null, msg);
    }

    public static void show(Context context, int resId) {
        Context ctx = context(context);
        if (ctx != null) show(ctx, ctx.getString(resId));
    }

    public static void show(Context context, final String msg) {
        final Context ctx = context(context);
        if (ctx == null) return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
        } else {
            TaskScheduler.executeInMainThread(() -> Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show());
        }
    }

    private static Context context(Context context) {
        if (context != null) return context.getApplicationContext();
        return sContext == null ? null : sContext.get();
    }
}
