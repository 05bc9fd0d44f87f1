/*
 * Extends the image message provider so that a long press on an image opens a popup menu with
 * delete, forward, optional forward-to-group, optional recall and optional collect-as-emoticon
 * entries, plus a QR entry when a code is found in the image. onItemLongClick reads the labels,
 * builds the list, starts a background decode through identifyImageMessage and builds the dialog
 * with getDialog; the decode task later appends the QR label and refreshes the dialog. getDialog's
 * listener matches the tapped label against the label fields set in onItemLongClick, so those
 * fields and resultQR are state shared by the two methods. identifyImageMessage picks a readable
 * local file through getFile and getFileByUri, loads it as a bitmap and hands ZXing a luminance
 * source built from its pixels.
 */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.talrira.im.api.base.BaseModelCallbacki3;
import com.talrira.im.api.i3.I3APIUtils;
import com.talrira.im.api.i3.response.AddEmoticonResponse;
import com.talrira.im.model.Emoticon;
import com.talrira.im.ui.rong.CommonSigleTextActivity;
import com.talrira.im.ui.rong.GroupListActivity;
import com.talrira.im.ui.rong.ImageEmoition.manager.EmoticonManager;
import com.talrira.im.ui.rong.utils.EmoticonControlUtil;
import com.talrira.im.utils.AppUtils;
import com.talrira.im.utils.ImageUtils;
import com.talrira.im.utils.LogUtils;
import com.talrira.im.utils.MessagePopupDialog;
import com.talrira.im.utils.ToastUtils;
import com.talrira.im.webview.CommonWebViewActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.mivinia.call.choosecontact.ChooseContactActivity;

import io.rong.common.RLog;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.sight.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

@ProviderTag(messageContent = ImageMessage.class, showReadState = true)
public class MyImageMessageItemProvider extends ImageMessageItemProvider {

    /**
     * Menu labels, read from resources on each long press; the click listener compares the tapped
     * entry with them by string equality, so they must be set before that listener runs.
     */
    private String delete;
    private String forward;
    private String recall;
    private String qrCode;
    private String starEmoticon;
    private String forwardToGroup;

    /**
     * Last decoded QR result, written on the view's thread by the decode task and read when the QR
     * entry is tapped; nothing in this class clears it.
     */
    private Result resultQR;
    private MessagePopupDialog dialog;

