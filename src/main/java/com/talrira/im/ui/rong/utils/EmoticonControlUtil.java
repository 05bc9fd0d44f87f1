/*
 * Uploads a device image as a new sticker and adds the server's reply to the local sticker list.
 * One shared instance is created on first use. upload() turns the path into a file, attaches the
 * login token, posts the file, then reads the reply in the callbacks. isLocalPath tells http(s)
 * addresses apart from everything else.
 */
package com.talrira.im.ui.rong.utils;

import android.content.Context;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.talrira.im.api.base.BaseModelCallbacki3;
import com.talrira.im.api.i3.response.AddEmoticonResponse;
import com.talrira.im.model.Emoticon;
import com.talrira.im.model.TokenInfo;
import com.talrira.im.ui.rong.ImageEmoition.manager.EmoticonManager;
import com.talrira.im.utils.AppUtils;
import com.talrira.im.utils.ToastUtils;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Collecting a picture of a chat as a sticker when the picture is still a file on this device:
 * the file is uploaded to the user's stickers ("i3/emoticon/collect", multipart "file") and the
 * answer joins the local sticker list.
 */
public class EmoticonControlUtil {
    private static EmoticonControlUtil instance;
    private final Context context;

    private EmoticonControlUtil(Context context) {
        // Only the application context is held, so a screen passed to getInstance is not retained
        // by the static instance.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so two threads cannot create two instances; the first caller's context is used
     * and later contexts are ignored.
     */
    public static synchronized EmoticonControlUtil getInstance(Context context) {
        if (instance == null) {
            instance = new EmoticonControlUtil(context);
        }
        return instance;
    }

    /** Whether the address is a file on this device rather than a web address. */
    public boolean isLocalPath(String uri) {
        return uri != null && !uri.startsWith("http://") && !uri.startsWith("https://");
    }

    public void upload(String path, final boolean showToast) {
        File file = new File(path.startsWith("file://") ? path.substring("file://".length()) : path);
        // A missing file or a directory fails here, before any request is made.
        if (!file.isFile()) {
            if (showToast) ToastUtils.show("添加失败");
            return;
        }
        TokenInfo token = AppUtils.getTokenInfo();
        com.lzy.okgo.request.PostRequest request = OkGo.post(AppUtils.getApiUrl("i3/emoticon/collect"));
        // Empty values are left out rather than sent empty.
        if (!TextUtils.isEmpty(token.getDid())) request.headers("did", token.getDid());
        if (!TextUtils.isEmpty(token.getUserToken())) request.params("usertoken", token.getUserToken());
        request.params("file", file).execute(new BaseModelCallbacki3<AddEmoticonResponse>(AddEmoticonResponse.class) {
            @Override
            public void onSuccess(AddEmoticonResponse response, Call call, Response raw) {
                super.onSuccess(response, call, raw);
                // A null reply or a reply without a result counts as failure; the server's msg is
                // shown instead of the generic text when it is non-empty.
                AddEmoticonResponse.AddEmoticon result = response == null ? null : response.getResult();
                if (result != null) {
                    EmoticonManager.getInstance().saveNewEmoticon(
                            new Emoticon(result.getId(), result.getImageUri(), result.getThumbImageUri()));
                    if (showToast) ToastUtils.show("添加成功");
                } else if (showToast) {
                    ToastUtils.show(response != null && !TextUtils.isEmpty(response.getMsg()) ? response.getMsg() : "添加失败");
                }
            }

            @Override
            public void onError(Call call, Response raw, Exception e) {
                super.onError(call, raw, e);
                // Network and parse errors end here; the user sees them only when showToast is
                // true.
                if (showToast) ToastUtils.show("添加失败");
            }
        });
    }
}
