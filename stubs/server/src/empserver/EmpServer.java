// The server stand-in (stubs/server): stands in for the apps' backend, which can't be had. It
// answers the paths of com.mivinia.call.api.APIUtils, com.talrira.im.api.APIUtils and
// com.talrira.im.api.i3.I3APIUtils over HTTP (JDK HttpServer) from the data file data.json, and
// takes presence reports on a UDP socket of the same port number.
//
// Start: javac -d target/empserver stubs/server/src/empserver/*.java && java -cp target/empserver empserver.EmpServer [port] [data file]
package empserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public class EmpServer {
    public static final int CODE_OK = 0;
    public static final int CODE_BAD_LOGIN = 1001;
    public static final int CODE_NOT_FOUND = 1004;
    public static final int CODE_BAD_TOKEN = 1401;
    public static final int CODE_FORBIDDEN = 1403;
    public static final int CODE_REPLACED = 1444;

    private final Map<String, Object> data;
    private final Path files;
    private final Path uploads;
    private final HttpServer http;
    private final DatagramSocket udp;
    private final SecureRandom random = new SecureRandom();

    /** A login: the user it belongs to, its device id and the IM token issued to it. */
    public static final class Session {
        public final String token, userId, did;
        public volatile String imToken;
        public volatile SocketAddress presence;

        Session(String token, String userId, String did) {
            this.token = token;
            this.userId = userId;
            this.did = did;
        }
    }

    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, String> currentToken = new ConcurrentHashMap<>();
    private final Map<String, String> imTokens = new ConcurrentHashMap<>();
    private final Map<String, List<Long>> ranges = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> favorites = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> groups = new ConcurrentHashMap<>();
    private final List<Map<String, Object>> massSends = new CopyOnWriteArrayList<>();
    private final Map<String, List<Map<String, Object>>> collections = new ConcurrentHashMap<>();
    private final Map<String, List<Map<String, Object>>> emoticons = new ConcurrentHashMap<>();
    private final List<Map<String, Object>> activeReports = new CopyOnWriteArrayList<>();
    private final ImServer im = new ImServer(this::imUser, this::groupImids, this::saveUpload);
    private int nextId = 1;

    private EmpServer(Path dataFile, HttpServer http, DatagramSocket udp) throws IOException {
        this.data = map(Json.parse(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)));
        this.files = dataFile.toAbsolutePath().getParent().resolve("files");
        this.uploads = Files.createTempDirectory("empserver-uploads");
        this.http = http;
        this.udp = udp;
        for (Map<String, Object> m : members()) {
            if (m.get("range") != null) ranges.put(str(m.get("id")), longs(m.get("range")));
        }
    }

    /** Starts the server on the port (0: a free one) with HTTP and UDP on the same number. */
    public static EmpServer start(int port, Path dataFile) throws IOException {
        for (int attempt = 0; ; attempt++) {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            DatagramSocket udp;
            try {
                udp = new DatagramSocket(http.getAddress().getPort(), InetAddress.getLoopbackAddress());
            } catch (SocketException e) {
                http.stop(0);
                if (port != 0 || attempt > 20) throw e;
                continue;
            }
            EmpServer server = new EmpServer(dataFile, http, udp);
            http.createContext("/", server::handle);
            http.setExecutor(Executors.newCachedThreadPool());
            http.start();
            Thread t = new Thread(server::udpLoop, "empserver-udp");
            t.setDaemon(true);
            t.start();
            return server;
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        Path dataFile = Paths.get(args.length > 1 ? args[1] : "stubs/server/data.json");
        EmpServer server = start(port, dataFile);
        System.out.println("server stand-in at " + server.url() + " (UDP port " + server.port() + "); run the app with -Demp.server=" + server.url());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        udp.close();
    }

    // ---------------------------------------------------------------- state seen by tests

    public Set<String> favorites(String userId) {
        return favorites.getOrDefault(userId, Collections.emptySet());
    }

    public Map<String, Object> group(String id) {
        return groups.get(id);
    }

    public List<Map<String, Object>> massSends() {
        return massSends;
    }

    public List<Map<String, Object>> collections(String userId) {
        return collections.getOrDefault(userId, Collections.emptyList());
    }

    public List<Map<String, Object>> emoticons(String userId) {
        return emoticons.getOrDefault(userId, Collections.emptyList());
    }

    public List<Map<String, Object>> activeReports() {
        return activeReports;
    }

    public Session session(String token) {
        return sessions.get(token);
    }

    /** The departments whose subtrees a user sees (empty: the whole tree). */
    public void setRange(String userId, List<Long> deptIds) {
        if (deptIds == null || deptIds.isEmpty()) ranges.remove(userId);
        else ranges.put(userId, new ArrayList<>(deptIds));
    }

    // ---------------------------------------------------------------- data

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object o) {
        return (Map<String, Object>) o;
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> list(String key) {
        Object o = data.get(key);
        return o == null ? Collections.emptyList() : (List<Map<String, Object>>) o;
    }

    private List<Map<String, Object>> members() {
        return list("members");
    }

    private List<Map<String, Object>> departments() {
        return list("departments");
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    private static long num(Object o) {
        if (o instanceof Number) return ((Number) o).longValue();
        try {
            return Long.parseLong(str(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static List<Long> longs(Object o) {
        List<Long> out = new ArrayList<>();
        if (o instanceof Collection) for (Object x : (Collection<?>) o) out.add(num(x));
        return out;
    }

    private Map<String, Object> member(String id) {
        for (Map<String, Object> m : members()) if (str(m.get("id")).equals(id)) return m;
        return null;
    }

    private Map<String, Object> memberByImid(String imid) {
        for (Map<String, Object> m : members()) if (imid(m).equals(imid)) return m;
        return null;
    }

    private static String imid(Map<String, Object> m) {
        return m.get("imid") != null ? str(m.get("imid")) : str(m.get("account"));
    }

    private static boolean removed(Map<String, Object> o) {
        return "REMOVED".equals(o.get("status"));
    }

    private synchronized String newId(String prefix) {
        return prefix + (nextId++);
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    /** The ids of the departments a user sees: the subtrees of the user's range. */
    private Set<Long> visibleDepartments(String userId) {
        List<Long> roots = ranges.get(userId);
        Set<Long> visible = new TreeSet<>();
        for (Map<String, Object> d : departments()) {
            long id = num(d.get("id"));
            if (roots == null) {
                visible.add(id);
                continue;
            }
            for (long at = id; at != 0; ) {
                if (roots.contains(at)) {
                    visible.add(id);
                    break;
                }
                Map<String, Object> dept = null;
                for (Map<String, Object> x : departments()) if (num(x.get("id")) == at) dept = x;
                at = dept == null ? 0 : num(dept.get("parentId"));
            }
        }
        return visible;
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- HTTP

    /** One request: its path below the API root, its parameters and headers. */
    private static final class Call {
        String method, path, host, token;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        final Map<String, String> fileNames = new HashMap<>();
        HttpExchange exchange;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Call c = new Call();
            c.exchange = ex;
            c.method = ex.getRequestMethod();
            c.host = ex.getRequestHeaders().getFirst("Host");
            parseForm(ex.getRequestURI().getRawQuery(), c.params);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) parseMultipart(body, type, c);
            else if (body.length > 0) parseForm(new String(body, StandardCharsets.UTF_8), c.params);
            String header = ex.getRequestHeaders().getFirst("usertoken");
            c.token = header != null && !header.isEmpty() ? header : c.params.get("usertoken");
            c.path = apiPath(ex.getRequestURI().getPath());
            route(c);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain;charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** "/interface/[appPath/]i/user/sync/0" becomes "i/user/sync/0". */
    static String apiPath(String raw) {
        List<String> parts = new ArrayList<>(Arrays.asList(raw.replaceAll("^/+", "").split("/")));
        if (!parts.isEmpty() && parts.get(0).equals("interface")) parts.remove(0);
        if (parts.size() > 1 && !Arrays.asList("i", "i3", "file", "im").contains(parts.get(0))) parts.remove(0);
        return String.join("/", parts);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.put(k, v);
        }
    }

    private static void parseMultipart(byte[] body, String type, Call c) {
        String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            String name = head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
            byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=\"")) {
                c.files.put(name, bytes);
                c.fileNames.put(name, head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"));
            } else {
                c.params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void json(Call c, Object answer) throws IOException {
        send(c.exchange, 200, "application/json;charset=utf-8", Json.write(answer).getBytes(StandardCharsets.UTF_8));
    }

    /** The envelope of the v1 API (BaseResponse): info {code, msg, did} and data. */
    private static Map<String, Object> v1(int code, String msg, String did, Object payload) {
        return Json.obj("info", Json.obj("code", code, "msg", msg, "did", did), "data", payload);
    }

    /** The envelope of the i3 API (BaseResponsei3): code, msg and result. */
    private static Map<String, Object> i3(int code, String msg, Object result) {
        return Json.obj("code", code, "msg", msg, "result", result);
    }

    private String base(Call c) {
        return "http://" + (c.host != null ? c.host : "127.0.0.1:" + port()) + "/interface/";
    }

    private void route(Call c) throws IOException {
        String p = c.path;
        // calls that need no login
        if (p.startsWith("file/")) {
            serveFile(c, p.substring("file/".length()));
            return;
        }
        if (p.equals("i/user/login")) {
            login(c);
            return;
        }
        if (p.startsWith("im/")) {
            Map<String, Object> answer = im.handle(p.substring(3), c.params, c.files.get("file"), c.fileNames.get("file"), base(c));
            send(c.exchange, 200, "application/json;charset=utf-8", Json.write(answer).getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (p.equals("i/startupimage/list")) {
            List<Object> images = new ArrayList<>();
            for (Map<String, Object> img : list("startupImages")) {
                images.add(Json.obj("url", base(c) + "file/" + str(img.get("file")), "timeToken", num(img.get("timeToken"))));
            }
            json(c, v1(CODE_OK, "成功", null, images));
            return;
        }
        if (p.equals("i/app/checkupdate")) {
            checkUpdate(c);
            return;
        }
        // every other call carries the token of the user's current login
        Session s = c.token == null ? null : sessions.get(c.token);
        boolean valid = s != null && c.token.equals(currentToken.get(s.userId));
        boolean isI3 = p.startsWith("i3/");
        if (!valid) {
            String msg = s == null ? "登录已失效，请重新登录" : "您的账号已在其他设备登录";
            int code = s == null ? CODE_BAD_TOKEN : CODE_REPLACED;
            json(c, isI3 ? i3(code, msg, null) : v1(code, msg, null, null));
            return;
        }
        if (p.startsWith("i/user/sync/")) sync(c, s, num(p.substring("i/user/sync/".length())));
        else if (p.equals("i/addbook/query.token")) json(c, v1(CODE_OK, "成功", s.did, new ArrayList<>(favorites(s.userId))));
        else if (p.equals("i/addbook/favorite.do")) favorite(c, s, c.params.get("favoriteUid"), true);
        else if (p.equals("i/addbook/unfavorite.do")) favorite(c, s, c.params.get("unfavoriteUid"), false);
        else if (p.equals("i/rongcloud/group/join.do")) joinGroup(c, s);
        else if (p.equals("i/rongcloud/group/list")) {
            List<Object> mine = new ArrayList<>();
            for (Map<String, Object> g : groups.values()) {
                if (((List<?>) g.get("members")).contains(s.userId)) mine.add(Json.obj("id", g.get("id"), "name", g.get("name")));
            }
            json(c, v1(CODE_OK, "成功", s.did, mine));
        }
        else if (p.equals("i/privacy/getphone")) phone(c, s);
        else if (p.equals("i/rongcloud/user/token")) imToken(c, s);
        else if (p.equals("i/user/active")) {
            activeReports.add(Json.obj("userId", s.userId, "did", s.did, "time", System.currentTimeMillis()));
            json(c, v1(CODE_OK, "成功", s.did, Json.obj("userId", s.userId)));
        } else if (p.equals("i3/gnet/token")) {
            json(c, i3(CODE_OK, "成功", Json.obj("userId", str(member(s.userId).get("account")), "token", md5("gnet:" + s.token))));
        } else if (p.equals("i3/hosturlremote")) {
            String host = c.host != null ? c.host : "127.0.0.1:" + port();
            json(c, i3(CODE_OK, "成功", Json.obj("code", CODE_OK, "result",
                    Json.obj("apiServer", base(c), "fileServer", host, "naviServer", host))));
        } else if (p.equals("i3/collection/news")) collectNews(c, s);
        else if (p.startsWith("i3/masssend/")) massSend(c, s, p.substring("i3/masssend/".length()));
        else if (p.equals("i3/emoticon/collect")) collectEmoticon(c, s);
        else json(c, isI3 ? i3(CODE_NOT_FOUND, "no such call: " + p, null) : v1(CODE_NOT_FOUND, "no such call: " + p, s.did, null));
    }

    private void serveFile(Call c, String name) throws IOException {
        Path file = name.startsWith("upload/") ? uploads.resolve(name.substring(7)).normalize() : files.resolve(name).normalize();
        if (name.contains("..") || !Files.isRegularFile(file)) {
            send(c.exchange, 404, "text/plain", new byte[0]);
            return;
        }
        String type = Files.probeContentType(file);
        if (type == null) type = name.endsWith(".png") ? "image/png" : "application/octet-stream";
        send(c.exchange, 200, type, Files.readAllBytes(file));
    }

    private void login(Call c) throws IOException {
        String name = c.params.getOrDefault("userName", "");
        String password = c.params.getOrDefault("password", "");
        Map<String, Object> m = null;
        for (Map<String, Object> x : members()) {
            if (!removed(x) && (name.equals(x.get("account")) || name.equals(x.get("phone")))) m = x;
        }
        if (m == null || !password.equals(m.get("password"))) {
            json(c, v1(CODE_BAD_LOGIN, "用户名或密码错误", null, null));
            return;
        }
        String userId = str(m.get("id"));
        Session s = new Session(randomHex(16), userId, "d" + randomHex(8));
        sessions.put(s.token, s);
        String older = currentToken.put(userId, s.token);
        Session replaced = older == null ? null : sessions.get(older);
        if (replaced != null && replaced.presence != null) tellReplaced(replaced.presence);
        json(c, v1(CODE_OK, "登录成功", s.did, Json.obj("userInfo", userInfo(m, s), "userToken", s.token)));
    }

    private Map<String, Object> userInfo(Map<String, Object> m, Session s) {
        return Json.obj("id", str(m.get("id")), "name", str(m.get("name")), "username", str(m.get("account")),
                "userIcon", "", "imid", imid(m), "phone", str(m.get("phone")), "companyPhone", str(m.get("officePhone")),
                "zone", str(m.get("zone")), "usertoken", s.token, "qsid", str(m.get("account")), "gesturePassword", str(m.get("gesture")));
    }

    private void checkUpdate(Call c) throws IOException {
        Map<String, Object> app = map(data.get("app"));
        long latest = num(app.get("versionCode"));
        String code = c.params.get("versionCode");
        boolean older = code != null && !code.isEmpty() ? num(code) < latest
                : compareVersions(c.params.getOrDefault("version", ""), str(app.get("versionName"))) < 0;
        Object payload = !older ? null : Json.obj("version", str(app.get("versionName")), "versionCode", latest,
                "url", base(c) + "file/" + str(app.get("file")), "description", str(app.get("description")));
        json(c, v1(CODE_OK, older ? "有新版本" : "已是最新版本", null, payload));
    }

    /** Compares dotted versions part by part as numbers: "3.6.31" is older than "3.7.0". */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            long p = k < x.length ? num(x[k]) : 0, q = k < y.length ? num(y[k]) : 0;
            if (p != q) return Long.compare(p, q);
        }
        return 0;
    }

    /** The hash of the departments a user sees; the app starts over when it changes. */
    public String rangeMD5(String userId) {
        StringBuilder sb = new StringBuilder();
        for (long id : visibleDepartments(userId)) sb.append(id).append(',');
        return md5(sb.toString());
    }

    private void sync(Call c, Session s, long since) throws IOException {
        Set<Long> visible = visibleDepartments(s.userId);
        long version = 0;
        List<Object> depts = new ArrayList<>();
        for (Map<String, Object> d : departments()) {
            long v = num(d.get("version"));
            version = Math.max(version, v);
            long id = num(d.get("id"));
            if (!visible.contains(id) || v <= since) continue;
            boolean hasJunior = false;
            for (Map<String, Object> x : departments()) hasJunior |= num(x.get("parentId")) == id;
            depts.add(Json.obj("id", id, "deptName", str(d.get("name")), "parentId", num(d.get("parentId")),
                    "companyflag", Boolean.TRUE.equals(d.get("company")) ? 1 : 0, "orgHasJunior", hasJunior ? 1 : 0,
                    "sort", num(d.get("sort")), "timestamp", v, "status", removed(d) ? "REMOVED" : "NORMAL"));
        }
        List<Object> members = new ArrayList<>();
        for (Map<String, Object> m : members()) {
            long v = num(m.get("version"));
            version = Math.max(version, v);
            List<Long> plurality = longs(m.get("pluralityDeptIds"));
            boolean seen = visible.contains(num(m.get("deptId")));
            for (long id : plurality) seen |= visible.contains(id);
            if (!seen || v <= since) continue;
            members.add(memberJson(m, plurality));
        }
        Map<String, Object> result = Json.obj("version", version, "rangeMD5Str", rangeMD5(s.userId), "depts", depts, "deptMembers", members);
        json(c, Json.obj("code", CODE_OK, "msg", "成功", "result", result));
    }

    /** The app's sex codes: "1" a woman, "0" a man. */
    private static String sexCode(String sex) {
        return "女".equals(sex) ? "1" : "男".equals(sex) ? "0" : "";
    }

    private Map<String, Object> memberJson(Map<String, Object> m, List<Long> plurality) {
        String phone = str(m.get("phone"));
        if (Boolean.TRUE.equals(m.get("privatePhone")) && phone.length() > 7) {
            phone = phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
        }
        String pinyin = str(m.get("pinyin"));
        StringBuilder initials = new StringBuilder();
        for (String syllable : pinyin.split(" ")) if (!syllable.isEmpty()) initials.append(syllable.charAt(0));
        StringBuilder depts = new StringBuilder();
        for (long id : plurality) depts.append(depts.length() > 0 ? "," : "").append(id);
        Map<String, Object> user = Json.obj("id", str(m.get("id")), "nickname", str(m.get("name")), "userName", str(m.get("account")),
                "phone", phone, "empBusinessPhone", str(m.get("officePhone")), "sex", sexCode(str(m.get("sex"))), "email", str(m.get("email")),
                "portraitUri", "", "region", "", "userOrderCode", String.valueOf(num(m.get("order"))), "empDutyLevel", "",
                "status", removed(m) ? "REMOVED" : "NORMAL");
        return Json.obj("userId", str(m.get("id")), "displayName", str(m.get("name")), "userName", str(m.get("account")),
                "imid", imid(m), "qsid", str(m.get("account")), "deptId", num(m.get("deptId")), "pluralityDeptId", depts.toString(),
                "managerId", 0, "timestamp", String.valueOf(num(m.get("version"))), "userLetter", pinyin.replace(" ", ""),
                "userFirstSpell", initials.toString(), "duty", Json.obj("dutyName", str(m.get("duty"))), "user", user);
    }

    private void favorite(Call c, Session s, String uid, boolean add) throws IOException {
        Map<String, Object> m = uid == null ? null : member(uid);
        if (m == null || removed(m)) {
            json(c, v1(CODE_NOT_FOUND, "该用户不存在", s.did, null));
            return;
        }
        Set<String> set = favorites.computeIfAbsent(s.userId, k -> Collections.synchronizedSet(new LinkedHashSet<>()));
        if (add) set.add(uid);
        else set.remove(uid);
        json(c, v1(CODE_OK, add ? "收藏成功" : "取消收藏成功", s.did, new ArrayList<>(set)));
    }

    private void joinGroup(Call c, Session s) throws IOException {
        List<Map<String, Object>> people = new ArrayList<>();
        String imids = c.params.get("imids");
        String userIds = c.params.get("userIds");
        String given = imids != null ? imids : userIds == null ? "" : userIds;
        for (String id : given.split(",")) {
            if (id.trim().isEmpty()) continue;
            // the app fills the older call's userIds from its picked IM ids too
            Map<String, Object> m = imids != null || member(id.trim()) == null ? memberByImid(id.trim()) : member(id.trim());
            if (m == null || removed(m)) {
                json(c, v1(CODE_NOT_FOUND, "成员不存在: " + id, s.did, null));
                return;
            }
            if (!people.contains(m)) people.add(m);
        }
        Map<String, Object> me = member(s.userId);
        people.remove(me);
        String groupId = c.params.get("groupId");
        if (groupId != null && !groupId.isEmpty()) {
            Map<String, Object> group = groups.get(groupId);
            if (group == null) {
                json(c, v1(CODE_NOT_FOUND, "群组不存在", s.did, null));
                return;
            }
            @SuppressWarnings("unchecked") List<String> joined = (List<String>) group.get("members");
            for (Map<String, Object> m : people) if (!joined.contains(str(m.get("id")))) joined.add(str(m.get("id")));
            json(c, v1(CODE_OK, "成功", s.did, Json.obj("id", groupId, "name", group.get("name"))));
            return;
        }
        if (people.isEmpty()) {
            json(c, v1(CODE_NOT_FOUND, "请选择群成员", s.did, null));
            return;
        }
        if (imids == null && people.size() == 1) {
            // the older call: one colleague makes a private chat, not a group
            Map<String, Object> other = people.get(0);
            json(c, v1(CODE_OK, "成功", s.did, Json.obj("userId", str(other.get("id")), "userName", str(other.get("name")))));
            return;
        }
        List<String> ids = new ArrayList<>();
        ids.add(s.userId);
        StringBuilder names = new StringBuilder(str(me.get("name")));
        for (Map<String, Object> m : people) {
            ids.add(str(m.get("id")));
            if (ids.size() <= 3) names.append('、').append(str(m.get("name")));
        }
        String name = c.params.get("name");
        if (name == null || name.isEmpty()) name = names.toString();
        String id = newId("g");
        groups.put(id, Json.obj("id", id, "name", name, "owner", s.userId, "members", Collections.synchronizedList(ids)));
        json(c, v1(CODE_OK, "成功", s.did, Json.obj("id", id, "name", name)));
    }

    private void phone(Call c, Session s) throws IOException {
        Map<String, Object> m = member(c.params.getOrDefault("seluserid", ""));
        if (m == null || removed(m)) json(c, v1(CODE_NOT_FOUND, "该用户不存在", s.did, null));
        else json(c, v1(CODE_OK, "成功", s.did, Json.obj("phone", str(m.get("phone")))));
    }

    private void imToken(Call c, Session s) throws IOException {
        String imid = imid(member(s.userId));
        String asked = c.params.get("userId");
        if (asked != null && !asked.isEmpty() && !asked.equals(imid) && !asked.equals(s.userId)) {
            json(c, v1(CODE_FORBIDDEN, "无权获取该用户的令牌", s.did, null));
            return;
        }
        String token = "im" + randomHex(16);
        if (s.imToken != null) imTokens.remove(s.imToken);
        s.imToken = token;
        imTokens.put(token, imid);
        json(c, v1(CODE_OK, "成功", s.did, Json.obj("token", token, "userId", imid)));
    }

    /** The IM users of a group; null when there is no such group. */
    private List<String> groupImids(String groupId) {
        Map<String, Object> group = groups.get(groupId);
        if (group == null) return null;
        List<String> imids = new ArrayList<>();
        @SuppressWarnings("unchecked") List<String> members = (List<String>) group.get("members");
        for (String id : members) imids.add(imid(member(id)));
        return imids;
    }

    /** Keeps an uploaded file; answers its address. */
    private String saveUpload(String name, byte[] bytes, String base) {
        String stored = newId("f") + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        try {
            Files.write(uploads.resolve(stored), bytes);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return base + "file/upload/" + stored;
    }

    /** The IM user an IM token was issued to, or null. */
    public String imUser(String imToken) {
        return imToken == null ? null : imTokens.get(imToken);
    }

    private void collectNews(Call c, Session s) throws IOException {
        String url = c.params.getOrDefault("url", "");
        if (url.isEmpty()) {
            json(c, i3(CODE_NOT_FOUND, "缺少网址", null));
            return;
        }
        Map<String, Object> item = Json.obj("id", newId("c"), "type", num(c.params.get("type")), "title", c.params.getOrDefault("title", ""),
                "url", url, "time", System.currentTimeMillis());
        collections.computeIfAbsent(s.userId, k -> new CopyOnWriteArrayList<>()).add(item);
        json(c, i3(CODE_OK, "收藏成功", item));
    }

    private void massSend(Call c, Session s, String kind) throws IOException {
        if (!Arrays.asList("text", "voice", "image", "file").contains(kind)) {
            json(c, i3(CODE_NOT_FOUND, "no such call: " + c.path, null));
            return;
        }
        List<String> to = new ArrayList<>();
        for (String id : c.params.getOrDefault("uids", "").split(",")) { // user ids or IM ids
            Map<String, Object> m = member(id.trim()) != null ? member(id.trim()) : memberByImid(id.trim());
            if (m != null && !removed(m)) to.add(id.trim());
        }
        if (to.isEmpty()) {
            json(c, i3(CODE_NOT_FOUND, "请选择要发送的人", null));
            return;
        }
        Map<String, Object> sent = Json.obj("id", newId("m"), "type", kind, "from", s.userId, "uids", to, "time", System.currentTimeMillis());
        if (kind.equals("text")) sent.put("content", c.params.getOrDefault("content", ""));
        if (kind.equals("voice")) sent.put("duration", num(c.params.get("duration")));
        if (!kind.equals("text")) {
            if (!c.files.isEmpty()) {
                String part = c.files.keySet().iterator().next();
                sent.put("url", saveUpload(c.fileNames.get(part), c.files.get(part), base(c)));
                sent.put("size", c.files.get(part).length);
            } else {
                sent.put("url", c.params.getOrDefault("url", ""));
            }
        }
        massSends.add(sent);
        json(c, i3(CODE_OK, "发送成功", sent));
    }

    private void collectEmoticon(Call c, Session s) throws IOException {
        String url = c.params.getOrDefault("imageUrl", "");
        if (c.files.get("file") != null) url = saveUpload(c.fileNames.get("file"), c.files.get("file"), base(c));
        List<Map<String, Object>> mine = emoticons.computeIfAbsent(s.userId, k -> new CopyOnWriteArrayList<>());
        for (Map<String, Object> e : mine) {
            if (e.get("imageUri").equals(url)) {
                json(c, i3(1, "该表情已添加", null));
                return;
            }
        }
        if (url.isEmpty()) {
            json(c, i3(CODE_NOT_FOUND, "缺少图片地址", null));
            return;
        }
        Map<String, Object> e = Json.obj("id", newId("e"), "imageUri", url, "thumbImageUri", url);
        mine.add(e);
        json(c, i3(CODE_OK, "添加成功", e));
    }

    // ---------------------------------------------------------------- UDP presence

    private void udpLoop() {
        byte[] buf = new byte[2048];
        while (!udp.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            try {
                udp.receive(packet);
                String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8).trim();
                String token = null;
                try {
                    token = str(map(Json.parse(text)).get("usertoken"));
                } catch (RuntimeException ignored) {
                    // not a presence report
                }
                Session s = token == null ? null : sessions.get(token);
                Map<String, Object> answer;
                if (s == null) {
                    answer = Json.obj("code", CODE_BAD_TOKEN, "msg", "登录已失效");
                } else if (!token.equals(currentToken.get(s.userId))) {
                    answer = Json.obj("code", CODE_REPLACED, "msg", "您的账号已在其他设备登录");
                } else {
                    s.presence = packet.getSocketAddress();
                    answer = Json.obj("code", CODE_OK, "msg", "在线");
                }
                reply(packet.getSocketAddress(), answer);
            } catch (IOException e) {
                if (!udp.isClosed()) e.printStackTrace();
            }
        }
    }

    private void tellReplaced(SocketAddress to) {
        reply(to, Json.obj("code", CODE_REPLACED, "msg", "您的账号已在其他设备登录"));
    }

    private void reply(SocketAddress to, Map<String, Object> answer) {
        byte[] out = Json.write(answer).getBytes(StandardCharsets.UTF_8);
        try {
            udp.send(new DatagramPacket(out, out.length, to));
        } catch (IOException e) {
            if (!udp.isClosed()) e.printStackTrace();
        }
    }
}
