package com.talrira.feature.splash;

import android.os.Environment;

import java.io.File;

/**
 * Where the splash screen's startup image is kept: &lt;external storage&gt;/startup/startup.png.
 */
public class DownloadStartupImageTask {

    public static String getLocalPath() {
        return new File(Environment.getExternalStorageDirectory(), "startup").getAbsolutePath();
    }

    public static String getImageName() {
        return "startup.png";
    }
}
