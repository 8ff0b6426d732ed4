// Part of the backend stand-in: the in-memory state of the content paths.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * State of the content paths: files (stories), posts, comments, chat, reports, recent searches.
 * Lives beside Store (one per server, see of(Store)); read and changed under the Store lock like Store.
 */
public final class ContentStore {
    private static final Map<Store, ContentStore> ALL = new WeakHashMap<>();
    static final long HOUR = 3600_000L;

    /** Notification types as the app's notification list reads them. */
    public static final String N_FILE_LIKE = "0", N_FILE_COMMENT = "1", N_FOLLOW = "2", N_TAG = "3", N_MESSAGE = "4",
            N_PROFILE_LIKE = "5", N_POST_LIKE = "6", N_POST_COMMENT = "7";

    public static final class Tag {
        final String userId, x, y;

        Tag(String userId, String x, String y) {
            this.userId = userId;
            this.x = x;
            this.y = y;
        }
    }

    /** An uploaded file (a story): image (type 0) or video (type 1). */
    public static final class Item {
        final String id, owner, file, thumb, filename;
        final int type;
        final long created = System.currentTimeMillis();
        long expires;
        String caption = "", location = "", watermark = "0", duration = "0";
        boolean highlight, deleted;
        List<Tag> tags = new ArrayList<>();
        final Map<String, Long> likes = new LinkedHashMap<>(), views = new LinkedHashMap<>();

        Item(String id, String owner, String file, String thumb, String filename, int type) {
            this.id = id;
            this.owner = owner;
            this.file = file;
            this.thumb = thumb;
            this.filename = filename;
            this.type = type;
        }

        boolean active(long now) {
            return !deleted && (now < expires || highlight);
        }
    }

    /** A video post. title and musicTitle are kept as the app sends them (Uri-encoded). */
    public static final class Post {
        final String id, owner, file, thumb, title, musicId, musicTitle, musicUrl;
        final boolean originalMusic;
        final long created = System.currentTimeMillis();
        int views;
        boolean deleted;
        final Map<String, Long> likes = new LinkedHashMap<>();

        Post(String id, String owner, String file, String thumb, String title, boolean originalMusic, String musicId,
             String musicTitle, String musicUrl) {
            this.id = id;
            this.owner = owner;
            this.file = file;
            this.thumb = thumb;
            this.title = title;
            this.originalMusic = originalMusic;
            this.musicId = musicId;
            this.musicTitle = musicTitle;
            this.musicUrl = musicUrl;
        }
    }

    /** A comment on a file or a post (onPost), or a reply (parent != null). type 0 text, 1 voice (text = file name). */
    public static final class Comment {
        final String id, userId, targetId, text, parent;
        final boolean onPost;
        final int type;
        final long time = System.currentTimeMillis();
        boolean deleted;

        Comment(String id, String userId, boolean onPost, String targetId, String parent, String text, int type) {
            this.id = id;
            this.userId = userId;
            this.onPost = onPost;
            this.targetId = targetId;
            this.parent = parent;
            this.text = text;
            this.type = type;
        }
    }

    /** A chat message; chat types as the app's chat reads them: 0 text, 1 image, 6 reply to an image story, 7 to a video story. */
    public static final class Msg {
        final String id, from, to, text, file, thumb, postId;
        final int type;
        final long time = System.currentTimeMillis();
        boolean seen;
        final Set<String> hiddenFor = new LinkedHashSet<>();

        Msg(String id, String from, String to, int type, String text, String file, String thumb, String postId) {
            this.id = id;
            this.from = from;
            this.to = to;
            this.type = type;
            this.text = text;
            this.file = file;
            this.thumb = thumb;
            this.postId = postId;
        }
    }

    final Store st;
    private int nextItem = 1, nextPost = 1001, nextComment = 1, nextMsg = 1, nextMusic = 1;
    final Map<String, Item> items = new LinkedHashMap<>();
    final Map<String, Post> posts = new LinkedHashMap<>();
    final Map<String, Comment> comments = new LinkedHashMap<>();
    final List<Msg> messages = new ArrayList<>();
    /** Saved items per user, newest first. */
    final Map<String, List<String>> saved = new LinkedHashMap<>();
    /** "a>b": a accepted b's message requests. */
    final Set<String> acceptedChats = new LinkedHashSet<>();
    /** Users who turned post downloads off (posts/access/download/0). */
    final Set<String> noDownload = new LinkedHashSet<>();
    final Map<String, List<JsonObject>> recentSearches = new LinkedHashMap<>();
    final List<JsonObject> reports = new ArrayList<>();
    /** "to>from" of follow requests already shown in the notification list. */
    final Set<String> requestsSeen = new LinkedHashSet<>();
    /** The music catalogue of data.json with served tracks: music_id, music_title, music_url. */
    final List<JsonObject> music = new ArrayList<>();
    /** The banners of data.json with their served images (made at the first getBanners). */
    JsonArray banners;

