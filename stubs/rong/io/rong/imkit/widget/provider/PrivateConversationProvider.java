// Stand-in for RongCloud IMKit's PrivateConversationProvider (IMKit's renderer is not run here):
// a one-to-one conversation in the conversation list, shown as its title and last message.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.model.UIConversation;

public class PrivateConversationProvider implements IContainerItemProvider.ConversationProvider<UIConversation> {

    @Override
    public View newView(Context context, ViewGroup group) {
        return new TextView(context);
    }

    @Override
    public void bindView(View view, int position, UIConversation data) {
        String title = data.getUIConversationTitle() != null ? data.getUIConversationTitle() : getTitle(data.getConversationTargetId());
        String summary = data.getConversationContent();
        ((TextView) view).setText(summary == null ? title : title + "\n" + summary);
    }

    @Override
    public String getTitle(String targetId) {
        return targetId;
    }
}
