// Stand-in for the Kinggrid iAppOffice SDK (com.kinggrid.iappoffice.IAppOffice), which opens
// documents in WPS Office under a licence key checked with Kinggrid's licence service. A plain
// stand-in: the licence service here refuses every key, so no document ever opens; an open ends
// as the SDK ends a session, with its "com.kinggrid.iappoffice.close" broadcast.
package com.kinggrid.iappoffice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.RemoteException;
import android.widget.Toast;

import cn.wps.moffice.client.ActionType;
import cn.wps.moffice.client.ViewType;

import java.util.ArrayList;

public class IAppOffice {
    /** The WPS Office package the SDK drives. */
    public static final String WPS_PACKAGE = "cn.wps.moffice_eng";

    private final Activity activity;
    private boolean licensed;
    private String fileName;

    public interface OnUpLoadStateListener {
        void success(String filePath);

        void success();

        void error();
    }

    public IAppOffice(Activity activity) {
        this.activity = activity;
    }

    public void setCopyRight(String copyRight) {
    }

    /** Checks the licence key with the licence service, which refuses every key. */
    public void init() {
        licensed = false;
    }

    public void unInit() {
        licensed = false;
    }

    public boolean isWPSInstalled() {
        try {
            activity.getPackageManager().getPackageInfo(WPS_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void setServiceAction(String agentAction, String clientAction) {
    }

    public void setIsClearTrace(boolean clearTrace) {
    }

    public void setModuleType(String moduleType) {
    }

    public void setOnUpnLoadStateListener(OnUpLoadStateListener listener) {
    }

    public void setUserName(String userName) {
    }

    public void setFileType(String fileType) {
    }

    public void setPGFType(boolean pgf) {
    }

    public void setReadOnly(boolean readOnly) {
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setRecordId(String recordId) {
    }

    public void setIsReviseMode(boolean reviseMode) {
    }

    public void setShowReviewingPaneRightDefault(boolean show) {
    }

    public void setIsScreenshotForbid(boolean forbid) {
    }

    public void setWebUrl(String webUrl) {
    }

    public void setEditType(int editType) {
    }

    public void setMenuHiddenList(ArrayList<ActionType> actions) {
    }

    public void setViewHiddenList(ArrayList<ViewType> views) {
    }

    /** Opens the file in WPS, if the licence holds. */
    public void appOpen(boolean local) {
        open();
    }

    /** Creates the file and opens it in WPS, if the licence holds. */
    public void newAndOpen() {
        open();
    }

    private void open() {
        if (!licensed) {
            final Context context = activity.getApplicationContext();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "iAppOffice授权验证失败，无法打开" + (fileName == null ? "" : fileName), Toast.LENGTH_SHORT).show();
                    context.sendBroadcast(new Intent("com.kinggrid.iappoffice.close"));
                }
            });
        }
    }

    /** Inserts an image into the open document; none is open here. */
    public static void insertImage(String imagePath) throws RemoteException {
    }

    /** Shows the full-page signature screen of the open document; none is open here. */
    public static void showSignature(Context context, String userName, int type) {
    }
}