    ContentStore(Store st) {
        this.st = st;
        for (com.google.gson.JsonElement e : st.data("music")) {
            JsonObject m = e.getAsJsonObject();
            JsonObject t = new JsonObject();
            t.addProperty("music_id", m.has("music_id") ? m.get("music_id").getAsString() : "m" + nextMusic++);
            t.addProperty("music_title", m.get("music_title").getAsString());
            int secs = m.has("seconds") ? m.get("seconds").getAsInt() : 15;
            t.addProperty("music_url", st.saveFile(Media.tone(secs, m.has("hz") ? m.get("hz").getAsInt() : 440), "wav"));
            music.add(t);
        }
        synchronized (ALL) {
            ALL.put(st, this);
        }
    }

    /** The content state of a server's Store (for the other paths: counts of photos, saved items, posts, chats). */
    public static ContentStore of(Store st) {
        synchronized (ALL) {
            ContentStore c = ALL.get(st);
            return c != null ? c : new ContentStore(st);
        }
    }

    // ---- ids and lookups ----

    String itemId() {
        return String.valueOf(nextItem++);
    }

    String postId() {
        return String.valueOf(nextPost++);
    }

    String commentId() {
        return String.valueOf(nextComment++);
    }

    String msgId() {
        return String.valueOf(nextMsg++);
    }

    Item item(String id) {
        Item i = id == null ? null : items.get(id.trim());
        return i == null || i.deleted || owner(i) == null ? null : i;
    }

    Post post(String id) {
        Post p = id == null ? null : posts.get(id.trim());
        return p == null || p.deleted || st.user(p.owner) == null || st.user(p.owner).deleted ? null : p;
    }

    Store.User owner(Item i) {
        Store.User u = st.user(i.owner);
        return u == null || u.deleted ? null : u;
    }

