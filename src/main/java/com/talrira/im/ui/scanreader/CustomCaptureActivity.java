/*
 * Extends the zxing CaptureActivity to check camera permission on creation and route each decoded
 * scan. Text starting with "http" opens an in-app web view. Text starting with "portal" and
 * containing "openPuyuanApp" launches a micro app whose id is the URI's last path segment and
 * whose parameters are the user token plus every query parameter. Any other text is shown in a
 * plain text activity. Permission results are forwarded to the PermissionUtils instance set in
 * onCreate.
 */
package com.talrira.im.ui.scanreader;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.widget.Toast;

import com.talrira.android.app.PermissionUtils;
import com.talrira.im.ui.rong.CommonSigleTextActivity;
import com.talrira.im.utils.AppUtils;
import com.talrira.im.utils.LogUtils;
import com.talrira.im.webview.CommonWebViewActivity;
import com.talrira.pm.PuyuanContext;
import com.google.zxing.Result;
import com.google.zxing.activity.CaptureActivity;

import org.json.JSONObject;

import java.util.Set;

public class CustomCaptureActivity extends CaptureActivity implements SurfaceHolder.Callback {

    public static void start(Context context) {
        Intent intent = new Intent(context, CustomCaptureActivity.class);
        context.startActivity(intent);
    }

    public static void start(Context context, String scanType) {
        Intent intent = new Intent(context, CustomCaptureActivity.class);
        // Passes the scan type to the activity as the "scanType" string extra.
        intent.putExtra("scanType", scanType);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPermissionUtils = PermissionUtils.getInstance(this);
        PermissionUtils.RequestPermissionsCallback callback = new PermissionUtils.RequestPermissionsCallback() {
            @Override
            public void approved() {
            }

            @Override
            public void rejected() {
            }
        };

        // Both callbacks are empty, so granting or refusing the camera permission triggers nothing
        // here; only the returned flag is logged.
        if (checkPageNeedPermissions(callback)) {
            LogUtils.e("DDD checkPageNeedPermissions(callback) is true");
        }
    }

    /**
     * 本页面需要什么权限
     */
    private boolean checkPageNeedPermissions(PermissionUtils.RequestPermissionsCallback callback) {
        // Returns whatever PermissionUtils.checkPermission reports for the camera permission,
        // handing it the callback.
        return mPermissionUtils.checkPermission(Manifest.permission.CAMERA, callback);
    }

    @Override
    public void handleDecode(Result result, Bitmap barcode) {
        String resultString = result.getText();
        // A null or empty decode text shows a failure toast and skips routing.
        if (TextUtils.isEmpty(resultString)) {
            Toast.makeText(CustomCaptureActivity.this, "Scan failed!", Toast.LENGTH_SHORT).show();
        } else {
            String code = result.getText();
            if (code.startsWith("http")) {
                CommonWebViewActivity.start(this, code, "在应用内", false);
            } else if (code.startsWith("portal")) {
                // A "portal" code without "openPuyuanApp" is neither opened nor shown; only the
                // superclass handling runs.
                if (code.contains("openPuyuanApp")) {
                    try {
                        JSONObject params = new JSONObject();
                        params.put("usertoken", AppUtils.getTokenInfo().getUserToken());
                        params.put("businessData", "");

                        Uri uri = Uri.parse(code);
                        String appId = uri.getLastPathSegment();
                        Set<String> set = uri.getQueryParameterNames();
                        for (String key : set) {
                            String value = null;
                            // A parameter that fails to copy is skipped, so the remaining keys are
                            // still added.
                            try {
                                value = uri.getQueryParameter(key);
                                params.put(key, value);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // When Puyuan use is off, the params are built but nothing is launched.
                        if (AppUtils.usePuyuan()) {
                            PuyuanContext.context.startPMMicroAppByAppId(this, appId, params.toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(CustomCaptureActivity.this, "Scan failed!", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                CommonSigleTextActivity.start(this, code);
            }
        }

        // Runs after routing, whichever branch was taken.
        super.handleDecode(result, barcode);
    }

    /**
     * Assigned in onCreate; onRequestPermissionsResult needs it non-null.
     */
    private PermissionUtils mPermissionUtils;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to PermissionUtils after the framework's own handling.
        mPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
