// Stand-in for RongCloud IMKit's RongIM (with the IMLib client under it): the IM set-up of this
// process (app key from the manifest's RONG_CLOUD_APP_KEY, server hosts, registered message
// types, message and conversation templates, user-info provider) and an IM client that talks to
// the IM server at the nav host (the server stand-in's IM part, /im/...): connect checks the
// token there and makes the token's user the current one; sent messages go to the server, which
// keeps them per user; a poll loop brings other users' messages, recalls and the notice that the
// same user connected elsewhere (KICKED_OFFLINE_BY_OTHER_CLIENT). The current user's messages are
// kept in memory; another user's connection starts from that user's own messages on the server.
// Callbacks and listeners run on the main thread.
package io.rong.imkit;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.AppServiceConversationProvider;
import io.rong.imkit.widget.provider.GroupConversationProvider;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.ImageMessageItemProvider;
import io.rong.imkit.widget.provider.PrivateConversationProvider;
import io.rong.imkit.widget.provider.RecallMessageItemProvider;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.PublicServiceMultiRichContentMessage;
import io.rong.message.PublicServiceRichContentMessage;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class RongIM {
    private static final int CODE_TOKEN_INCORRECT = 31004;
    private static final int CODE_KICKED = 31010;
    private static final int CODE_NOT_IN_GROUP = 22406;

    /** Gives IMKit the name and picture of a user. */
    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    private static RongIM instance;
    private static String navServer;
    private static final List<Class<? extends MessageContent>> messageTypes = new ArrayList<>();
    private static final Map<Class<?>, IContainerItemProvider.MessageProvider> messageTemplates = new LinkedHashMap<>();
    private static final Map<String, IContainerItemProvider.ConversationProvider> conversationTemplates = new HashMap<>();
    private static RongIMClient.ConnectionStatusListener connectionStatusListener;
    private static UserInfoProvider userInfoProvider;
    private static final OkHttpClient http = new OkHttpClient.Builder().readTimeout(15, TimeUnit.SECONDS).build();
    /** Sends one message at a time, so that messages reach the server in the order they were sent. */
    private static final ExecutorService sender = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "rong-send");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final Handler main = new Handler(Looper.getMainLooper());
    private Context context;
    private String appKey;
    private volatile ConnectionStatus status = ConnectionStatus.DISCONNECTED;
    private volatile String token;
    private volatile String connection;
    private String currentUserId;
    private long lastSeq;
    private int attempt;
    private int nextMessageId = 1;
    private final List<Message> messages = new ArrayList<>();
    private final Map<String, Conversation> conversations = new HashMap<>();
    private final Set<String> doNotDisturb = new HashSet<>();
    private final Map<String, UserInfo> userInfoCache = new HashMap<>();
    private final List<Runnable> observers = new ArrayList<>();

    /** Starts IMKit for the application: a new application (process) starts with no session. */
    public static void init(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            if (instance != null) instance.connection = null;
            instance = new RongIM();
            instance.context = app;
            connectionStatusListener = null;
            userInfoProvider = null;
        }
        try {
            ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            instance.appKey = info.metaData == null ? null : info.metaData.getString("RONG_CLOUD_APP_KEY");
        } catch (PackageManager.NameNotFoundException e) {
            instance.appKey = null;
        }
        RongContext.init(context);
        for (Class<? extends MessageContent> type : java.util.Arrays.asList(TextMessage.class, ImageMessage.class,
                VoiceMessage.class, FileMessage.class, RichContentMessage.class, RecallNotificationMessage.class,
                PublicServiceRichContentMessage.class, PublicServiceMultiRichContentMessage.class)) {
            registerMessageType(type);
        }
        if (!messageTemplates.containsKey(TextMessage.class)) registerMessageTemplate(new TextMessageItemProvider());
        if (!messageTemplates.containsKey(ImageMessage.class)) registerMessageTemplate(new ImageMessageItemProvider());
        registerMessageTemplate(new RecallMessageItemProvider());
        if (!conversationTemplates.containsKey("private")) instance.registerConversationTemplate(new PrivateConversationProvider());
        if (!conversationTemplates.containsKey("group")) instance.registerConversationTemplate(new GroupConversationProvider());
        if (!conversationTemplates.containsKey("app_public_service")) instance.registerConversationTemplate(new AppServiceConversationProvider());
        boolean hasDefault = false;
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            hasDefault |= module instanceof DefaultExtensionModule;
        }
        if (!hasDefault) RongExtensionManager.getInstance().registerExtensionModule(new DefaultExtensionModule());
    }

    public static RongIM getInstance() {
        return instance;
    }

    /**
     * The file server argument is ignored in this stub, unlike IMKit, which uses it for file and
     * media uploads; here uploads go to the nav host's /im/upload.
     */
    public static void setServerInfo(String nav, String file) {
        navServer = nav;
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        if (!messageTypes.contains(type)) {
            messageTypes.add(type);
        }
    }

    /** Registers the provider that draws its ProviderTag's message type; a later one for the same type replaces it. */
    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(provider.getClass().getName() + " has no ProviderTag");
        }
        messageTemplates.put(tag.messageContent(), provider);
    }

    /** The provider registered for a message type; null when there is none. */
    public static IContainerItemProvider.MessageProvider getMessageTemplate(Class<? extends MessageContent> type) {
        return messageTemplates.get(type);
    }

    public void registerConversationTemplate(IContainerItemProvider.ConversationProvider provider) {
        ConversationProviderTag tag = provider.getClass().getAnnotation(ConversationProviderTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(provider.getClass().getName() + " has no ConversationProviderTag");
        }
        conversationTemplates.put(tag.conversationType(), provider);
    }

    public static IContainerItemProvider.ConversationProvider getConversationTemplate(Conversation.ConversationType type) {
        return conversationTemplates.get(type.getName());
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        // The isCacheUserInfo flag is ignored in this stub: getUserInfo always caches a provider's
        // non-null answer, while IMKit caches user info only when the flag is true.
        userInfoProvider = provider;
    }

    /** A user's name and picture: the cached one, else the user-info provider's. */
    public UserInfo getUserInfo(String userId) {
        UserInfo info = userInfoCache.get(userId);
        if (info == null && userInfoProvider != null && userId != null) {
            info = userInfoProvider.getUserInfo(userId);
            if (info != null) userInfoCache.put(userId, info);
        }
        return info;
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    /** Tells an IMKit screen that the session's messages or conversations changed. */
    public void addMessageObserver(Runnable observer) {
        observers.add(observer);
    }

    public void removeMessageObserver(Runnable observer) {
        observers.remove(observer);
    }

    private void changed() {
        for (Runnable r : new ArrayList<>(observers)) r.run();
    }

    // ------------------------------------------------------------------ connection

    /** Connects as the user the IM server issued the token to. */
    public static RongIMClient connect(final String token, final RongIMClient.ConnectCallback callback) {
        if (instance == null) {
            throw new IllegalStateException("RongIM.init has not been called");
        }
        final RongIM im = instance;
        final int attempt = ++im.attempt;
        im.connection = null;
        im.changeConnectionStatus(ConnectionStatus.CONNECTING);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final JSONObject answer = im.call("connect", "token", token, "appKey", im.appKey);
                im.main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (attempt == im.attempt) im.connected(token, answer, callback);
                    }
                });
            }
        }, "rong-connect").start();
        // Returns null in this stub, unlike IMKit, whose connect returns the RongIMClient
        // instance.
        return null;
    }

    private void connected(String token, JSONObject answer, RongIMClient.ConnectCallback callback) {
        if (instance != this) return;
        if (answer == null) {
            changeConnectionStatus(ConnectionStatus.DISCONNECTED);
            if (callback != null) callback.onError(RongIMClient.ErrorCode.RC_NET_UNAVAILABLE);
            return;
        }
        if (answer.optInt("code") != 0) {
            changeConnectionStatus(ConnectionStatus.TOKEN_INCORRECT);
            if (callback != null) callback.onTokenIncorrect();
            return;
        }
        String userId = answer.optString("userId");
        if (!userId.equals(currentUserId)) forget(userId);
        this.token = token;
        connection = answer.optString("connection");
        changeConnectionStatus(ConnectionStatus.CONNECTED);
        if (callback != null) callback.onSuccess(userId);
        poll(connection, token, lastSeq);
        changed();
    }

    private boolean current(String conn) {
        return instance == this && conn != null && conn.equals(connection);
    }

    private void poll(final String conn, final String token, final long from) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                long after = from;
                while (current(conn)) {
                    final JSONObject answer = call("poll", "token", token, "connection", conn, "after", String.valueOf(after));
                    if (!current(conn)) return;
                    if (answer == null) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            return;
                        }
                        continue;
                    }
                    final int code = answer.optInt("code");
                    if (code == CODE_KICKED || code == CODE_TOKEN_INCORRECT) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!current(conn)) return;
                                connection = null;
                                changeConnectionStatus(code == CODE_KICKED
                                        ? ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT : ConnectionStatus.TOKEN_INCORRECT);
                            }
                        });
                        return;
                    }
                    final JSONArray items = answer.optJSONArray("items");
                    if (items != null && items.length() > 0) {
                        after = items.optJSONObject(items.length() - 1).optLong("seq");
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (current(conn)) received(items);
                            }
                        });
                    }
                }
            }
        }, "rong-poll");
        thread.setDaemon(true);
        thread.start();
    }

    private void received(JSONArray items) {
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            lastSeq = Math.max(lastSeq, item.optLong("seq"));
            Message known = byUId(item.optString("uid"));
            if ("recall".equals(item.optString("kind"))) {
                MessageContent notice = decode(item.optString("objectName"), item.optString("content"));
                if (known != null && notice != null) known.setContent(notice);
                continue;
            }
            if (known != null || item.optString("connection").equals(connection)) continue; // decoded only when new here
            MessageContent content = decode(item.optString("objectName"), item.optString("content"));
            if (content == null) continue;
            Conversation.ConversationType type = typeOf(item.optString("type"));
            Message message = Message.obtain(item.optString("targetId"), type, content);
            message.setUId(item.optString("uid"));
            message.setSenderUserId(item.optString("senderUserId"));
            message.setSentTime(item.optLong("sentTime"));
            message.setSentStatus(message.getSenderUserId().equals(currentUserId) ? Message.SentStatus.SENT : Message.SentStatus.RECEIVED);
            insert(message);
        }
        changed();
    }

    private static Conversation.ConversationType typeOf(String name) {
        for (Conversation.ConversationType t : Conversation.ConversationType.values()) {
            if (t.getName().equals(name)) return t;
        }
        return Conversation.ConversationType.PRIVATE;
    }

    private static String objectName(MessageContent content) {
        MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
        return tag == null ? content.getClass().getName() : tag.value();
    }

    private static MessageContent decode(String objectName, String content) {
        for (Class<? extends MessageContent> type : messageTypes) {
            MessageTag tag = type.getAnnotation(MessageTag.class);
            if (tag != null && tag.value().equals(objectName)) {
                try {
                    return type.getConstructor(byte[].class).newInstance((Object) content.getBytes(StandardCharsets.UTF_8));
                } catch (ReflectiveOperationException e) {
                    return null;
                }
            }
        }
        return null;
    }

    /** One call to the IM server; its answer, or null when the server can't be reached. */
    private JSONObject call(String name, String... params) {
        return call(name, null, params);
    }

    private JSONObject call(String name, File file, String... params) {
        if (navServer == null || navServer.isEmpty()) return null;
        String url = (navServer.contains("://") ? navServer : "http://" + navServer) + "/im/" + name;
        RequestBody body;
        if (file == null) {
            FormBody.Builder form = new FormBody.Builder();
            for (int i = 0; i + 1 < params.length; i += 2) if (params[i + 1] != null) form.add(params[i], params[i + 1]);
            body = form.build();
        } else {
            MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (int i = 0; i + 1 < params.length; i += 2) if (params[i + 1] != null) form.addFormDataPart(params[i], params[i + 1]);
            form.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
            body = form.build();
        }
        try (Response response = http.newCall(new Request.Builder().url(url).post(body).build()).execute()) {
            return new JSONObject(response.body().string());
        } catch (Exception e) {
            return null;
        }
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
        attempt++;
        connection = null;
        changeConnectionStatus(ConnectionStatus.DISCONNECTED);
    }

    /** Ends the session: its user's messages go with it (the next connect fetches them again). */
    public synchronized void logout() {
        attempt++;
        connection = null;
        token = null;
        status = ConnectionStatus.DISCONNECTED;
        forget(null);
        changed();
    }

    /** Drops the session's messages and conversation settings and makes userId the session's user. */
    private void forget(String userId) {
        messages.clear();
        conversations.clear();
        doNotDisturb.clear();
        lastSeq = 0;
        currentUserId = userId;
    }

    /** The IM user of this session; null until connected. */
    public String getCurrentUserId() {
        return currentUserId;
    }

    /** The difference between the IM server's clock and this device's; the same clock here. */
    public long getDeltaTime() {
        return 0;
    }

    // ------------------------------------------------------------------ messages

    private Message byUId(String uid) {
        for (Message m : messages) if (uid.equals(m.getUId())) return m;
        return null;
    }

    private void insert(Message message) {
        message.setMessageId(nextMessageId++);
        messages.add(message);
    }

    /** Keeps a message in this session's store (it is not sent). */
    public synchronized Message insertMessage(Message message) {
        insert(message);
        changed();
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

    /** The session's conversations: pinned first, then the latest message first. */
    public synchronized List<Conversation> getConversationList() {
        final Map<String, Long> latest = new HashMap<>();
        Map<String, Conversation> list = new LinkedHashMap<>();
        for (Message m : messages) {
            String key = key(m.getConversationType(), m.getTargetId());
            Conversation c = conversations.get(key);
            if (c == null) {
                c = new Conversation(m.getConversationType(), m.getTargetId());
                conversations.put(key, c);
            }
            list.put(key, c);
            latest.put(key, Math.max(m.getSentTime(), latest.containsKey(key) ? latest.get(key) : 0));
        }
        for (Map.Entry<String, Conversation> e : conversations.entrySet()) {
            if (e.getValue().isTop()) list.put(e.getKey(), e.getValue());
        }
        List<Conversation> sorted = new ArrayList<>(list.values());
        Collections.sort(sorted, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                if (a.isTop() != b.isTop()) return a.isTop() ? -1 : 1;
                Long ta = latest.get(key(a.getConversationType(), a.getTargetId()));
                Long tb = latest.get(key(b.getConversationType(), b.getTargetId()));
                return Long.compare(tb == null ? 0 : tb, ta == null ? 0 : ta);
            }
        });
        return sorted;
    }

    public synchronized void deleteMessages(int[] messageIds, RongIMClient.ResultCallback<Boolean> callback) {
        boolean removed = false;
        StringBuilder uids = new StringBuilder();
        for (int id : messageIds) {
            for (int i = messages.size() - 1; i >= 0; i--) {
                if (messages.get(i).getMessageId() == id) {
                    if (messages.get(i).getUId() != null) uids.append(messages.get(i).getUId()).append(',');
                    messages.remove(i);
                    removed = true;
                }
            }
        }
        background("delete", "token", token, "uids", uids.toString());
        changed();
        if (callback != null) callback.onSuccess(removed);
    }

    private void background(final String name, final String... params) {
        if (token == null) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                call(name, params);
            }
        }, "rong-" + name).start();
    }

    /** Takes back a message this user sent: the server turns it into a recall notice, which the poll brings here as to everyone. */
    public void recallMessage(Message message) {
        background("recall", "token", token, "uid", message.getUId());
    }

    /** Sends a message: it is kept as SENDING, goes to the IM server (a file message's file uploaded first) and ends SENT or FAILED. */
    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        // pushContent and pushData are ignored in this stub, unlike IMKit, which passes them on as
        // the push notification text and data for receivers who are offline.
        File file = null;
        if (message.getContent() instanceof FileMessage && ((FileMessage) message.getContent()).getLocalPath() != null) {
            file = new File(Uri.parse(((FileMessage) message.getContent()).getLocalPath()).getPath());
        }
        send(message, file, callback);
    }

    /** As sendMessage, for a picture: a picture file of this device is uploaded to the IM server first (one that is no file here goes as it is). */
    public void sendImageMessage(Message message, String pushContent, String pushData, final RongIMClient.SendImageMessageCallback callback) {
        // pushContent and pushData are ignored here as well.
        ImageMessage image = (ImageMessage) message.getContent();
        Uri local = image.getLocalUri() != null ? image.getLocalUri() : image.getThumUri();
        File file = local == null || local.getPath() == null ? null : new File(local.getPath());
        send(message, file, callback == null ? null : new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message m) {
                callback.onAttached(m);
            }

            @Override
            public void onSuccess(Message m) {
                // Progress is reported only once, at 100, just before success, unlike IMKit, which
                // reports the upload's progress as it goes.
                callback.onProgress(m, 100);
                callback.onSuccess(m);
            }

            @Override
            public void onError(Message m, RongIMClient.ErrorCode error) {
                callback.onError(m, error);
            }
        });
    }

    /** Keeps the message as SENDING and sends it; file, when it is a file of this device, is uploaded first. */
    private void send(final Message message, File file, final IRongCallback.ISendMessageCallback callback) {
        final File upload = file != null && file.isFile() ? file : null;
        message.setSenderUserId(currentUserId);
        message.setSentTime(System.currentTimeMillis());
        message.setSentStatus(Message.SentStatus.SENDING);
        insertMessage(message);
        if (callback != null) callback.onAttached(message);
        final String conn = connection;
        final String tok = token;
        sender.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject answer = null;
                if (conn != null) {
                    if (upload != null) {
                        JSONObject stored = call("upload", upload, "token", tok);
                        if (stored != null && stored.optInt("code") == 0) {
                            if (message.getContent() instanceof ImageMessage) {
                                ((ImageMessage) message.getContent()).setRemoteUri(Uri.parse(stored.optString("url")));
                            } else {
                                ((FileMessage) message.getContent()).setFileUrl(stored.optString("url"));
                            }
                        } else {
                            conclude(message, null, callback);
                            return;
                        }
                    }
                    answer = call("send", "token", tok, "connection", conn, "type", message.getConversationType().getName(),
                            "targetId", message.getTargetId(), "objectName", objectName(message.getContent()),
                            "content", new String(message.getContent().encode(), StandardCharsets.UTF_8));
                }
                conclude(message, answer, callback);
            }
        });
    }

    private void conclude(final Message message, final JSONObject answer, final IRongCallback.ISendMessageCallback callback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (answer != null && answer.optInt("code") == 0) {
                    message.setUId(answer.optString("uid"));
                    message.setSentTime(answer.optLong("sentTime"));
                    message.setSentStatus(Message.SentStatus.SENT);
                    changed();
                    if (callback != null) callback.onSuccess(message);
                } else {
                    message.setSentStatus(Message.SentStatus.FAILED);
                    changed();
                    if (callback != null) callback.onError(message, answer == null ? RongIMClient.ErrorCode.RC_NET_UNAVAILABLE
                            : answer.optInt("code") == CODE_NOT_IN_GROUP ? RongIMClient.ErrorCode.NOT_IN_GROUP
                            : RongIMClient.ErrorCode.RC_MSG_SEND_FAIL);
                }
            }
        });
    }

    /** Opens a group chat: rong://<package>/conversation/group?targetId=&title=. */
    public void startGroupChat(Context context, String groupId, String title) {
        startConversation(context, Conversation.ConversationType.GROUP, groupId, title);
    }

    /** Opens a chat: rong://<package>/conversation/<type>?targetId=&title=. */
    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(type.getName())
                .appendQueryParameter("targetId", targetId).appendQueryParameter("title", title).build();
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
        changed();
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

    /** Drops the session's messages of the conversation, here and on the IM server. */
    public synchronized void clearMessages(Conversation.ConversationType type, String targetId,
                                           RongIMClient.ResultCallback<Boolean> callback) {
        boolean removed = messages.removeAll(getMessages(type, targetId));
        background("clear", "token", token, "type", type.getName(), "targetId", targetId);
        changed();
        if (callback != null) callback.onSuccess(removed);
    }
}
