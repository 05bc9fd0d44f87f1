// Stand-in for RongCloud IMKit's UIConversation: a conversation as the conversation list shows it
// (title and picture from the user-info provider, the latest message's summary and time).
package io.rong.imkit.model;

import android.net.Uri;

import io.rong.imlib.model.Conversation;

public class UIConversation {
    private final Conversation.ConversationType conversationType;
    private final String targetId;
    private String title;
    private String summary;
    private Uri portrait;
    private long time;
    private boolean top;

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

    public Uri getIconUrl() { return portrait; }

    public void setIconUrl(Uri portrait) { this.portrait = portrait; }

    public long getUIConversationTime() { return time; }

    public void setUIConversationTime(long time) { this.time = time; }

    public boolean isTop() { return top; }

    public void setTop(boolean top) { this.top = top; }
}
