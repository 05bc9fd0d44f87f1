/*
 * Sends one kind of content as separate private IM messages through RongIM to each recipient of
 * the current MassSendModel. init stores the model in the shared singleton and must come before
 * sendText, sendVoice, sendImage(List) or sendFile, which read its uids; the three-argument
 * sendImage takes the ids directly. The uid string is split on commas and empty entries are
 * skipped, so "a,,b" reaches a and b.
 */
package com.talrira.contactmasssend;

import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.FileInfo;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

/**
 * Delivers a mass message over IM: one private message to each recipient of the model given to
 * init (its uids, comma-separated IM ids). Ids left empty are skipped.
 */
public class MassSendController {
    private static final MassSendController INSTANCE = new MassSendController();
    /**
     * Shared by every caller of the singleton; a later init replaces it for all sends that follow.
     */
    private MassSendModel mModel;

    public static MassSendController getInstance() {
        return INSTANCE;
    }

    public void init(MassSendModel model) {
        mModel = model;
    }

    private String[] recipients(String uids) {
        // Empty or null input gives no recipients, so nothing is sent.
        return TextUtils.isEmpty(uids) ? new String[0] : uids.split(",");
    }

    private void sendToAll(String uids, MessageContent content) {
        for (String uid : recipients(uids)) {
            if (!TextUtils.isEmpty(uid)) {
                // The callbacks are null, so the outcome of each send is not observed here.
                RongIM.getInstance().sendMessage(Message.obtain(uid, Conversation.ConversationType.PRIVATE, content), null, null, null);
            }
        }
    }

    public void sendText(String text) {
        sendToAll(mModel.getUids(), TextMessage.obtain(text));
    }

    public void sendVoice(Uri audio, long duration) {
        VoiceMessage voice = new VoiceMessage();
        voice.setUri(audio.toString());
        // Stored as text; AudioRecordManager reports the duration in whole seconds.
        voice.setDuration(String.valueOf(duration));
        sendToAll(mModel.getUids(), voice);
    }

    public void sendImage(List<Uri> uris) {
        sendImage(uris, mModel.getUids(), mModel.getUnames());
    }

    /** Sends each picture to each of uids (unames are the same people's names). */
    public void sendImage(List<Uri> uris, String uids, String unames) {
        if (uris == null) {
            return;
        }
        // Example: two uids and three pictures give six image messages, one for each pair; unames
        // is not read.
        for (String uid : recipients(uids)) {
            for (Uri uri : uris) {
                if (!TextUtils.isEmpty(uid)) {
                    Message message = Message.obtain(uid, Conversation.ConversationType.PRIVATE, ImageMessage.obtain(uri, uri, false));
                    RongIM.getInstance().sendImageMessage(message, null, null, null);
                }
            }
        }
    }

    public void sendFile(FileInfo fileInfo) {
        // The path becomes a file URI, and the message is sent only when obtain returns one.
        FileMessage file = FileMessage.obtain(Uri.parse("file://" + fileInfo.getFilePath()));
        if (file != null) {
            file.setType(fileInfo.getSuffix());
            sendToAll(mModel.getUids(), file);
        }
    }
}
