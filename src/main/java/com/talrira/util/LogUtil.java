/*
 * Appends each message as one line, time then text, to log/log.txt under external storage.
 */
package com.talrira.util;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends messages, with their time, to the log file log/log.txt on external storage.
 */
public class LogUtil {
    /**
     * Synchronized, so callers in this process write their lines one at a time.
     */
    public static synchronized void writeMsg(String msg) {
        File file = new File(Environment.getExternalStorageDirectory(), "log/log.txt");
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()) + " " + msg + "\n");
        } catch (IOException e) {
            // A failed write is printed and the message is dropped; callers are not told.
            e.printStackTrace();
        }
    }
}
