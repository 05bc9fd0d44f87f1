// Stand-in for RongCloud IMKit's RongIM: keeps the IM set-up of this process (server hosts,
// registered message types and providers) and the connection state. There is no IM engine:
// connecting accepts any non-empty token for the token's user.
package io.rong.imkit;

import android.content.Context;
import android.text.TextUtils;

import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

public class RongIM {
    private static RongIM instance;
    private static String navServer;
    private static String fileServer;
    private static final List<Class<? extends MessageContent>> messageTypes = new ArrayList<>();
    private static final List<IContainerItemProvider.MessageProvider> messageTemplates = new ArrayList<>();
    private final List<IContainerItemProvider.ConversationProvider> conversationTemplates = new ArrayList<>();
    private Context context;
    private ConnectionStatus status = ConnectionStatus.DISCONNECTED;
    private String token;
    private static RongIMClient.ConnectionStatusListener connectionStatusListener;
    private String currentUserId;
    private final List<Message> messages = new ArrayList<>();
    private final java.util.Map<String, Conversation> conversations = new java.util.HashMap<>();
    private final java.util.Set<String> doNotDisturb = new java.util.HashSet<>();

    public static void init(Context context) {
        if (instance == null) {
            instance = new RongIM();
        }
        instance.context = context.getApplicationContext();
        RongContext.init(context);
    }

    public static RongIM getInstance() {
        return instance;
    }

    public static void setServerInfo(String nav, String file) {
        navServer = nav;
        fileServer = file;
    }

    public static String getNavServer() {
        return navServer;
    }

    public static String getFileServer() {
        return fileServer;
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        if (!messageTypes.contains(type)) {
            messageTypes.add(type);
        }
    }

