/*
 * Installs itself as the default uncaught-exception handler. On a crash it writes a log file under
 * the app's files directory, then passes the same thread and exception to the handler installed
 * before it. init must run first, because saveCrash needs the context it stores. A failure while
 * writing is logged and does not stop the hand-off.
 */
package com.talrira.im;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Catches uncaught exceptions: each crash is written to files/crash/crash-&lt;time&gt;.log (device
 * and app version, thread, stack trace) and then handed on to the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    private static final CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler previous;
    private Context context;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context ctx) {
        // The application context is kept, so the singleton does not hold an Activity.
        context = ctx.getApplicationContext();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Calling init again would otherwise store this handler as its own predecessor, and it
        // would call itself without end.
        if (current != this) {
            previous = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            saveCrash(thread, ex);
        } catch (Exception e) {
            Log.e(TAG, "could not save the crash log", e);
        }
        // With no earlier handler, nothing more happens after the log is written.
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }

    File saveCrash(Thread thread, Throwable ex) throws Exception {
        File dir = new File(context.getFilesDir(), "crash");
        // This exception is caught in uncaughtException, so the crash is still passed on.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IllegalStateException("cannot create " + dir);
        }
        // Names have second precision, in the form crash-yyyyMMdd-HHmmss.log. Two crashes within
        // one second share a name, and FileWriter, opened without append, replaces the first file.
        String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
        File file = new File(dir, "crash-" + time + ".log");
        // try-with-resources closes the writer, which flushes the text before the previous handler
        // may end the process.
        try (PrintWriter out = new PrintWriter(new FileWriter(file))) {
            out.println("app=" + BuildConfig.VERSION_NAME + " (" + BuildConfig.VERSION_CODE + ")");
            out.println("device=" + Build.MANUFACTURER + " " + Build.MODEL + " sdk=" + Build.VERSION.SDK_INT);
            out.println("thread=" + thread.getName());
            ex.printStackTrace(out);
        }
        return file;
    }
}
