package com.peldelia.sdk.demo.utils;

import android.os.Environment;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.nativeAbility.BroadcastBridge;

/**
 * 云客户端工具类
 */
public class PeldeliaUtils {


    /**
     * 发送前端广播
     *
     * @param type        广播id
     * @param object      json类型广播值
     * @param stringValue 字符串类型广播值
     */
    public static final void sendPeldeliaBroadcast(BaseActivity activity, String type, String stringValue, JSONObject
            object) {
        // Exactly one of stringValue and object must be given; with neither or both, a toast is
        // shown and nothing is sent.
        if (StringUtils.isEmpty(type)) {
            ToastUtils.showShort("未设置广播id");
            return;
        }
        if (StringUtils.isEmpty(stringValue) && object == null) {
            ToastUtils.showShort("未设置广播参数！");
            return;
        }
        if (!StringUtils.isEmpty(stringValue) && object != null) {
            ToastUtils.showShort("参数只能有一种");
            return;
        }
        BroadcastBridge bridge = new BroadcastBridge(activity);
        // Example: type photoResult with object {code:0} sends {type: photoResult, param:
        // {code:0}, paramIsObject: true}.
        JSONObject json = new JSONObject();
        json.put("type", type);
        if (!StringUtils.isEmpty(stringValue)) {
            json.put("param", stringValue);// 参数
            json.put("paramIsObject", false);// 参数是否是对象
        } else if (object != null) {
            json.put("param", object);// 参数
            json.put("paramIsObject", true);// 参数是否是对象
        }
        bridge.sendBroadCast(json);

    }

    /**
     * 解析本地路径，获取云客户端能够识别的路径
     */
    public static String getPeldeliaPath(String realPath) {
        String localUrl = "";
        if (!StringUtils.isEmpty(realPath)) {
            String dir = Environment.getExternalStorageDirectory().getAbsolutePath();
            if (realPath.contains(dir)) {
                realPath = realPath.replace(dir, "");
            }
            if (realPath.startsWith("/")) {
                realPath = realPath.substring(1);
            }
            localUrl = "sd://" + realPath;
        } else {
            ToastUtils.showShort("路径错误！");
        }

        return localUrl;
    }

    /**
     * Same mapping as getPeldeliaPath, used for thumbnail paths.
     */
    public static String getPeldeliaTmpPath(String thumbnailsFile) {
        String localUrl = "";
        if (!StringUtils.isEmpty(thumbnailsFile)) {
            String dir = Environment.getExternalStorageDirectory().getAbsolutePath();
            if (thumbnailsFile.contains(dir)) {
                thumbnailsFile = thumbnailsFile.replace(dir, "");
            }
            if (thumbnailsFile.startsWith("/")) {
                thumbnailsFile = thumbnailsFile.substring(1);
            }
            localUrl = "sd://" + thumbnailsFile;
        } else {
            ToastUtils.showShort("路径错误！");
        }
        return localUrl;
    }

    /**
     * 解析云Client 获取文件路径
     */
    public static String parsePimetonPath(String peldeliaPath) {
        String relativePath = "";
        if (!StringUtils.isEmpty(peldeliaPath)) {
            if (peldeliaPath.contains("sd://")) {
                peldeliaPath = peldeliaPath.replace("sd://", "");
            }
            if (peldeliaPath.contains(".png")) {
                peldeliaPath = peldeliaPath.replace(".png", ".jpg");
            }
            relativePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + peldeliaPath;
        } else {
            ToastUtils.showShort("路径错误！");
        }
        return relativePath;
    }
}
