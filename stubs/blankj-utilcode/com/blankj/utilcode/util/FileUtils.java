// Stand-in for blankj utilcode's FileUtils (com.blankj:utilcode 1.x): path helpers.
package com.blankj.utilcode.util;

import java.io.File;

public final class FileUtils {
    /** The folder part of the path, with its trailing separator ("" when there is none). */
    public static String getDirName(String filePath) {
        if (filePath == null) {
            return "";
        }
        int sep = filePath.lastIndexOf(File.separator);
        return sep == -1 ? "" : filePath.substring(0, sep + 1);
    }

    public static String getFileName(String filePath) {
        if (filePath == null) {
            return "";
        }
        return filePath.substring(filePath.lastIndexOf(File.separator) + 1);
    }
}
