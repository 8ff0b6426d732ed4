// Part of the backend stand-in: the in-memory state of users, follows and notifications.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * In-memory state of the stand-in backend. BackendServer runs every handler while holding this object's lock,
 * so handlers may read and change it freely.
 */
public final class Store {

    public static final class User {
        public final String id;
        public String name = "", username = "", email = "", phone = "", countryCode = "", password = "";
        public String image = "", cover = "", bio = "", dob = "", gender = "", website = "";
        public String facebook = "", instagram = "", twitter = "", youtube = "", snapchat = "";
        public String fbToken, googleId, deviceToken;
        /** image and cover are stored file names (the app puts ".../admin/user_images/" in front). */
        public String storyControl = "0";
        public boolean privateAccount, sleep, emailVerified, deleted;
        public List<Integer> interests = new ArrayList<>();
        public String accessToken, serverKey;
        public final long created = System.currentTimeMillis();

        User(String id) {
            this.id = id;
        }
    }

    /** One notification; Usercontroller/notification formats them. */
    public static final class Notification {
        public final String id, toId, fromId, type, itemId, text;
        public final long time = System.currentTimeMillis();
        public boolean read;

        Notification(String id, String toId, String fromId, String type, String itemId, String text) {
            this.id = id;
            this.toId = toId;
            this.fromId = fromId;
            this.type = type;
            this.itemId = itemId;
            this.text = text;
        }
    }

    /** A directed relation a→b with its time (follows, follow requests, blocks, profile likes, visits). */
    public static final class Edge {
        public final String from, to;
        public long time = System.currentTimeMillis();

        Edge(String from, String to) {
            this.from = from;
            this.to = to;
        }
    }

    private final String baseUrl;
    private final JsonObject data;
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> sessions = new LinkedHashMap<>();
    public final Map<String, Edge> follows = new LinkedHashMap<>(), requests = new LinkedHashMap<>(),
            blocks = new LinkedHashMap<>(), profileLikes = new LinkedHashMap<>(), visits = new LinkedHashMap<>();
    public final List<Notification> notifications = new ArrayList<>();
    /** Codes sent by mail or SMS, by address (email or phone): see lastCode. */
    private final Map<String, String> codes = new LinkedHashMap<>();
    private final Map<String, byte[]> fileData = new LinkedHashMap<>();

    Store(String baseUrl) {
        this.baseUrl = baseUrl;
        this.data = loadData();
    }

