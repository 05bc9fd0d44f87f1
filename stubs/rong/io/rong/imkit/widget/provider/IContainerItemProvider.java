// Stand-in for RongCloud IMKit's IContainerItemProvider: the item providers that draw messages in
// a chat (IMKit's ConversationFragment) and conversations in the conversation list
// (ConversationListFragment). A message provider makes its view (newView), fills it (bindView),
// summarises its message for the list (getContentSummary) and handles a tap and a long press; the
// plain long press offers delete and, for the sender within the recall time, recall.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.utilities.OptionsPopupDialog;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.sight.R;

import java.util.ArrayList;
import java.util.List;

public interface IContainerItemProvider<T> {

    View newView(Context context, ViewGroup group);

    abstract class MessageProvider<T extends MessageContent> implements IContainerItemProvider<T> {

        /**
         * A bare TextView here; in IMKit newView is left abstract and each provider builds its own
         * view.
         */
        @Override
        public View newView(Context context, ViewGroup group) {
            return new TextView(context);
        }

        /**
         * A default that shows the summary here; in IMKit bindView is abstract.
         */
        public void bindView(View v, int position, T content, UIMessage message) {
            if (v instanceof TextView) {
                ((TextView) v).setText(getContentSummary(content));
            }
        }

        public abstract Spannable getContentSummary(T data);

        public void onItemClick(View view, int position, T content, UIMessage message) {
        }

        public void onItemLongClick(View view, int position, T content, final UIMessage message) {
            Resources res = view.getContext().getResources();
            final List<String> items = new ArrayList<>();
            final String delete = res.getString(R.string.rc_dialog_item_message_delete);
            final String recall = res.getString(R.string.rc_dialog_item_message_recall);
            items.add(delete);
            // Unlike IMKit, this check does not rule out recall in public-service, system,
            // customer-service or chat-room conversations.
            boolean recallable = RongContext.getInstance().getResources().getBoolean(R.bool.rc_enable_message_recall)
                    && message.getSentStatus() == Message.SentStatus.SENT
                    && message.getSenderUserId() != null && message.getSenderUserId().equals(RongIM.getInstance().getCurrentUserId())
                    && System.currentTimeMillis() - RongIM.getInstance().getDeltaTime() - message.getSentTime()
                    <= RongContext.getInstance().getResources().getInteger(R.integer.rc_message_recall_interval) * 1000L;
            if (recallable) items.add(recall);
            OptionsPopupDialog.newInstance(view.getContext(), items.toArray(new String[0]))
                    .setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                        @Override
                        public void onOptionsItemClicked(int which) {
                            if (delete.equals(items.get(which))) {
                                RongIM.getInstance().deleteMessages(new int[]{message.getMessageId()}, null);
                            } else {
                                RongIM.getInstance().recallMessage(message.getMessage());
                            }
                        }
                    }).show();
        }
    }

    interface ConversationProvider<T extends UIConversation> extends IContainerItemProvider<T> {
        void bindView(View view, int position, T data);

        String getTitle(String targetId);
    }
}
