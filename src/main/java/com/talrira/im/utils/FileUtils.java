package com.talrira.im.utils;

import android.content.Context;
import android.webkit.URLUtil;

import java.io.File;

public class FileUtils {

    /** The name a download is saved under, from its address, Content-Disposition and type. */
    public static String guessFileName(String url, String contentDisposition, String mimetype) {
        return URLUtil.guessFileName(url, contentDisposition, mimetype);
    }

    /** The app's folder of that name (under its external files, else its files), made if missing. */
    public static File getFolderPath(Context context, String name) {
        File base = context.getExternalFilesDir(null);
        File dir = new File(base != null ? base : context.getFilesDir(), name);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** The last path segment of an address, without its query: ".../a/b.png?x=1" gives "b.png". */
    public static String getFileNameFromUrl(String url) {
        if (url == null) {
            return "";
        }
        String path = url;
        int q = path.indexOf('?');
        if (q >= 0) path = path.substring(0, q);
        int slash = path.lastIndexOf('/');
        return slash >= 0 ? path.substring(slash + 1) : path;
    }
}
