// The server stand-in's IM part: stands in for the IM (RongCloud) server that the IM client
// stand-in (stubs/rong) talks to at the nav host. It checks the IM tokens the app server issued,
// keeps one connection per user (a newer one replaces the older, which hears it is kicked), keeps
// each user's messages in a mailbox with a running number (a message keeps the connection that
// sent it, which has it already), hands them out by long poll, and
// takes recalls, deletions and uploads of pictures and files.
//
// Calls (form posts under /im/, JSON answers with "code", 0 for success):
//   connect(token) -> userId, connection          poll(token, connection, after) -> items
//   send(token, connection, type, targetId, objectName, content) -> uid, sentTime
//   recall(token, uid)   delete(token, uids)   clear(token, type, targetId)   upload(token, file) -> url
package empserver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public class ImServer {
    public static final int CODE_TOKEN_INCORRECT = 31004;
    public static final int CODE_KICKED = 31010;
    public static final int CODE_NOT_IN_GROUP = 22406;
    public static final int CODE_NOT_FOUND = 1004;

    /** Uploads a file under a name; answers its address. */
    public interface Store {
        String save(String name, byte[] bytes, String base);
    }

    private final Function<String, String> imUser;
    private final Function<String, List<String>> groupMembers;
    private final Store store;
    private final Map<String, String> connections = new ConcurrentHashMap<>();
    private final Map<String, List<Map<String, Object>>> mailboxes = new ConcurrentHashMap<>();
    private long seq;

    /** imUser: the IM user of an IM token; groupMembers: a group's IM users, null for no such group. */
    public ImServer(Function<String, String> imUser, Function<String, List<String>> groupMembers, Store store) {
        this.imUser = imUser;
        this.groupMembers = groupMembers;
        this.store = store;
    }

    public Map<String, Object> handle(String call, Map<String, String> p, byte[] file, String fileName, String base) {
        String user = imUser.apply(p.get("token"));
        if (user == null) return Json.obj("code", CODE_TOKEN_INCORRECT, "msg", "token incorrect");
        if (call.equals("connect")) {
            String connection = UUID.randomUUID().toString();
            connections.put(user, connection);
            synchronized (this) {
                notifyAll();
            }
            return Json.obj("code", 0, "userId", user, "connection", connection);
        }
        if (call.equals("upload")) {
            if (file == null) return Json.obj("code", CODE_NOT_FOUND, "msg", "no file");
            return Json.obj("code", 0, "url", store.save(fileName == null ? "file" : fileName, file, base));
        }
        String connection = p.get("connection");
        if (connection != null && !connection.equals(connections.get(user))) {
            return Json.obj("code", CODE_KICKED, "msg", "kicked offline by other client");
        }
        switch (call) {
            case "poll": return poll(user, connection, Long.parseLong(p.getOrDefault("after", "0")));
            case "send": return send(user, p);
            case "recall": return recall(user, p.getOrDefault("uid", ""));
            case "delete": return delete(user, p.getOrDefault("uids", ""), null, null);
            case "clear": return delete(user, null, p.get("type"), p.get("targetId"));
            default: return Json.obj("code", CODE_NOT_FOUND, "msg", "no such call: " + call);
        }
    }

    private List<Map<String, Object>> mailbox(String user) {
        return mailboxes.computeIfAbsent(user, k -> new ArrayList<>());
    }

    private synchronized Map<String, Object> poll(String user, String connection, long after) {
        long end = System.currentTimeMillis() + 2000;
        while (true) {
            if (!connection.equals(connections.get(user))) {
                return Json.obj("code", CODE_KICKED, "msg", "kicked offline by other client");
            }
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> item : mailbox(user)) {
                if ((Long) item.get("seq") > after) items.add(item);
            }
            long left = end - System.currentTimeMillis();
            if (!items.isEmpty() || left <= 0) return Json.obj("code", 0, "items", items);
            try {
                wait(left);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return Json.obj("code", 0, "items", items);
            }
        }
    }

    private void deliver(String user, Map<String, Object> item) {
        Map<String, Object> copy = new java.util.LinkedHashMap<>(item);
        copy.put("seq", ++seq);
        mailbox(user).add(copy);
    }

    private synchronized Map<String, Object> send(String user, Map<String, String> p) {
        String type = p.getOrDefault("type", "private");
        String target = p.getOrDefault("targetId", "");
        String uid = UUID.randomUUID().toString();
        long time = System.currentTimeMillis();
        Map<String, Object> item = Json.obj("kind", "message", "uid", uid, "type", type, "targetId", target,
                "senderUserId", user, "objectName", p.getOrDefault("objectName", ""), "content", p.getOrDefault("content", ""),
                "sentTime", time, "connection", p.getOrDefault("connection", ""));
        if (type.equals("group")) {
            List<String> members = groupMembers.apply(target);
            if (members == null || !members.contains(user)) return Json.obj("code", CODE_NOT_IN_GROUP, "msg", "not in group");
            for (String m : members) deliver(m, item);
        } else {
            deliver(user, item);
            if (!target.equals(user)) {
                item.put("targetId", user);
                deliver(target, item);
            }
        }
        notifyAll();
        return Json.obj("code", 0, "uid", uid, "sentTime", time);
    }

    private synchronized Map<String, Object> recall(String user, String uid) {
        String notice = Json.write(Json.obj("operatorId", user, "recallTime", System.currentTimeMillis()));
        boolean found = false;
        for (Map.Entry<String, List<Map<String, Object>>> box : mailboxes.entrySet()) {
            for (Map<String, Object> item : new ArrayList<>(box.getValue())) {
                if (!uid.equals(item.get("uid")) || !"message".equals(item.get("kind"))) continue;
                if (!user.equals(item.get("senderUserId"))) return Json.obj("code", CODE_NOT_FOUND, "msg", "not your message");
                found = true;
                item.put("objectName", "RC:RcNtf");
                item.put("content", notice);
                Map<String, Object> event = new java.util.LinkedHashMap<>(item);
                event.put("kind", "recall");
                deliver(box.getKey(), event);
            }
        }
        if (!found) return Json.obj("code", CODE_NOT_FOUND, "msg", "no such message");
        notifyAll();
        return Json.obj("code", 0);
    }

    private synchronized Map<String, Object> delete(String user, String uids, String type, String target) {
        List<String> ids = uids == null ? null : java.util.Arrays.asList(uids.split(","));
        for (Iterator<Map<String, Object>> it = mailbox(user).iterator(); it.hasNext(); ) {
            Map<String, Object> item = it.next();
            if (ids != null ? ids.contains(item.get("uid"))
                    : String.valueOf(type).equals(item.get("type")) && String.valueOf(target).equals(item.get("targetId"))) {
                it.remove();
            }
        }
        return Json.obj("code", 0);
    }
}
