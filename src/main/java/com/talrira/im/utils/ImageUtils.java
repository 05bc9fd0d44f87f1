package com.talrira.im.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

    /**
     * Whether the picture is a GIF: a local file by its "GIF8" signature, an address (or a file
     * that cannot be read) by its ".gif" ending.
     */
    public static boolean isGif(String path) {
        if (path == null) {
            return false;
        }
        if (!path.startsWith("http://") && !path.startsWith("https://")) {
            try (InputStream in = new FileInputStream(path)) {
                byte[] head = new byte[4];
                if (in.read(head) == 4) {
                    return head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8';
                }
            } catch (IOException ignored) {
                // not a readable local file: judge by the name
            }
        }
        String lower = path.toLowerCase();
        int q = lower.indexOf('?');
        return (q >= 0 ? lower.substring(0, q) : lower).endsWith(".gif");
    }
}
