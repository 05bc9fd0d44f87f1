// Stand-in for RongCloud IMKit's UIMessage: a message as a chat list shows it.
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class UIMessage {
    private final Message message;

    public UIMessage(Message message) {
        this.message = message;
    }

    public static UIMessage obtain(Message message) {
        return new UIMessage(message);
    }

    public Message getMessage() { return message; }

    public MessageContent getContent() { return message.getContent(); }

    public Conversation.ConversationType getConversationType() { return message.getConversationType(); }

    public int getMessageId() { return message.getMessageId(); }

    public String getSenderUserId() { return message.getSenderUserId(); }

    public long getSentTime() { return message.getSentTime(); }

    public Message.SentStatus getSentStatus() { return message.getSentStatus(); }
}
