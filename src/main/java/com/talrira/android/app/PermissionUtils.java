/*
 * Runs Android runtime permission checks for one Activity. checkPermissions returns true at once
 * below API 23 or when everything is granted. Otherwise it requests the missing permissions,
 * directly or after an explanation dialog, returns false, and later reports the outcome through
 * the stored callback when the host forwards onRequestPermissionsResult. The stored callback, the
 * last permission set and a retry counter are shared between calls. The counter resets only when a
 * different set is asked for, so repeated requests for one set end in a dialog that finishes the
 * activity. The host must also forward onActivityResult for the overlay callback to fire.
 */
package com.talrira.android.app;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.Keep;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;

import com.talrira.common.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Keep
public class PermissionUtils {
    /**
     * Passed to requestPermissions; onRequestPermissionsResult acts only on this code.
     */
    public final static int REQUEST_PERMISSION_CODE = 101;

    /**
     * onActivityResult fires the overlay callback only for this code.
     */
    public final static int OVERLAY_PERMISSION_REQ_CODE = 201;

    /**
     * The limit is checked before the increment, so three requests for the same set go out and the
     * fourth call, at count 3, shows the closing dialog.
     */
    public final static int ENSURE_PERMISSIONS_RETRY_TIMES_LIMIT = 3;

    /**
     * The set checkAllNeedPermissions checks as one group.
     */
    public final static String[] REQUEST_PERMISSIONS_OPENED = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_CALENDAR,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.RECORD_AUDIO
    };

    public final static String[] REQUEST_PERMISSIONS_CALL = {
            Manifest.permission.CALL_PHONE
    };

    public final static String[] REQUEST_PERMISSIONS_SMS = {
            Manifest.permission.SEND_SMS
    };

    private final Context mContext;

    /**
     * Holds the last dialog shown so its button handler can dismiss it; each new dialog replaces
     * the reference.
     */
    private AlertDialog alertDialog;

    /**
     * Counts the requests checkPermissions makes for the same permissions in a row; once it
     * reaches the limit, the next call shows the closing dialog instead of requesting.
     */
    private int ensurePermissionsRetryTimes = 0;

    /**
     * Starts as an empty array distinct from any argument, so the first call starts the count.
     */
    private String[] currentRequestPermission = new String[]{};

    private Activity activity;

    /**
     * Rebuilt by every isGrantedPermissions call with the permissions still missing;
     * checkPermissions reads it right after.
     */
    private List<String> needRequestPermissions;

    /**
     * Replaced by each checkPermissions call on API 23 or later and never cleared, so the latest
     * caller receives every later result.
     */
    RequestPermissionsCallback requestPermissionsCallback = null;

    OverlaysPermissionCallback overlaysPermissionCallback = null;

    /**
     * The context is cast to Activity at once, so a non-Activity context throws ClassCastException
     * here.
     */
    private PermissionUtils(Context context) {
        this.mContext = context;
        activity = (Activity) this.mContext;
    }

    /**
     * An empty grantResults array returns false.
     */
    public static boolean anyNotGranted(int[] grantResults) {
        boolean anyNotGranted = false;
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                anyNotGranted = true;
                break;
            }
        }
        return anyNotGranted;
    }

    /**
     * Returns a new object on each call, so the retry count and stored callbacks last only as long
     * as the caller keeps this instance.
     */
    public static PermissionUtils getInstance(Context context) {
        return new PermissionUtils(context);
    }

    /**
     * Checks every permission without stopping early, so needRequestPermissions lists all missing
     * ones; an empty array returns true with an empty list.
     */
    private boolean isGrantedPermissions(String[] requestPermission) {
        boolean isGranted = true;
        needRequestPermissions = new ArrayList<>();
        for (String permission : requestPermission) {
            boolean permissionGranted = ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
            if (!permissionGranted) {
                needRequestPermissions.add(permission);
            }
            isGranted = isGranted && permissionGranted;
        }
        return isGranted;
    }

    /**
     * True if the system marks any missing permission as needing an explanation, which it does
     * after the user has refused it once without choosing not to be asked again; then all missing
     * permissions go through the dialog.
     */
    private boolean isShouldShowRequestPermissionRationale(String[] needRequestPermissions) {
        boolean shouldShowRationale = false;
        for (String permission : needRequestPermissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                shouldShowRationale = true;
                break;
            }
        }
        return shouldShowRationale;
    }

    /**
     * The dialog has only an OK button, and the request is made only when it is tapped, so the
     * result arrives after the user has read the explanation.
     */
    private void showExplanations(String title, String message, final String[] permissions, final int permissionRequestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this.mContext, R.style.myDialog));
        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.M)
                    public void onClick(DialogInterface dialog, int id) {
                        // 再次执行权限请求
                        activity.requestPermissions(permissions, permissionRequestCode);
                        alertDialog.dismiss();
                    }
                });
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Checks REQUEST_PERMISSIONS_OPENED as one set, so its retry count stays apart from that of
     * single-permission checks.
     */
    public boolean checkAllNeedPermissions(RequestPermissionsCallback requestPermissionsCallback) {
        return checkPermissions(REQUEST_PERMISSIONS_OPENED, requestPermissionsCallback);
    }

    public boolean checkPermission(String requestPermission, RequestPermissionsCallback requestPermissionsCallback) {
        // Wraps the permission in a new array; because Arrays.equals compares contents, repeated
        // calls for the same permission still count as the same set.
        return checkPermissions(new String[]{requestPermission}, requestPermissionsCallback);
    }

    public boolean checkPermissions(String[] requestPermission, RequestPermissionsCallback requestPermissionsCallback) {
        // Below API 23, permissions are granted at install, so true returns at once and no
        // callback is stored or ever called.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // Stored before any branch, so even a call that returns true or shows the closing dialog
        // replaces the previous callback.
        this.requestPermissionsCallback = requestPermissionsCallback;
        // 请求次数达到上限后提示用户并关闭页面
        if (ensurePermissionsRetryTimes >= ENSURE_PERMISSIONS_RETRY_TIMES_LIMIT) {
            // This check comes before the reset below, so once the count reaches the limit every
            // call, even one for a different set, shows this dialog, and its OK button finishes
            // the activity.
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this.mContext, R.style.myDialog));
            builder.setTitle("权限请求失败，程序即将关闭")
                    .setMessage("由于您没有打开应用所需权限（或被系统自动禁止）\n\n请自行打开以下权限：\n位置信息、存储空间、日历、电话、相机、通讯录、麦克风\n\n才能正常使用")
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            activity.finish();
                            alertDialog.dismiss();
                        }
                    });
            alertDialog = builder.create();
            alertDialog.show();
            return false;
        }

        // Asking for other permissions starts the count anew.
        if (!Arrays.equals(this.currentRequestPermission, requestPermission)) {
            // Arrays.equals is order-sensitive, so the same permissions listed in another order
            // also reset the count.
            ensurePermissionsRetryTimes = 0;
        }
        this.currentRequestPermission = requestPermission;

        // Fills needRequestPermissions as a side effect; when all are granted, true returns
        // without changing the count.
        boolean isGrantedPermissions = isGrantedPermissions(requestPermission);
        if (isGrantedPermissions) {
            return true;
        }
        // Counted after the grant check, so only calls that must request again count toward the
        // limit.
        ensurePermissionsRetryTimes++;
        // Only missing permissions are requested: asking for camera and microphone when camera is
        // already granted requests the microphone alone.
        String[] needRequestPermissions = new String[this.needRequestPermissions.size()];
        this.needRequestPermissions.toArray(needRequestPermissions);
        boolean isShouldShowRequestPermissionRationale = isShouldShowRequestPermissionRationale(needRequestPermissions);
        if (!isShouldShowRequestPermissionRationale) {
            // No explanation needed, we can request the permission.
            activity.requestPermissions(needRequestPermissions, REQUEST_PERMISSION_CODE);
        } else {
            // Explain to the user why we need the permissions
            showExplanations("权限请求", "必须打开提示权限，您才能正常使用", needRequestPermissions, REQUEST_PERMISSION_CODE);
        }

        // False means the outcome comes later through onRequestPermissionsResult, not as this
        // return value.
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode and data are not read, so approved() runs whenever the overlay request
        // returns.
        switch (requestCode) {
            case OVERLAY_PERMISSION_REQ_CODE:
                if (overlaysPermissionCallback != null)
                    overlaysPermissionCallback.approved();
                // Cleared after firing, so each stored callback is called at most once.
                overlaysPermissionCallback = null;
            break;
        }
    }

    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Any other request code is ignored.
        switch (requestCode) {
            case REQUEST_PERMISSION_CODE:
                // Requires a non-null callback stored by the last checkPermissions call on API 23
                // or later.
                // An interrupted request delivers empty results, which count as a refusal.
                if (grantResults.length == 0 || anyNotGranted(grantResults)) {
                    requestPermissionsCallback.rejected();
                } else {
                    requestPermissionsCallback.approved();
                }
                break;

        }
    }

    public boolean requestOverlaysPermission(OverlaysPermissionCallback overlaysPermissionCallback) {
        // Below API 23 no callback is stored, so onActivityResult has nothing to call; the return
        // value is true on every level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.overlaysPermissionCallback = overlaysPermissionCallback;
        }
        return true;
    }

    @Keep
    public abstract static class OverlaysPermissionCallback {
        public abstract void approved();
    }

    @Keep
    public abstract static class RequestPermissionsCallback {
        public abstract void approved();

        public abstract void rejected();
    }
}
