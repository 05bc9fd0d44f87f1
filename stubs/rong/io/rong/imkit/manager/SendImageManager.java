// Stand-in for RongCloud IMKit's SendImageManager: sends pictures to a conversation, one image
// message each.
package io.rong.imkit.manager;

import android.net.Uri;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

import java.util.List;

public class SendImageManager {
    private static final SendImageManager INSTANCE = new SendImageManager();

    public static SendImageManager getInstance() {
        return INSTANCE;
    }

    public void sendImages(Conversation.ConversationType type, String targetId, List<Uri> images, boolean isFull) {
        // Each image is sent at once here; IMKit queues them and sends one at a time.
        for (Uri image : images) {
            Message message = Message.obtain(targetId, type, ImageMessage.obtain(image, image, isFull));
            RongIM.getInstance().sendImageMessage(message, null, null, null);
        }
    }
}