    /** stubs/backend/data.json: from the class path (backend/data.json), else the file path stubs/backend/data.json. */
    private static JsonObject loadData() {
        try (InputStream in = Store.class.getResourceAsStream("data.json")) {
            if (in != null) return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception ignored) {
        }
        String file = System.getProperty("backend.data", "stubs/backend/data.json");
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("backend data file not found: " + file, e);
        }
    }

    /** A list from data.json (interests, categories, report_types, banners, music...), as a fresh copy. */
    public JsonArray data(String key) {
        JsonElement e = data.get(key);
        return e == null ? new JsonArray() : e.getAsJsonArray().deepCopy();
    }

    public String baseUrl() {
        return baseUrl;
    }

    // ---- users and sessions ----

    public User newUser() {
        User u = new User(String.valueOf(nextId++));
        users.put(u.id, u);
        return u;
    }

    public User user(String id) {
        return id == null ? null : users.get(id.trim());
    }

    public Collection<User> users() {
        List<User> l = new ArrayList<>();
        for (User u : users.values()) if (!u.deleted) l.add(u);
        return l;
    }

    public User userByUsername(String name) {
        for (User u : users()) if (u.username.equalsIgnoreCase(name == null ? "" : name.trim())) return u;
        return null;
    }

    public User userByEmail(String email) {
        for (User u : users()) if (!u.email.isEmpty() && u.email.equalsIgnoreCase(email == null ? "" : email.trim())) return u;
        return null;
    }

    public User userByPhone(String phone) {
        String p = digits(phone);
        if (p.isEmpty()) return null;
        for (User u : users()) {
            String q = digits(u.phone);
            if (!q.isEmpty() && (q.equals(p) || (u.countryCode + q).replaceAll("\\D", "").equals(p))) return u;
        }
        return null;
    }

    public static String digits(String s) {
        return s == null ? "" : s.replaceAll("\\D", "");
    }

    public User userByToken(String token) {
        return token == null ? null : sessions.get(token);
    }

    /** The user of an access_token whose server_key matches (server_key is not checked when absent). */
    public User userBySession(String token, String serverKey) {
        User u = userByToken(token);
        if (u == null || (serverKey != null && !serverKey.isEmpty() && !serverKey.equals(u.serverKey))) return null;
        return u;
    }

    /** Hands out the user's session (access_token, server_key), creating it at the first sign-in. */
    public User session(User u) {
        if (u.accessToken == null) {
            u.accessToken = token();
            u.serverKey = token();
            sessions.put(u.accessToken, u);
        }
        return u;
    }

    public String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    // ---- codes sent by mail / SMS ----

    /** Makes a new 4-digit code for an address, logs it as the outgoing mail/SMS would be, and returns it. */
    public String sendCode(String address) {
        return deliver(address, String.valueOf(1000 + random.nextInt(9000)));
    }

    /** "Sends" a secret (code or new password) to an email or phone: logged, and kept for lastCode. */
    public String deliver(String address, String secret) {
        codes.put(address.trim().toLowerCase(), secret);
        System.out.println("[backend] to " + address + ": " + secret);
        return secret;
    }

    /** The last code or password sent to an address (tests read it here; a run reads the server log), or null. */
    public synchronized String lastCode(String address) {
        return address == null ? null : codes.get(address.trim().toLowerCase());
    }

    /** True (and the code is used up) when code is the last one sent to address. */
    public boolean checkCode(String address, String code) {
        String key = address == null ? "" : address.trim().toLowerCase();
        if (code == null || !code.trim().equals(codes.get(key))) return false;
        codes.remove(key);
        return true;
    }

    // ---- relations ----

    private static String key(User a, User b) {
        return a.id + ">" + b.id;
    }

    public Edge edge(Map<String, Edge> m, User a, User b) {
        return a == null || b == null ? null : m.get(key(a, b));
    }

    public boolean has(Map<String, Edge> m, User a, User b) {
        return edge(m, a, b) != null;
    }

    public void add(Map<String, Edge> m, User a, User b) {
        m.put(key(a, b), new Edge(a.id, b.id));
    }

    public boolean remove(Map<String, Edge> m, User a, User b) {
        return a != null && b != null && m.remove(key(a, b)) != null;
    }

    /** Users u has an edge to (out=true) or from (out=false) in m, newest first. */
    public List<User> related(Map<String, Edge> m, User u, boolean out) {
        List<User> l = new ArrayList<>();
        for (Edge e : m.values()) {
            User o = out ? (e.from.equals(u.id) ? user(e.to) : null) : (e.to.equals(u.id) ? user(e.from) : null);
            if (o != null && !o.deleted) l.add(0, o);
        }
        return l;
    }

    public boolean follows(User a, User b) {
        return has(follows, a, b);
    }

    public boolean requested(User a, User b) {
        return has(requests, a, b);
    }

    /** Either blocked the other. */
    public boolean blocked(User a, User b) {
        return has(blocks, a, b) || has(blocks, b, a);
    }

    /** May viewer see owner's files: own, public account, or an accepted follow. */
    public boolean canSee(User viewer, User owner) {
        if (owner == null) return false;
        if (viewer != null && (viewer == owner)) return true;
        if (viewer != null && blocked(viewer, owner)) return false;
        return !owner.privateAccount || follows(viewer, owner);
    }

    // ---- notifications ----

    public Notification notify(User to, User from, String type, String itemId, String text) {
        if (to == null || from == null || to == from) return null;
        Notification n = new Notification(String.valueOf(notifications.size() + 1), to.id, from.id, type, itemId, text);
        notifications.add(n);
        return n;
    }

    /** Removes the notifications of this kind (e.g. when a like or follow is undone). */
    public void unnotify(User to, User from, String type, String itemId) {
        if (to == null || from == null) return;
        notifications.removeIf(n -> n.toId.equals(to.id) && n.fromId.equals(from.id) && n.type.equals(type)
                && (itemId == null || itemId.equals(n.itemId)));
    }

    // ---- files ----

    /**
     * Stores a file and returns its absolute URL on this server (&lt;base&gt;user_images/&lt;name&gt;). Most screens
     * prepend their own ".../admin/user_images/" to the name: give them fileName(url).
     */
    public String saveFile(byte[] bytes, String extension) {
        String name = token().substring(0, 16) + "." + (extension == null || extension.isEmpty() ? "bin" : extension);
        fileData.put(name, bytes);
        return baseUrl + "user_images/" + name;
    }

    public String saveFile(Upload up) {
        return up == null || up.data.length == 0 ? null : saveFile(up.data, up.extension());
    }

    /** The last path segment of a stored file's URL ("" for null). */
    public static String fileName(String url) {
        return url == null ? "" : url.substring(url.lastIndexOf('/') + 1);
    }

    byte[] file(String name) {
        return fileData.get(name);
    }

    // ---- JSON helpers ----

    /** The short user object of the app's user lists (several spellings the lists read). */
    public JsonObject userJson(User u, User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("user_id", u.id);
        o.addProperty("id", u.id);
        o.addProperty("name", u.name);
        o.addProperty("register_name", u.name);
        o.addProperty("username", u.username);
        o.addProperty("register_username", u.username);
        o.addProperty("image", u.image);
        o.addProperty("user_image", u.image);
        o.addProperty("profile_pic", u.image);
        boolean f = viewer != null && follows(viewer, u), r = viewer != null && requested(viewer, u);
        o.addProperty("follow", f || r ? "1" : "0");
        o.addProperty("accept_status", r ? "1" : "0");
        o.addProperty("follow_status", f ? "followed" : r ? "Requested" : "follow");
        o.addProperty("privacy_status", u.privateAccount ? "1" : "0");
        return o;
    }

    /** Status reply: {"status": "success"|"error", "message": ...}. */
    public static JsonObject status(boolean ok, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", ok ? "success" : "error");
        o.addProperty("message", message);
        return o;
    }

    public static JsonObject ok(String message) {
        return status(true, message);
    }

    public static JsonObject error(String message) {
        return status(false, message);
    }

    /** "yyyy-MM-dd HH:mm:ss" in the request's time_zone (an id like "Asia/Kolkata" or "+05:30"), UTC if none. */
    public static String time(long millis, String timeZone) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        TimeZone tz = TimeZone.getTimeZone("UTC");
        if (timeZone != null && !timeZone.isEmpty()) {
            tz = TimeZone.getTimeZone(timeZone.matches("[+-].*") ? "GMT" + timeZone : timeZone);
        }
        f.setTimeZone(tz);
        return f.format(new Date(millis));
    }
}
