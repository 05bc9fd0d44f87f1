package com.mivinia.call.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a content:// uri into a file:// uri: the media store's file path when it has one,
 * otherwise a copy of the content in the cache folder. Other uris are returned as they are.
 */
public class SchemeUtils {

    public static Uri content2File(Context context, Uri uri) {
        if (uri == null || !"content".equals(uri.getScheme())) return uri;
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return Uri.fromFile(new File(cursor.getString(0)));
            }
        } catch (Exception e) {
            LogUtils.w(e.getMessage());
        }
        File file = new File(context.getCacheDir(), "content_" + System.currentTimeMillis());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            return uri;
        }
        return Uri.fromFile(file);
    }
}
