// Stand-in for the Peldelia EMP client SDK's resource manager: "file://<name>" is an asset of the
// app, copied to the cache folder so it can be read as a file.
package com.peldelia.emp.client.manager;

import android.content.Context;

import com.peldelia.emp.client.sdk.PeldeliaSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ResourceManager {
    public static String getResourcePathFormRes(String res) {
        Context context = PeldeliaSDK.getApplication();
        String name = res.replace("file://", "");
        File file = new File(context.getCacheDir(), name);
        try (InputStream in = context.getAssets().open(name); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            file.delete();
        }
        return file.getAbsolutePath();
    }
}
