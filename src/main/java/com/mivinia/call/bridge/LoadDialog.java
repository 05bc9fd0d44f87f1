package com.mivinia.call.bridge;

import android.content.Context;
import android.os.Looper;

import com.mivinia.call.util.TaskScheduler;

/**
 * The host's loading dialog (through CallBridgeManager), shown and dismissed on the main thread
 * whichever thread asks.
 */
public class LoadDialog {

    public static void show(final Context context) {
        onMainThread(() -> CallBridgeManager.getInstance().showLoadingDialog(context));
    }

    public static void dismiss(final Context context) {
        onMainThread(() -> CallBridgeManager.getInstance().dismissLoadingDialog(context));
    }

    private static void onMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            TaskScheduler.executeInMainThread(runnable);
        }
    }
}