    public static List<Class<? extends MessageContent>> getMessageTypes() {
        return messageTypes;
    }

    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        messageTemplates.add(provider);
    }

    public static List<IContainerItemProvider.MessageProvider> getMessageTemplates() {
        return messageTemplates;
    }

    public void registerConversationTemplate(IContainerItemProvider.ConversationProvider provider) {
        conversationTemplates.add(provider);
    }

    public static RongIMClient connect(String token, RongIMClient.ConnectCallback callback) {
        if (instance == null) {
            throw new IllegalStateException("RongIM.init has not been called");
        }
        if (TextUtils.isEmpty(token)) {
            instance.changeConnectionStatus(ConnectionStatus.TOKEN_INCORRECT);
            if (callback != null) callback.onTokenIncorrect();
            return null;
        }
        instance.token = token;
        instance.changeConnectionStatus(ConnectionStatus.CONNECTED);
        if (callback != null) callback.onSuccess(token);
        return null;
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    /** Moves the connection to a new state and tells the listener. */
    public void changeConnectionStatus(ConnectionStatus newStatus) {
        status = newStatus;
        if (connectionStatusListener != null) connectionStatusListener.onChanged(newStatus);
    }

    public ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public void disconnect() {
        changeConnectionStatus(ConnectionStatus.DISCONNECTED);
    }

    public void logout() {
        token = null;
        status = ConnectionStatus.DISCONNECTED;
    }

    /** The IM user of this session; null until connected with a user. */
    public String getCurrentUserId() {
        return currentUserId;
    }

    public void setCurrentUserId(String userId) {
        currentUserId = userId;
    }

    /** The difference between the IM server's clock and this device's; the same clock here. */
    public long getDeltaTime() {
        return 0;
    }

    /** Keeps a message of this session, giving it the next id. */
    public synchronized Message insertMessage(Message message) {
        message.setMessageId(messages.size() + 1);
        messages.add(message);
        return message;
    }

    /** The session's messages of one conversation, oldest first. */
    public synchronized List<Message> getMessages(Conversation.ConversationType type, String targetId) {
        List<Message> list = new ArrayList<>();
        for (Message m : messages) {
            if (m.getConversationType() == type && targetId.equals(m.getTargetId())) list.add(m);
        }
        return list;
    }

    /** The targets of the session's conversations of one kind, in first-message order. */
    public synchronized List<String> getConversationTargets(Conversation.ConversationType type) {
        List<String> targets = new ArrayList<>();
        for (Message m : messages) {
            if (m.getConversationType() == type && !targets.contains(m.getTargetId())) targets.add(m.getTargetId());
        }
        return targets;
    }

    public synchronized void deleteMessages(int[] messageIds, RongIMClient.ResultCallback<Boolean> callback) {
        boolean removed = false;
        for (int id : messageIds) {
            for (int i = messages.size() - 1; i >= 0; i--) {
                if (messages.get(i).getMessageId() == id) {
                    messages.remove(i);
                    removed = true;
                }
            }
        }
        if (callback != null) callback.onSuccess(removed);
    }

    /** Takes back a message this user sent: it leaves the session's messages. */
    public synchronized void recallMessage(Message message) {
        messages.remove(message);
    }

    /** Sends a message of this session: it is kept, marked sent and reported to the callback. */
    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        message.setSenderUserId(currentUserId);
        message.setSentTime(System.currentTimeMillis());
        insertMessage(message);
        if (callback != null) callback.onAttached(message);
        message.setSentStatus(Message.SentStatus.SENT);
        if (callback != null) callback.onSuccess(message);
    }

    /** As sendMessage, for a picture (the upload is done at once). */
    public void sendImageMessage(Message message, String pushContent, String pushData, RongIMClient.SendImageMessageCallback callback) {
        message.setSenderUserId(currentUserId);
        message.setSentTime(System.currentTimeMillis());
        insertMessage(message);
        if (callback != null) {
            callback.onAttached(message);
            callback.onProgress(message, 100);
        }
        message.setSentStatus(Message.SentStatus.SENT);
        if (callback != null) callback.onSuccess(message);
    }

    /** Opens a group chat: rong://<package>/conversation/group?targetId=&title=. */
    public void startGroupChat(Context context, String groupId, String title) {
        android.net.Uri uri = android.net.Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(Conversation.ConversationType.GROUP.getName())
                .appendQueryParameter("targetId", groupId).appendQueryParameter("title", title).build();
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW, uri);
        if (!(context instanceof android.app.Activity)) intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.getName() + "/" + targetId;
    }

    /** The session's conversation with the target; null when it has none (no message, never pinned). */
    public synchronized void getConversation(Conversation.ConversationType type, String targetId,
                                             RongIMClient.ResultCallback<Conversation> callback) {
        Conversation conversation = conversations.get(key(type, targetId));
        if (conversation == null && !getMessages(type, targetId).isEmpty()) {
            conversation = new Conversation(type, targetId);
            conversations.put(key(type, targetId), conversation);
        }
        callback.onSuccess(conversation);
    }

    public synchronized void setConversationToTop(Conversation.ConversationType type, String targetId, boolean top,
                                                  RongIMClient.ResultCallback<Boolean> callback) {
        Conversation conversation = conversations.get(key(type, targetId));
        if (conversation == null) {
            conversation = new Conversation(type, targetId);
            conversations.put(key(type, targetId), conversation);
        }
        conversation.setTop(top);
        if (callback != null) callback.onSuccess(true);
    }

    public synchronized void getConversationNotificationStatus(Conversation.ConversationType type, String targetId,
            RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        callback.onSuccess(doNotDisturb.contains(key(type, targetId))
                ? Conversation.ConversationNotificationStatus.DO_NOT_DISTURB : Conversation.ConversationNotificationStatus.NOTIFY);
    }

    public synchronized void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
            Conversation.ConversationNotificationStatus status,
            RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        if (status == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB) {
            doNotDisturb.add(key(type, targetId));
        } else {
            doNotDisturb.remove(key(type, targetId));
        }
        if (callback != null) callback.onSuccess(status);
    }

    /** Drops the session's messages of the conversation. */
    public synchronized void clearMessages(Conversation.ConversationType type, String targetId,
                                           RongIMClient.ResultCallback<Boolean> callback) {
        boolean removed = messages.removeAll(getMessages(type, targetId));
        if (callback != null) callback.onSuccess(removed);
    }
}
