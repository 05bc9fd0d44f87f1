// Stand-in for the Peldelia EMP client SDK (com.peldelia.emp.client), which is not served:
// micro-apps are zips unpacked into app storage (files/microapps/<appid>), each with an app.json
// ({"name", "icon"}), an index.html and its icon.
package com.peldelia.emp.client.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.peldelia.emp.client.MicroAppActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class PeldeliaSDK {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    static File appDir(Context context, String appId) {
        return new File(new File(context.getFilesDir(), "microapps"), appId);
    }

    /** Reads an installed app's app.json, or null when the app is not installed. */
    public static JSONObject readApp(Context context, String appId) {
        File json = new File(appDir(context, appId), "app.json");
        if (!json.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(json)) {
            byte[] data = new byte[(int) json.length()];
            int n = 0;
            while (n < data.length) {
                n += in.read(data, n, data.length - n);
            }
            JSONObject app = new JSONObject(new String(data, StandardCharsets.UTF_8));
            app.put("appid", appId);
            app.put("icon", new File(appDir(context, appId), app.optString("icon", "icon.png")).getAbsolutePath());
            app.put("index", new File(appDir(context, appId), "index.html").getAbsolutePath());
            return app;
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    /** The installed micro-apps as a JSON array of {appid, name, icon (file path), index}. */
    public static String getLocalAppList(Context context) {
        JSONArray list = new JSONArray();
        String[] ids = new File(context.getFilesDir(), "microapps").list();
        if (ids != null) {
            java.util.Arrays.sort(ids);
            for (String id : ids) {
                JSONObject app = readApp(context, id);
                if (app != null) {
                    list.put(app);
                }
            }
        }
        return list.toString();
    }

    public static Boolean isAppInstalled(String appId) {
        return readApp(application, appId) != null;
    }

    /** Unpacks the zip at sourceFile into the app's folder, replacing an older install. */
    public static boolean installMicroApp(Activity activity, String appId, String sourceFile) {
        File dir = appDir(activity, appId);
        delete(dir);
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(sourceFile))) {
            byte[] buffer = new byte[8192];
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File out = new File(dir, entry.getName());
                if (!out.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                    throw new IOException("entry outside the app folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    for (int n; (n = zip.read(buffer)) > 0; ) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        } catch (IOException e) {
            delete(dir);
            return false;
        }
        if (readApp(activity, appId) == null) {
            delete(dir);
            return false;
        }
        return true;
    }

    public static boolean uninstallMicroApp(Context context, String appId) {
        File dir = appDir(context, appId);
        return dir.exists() && delete(dir);
    }

    /** Opens the installed app's page; false when it is not installed. */
    public static boolean startMicroAppByAppId(Context context, String appId, String params) {
        if (readApp(context, appId) == null) {
            return false;
        }
        Intent intent = new Intent(context, MicroAppActivity.class);
        intent.putExtra(MicroAppActivity.EXTRA_APPID, appId);
        intent.putExtra(MicroAppActivity.EXTRA_PARAMS, params);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    public static void startAppByAppId(Context context, String appId, String params) {
        startMicroAppByAppId(context, appId, params);
    }

    /** The apps this user can open: the ones installed on this device. */
    public static void getUserAppList(Activity activity, String userId, AppListCallBack callBack) {
        callBack.onAppList(getLocalAppList(activity));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return !file.exists() || file.delete();
    }
}
