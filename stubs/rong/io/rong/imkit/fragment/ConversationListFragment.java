// Stand-in for RongCloud IMKit's ConversationListFragment: the current user's conversations
// (pinned first, then the latest first), each drawn by the conversation template registered for
// its kind (RongIM.registerConversationTemplate), with its title from the template, its latest
// message summarised by that message's provider, and the partner's picture from the user-info
// provider. A tap opens the chat. It follows the session: new messages, recalls and pins show at once.
package io.rong.imkit.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Rebuilds the list from RongIM on each resume and each store change, keeping the order the store
 * returns and skipping any conversation kind with no registered template, so such chats never
 * appear.
 */
public class ConversationListFragment extends Fragment {
    private final List<UIConversation> conversations = new ArrayList<>();
    private ArrayAdapter<UIConversation> adapter;
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            reload();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        adapter = new ArrayAdapter<UIConversation>(getActivity(), 0, conversations) {
            @Override
            @SuppressWarnings("unchecked")
            public View getView(int position, View convertView, ViewGroup parent) {
                UIConversation c = conversations.get(position);
                IContainerItemProvider.ConversationProvider provider = RongIM.getConversationTemplate(c.getConversationType());
                View view = provider.newView(parent.getContext(), parent);
                provider.bindView(view, position, c);
                return view;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UIConversation c = conversations.get(position);
                RongIM.getInstance().startConversation(getActivity(), c.getConversationType(),
                        c.getConversationTargetId(), c.getUIConversationTitle());
            }
        });
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (RongIM.getInstance() != null) RongIM.getInstance().addMessageObserver(refresh);
        reload();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (RongIM.getInstance() != null) RongIM.getInstance().removeMessageObserver(refresh);
    }

    @SuppressWarnings("unchecked")
    private void reload() {
        conversations.clear();
        RongIM im = RongIM.getInstance();
        if (im != null) {
            for (Conversation conversation : im.getConversationList()) {
                IContainerItemProvider.ConversationProvider provider = RongIM.getConversationTemplate(conversation.getConversationType());
                if (provider == null) continue;
                UIConversation ui = new UIConversation(conversation.getConversationType(), conversation.getTargetId());
                ui.setUIConversationTitle(provider.getTitle(conversation.getTargetId()));
                ui.setTop(conversation.isTop());
                List<Message> messages = im.getMessages(conversation.getConversationType(), conversation.getTargetId());
                if (!messages.isEmpty()) {
                    Message last = messages.get(messages.size() - 1);
                    IContainerItemProvider.MessageProvider summary = last.getContent() == null ? null
                            : RongIM.getMessageTemplate(last.getContent().getClass());
                    String text = summary == null ? "" : String.valueOf(summary.getContentSummary(last.getContent()));
                    if (conversation.getConversationType() == Conversation.ConversationType.GROUP
                            && last.getSenderUserId() != null && !last.getSenderUserId().equals(im.getCurrentUserId())) {
                        UserInfo sender = im.getUserInfo(last.getSenderUserId());
                        text = (sender != null ? sender.getName() : last.getSenderUserId()) + ": " + text;
                    }
                    ui.setConversationContent(text);
                    ui.setUIConversationTime(last.getSentTime());
                }
                UserInfo info = conversation.getConversationType() == Conversation.ConversationType.PRIVATE
                        ? im.getUserInfo(conversation.getTargetId()) : null;
                // Only private chats get an icon here, and no unread count is set, where IMKit
                // also shows group portraits and unread badges.
                if (info != null) ui.setIconUrl(info.getPortraitUri());
                conversations.add(ui);
            }
        }
        adapter.notifyDataSetChanged();
    }
}