    @Override
    public void onItemLongClick(final View view, final int position, final ImageMessage content, final UIMessage message) {
        boolean isDeletable = false;
        long deltaTime = RongIM.getInstance().getDeltaTime();
        // Local time shifted by RongIM's delta time, so that it can be compared with the message's
        // sent time below.
        long normalTime = System.currentTimeMillis() - deltaTime;
        boolean isSentStatusMessage = true;

        // A message still sending or one that failed is never offered for recall.
        if (message.getSentStatus().equals(Message.SentStatus.SENDING) ||
                message.getSentStatus().equals(Message.SentStatus.FAILED)) {
            isSentStatusMessage = false;
        }
        int recallInterval = -1;

        // If either resource is missing, recallInterval stays -1, so the age test below needs an
        // age of at most -1000 ms and fails for any message sent in the past.
        try {
            isDeletable = RongContext.getInstance().getResources().getBoolean(R.bool.rc_enable_message_recall);
            recallInterval = RongContext.getInstance().getResources().getInteger(R.integer.rc_message_recall_interval);
        } catch (Resources.NotFoundException e) {
            RLog.e("ImageMessageItemProvider", "rc_message_recall_interval not configure in rc_config.xml");
            e.printStackTrace();
        }
        final List<String> items = new ArrayList<>();

        // Labels come from two resource sets; the same strings are what the click listener later
        // compares against.
        delete = view.getContext().getResources().getString(R.string.rc_dialog_item_message_delete);
        forward = view.getContext().getResources().getString(com.mivinia.emp.R.string.rc_dialog_item_message_forward);
        forwardToGroup = view.getContext().getResources().getString(com.mivinia.emp.R.string.rc_dialog_item_message_forward_to_group);
        recall = view.getContext().getResources().getString(R.string.rc_dialog_item_message_recall);
        qrCode = view.getContext().getResources().getString(com.mivinia.emp.R.string.rc_dialog_item_message_qrcode);
        starEmoticon = view.getContext().getResources().getString(com.mivinia.emp.R.string.rc_dialog_item_message_star_emoticon);

        // Entries are always in this order: delete, forward, then the optional ones; a QR entry,
        // if any, is appended last by the decode task.
        items.add(delete);
        items.add(forward);
        if (AppUtils.useForwardToGroup()) {//采用支持转发到群，不用单独的一个一个转
            items.add(forwardToGroup);
        }
        // Recall needs a successfully sent message, recall enabled, an age within the interval,
        // the current user as sender, and no customer-service or public-service conversation.
        // Example: with an interval of 120 s the bound is 120000 ms, so a message sent 90000 ms
        // ago qualifies and one sent 150000 ms ago does not.
        if (isSentStatusMessage && isDeletable && (normalTime - message.getSentTime()) <= recallInterval * 1000
                && (message.getSenderUserId().equals(RongIM.getInstance().getCurrentUserId()))
                && !message.getConversationType().equals(Conversation.ConversationType.CUSTOMER_SERVICE)
                && !message.getConversationType().equals(Conversation.ConversationType.APP_PUBLIC_SERVICE)
                && !message.getConversationType().equals(Conversation.ConversationType.PUBLIC_SERVICE)) {
            items.add(recall);
        }

        if (AppUtils.supportEmoticons()){
            items.add(starEmoticon);
        }

        // Decoding runs off the UI thread. The QR entry is appended only if a code is found. The
        // result and the entry are kept and shown on the view's thread, where the dialog field is
        // set by then, as the dialog's list may be laid out at any time.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Null when no file exists, the file is no picture, or no code is found.
                final Result result = identifyImageMessage(content);
                if (result != null) { //开线程去识别二维码,算法耗时,新起线程防止阻塞
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            resultQR = result;
                            items.add(qrCode);
                            dialog.refreshDialog();
                        }
                    });

                }
            }
        }).start();



        // The dialog is built over the same list the decode task appends to, which is why
        // refreshDialog follows that append.
        dialog = getDialog(view.getContext(), items,message,content);
        dialog.show();
    }



    /**
     * Wraps items in a popup whose listener maps the tapped position back to its label and
     * dispatches on it; since items is the live list, a QR label appended later is found by
     * position too.
     */
    public MessagePopupDialog getDialog(final Context context, final List<String> items, final UIMessage message, final ImageMessage imageMessage){
        return MessagePopupDialog.newInstance(context, items)
                .setOnClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        String item = items.get(position);
                        if (delete.equals(item)) {
                            // Deletes by local message id, with no callback passed.
                            RongIM.getInstance().deleteMessages(new int[]{message.getMessageId()}, null);
                        } else if (recall.equals(item)) {
                            RongIM.getInstance().recallMessage(message.getMessage());
                        } else if (forward.equals(item)) {
                            ChooseContactActivity.startForwardMessage(context, message.getMessage());
                        }else if (forwardToGroup.equals(item)) {
                            GroupListActivity.startForwardMessage(context, message.getMessage());
                        } else if (qrCode.equals(item)){
                            if (resultQR != null){
                                String url = resultQR.getText();
                                // Text starting with "http" (so "https" too) opens in the in-app
                                // web view; any other decoded text is shown as plain text.
                                if (url.startsWith("http")){
                                    CommonWebViewActivity.start(context, url, "在应用内", false);
                                }else {
                                    CommonSigleTextActivity.start(context, url);
                                }
                            }
                        } else if (starEmoticon.equals(item)){
                            EmoticonControlUtil controller = EmoticonControlUtil.getInstance(context);
                            // No remote URI, or one that is really a local path, means the image
                            // has not been uploaded yet. The thumbnail file is uploaded instead of
                            // collecting by URL.
                            if (imageMessage.getRemoteUri() == null || controller.isLocalPath(imageMessage.getRemoteUri().toString())){
                                // Gifs are refused in both branches; here the check uses the
                                // thumbnail path, below it uses the remote URI string.
                                if (ImageUtils.isGif(imageMessage.getThumUri().getPath())){
                                    ToastUtils.show("暂不支持gif图片");
                                }else {
                                    controller.upload(imageMessage.getThumUri().getPath(),true);
                                }
                            } else {
                                if (ImageUtils.isGif(imageMessage.getRemoteUri().toString())){
                                    ToastUtils.show("暂不支持gif图片");
                                }else {
                                    // Collects by remote URL; on success the returned id and image
                                    // URIs become an Emoticon saved through EmoticonManager.
                                    I3APIUtils.getInstance().collectEmoticon(imageMessage.getRemoteUri().toString(), new BaseModelCallbacki3<AddEmoticonResponse>(AddEmoticonResponse.class) {
                                        @Override
                                        public void onSuccess(AddEmoticonResponse addEmoticonResponse, Call call, Response response) {
                                            super.onSuccess(addEmoticonResponse, call, response);
                                            if (addEmoticonResponse != null){
                                                LogUtils.e("DDD addEmoticonResponse.getResult():"+String.valueOf(addEmoticonResponse.getResult()));
                                                AddEmoticonResponse.AddEmoticon result = addEmoticonResponse.getResult();
                                                if (result != null){
                                                    Emoticon emoticon = new Emoticon(result.getId(),result.getImageUri(),result.getThumbImageUri());
                                                    EmoticonManager.getInstance().saveNewEmoticon(emoticon);
                                                    ToastUtils.show("添加成功");
                                                }else {
                                                    // When the response carries no result, its msg is
                                                    // shown, or a generic failure toast when msg is
                                                    // empty.
                                                    if (!TextUtils.isEmpty(addEmoticonResponse.getMsg())){
                                                        ToastUtils.show(addEmoticonResponse.getMsg());
                                                    }else {
                                                        ToastUtils.show("添加失败");
                                                    }
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    }
                });
    }


    /**
     * 识别二维码，decode方法内部耗时，请放后台线程
     * */
    public Result identifyImageMessage(ImageMessage imageMessage) {
        // Stays null when no file is found, when ZXing throws NotFoundException because no code is
        // found, or when an I/O error occurs; those exceptions are only printed.
        Result result = null;
        // A fresh reader per call, so concurrent decodes share no reader state.
        MultiFormatReader multiFormatReader = new MultiFormatReader();
        File file = getFile(imageMessage);
        if (file != null) {
            try {
                //先把图片读取到内存（bitmap）中
                FileInputStream fis = new FileInputStream(file);
                Bitmap bm = BitmapFactory.decodeStream(fis);
                fis.close();
                // A file that is no picture, e.g. a partial download, decodes to null: no code.
                if (bm == null) {
                    return null;
                }

                LuminanceSource luminanceSource = getLuminanceSource(bm);
                BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(
                        luminanceSource));
                // With no hints set on the reader, it tries its supported formats, QR among them.
                result = multiFormatReader.decodeWithState(binaryBitmap);
                // Recycled only once its pixels have been copied into the luminance source.
                bm.recycle();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (NotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Tries the local URI, then the remote URI, then the thumbnail, and returns the first whose
     * path names an existing file; e.g. with no local file but a stored thumbnail, the thumbnail
     * is decoded. Null if none exists.
     */
    public File getFile(ImageMessage imageMessage) {
        File file = getFileByUri(imageMessage.getLocalUri());
        if (file == null) {
            file = getFileByUri(imageMessage.getRemoteUri());
            if (file == null) {
                file = getFileByUri(imageMessage.getThumUri());
                if (file == null) {
                    return null;
                }
            }
        }
        return file;
    }

    /**
     * Only the URI's path is used, so scheme and host are ignored; a null URI or a missing file
     * gives null.
     */
    public File getFileByUri(Uri uri) {
        if (uri != null) {
            File file = new File(uri.getPath());
            if (file.exists()) {
                return file;
            }
        }
        return null;
    }

    /**
     * Copies every pixel as a packed ARGB int with a stride equal to the width; a 100 by 50 image
     * needs a 5000-int array, which RGBLuminanceSource turns into grey levels for the binarizer.
     */
    public LuminanceSource getLuminanceSource(Bitmap bm) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        int[] pixels = new int[width * height];
        bm.getPixels(pixels, 0, width, 0, 0, width, height);
        return new RGBLuminanceSource(width, height, pixels);
    }
}
