package com.mivinia.call.util;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends time-stamped lines to files/logs/contact.log. Called from worker threads, sometimes
 * with a null context, in which case the line goes to the log only.
 */
public class LogFileUtils {

    public static synchronized void appendLog(Context context, String line) {
        LogUtils.i(line);
        if (context == null) return;
        File dir = new File(context.getFilesDir(), "logs");
        dir.mkdirs();
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        try (FileWriter writer = new FileWriter(new File(dir, "contact.log"), true)) {
            writer.write(time + " " + line + "\n");
        } catch (IOException e) {
            LogUtils.e(e.getMessage());
        }
    }
}