    /** Files of a user, newest first (all of them, or only those shown in feeds). */
    List<Item> filesOf(Store.User u, boolean activeOnly) {
        List<Item> l = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Item i : items.values()) {
            if (i.owner.equals(u.id) && !i.deleted && (!activeOnly || i.active(now))) l.add(0, i);
        }
        return l;
    }

    List<Post> postsOf(Store.User u) {
        List<Post> l = new ArrayList<>();
        for (Post p : posts.values()) if (p.owner.equals(u.id) && post(p.id) != null) l.add(0, p);
        return l;
    }

    /** Counts the other paths show: the user's files, saved items, posts. */
    public int photoCount(Store.User u) {
        return filesOf(u, false).size();
    }

    public int savedCount(Store.User u) {
        int n = 0;
        for (String id : saved.getOrDefault(u.id, Collections.emptyList())) if (item(id) != null) n++;
        return n;
    }

    public int postCount(Store.User u) {
        return postsOf(u).size();
    }

    public boolean allowsPostDownload(Store.User u) {
        return !noDownload.contains(u.id);
    }

    /** Conversations with unread messages to u (the chat badge, getChatCount's chat_count). */
    public int unreadChats(Store.User u) {
        Set<String> from = new LinkedHashSet<>();
        for (Msg m : messages) if (m.to.equals(u.id) && !m.seen && visible(m, u)) from.add(m.from);
        return from.size();
    }

    /** Unread notifications of u that Usercontroller/notification still lists (getChatCount's notification_count). */
    public int unreadNotifications(Store.User u) {
        int n = 0;
        for (Store.User r : st.related(st.requests, u, false)) if (!st.blocked(u, r) && !requestsSeen.contains(u.id + ">" + r.id)) n++;
        for (Store.Notification x : st.notifications) {
            Store.User from = st.user(x.fromId);
            if (x.read || !x.toId.equals(u.id) || from == null || from.deleted || st.blocked(u, from)) continue;
            String t = type(x.type);
            if ((t.equals(N_FILE_LIKE) || t.equals(N_FILE_COMMENT) || t.equals(N_TAG)) && item(x.itemId) == null) continue;
            if ((t.equals(N_POST_LIKE) || t.equals(N_POST_COMMENT)) && post(x.itemId) == null) continue;
            if (t.equals(N_MESSAGE) && !isRequest(from, u)) continue;
            n++;
        }
        return n;
    }

    boolean visible(Msg m, Store.User viewer) {
        Store.User other = st.user(m.from.equals(viewer.id) ? m.to : m.from);
        return !m.hiddenFor.contains(viewer.id) && other != null && !other.deleted;
    }

    /** A message from a to b is a request while b neither follows a, nor accepted a, nor wrote to a. */
    boolean isRequest(Store.User a, Store.User b) {
        if (st.follows(b, a) || acceptedChats.contains(b.id + ">" + a.id)) return false;
        for (Msg m : messages) if (m.from.equals(b.id) && m.to.equals(a.id)) return false;
        return true;
    }

    /** A notification type as the app's list reads it ("0".."7"), also for types stored as words. */
    static String type(String t) {
        String s = t == null ? "" : t.toLowerCase();
        if (s.matches("[0-7]")) return s;
        if (s.contains("profile")) return N_PROFILE_LIKE;
        if (s.contains("follow") || s.contains("request")) return N_FOLLOW;
        if (s.contains("message") || s.contains("chat")) return N_MESSAGE;
        if (s.contains("tag")) return N_TAG;
        if (s.contains("post")) return s.contains("comment") ? N_POST_COMMENT : N_POST_LIKE;
        return s.contains("comment") ? N_FILE_COMMENT : N_FILE_LIKE;
    }

    // ---- text helpers ----

    /** The bare file name of a stored file's URL (the app puts its media base in front). */
    static String name(String url) {
        if (url == null) return "";
        int i = url.lastIndexOf('/');
        return i < 0 ? url : url.substring(i + 1);
    }

    String save(Upload up) {
        return up == null || up.data.length == 0 ? "" : name(st.saveFile(up));
    }

    static String decode(String s) {
        if (s == null) return "";
        try {
            return s.contains("%") ? URLDecoder.decode(s.replace("+", "%2B"), "UTF-8") : s;
        } catch (Exception e) {
            return s;
        }
    }

    private static final Pattern HASH = Pattern.compile("#([\\p{L}\\p{N}_]+)");

    /** Hashtags of a caption or title (encoded as the app sends them), lower case, without '#'. */
    static List<String> hashtags(String text) {
        List<String> l = new ArrayList<>();
        Matcher m = HASH.matcher(decode(text));
        while (m.find()) {
            String t = m.group(1).toLowerCase();
            if (!l.contains(t)) l.add(t);
        }
        return l;
    }

    /** Hashtag counts over the captions of active files and the titles of posts, most used first. */
    LinkedHashMap<String, Integer> hashtagCounts() {
        Map<String, Integer> c = new LinkedHashMap<>();
        long now = System.currentTimeMillis();
        for (Item i : items.values()) {
            if (i.active(now) && owner(i) != null) for (String t : hashtags(i.caption)) c.merge(t, 1, Integer::sum);
        }
        for (Post p : posts.values()) if (post(p.id) != null) for (String t : hashtags(p.title)) c.merge(t, 1, Integer::sum);
        List<Map.Entry<String, Integer>> l = new ArrayList<>(c.entrySet());
        l.sort((a, b) -> b.getValue() - a.getValue());
        LinkedHashMap<String, Integer> r = new LinkedHashMap<>();
        for (Map.Entry<String, Integer> e : l) r.put(e.getKey(), e.getValue());
        return r;
    }

    // ---- JSON ----

    String followText(Store.User viewer, Store.User u) {
        if (viewer == null) return "follow";
        return st.follows(viewer, u) ? "followed" : st.requested(viewer, u) ? "Requested" : "follow";
    }

    /** A user row of the app's user lists (Follow), with a tag's place when given. */
    JsonObject userRow(Store.User u, Store.User viewer, Tag t) {
        JsonObject o = st.userJson(u, viewer);
        o.addProperty("user_image", name(u.image));
        o.addProperty("image", name(u.image));
        o.addProperty("profile_pic", name(u.image));
        o.addProperty("user_profile_image", name(u.image));
        o.addProperty("user_name", u.name);
        o.addProperty("follow_status", followText(viewer, u));
        if (t != null) {
            o.addProperty("x", t.x);
            o.addProperty("y", t.y);
        }
        return o;
    }

    /** One file as FeedDetail / Feed / GalleryFeed / ExplorePost read it. */
    JsonObject itemJson(Item i, Store.User viewer, String tz) {
        Store.User o = owner(i);
        long now = System.currentTimeMillis();
        JsonObject j = new JsonObject();
        j.addProperty("items_id", i.id);
        j.addProperty("user_file", i.file);
        j.addProperty("thumbnail", i.thumb);
        j.addProperty("location", i.location);
        j.addProperty("file_caption", i.caption);
        j.addProperty("user_name", o.username);
        j.addProperty("user_profile_image", name(o.image));
        j.addProperty("user_id", o.id);
        j.addProperty("like_count", String.valueOf(i.likes.size()));
        j.addProperty("commant_count", String.valueOf(commentCount(false, i.id)));
        j.addProperty("hash_tag", String.join(" #", hashtags(i.caption)));
        j.addProperty("time", Store.time(i.created, tz));
        j.addProperty("like_status", viewer != null && i.likes.containsKey(viewer.id) ? 1 : 0);
        j.addProperty("save_status", viewer != null && saved.getOrDefault(viewer.id, Collections.emptyList()).contains(i.id) ? 1 : 0);
        long total = Math.max(1, (i.expires - i.created) / HOUR);
        j.addProperty("remaining_hour", (int) Math.max(0, Math.min(total, (i.expires - now + HOUR - 1) / HOUR)));
        j.addProperty("total_hour", (int) total);
        j.addProperty("highlight_status", i.highlight ? 1 : 0);
        JsonArray tags = new JsonArray();
        for (Tag t : i.tags) {
            Store.User u = st.user(t.userId);
            if (u != null && !u.deleted) tags.add(userRow(u, viewer, t));
        }
        j.addProperty("tag_count", tags.size());
        j.add("tagusers", tags);
        j.addProperty("file_status", i.type);
        j.addProperty("view_count", String.valueOf(i.views.size()));
        j.addProperty("watermark", i.watermark);
        j.addProperty("filename", i.filename);
        j.addProperty("viewstatus", viewer != null && (i.views.containsKey(viewer.id) || viewer.id.equals(i.owner)) ? 1 : 0);
        j.addProperty("duration", i.duration);
        j.addProperty("follow_status", viewer != null && st.follows(viewer, o) ? "1" : "0");
        j.addProperty("item_type", 0);
        return j;
    }

    int commentCount(boolean onPost, String targetId) {
        int n = 0;
        for (Comment c : comments.values()) {
            if (!c.deleted && c.onPost == onPost && c.targetId.equals(targetId) && st.user(c.userId) != null) n++;
        }
        return n;
    }

    /** One post as the posts lists read it (all values strings, item_type int). */
    JsonObject postJson(Post p, Store.User viewer, String tz) {
        Store.User o = st.user(p.owner);
        JsonObject j = new JsonObject();
        j.addProperty("post_id", p.id);
        j.addProperty("user_id", o.id);
        j.addProperty("user_name", o.username);
        j.addProperty("is_original_music", p.originalMusic ? "1" : "0");
        j.addProperty("music_title", p.musicTitle);
        j.addProperty("music_id", p.musicId);
        j.addProperty("is_following", viewer != null && st.follows(viewer, o) ? "1" : "0");
        j.addProperty("post_views", String.valueOf(p.views));
        j.addProperty("post_title", p.title);
        List<String> tags = hashtags(p.title);
        j.addProperty("hash_tags", tags.isEmpty() ? "" : "#" + String.join(" #", tags));
        j.addProperty("file_path", p.file);
        j.addProperty("thumbnail_path", p.thumb);
        j.addProperty("created_on", Store.time(p.created, tz));
        j.addProperty("post_likes", String.valueOf(p.likes.size()));
        j.addProperty("is_liked", viewer != null && p.likes.containsKey(viewer.id) ? "1" : "0");
        j.addProperty("profile_image_path", name(o.image));
        j.addProperty("post_comments", String.valueOf(commentCount(true, p.id)));
        // the app link that the app's manifest opens in SplashActivity
        j.addProperty("share_data", "Watch " + o.username + "'s post: http://app-backend.example/post/" + p.id);
        j.addProperty("video_height", "1280");
        j.addProperty("video_width", "720");
        j.addProperty("video_duration", "15000");
        j.addProperty("music_url", p.musicUrl);
        j.addProperty("item_type", 0);
        j.addProperty("is_avail_download", allowsPostDownload(o) ? "1" : "0");
        j.addProperty("download_path", p.file);
        return j;
    }

    String musicTitle(String musicId) {
        for (JsonObject m : music) if (m.get("music_id").getAsString().equals(musicId)) return m.get("music_title").getAsString();
        return "";
    }

    String musicUrl(String musicId) {
        for (JsonObject m : music) if (m.get("music_id").getAsString().equals(musicId)) return m.get("music_url").getAsString();
        return "";
    }
}
