// Stand-in for RongCloud IMKit's UIConversation: a conversation as the conversation list shows it.
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;

public class UIConversation {
    private final Conversation.ConversationType conversationType;
    private final String targetId;
    private String title;
    private String summary;

    public UIConversation(Conversation.ConversationType conversationType, String targetId) {
        this.conversationType = conversationType;
        this.targetId = targetId;
    }

    public Conversation.ConversationType getConversationType() { return conversationType; }

    public String getConversationTargetId() { return targetId; }

    public String getUIConversationTitle() { return title; }

    public void setUIConversationTitle(String title) { this.title = title; }

    public String getConversationContent() { return summary; }

    public void setConversationContent(String summary) { this.summary = summary; }
}
