// Stand-in for RongCloud IMKit's IContainerItemProvider: the item providers that draw messages
// and conversations in the chat lists. IMKit's renderer is not run here: the plain providers
// show each item's summary as text.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.model.UIConversation;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.MessageContent;

public interface IContainerItemProvider<T> {

    View newView(Context context, ViewGroup group);

    abstract class MessageProvider<T extends MessageContent> implements IContainerItemProvider<T> {

        @Override
        public View newView(Context context, ViewGroup group) {
            return new TextView(context);
        }

        public void bindView(View v, int position, T content, UIMessage message) {
            if (v instanceof TextView) {
                ((TextView) v).setText(getContentSummary(content));
            }
        }

        public abstract Spannable getContentSummary(T data);

        public void onItemClick(View view, int position, T content, UIMessage message) {
        }

        public void onItemLongClick(View view, int position, T content, UIMessage message) {
        }
    }

    interface ConversationProvider<T extends UIConversation> extends IContainerItemProvider<T> {
        void bindView(View view, int position, T data);

        String getTitle(String targetId);
    }
}
