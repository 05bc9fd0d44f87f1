/*
 * checkUpdate sends the request, and the success callback compares the server's version string
 * with the running one by exact equality. Any different non-empty version is therefore stored and
 * offered. offer needs a live Activity; for any other context, or an Activity that is finishing,
 * no dialog appears, but the stored version stays.
 */
package com.talrira.im.ui.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.talrira.im.api.APIUtils;
import com.talrira.im.api.CheckAppUpdateResponse;
import com.talrira.im.api.base.BaseModelCallback;
import com.talrira.im.utils.AppVersionUtils;
import com.talrira.im.utils.PreferenceHelper;
import com.talrira.im.utils.ToastUtils;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Asks the server whether a newer app version is out (APIUtils.checkAppUpdate with this
 * version). A newer one is remembered (AppVersionUtils' "app_server_version") and offered in a
 * dialog whose "更新" opens its download address; "已是最新版本" is shown only when asked.
 */
public class CheckAppUpdateControl {

    /**
     * showNoUpdateToast only controls the toast. The stored version is cleared whenever nothing
     * differs.
     */
    public void checkUpdate(final Context context, final boolean showNoUpdateToast) {
        APIUtils.getInstance().checkAppUpdate(AppVersionUtils.appVersion(),
                new BaseModelCallback<CheckAppUpdateResponse>(CheckAppUpdateResponse.class) {
                    @Override
                    public void onSuccess(CheckAppUpdateResponse response, Call call, Response raw) {
                        super.onSuccess(response, call, raw);
                        CheckAppUpdateResponse.CheckAppUpdateData data = response == null ? null : response.getData();
                        // Example: running 2.1.0 against a server answer of 2.1.0, an empty
                        // version or no data clears app_server_version and returns. A server
                        // answer of 2.2.0 or 2.0.9 goes on to be stored and offered.
                        if (data == null || TextUtils.isEmpty(data.getVersion())
                                || AppVersionUtils.appVersion().equals(data.getVersion())) {
                            PreferenceHelper.removePre("app_server_version");
                            if (showNoUpdateToast) ToastUtils.show("已是最新版本");
                            return;
                        }
                        PreferenceHelper.putString("app_server_version", data.getVersion());
                        offer(context, data);
                    }
                });
    }

    private void offer(final Context context, final CheckAppUpdateResponse.CheckAppUpdateData data) {
        // A dialog needs an Activity window, and showing one on an application context fails. In
        // that case the offer is dropped silently.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle("发现新版本 " + data.getVersion())
                .setMessage(data.getDescription() == null ? "" : data.getDescription())
                .setNegativeButton("以后再说", null)
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With an empty URL, tapping "更新" just closes the dialog.
                        if (!TextUtils.isEmpty(data.getUrl())) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.getUrl())));
                        }
                    }
                })
                .show();
    }
}
