// Part of the backend stand-in: the content paths (stories, posts, comments, chat, explore, search, music).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.ContentStore.Comment;
import backend.ContentStore.Item;
import backend.ContentStore.Msg;
import backend.ContentStore.Post;
import backend.ContentStore.Tag;
import backend.Store.User;

/**
 * Content paths: files and stories, posts, comments, likes, saves, highlights, reports, explore, search,
 * music, chat, notifications. State in ContentStore; users, follows and notifications in Store.
 */
final class ContentRoutes {
    private final Store st;
    private final ContentStore c;

    private ContentRoutes(Store st, ContentStore c) {
        this.st = st;
        this.c = c;
    }

    public static void register(BackendServer s) {
        Store st = s.store();
        ContentStore c = ContentStore.of(st);
        ContentRoutes r = new ContentRoutes(st, c);
        // stories and files
        s.route("usercontroller/home", r::home);
        s.route("usercontroller/userfile", r::uploadFile);
        s.route("usercontroller/edituserfile", r::editFile);
        s.route("usercontroller/deleteUserFile", r::deleteFile);
        s.route("usercontroller/viewfile", r::viewFile);
        s.route("usercontroller/likeuserfile", r::likeFile);
        s.route("usercontroller/usersaveitems", r::saveItem);
        s.route("usercontroller/usersaveditems", q -> r.fileList(q, true, r.savedOf(r.galleryOf(q))));
        s.route("usercontroller/addHighlight", r::highlight);
        s.route("usercontroller/getHighlightFiles", r::highlights);
        // the profile's stories grid sends start_limit and can't show an empty success; the galleries can
        s.route("usercontroller/ourImageFiles", q -> r.fileList(q, q.param("start_limit") == null, r.filesFrom(r.galleryOf(q), false)));
        s.route("usercontroller/ourVideoFiles", q -> r.fileList(q, true, r.filesFrom(r.galleryOf(q), true)));
        s.route("usercontroller/othersImageFile", r::othersFiles);
        s.route("usercontroller/updateViewCount", r::viewCount);
        s.route("Usercontroller/getViewedDetails", r::viewers);
        s.route("usercontroller/displaylike", r::fileLikers);
        s.route("usercontroller/getTagusers", r::taggedUsers);
        s.route("usercontroller/getPublicProfiles", r::publicProfiles);
        // posts
        s.route("posts/upload", r::uploadPost);
        s.route("posts/getPublicPosts", r::publicPosts);
        s.route("posts/getPostData", r::postData);
        s.route("posts/getuserposts", r::userPosts);
        s.route("posts/getTagPosts", r::tagPosts);
        s.route("posts/getMusicPosts", r::musicPosts);
        s.route("posts/getPostLikes", r::postLikes);
        s.route("posts/likePost", q -> r.likePost(q, true));
        s.route("posts/unlikePost", q -> r.likePost(q, false));
        s.route("posts/updatePostView", r::postView);
        s.route("posts/delete", r::deletePost);
        s.route("posts/addReport", q -> r.report(q, "post", q.param("items_id")));
        s.routePrefix("posts/validate/", q -> {
            JsonObject o = new JsonObject();
            o.addProperty("is_valid", r.c.post(q.rest) != null);
            return o;
        });
        s.routePrefix("posts/access/download/", r::postDownload);
        // comments, on files (usercontroller/) and on posts (posts/)
        for (String p : new String[]{"usercontroller/", "posts/"}) {
            boolean onPost = p.equals("posts/");
            s.route(p + "displaytotalcomments", q -> r.comments(q, onPost));
            s.route(p + "userscomment", q -> r.addComment(q, onPost, false));
            s.route(p + "commentrply", q -> r.addComment(q, onPost, true));
            s.route(p + "deleteComment", r::deleteComment);
            s.route(p + "deleteReplayComment", r::deleteComment);
        }
        s.route("usercontroller/reportComment", q -> r.report(q, "comment", q.param("comment_id")));
        // reports
        s.route("usercontroller/getReportTypes", q -> r.data(st.data("report_types")));
        s.route("usercontroller/addReport", q -> r.report(q, "file", q.param("items_id")));
        s.route("usercontroller/addProfileReport", q -> r.report(q, "profile", q.param("profile_id")));
        s.route("Usercontroller/reportProblem", r::reportProblem);
        // explore and search
        s.route("Usercontroller/getSearchPageContent", r::explore);
        s.route("Usercontroller/getBanners", q -> r.data(r.banners()));
        s.route("Usercontroller/searchPage", r::explorePage);
        s.route("Usercontroller/search", r::search);
        s.route("Usercontroller/addRecentSearches", r::addRecent);
        s.route("Usercontroller/searchByTag", r::searchByTag);
        s.route("Usercontroller/getHashTags", r::hashTags);
        s.routePrefix("Usercontroller/getMusicList/", r::musicList);
        // chat
        s.route("usercontroller/allmessages", r::inbox);
        s.route("usercontroller/messages", r::messages);
        s.route("usercontroller/chatroom", r::sendMessage);
        s.route("Usercontroller/deleteChat", r::deleteChat);
        s.route("Usercontroller/deleteMessege", r::deleteMessage);
        s.route("Usercontroller/acceptOrIgnoreMessage", r::acceptMessage);
        s.route("usercontroller/acceptOrIgnoreMessage", r::acceptMessage);
        // notifications
        s.route("Usercontroller/notification", r::notifications);
    }

    // ---- helpers ----

    private User me(Req q) {
        return q.user();
    }

    /** The gallery's owner: the user of logged_id (the profile gallery sends the shown user's id) when visible, else the session's. */
    private User galleryOf(Req q) {
        User u = st.user(q.param("logged_id"));
        return u != null && u != me(q) && me(q) != null && sees(me(q), u) ? u : me(q);
    }

    private static int num(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    private static JsonObject login() {
        return Store.error("Please login to continue");
    }

    private static JsonArray reversed(JsonArray a) {
        JsonArray r = new JsonArray();
        for (int k = a.size() - 1; k >= 0; k--) r.add(a.get(k));
        return r;
    }

    private JsonObject data(JsonArray data) {
        JsonObject o = Store.ok("success");
        o.add("data", data);
        return o;
    }

    private boolean sees(User viewer, User owner) {
        return owner != null && !owner.deleted && st.canSee(viewer, owner);
    }

    private Item visibleItem(Req q, User me) {
        Item i = c.item(q.param("items_id"));
        if (i == null) i = c.item(q.param("item_id"));
        if (i == null) i = c.item(q.param("Items_id"));
        return i != null && sees(me, c.owner(i)) ? i : null;
    }

    private JsonArray items(List<Item> l, User me, String tz) {
        JsonArray a = new JsonArray();
        for (Item i : l) a.add(c.itemJson(i, me, tz));
        return a;
    }

    /** A file list; those whose screens break on an empty success (stories, highlights) get an error instead. */
    private Object fileList(Req q, boolean emptyOk, List<Item> l) {
        User me = me(q);
        if (me == null) return login();
        if (l == null) return Store.error("This account is private");
        int start = Math.min(Math.max(0, num(q.param("start_limit", "0"), 0)), l.size());
        l = l.subList(start, l.size());
        if (l.isEmpty() && !emptyOk) return Store.error("No files found");
        return data(items(l, me, q.param("time_zone")));
    }

    private List<Item> savedOf(User me) {
        List<Item> l = new ArrayList<>();
        if (me == null) return l;
        for (String id : c.saved.getOrDefault(me.id, Collections.emptyList())) {
            Item i = c.item(id);
            if (i != null && sees(me, c.owner(i))) l.add(i);
        }
        return l;
    }

    private List<Item> filesFrom(User u, boolean videosOnly) {
        List<Item> l = new ArrayList<>();
        if (u == null) return l;
        for (Item i : c.filesOf(u, false)) if (!videosOnly || i.type == 1) l.add(i);
        return l;
    }

    /** 1 for a video, 0 for an image. */
    private static int fileType(Upload f) {
        String ct = f.contentType == null ? "" : f.contentType, n = fileName(f);
        return ct.startsWith("video") || n.startsWith("VID_") || f.extension().matches("mp4|3gp|mkv|webm|mov|avi") ? 1 : 0;
    }

    private static String fileName(Upload f) {
        return ContentStore.name(f.filename == null ? "" : f.filename.replace('\\', '/'));
    }

    private List<Tag> parseTags(String json) {
        List<Tag> l = new ArrayList<>();
        if (json == null || json.trim().isEmpty()) return l;
        try {
            for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                String id = o.get("id").getAsString();
                if (st.user(id) != null) {
                    l.add(new Tag(id, o.has("x") ? o.get("x").getAsString() : "0", o.has("y") ? o.get("y").getAsString() : "0"));
                }
            }
        } catch (Exception ignored) {
            // not a tag list: no tags
        }
        return l;
    }

    private void notifyTags(User me, Item i, List<Tag> before) {
        for (Tag t : i.tags) {
            boolean had = false;
            for (Tag b : before) had |= b.userId.equals(t.userId);
            if (!had) st.notify(st.user(t.userId), me, ContentStore.N_TAG, i.id, "tagged you in a story");
        }
    }

    private JsonObject counts(JsonObject o, User me) {
        o.addProperty("image_count", String.valueOf(c.photoCount(me)));
        o.addProperty("saved_count", String.valueOf(c.savedCount(me)));
        return o;
    }

    // ---- stories and files ----

    /** Groups of files per user (oldest first) with the group's newest file as its head. */
    private List<List<Item>> groups(User me, List<User> owners) {
        List<List<Item>> g = new ArrayList<>();
        for (User u : owners) {
            if (!sees(me, u)) continue;
            List<Item> l = c.filesOf(u, true);
            if (l.isEmpty()) continue;
            Collections.reverse(l);
            g.add(l);
        }
        g.sort((a, b) -> {
            boolean am = a.get(0).owner.equals(me.id), bm = b.get(0).owner.equals(me.id);
            if (am != bm) return am ? -1 : 1;
            return Long.compare(b.get(b.size() - 1).created, a.get(a.size() - 1).created);
        });
        return g;
    }

    private JsonObject groupsReply(Req q, User me, List<List<Item>> g, String headKey) {
        String tz = q.param("time_zone");
        int start = Math.max(0, num(q.param("start_limit", "0"), 0));
        JsonArray data = new JsonArray(), heads = new JsonArray();
        for (List<Item> l : g.subList(Math.min(start, g.size()), Math.min(start + 10, g.size()))) {
            JsonArray a = items(l, me, tz);
            boolean seen = true;
            for (JsonElement e : a) seen &= e.getAsJsonObject().get("viewstatus").getAsInt() == 1;
            JsonObject head = c.itemJson(l.get(l.size() - 1), me, tz);
            head.addProperty("viewstatus", seen ? 1 : 0);
            data.add(a);
            heads.add(head);
        }
        JsonObject o = data(data);
        o.add(headKey, heads);
        o.addProperty("total_count", g.size());
        return o;
    }

    private Object home(Req q) {
        User me = me(q);
        if (me == null) return login();
        if (q.param("device_token") != null && !q.param("device_token").isEmpty()) me.deviceToken = q.param("device_token");
        List<User> owners = st.related(st.follows, me, true);
        owners.add(0, me);
        return groupsReply(q, me, groups(me, owners), "home");
    }

    private Object uploadFile(Req q) {
        User me = me(q);
        if (me == null) return login();
        Upload f = q.files.get("file_upload[0]");
        for (Map.Entry<String, Upload> e : q.files.entrySet()) if (f == null && !e.getKey().equals("thumbnail")) f = e.getValue();
        if (f == null || f.data.length == 0) return Store.error("Please select a file to upload");
        int type = fileType(f);
        String file = c.save(f), thumb = type == 1 ? c.save(q.files.get("thumbnail")) : file;
        Item i = new Item(c.itemId(), me.id, file, thumb, fileName(f), type);
        int days = Math.max(0, num(q.param("expire_date", "0"), 0)) + 1;
        i.expires = i.created + days * 24 * ContentStore.HOUR;
        i.caption = q.param("file_caption", "");
        i.location = q.param("location", "");
        i.watermark = q.param("watermark", "0");
        i.duration = type == 1 ? String.valueOf(num(q.param("duration", "0"), 0)) : "0";
        i.tags = parseTags(q.param("tags"));
        c.items.put(i.id, i);
        notifyTags(me, i, Collections.emptyList());
        JsonObject o = Store.ok("File uploaded successfully");
        o.addProperty("items_id", i.id);
        o.addProperty("user_photos", String.valueOf(c.photoCount(me)));
        return o;
    }

    private Object editFile(Req q) {
        User me = me(q);
        if (me == null) return login();
        Item i = c.item(q.param("items_id"));
        if (i == null || !i.owner.equals(me.id)) return Store.error("File not found");
        if (q.param("caption") != null) i.caption = q.param("caption");
        if (q.param("location") != null) i.location = q.param("location");
        if (q.param("watermark") != null) i.watermark = q.param("watermark", "0");
        if (q.param("tags") != null) {
            List<Tag> before = i.tags;
            i.tags = parseTags(q.param("tags"));
            notifyTags(me, i, before);
        }
        return Store.ok("File updated successfully");
    }

    private Object deleteFile(Req q) {
        User me = me(q);
        if (me == null) return login();
        Item i = c.item(q.param("items_id"));
        if (i == null || !i.owner.equals(me.id)) return Store.error("File not found");
        i.deleted = true;
        st.notifications.removeIf(n -> i.id.equals(n.itemId) && n.toId.equals(me.id)
                && (n.type.equals(ContentStore.N_FILE_LIKE) || n.type.equals(ContentStore.N_FILE_COMMENT)));
        st.notifications.removeIf(n -> i.id.equals(n.itemId) && n.fromId.equals(me.id) && n.type.equals(ContentStore.N_TAG));
        return counts(Store.ok("File deleted successfully"), me);
    }

    private Object viewFile(Req q) {
        User me = me(q);
        Item i = visibleItem(q, me);
        if (i == null) return Store.error("This file is no longer available");
        JsonObject o = Store.ok("success");
        o.add("data", c.itemJson(i, me, q.param("time_zone")));
        return o;
    }

    private Object likeFile(Req q) {
        User me = me(q);
        if (me == null) return login();
        Item i = visibleItem(q, me);
        if (i == null) return Store.error("This file is no longer available");
        boolean liked = i.likes.remove(me.id) == null;
        if (liked) {
            i.likes.put(me.id, System.currentTimeMillis());
            st.notify(c.owner(i), me, ContentStore.N_FILE_LIKE, i.id, "liked your story");
        } else {
            st.unnotify(c.owner(i), me, ContentStore.N_FILE_LIKE, i.id);
        }
        JsonObject o = Store.ok(liked ? "liked" : "unliked");
        o.addProperty("total like", String.valueOf(i.likes.size()));
        return o;
    }

    private Object saveItem(Req q) {
        User me = me(q);
        if (me == null) return login();
        Item i = visibleItem(q, me);
        if (i == null) return Store.error("This file is no longer available");
        List<String> l = c.saved.computeIfAbsent(me.id, k -> new ArrayList<>());
        boolean save = !l.remove(i.id);
        if (save) l.add(0, i.id);
        JsonObject o = Store.ok(save ? "saved" : "unsaved");
        o.addProperty("saved_items", String.valueOf(c.savedCount(me)));
        return o;
    }

    private Object highlight(Req q) {
        User me = me(q);
        if (me == null) return login();
        Item i = c.item(q.param("item_id"));
        if (i == null) i = c.item(q.param("items_id"));
        if (i == null || !i.owner.equals(me.id)) return Store.error("Only your own files can be highlighted");
        if (!i.highlight && !i.active(System.currentTimeMillis())) return Store.error("This file has expired");
        i.highlight = !i.highlight;
        JsonObject o = Store.ok(i.highlight ? "Added to highlights" : "Removed from highlights");
        o.addProperty("highlight_status", i.highlight ? 1 : 0);
        return o;
    }

    private Object highlights(Req q) {
        User me = me(q);
        User u = st.user(q.param("user_id", q.param("logged_id")));
        if (u == null || u.deleted) u = me;
        if (u == null) return login();
        if (!sees(me, u)) return Store.error("This account is private");
        List<Item> l = new ArrayList<>();
        for (Item i : c.filesOf(u, false)) if (i.highlight) l.add(i);
        return fileList(q, false, l);
    }

    private Object othersFiles(Req q) {
        User me = me(q), u = st.user(q.param("user_id"));
        if (u == null || u.deleted) return Store.error("User not found");
        return fileList(q, false, sees(me, u) ? c.filesOf(u, true) : null);
    }

    private Object viewCount(Req q) {
        User me = me(q);
        if (me == null) return login();
        Item i = visibleItem(q, me);
        if (i == null) return Store.error("This file is no longer available");
        if (!i.owner.equals(me.id)) i.views.putIfAbsent(me.id, System.currentTimeMillis());
        JsonObject o = Store.ok("View count updated");
        o.addProperty("view_count", String.valueOf(i.views.size()));
        return o;
    }

    private Object viewers(Req q) {
        User me = me(q);
        Item i = visibleItem(q, me);
        if (i == null) return Store.error("This file is no longer available");
        JsonArray a = new JsonArray();
        for (Map.Entry<String, Long> e : i.views.entrySet()) {
            User u = st.user(e.getKey());
            if (u == null || u.deleted) continue;
            JsonObject o = new JsonObject();
            o.addProperty("time_added", Store.time(e.getValue(), q.param("time_zone")));
            o.addProperty("register_id", u.id);
            o.addProperty("register_username", u.username);
            o.addProperty("register_name", u.name);
            o.addProperty("user_profile_image", ContentStore.name(u.image));
            o.addProperty("user_name", u.username);
            o.addProperty("follow", c.followText(me, u));
            a.add(o);
        }
        a = reversed(a);
        if (a.size() == 0) return Store.error("No views yet");
        return data(a);
    }

    private Object fileLikers(Req q) {
        User me = me(q);
        Item i = visibleItem(q, me);
        if (i == null) return Store.error("This file is no longer available");
        JsonArray a = new JsonArray();
        for (String id : i.likes.keySet()) {
            User u = st.user(id);
            if (u != null && !u.deleted) a.add(c.userRow(u, me, null));
        }
        return data(reversed(a));
    }

    private Object taggedUsers(Req q) {
        User me = me(q);
        Item i = visibleItem(q, me);
        if (i == null) return Store.error("This file is no longer available");
        JsonArray a = new JsonArray();
        for (Tag t : i.tags) {
            User u = st.user(t.userId);
            if (u != null && !u.deleted) a.add(c.userRow(u, me, t));
        }
        return data(a);
    }

    private Object publicProfiles(Req q) {
        User me = me(q);
        if (me == null) return login();
        JsonArray a = new JsonArray();
        for (User u : st.users()) {
            if (u != me && !st.blocked(me, u) && sees(me, u)) a.add(userJson(u, me));
        }
        return data(a);
    }

    /** A user as the app's pojo.User and ExploreRCProfile read it. */
    private JsonObject userJson(User u, User me) {
        JsonObject o = c.userRow(u, me, null);
        o.addProperty("user_profile_id", u.id);
        o.addProperty("register_id", u.id);
        return o;
    }

    // ---- posts ----

    private Object uploadPost(Req q) {
        User me = me(q);
        if (me == null) me = st.user(q.param("user_id"));
        JsonObject o = new JsonObject();
        Upload f = q.files.get("post_source");
        if (me == null || me.deleted || f == null || f.data.length == 0) {
            o.addProperty("status", false);
            o.addProperty("message", me == null ? "Please login to continue" : "Please select a video to upload");
            return o;
        }
        String id = c.postId(), file = c.save(f), thumb = c.save(q.files.get("post_thumbnail"));
        boolean original = !"0".equals(q.param("is_original_music", "1"));
        String musicId = q.param("music_id", "0"), title = q.param("music_title", ""), url;
        if (original || c.musicTitle(musicId).isEmpty() && c.post(musicId.replaceFirst("^p", "")) == null) {
            original = true;
            musicId = "p" + id;
            title = "Original sound - " + me.username;
            url = st.baseUrl() + "user_images/" + file;
        } else if (musicId.startsWith("p")) {
            Post src = c.post(musicId.substring(1));
            title = src.musicTitle;
            url = src.musicUrl;
        } else {
            if (title.isEmpty()) title = c.musicTitle(musicId);
            url = c.musicUrl(musicId);
        }
        Post p = new Post(id, me.id, file, thumb, q.param("post_title", ""), original, musicId, title, url);
        c.posts.put(id, p);
        o.addProperty("status", true);
        o.addProperty("message", "Post uploaded successfully");
        o.addProperty("post_id", id);
        return o;
    }

    private User viewer(Req q, String idParam) {
        User me = me(q);
        return me != null ? me : st.user(q.param(idParam));
    }

    private JsonArray postArray(List<Post> l, User viewer, String tz, int start, int limit) {
        JsonArray a = new JsonArray();
        for (int k = Math.max(0, start); k < l.size() && a.size() < limit; k++) a.add(c.postJson(l.get(k), viewer, tz));
        return a;
    }

    /** Visible posts, newest first, matching a test. */
    private List<Post> postsWhere(User viewer, java.util.function.Predicate<Post> test) {
        List<Post> l = new ArrayList<>();
        for (Post p : c.posts.values()) {
            if (c.post(p.id) != null && sees(viewer, st.user(p.owner)) && test.test(p)) l.add(0, p);
        }
        return l;
    }

    private Object publicPosts(Req q) {
        User v = viewer(q, "user_id");
        int from = num(q.param("start_from", "0"), 0);
        List<Post> l = postsWhere(v, p -> from <= 0 || num(p.id, 0) < from);
        return postArray(l, v, q.param("time_zone"), 0, 10);
    }

    private Object postData(Req q) {
        User v = viewer(q, "user_id");
        Post p = c.post(q.param("post_id"));
        JsonArray a = new JsonArray();
        if (p != null && sees(v, st.user(p.owner))) a.add(c.postJson(p, v, q.param("time_zone")));
        return a;
    }

    private Object userPosts(Req q) {
        User owner = st.user(q.param("user_id")), v = me(q);
        if (v == null) v = st.user(q.param("guest_id", q.param("user_id")));
        if (owner == null || owner.deleted || !sees(v, owner)) return new JsonArray();
        List<Post> l = c.postsOf(owner);
        return postArray(l, v, q.param("time_zone"), num(q.param("start_from", "0"), 0), num(q.param("limit", "40"), 40));
    }

    private Object tagPosts(Req q) {
        User v = viewer(q, "user_id");
        String tag = q.param("hash_tag", "").replace("#", "").trim().toLowerCase();
        List<Post> l = postsWhere(v, p -> ContentStore.hashtags(p.title).contains(tag));
        return postArray(l, v, q.param("time_zone"), num(q.param("start_from", "0"), 0), num(q.param("limit", "50"), 50));
    }

    private Object musicPosts(Req q) {
        User v = viewer(q, "user_id");
        String id = q.param("music_id", "");
        List<Post> l = postsWhere(v, p -> p.musicId.equals(id));
        return postArray(l, v, q.param("time_zone"), num(q.param("start_from", "0"), 0), num(q.param("limit", "50"), 50));
    }

    private Object postLikes(Req q) {
        Post p = c.post(q.param("post_id"));
        JsonArray a = new JsonArray();
        if (p == null) return a;
        List<Map.Entry<String, Long>> l = new ArrayList<>(p.likes.entrySet());
        Collections.reverse(l);
        int start = Math.max(0, num(q.param("start_from", "0"), 0));
        for (int k = start; k < l.size() && a.size() < 20; k++) {
            User u = st.user(l.get(k).getKey());
            if (u == null || u.deleted) continue;
            JsonObject o = new JsonObject();
            o.addProperty("user_name", u.username);
            o.addProperty("profile_image", ContentStore.name(u.image));
            o.addProperty("user_id", u.id);
            o.addProperty("liked_time", Store.time(l.get(k).getValue(), q.param("time_zone")));
            a.add(o);
        }
        return a;
    }

    /** The post of post_id (or of user_id, for the caller that sends the two swapped). */
    private Post postOf(Req q, String... keys) {
        for (String k : keys) {
            Post p = c.post(q.param(k));
            if (p != null) return p;
        }
        return null;
    }

    private Object likePost(Req q, boolean like) {
        Post p = postOf(q, "post_id", "user_id");
        User me = me(q);
        if (me == null && p != null) me = st.user(p.id.equals(q.param("post_id")) ? q.param("user_id") : q.param("post_id"));
        if (me == null) return login();
        if (p == null || !sees(me, st.user(p.owner))) return Store.error("This post is no longer available");
        if (like && !p.likes.containsKey(me.id)) {
            p.likes.put(me.id, System.currentTimeMillis());
            st.notify(st.user(p.owner), me, ContentStore.N_POST_LIKE, p.id, "liked your post");
        } else if (!like && p.likes.remove(me.id) != null) {
            st.unnotify(st.user(p.owner), me, ContentStore.N_POST_LIKE, p.id);
        }
        JsonObject o = Store.ok(like ? "liked" : "unliked");
        o.addProperty("is_liked", p.likes.containsKey(me.id));
        o.addProperty("total_likes", String.valueOf(p.likes.size()));
        o.addProperty("post_id", p.id);
        return o;
    }

    private Object postView(Req q) {
        Post p = postOf(q, "post_id", "user_id");
        if (p == null) return Store.error("This post is no longer available");
        p.views++;
        JsonObject o = Store.ok("View updated");
        o.addProperty("post_views", String.valueOf(p.views));
        return o;
    }

    private Object deletePost(Req q) {
        User me = me(q);
        if (me == null) return login();
        Post p = postOf(q, "items_id", "logged_id");
        if (p == null || !p.owner.equals(me.id)) return Store.error("Post not found");
        p.deleted = true;
        st.notifications.removeIf(n -> p.id.equals(n.itemId) && n.toId.equals(me.id)
                && (n.type.equals(ContentStore.N_POST_LIKE) || n.type.equals(ContentStore.N_POST_COMMENT)));
        return counts(Store.ok("Post deleted successfully"), me);
    }

    private Object postDownload(Req q) {
        User me = me(q);
        JsonObject o = new JsonObject();
        if (me == null || !(q.rest.equals("0") || q.rest.equals("1"))) {
            o.addProperty("success", false);
            return o;
        }
        if (q.rest.equals("1")) c.noDownload.remove(me.id);
        else c.noDownload.add(me.id);
        o.addProperty("success", true);
        o.addProperty("allow_post_download", q.rest);
        return o;
    }

    // ---- comments ----

    private boolean targetVisible(User me, boolean onPost, String id) {
        if (onPost) {
            Post p = c.post(id);
            return p != null && sees(me, st.user(p.owner));
        }
        Item i = c.item(id);
        return i != null && sees(me, c.owner(i));
    }

    private User targetOwner(boolean onPost, String id) {
        return st.user(onPost ? c.post(id).owner : c.item(id).owner);
    }

    private JsonObject commentJson(Comment k, List<Comment> replies, String tz) {
        User u = st.user(k.userId);
        JsonObject o = new JsonObject();
        o.addProperty(k.parent == null ? "comment_id" : "replay_comment_id", k.id);
        o.addProperty("user id", u.id);
        o.addProperty("user name", u.username);
        o.addProperty("user image", ContentStore.name(u.image));
        o.addProperty("comment", k.text);
        o.addProperty("comment_type", k.type);
        o.addProperty("comment time", Store.time(k.time, tz));
        if (replies != null) {
            JsonArray a = new JsonArray();
            for (Comment r : replies) a.add(commentJson(r, null, tz));
            o.add("reply_comments", a);
        }
        return o;
    }

    private Object comments(Req q, boolean onPost) {
        User me = me(q);
        String id = q.param("items_id");
        if (!targetVisible(me, onPost, id)) return Store.error(onPost ? "This post is no longer available" : "This file is no longer available");
        String tz = q.param("time_zone");
        Map<String, List<Comment>> replies = new LinkedHashMap<>();
        List<Comment> top = new ArrayList<>();
        for (Comment k : c.comments.values()) {
            if (k.deleted || k.onPost != onPost || !k.targetId.equals(id) || st.user(k.userId) == null || st.user(k.userId).deleted) continue;
            if (k.parent == null) top.add(k);
            else replies.computeIfAbsent(k.parent, x -> new ArrayList<>()).add(k);
        }
        JsonArray a = new JsonArray();
        for (Comment k : top) a.add(commentJson(k, replies.getOrDefault(k.id, Collections.emptyList()), tz));
        return data(a);
    }

    private Object addComment(Req q, boolean onPost, boolean reply) {
        User me = me(q);
        if (me == null) return login();
        Comment parent = null;
        String target;
        if (reply) {
            parent = c.comments.get(q.param("comment_id", ""));
            if (parent == null || parent.deleted || parent.parent != null || parent.onPost != onPost) return Store.error("Comment not found");
            target = parent.targetId;
        } else {
            target = q.param("items_id");
        }
        if (!targetVisible(me, onPost, target)) return Store.error(onPost ? "This post is no longer available" : "This file is no longer available");
        Upload voice = q.files.get("voice_comment");
        int type = voice != null && voice.data.length > 0 ? 1 : 0;
        String text = type == 1 ? c.save(voice) : q.param(reply ? "comment" : "user_comment", "");
        if (text.trim().isEmpty()) return Store.error("Please write a comment");
        Comment k = new Comment(c.commentId(), me.id, onPost, target, parent == null ? null : parent.id, text, type);
        c.comments.put(k.id, k);
        String n = onPost ? ContentStore.N_POST_COMMENT : ContentStore.N_FILE_COMMENT;
        st.notify(targetOwner(onPost, target), me, n, target, onPost ? "commented on your post" : "commented on your story");
        if (parent != null) st.notify(st.user(parent.userId), me, n, target, "replied to your comment");
        JsonObject o = Store.ok(reply ? "Reply added" : "Comment added");
        o.addProperty("comment_id", k.id);
        return o;
    }

    private Object deleteComment(Req q) {
        User me = me(q);
        if (me == null) return login();
        Comment k = c.comments.get(q.param("comment_id", ""));
        if (k == null || k.deleted) return Store.error("Comment not found");
        Post p = k.onPost ? c.post(k.targetId) : null;
        Item i = k.onPost ? null : c.item(k.targetId);
        String owner = p != null ? p.owner : i != null ? i.owner : null;
        if (!k.userId.equals(me.id) && !me.id.equals(owner)) return Store.error("You can delete only your own comments");
        k.deleted = true;
        for (Comment r : c.comments.values()) if (k.id.equals(r.parent)) r.deleted = true;
        return Store.ok("Comment deleted successfully");
    }

    // ---- reports ----

    private Object report(Req q, String kind, String id) {
        User me = me(q);
        if (me == null) return login();
        if (id == null || id.trim().isEmpty()) return Store.error("Nothing to report");
        JsonObject r = new JsonObject();
        r.addProperty("kind", kind);
        r.addProperty("id", id);
        r.addProperty("report_id", q.param("report_id", ""));
        r.addProperty("by", me.id);
        c.reports.add(r);
        return Store.ok("Thanks for reporting. We will review it.");
    }

    private Object reportProblem(Req q) {
        User me = me(q);
        if (me == null) return login();
        String problem = q.param("problem", "");
        if (problem.trim().isEmpty()) return Store.error("Please describe the problem");
        JsonObject r = new JsonObject();
        r.addProperty("kind", "problem");
        r.addProperty("problem", problem);
        r.addProperty("by", me.id);
        JsonArray shots = new JsonArray();
        for (Map.Entry<String, Upload> e : q.files.entrySet()) if (e.getKey().startsWith("screen_short")) shots.add(c.save(e.getValue()));
        r.add("screenshots", shots);
        c.reports.add(r);
        return Store.ok("Thanks! Your report has been sent.");
    }

    // ---- explore and search ----

    private JsonArray banners() {
        if (c.banners == null) {
            c.banners = new JsonArray();
            for (JsonElement e : st.data("banners")) {
                JsonObject b = e.getAsJsonObject(), o = new JsonObject();
                o.addProperty("id", b.get("id").getAsString());
                o.addProperty("image", st.saveFile(Media.png(640, 320, b.get("color").getAsString()), "png"));
                o.addProperty("file_status", "0");
                o.addProperty("thumb", "");
                c.banners.add(o);
            }
        }
        return c.banners.deepCopy();
    }

    /** Visible users other than me, with files in feeds, as groups; sorted by a score of their files. */
    private JsonArray rankedGroups(User me, String tz, java.util.function.ToIntFunction<Item> score) {
        List<List<Item>> g = new ArrayList<>();
        for (User u : st.users()) {
            if (u == me || !sees(me, u)) continue;
            List<Item> l = new ArrayList<>();
            for (Item i : c.filesOf(u, true)) if (score.applyAsInt(i) > 0) l.add(i);
            if (l.isEmpty()) continue;
            l.sort((a, b) -> score.applyAsInt(a) - score.applyAsInt(b));
            g.add(l);
        }
        g.sort((a, b) -> score.applyAsInt(b.get(b.size() - 1)) - score.applyAsInt(a.get(a.size() - 1)));
        JsonArray a = new JsonArray();
        for (List<Item> l : g.subList(0, Math.min(10, g.size()))) a.add(items(l, me, tz));
        return a;
    }

    private Object explore(Req q) {
        User me = me(q);
        if (me == null) return login();
        String tz = q.param("time_zone");
        List<User> rec = new ArrayList<>();
        for (User u : st.users()) if (u != me && !st.follows(me, u) && !st.blocked(me, u)) rec.add(u);
        rec.sort((a, b) -> st.related(st.follows, b, false).size() - st.related(st.follows, a, false).size());
        JsonArray profiles = new JsonArray();
        for (User u : rec.subList(0, Math.min(20, rec.size()))) profiles.add(userJson(u, me));
        Map<String, Integer> tags = c.hashtagCounts();
        JsonObject d = new JsonObject();
        d.add("recommended_profile", profiles);
        d.add("posts", new JsonArray());
        d.add("top_stories", rankedGroups(me, tz, i -> i.views.size()));
        d.add("trending", rankedGroups(me, tz, i -> {
            int n = 0;
            for (String t : ContentStore.hashtags(i.caption)) n = Math.max(n, tags.getOrDefault(t, 0));
            return n;
        }));
        JsonObject o = Store.ok("success");
        o.add("data", d);
        return o;
    }

    private Object explorePage(Req q) {
        User me = me(q);
        if (me == null) return login();
        return groupsReply(q, me, groups(me, new ArrayList<>(st.users())), "search");
    }

    private JsonObject searchRow(int type, String userId, String userName, String image, String keyWord, String follow) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("user_id", userId);
        o.addProperty("user_name", userName);
        o.addProperty("user_image", image);
        o.addProperty("key_word", keyWord);
        o.addProperty("follow", follow);
        return o;
    }

    private List<JsonObject> music() {
        List<JsonObject> l = new ArrayList<>(c.music);
        for (Post p : c.posts.values()) {
            if (c.post(p.id) == null || !p.originalMusic) continue;
            JsonObject m = new JsonObject();
            m.addProperty("music_id", p.musicId);
            m.addProperty("music_title", p.musicTitle);
            m.addProperty("music_url", p.musicUrl);
            l.add(m);
        }
        return l;
    }

    private Object search(Req q) {
        User me = me(q);
        if (me == null) return login();
        String text = q.param("content", "").trim().replaceFirst("^[#@]", "").toLowerCase();
        int type = num(q.param("type", "0"), 0);
        JsonArray a = new JsonArray();
        if (text.isEmpty()) {
            for (JsonObject r : c.recentSearches.getOrDefault(me.id, Collections.emptyList())) {
                int t = r.get("type").getAsInt();
                if (type == 0 || t == type) {
                    JsonObject o = r.deepCopy();
                    User u = st.user(o.get("user_id").getAsString());
                    if (t == 1 && (u == null || u.deleted || st.blocked(me, u))) continue;
                    if (u != null && t == 1) o.addProperty("follow", c.followText(me, u));
                    a.add(o);
                }
            }
            return data(a);
        }
        if (type == 0 || type == 1) {
            for (User u : st.users()) {
                if (u == me || st.blocked(me, u)) continue;
                if (u.username.toLowerCase().contains(text) || u.name.toLowerCase().contains(text)) {
                    a.add(searchRow(1, u.id, u.username, ContentStore.name(u.image), u.name, c.followText(me, u)));
                }
            }
        }
        if (type == 2) {
            for (JsonObject m : music()) {
                String title = ContentStore.decode(m.get("music_title").getAsString());
                if (title.toLowerCase().contains(text)) a.add(searchRow(2, m.get("music_id").getAsString(), title, "", title, ""));
            }
        }
        if (type == 0 || type == 3) {
            for (String t : c.hashtagCounts().keySet()) if (t.contains(text)) a.add(searchRow(3, "", t, "", t, ""));
        }
        return data(a);
    }

    private Object addRecent(Req q) {
        User me = me(q);
        if (me == null) return login();
        int type = num(q.param("type", "1"), 1);
        JsonObject r = searchRow(type, q.param("user_id", ""), q.param("user_name", ""), q.param("user_image", ""),
                q.param("key_word", ""), q.param("follow", ""));
        List<JsonObject> l = c.recentSearches.computeIfAbsent(me.id, k -> new ArrayList<>());
        l.removeIf(o -> o.get("type").getAsInt() == type && o.get("user_id").getAsString().equals(r.get("user_id").getAsString())
                && o.get("key_word").getAsString().equals(r.get("key_word").getAsString()));
        l.add(0, r);
        while (l.size() > 20) l.remove(l.size() - 1);
        return Store.ok("Added to recent searches");
    }

    private Object searchByTag(Req q) {
        User me = me(q);
        String tag = q.param("tag", "").replace("#", "").trim().toLowerCase();
        List<Item> l = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Item i : c.items.values()) {
            if (i.active(now) && sees(me, c.owner(i)) && ContentStore.hashtags(i.caption).contains(tag)) l.add(0, i);
        }
        return data(items(l, me, q.param("time_zone")));
    }

    private Object hashTags(Req q) {
        String prefix = q.param("hashtag", "").replace("#", "").trim().toLowerCase();
        JsonArray a = new JsonArray();
        int n = 1;
        for (Map.Entry<String, Integer> e : c.hashtagCounts().entrySet()) {
            if (!e.getKey().startsWith(prefix)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("hash_tag_id", String.valueOf(n++));
            o.addProperty("hash_tag", "#" + e.getKey());
            o.addProperty("count", String.valueOf(e.getValue()));
            a.add(o);
        }
        return data(a);
    }

    private Object musicList(Req q) {
        String text = ContentStore.decode(q.rest).trim().toLowerCase();
        JsonArray a = new JsonArray();
        for (JsonObject m : music()) {
            if (ContentStore.decode(m.get("music_title").getAsString()).toLowerCase().contains(text)) a.add(m);
        }
        return data(a);
    }

    // ---- chat ----

    private JsonObject msgJson(Msg m, User me, String tz) {
        JsonObject o = new JsonObject();
        o.addProperty("chat_id", m.id);
        o.addProperty("is_recived", m.to.equals(me.id) ? 1 : 0);
        o.addProperty("chat_type", m.type);
        o.addProperty("seen_status", m.seen ? 0 : 1);
        o.addProperty("time", Store.time(m.time, tz));
        o.addProperty("messege", m.text);
        o.addProperty("filename", m.file);
        o.addProperty("user_file", m.file);
        o.addProperty("thumbnail", m.thumb);
        o.addProperty("post_id", m.postId);
        o.addProperty("sender_id", m.from);
        o.addProperty("receiver_id", m.to);
        return o;
    }

    private Object inbox(Req q) {
        User me = me(q);
        if (me == null) return login();
        Map<String, Msg> last = new LinkedHashMap<>();
        Map<String, Integer> unseen = new LinkedHashMap<>();
        for (Msg m : c.messages) {
            if (!(m.from.equals(me.id) || m.to.equals(me.id)) || !c.visible(m, me)) continue;
            String other = m.from.equals(me.id) ? m.to : m.from;
            if (st.blocked(me, st.user(other))) continue;
            last.remove(other);
            last.put(other, m);
            if (m.to.equals(me.id) && !m.seen) unseen.merge(other, 1, Integer::sum);
        }
        List<String> others = new ArrayList<>(last.keySet());
        Collections.reverse(others);
        JsonArray a = new JsonArray();
        for (String id : others) {
            Msg m = last.get(id);
            User u = st.user(id);
            JsonObject o = new JsonObject();
            o.addProperty("chat_type", m.type);
            o.addProperty("unseen_messages", String.valueOf(unseen.getOrDefault(id, 0)));
            o.addProperty("user_id", u.id);
            o.addProperty("is_recived", m.to.equals(me.id) ? 1 : 0);
            o.addProperty("seen_status", m.seen ? 0 : 1);
            o.addProperty("accept_status", pendingRequest(u, me) ? "1" : "0");
            o.addProperty("username", u.username);
            o.addProperty("user_image", ContentStore.name(u.image));
            o.addProperty("time", Store.time(m.time, q.param("time_zone")));
            o.addProperty("chat_id", m.id);
            o.addProperty("messege", m.text);
            a.add(o);
        }
        return data(a);
    }

    /** other has written to me and that is still a message request. */
    private boolean pendingRequest(User other, User me) {
        if (!c.isRequest(other, me)) return false;
        for (Msg m : c.messages) if (m.from.equals(other.id) && m.to.equals(me.id) && c.visible(m, me)) return true;
        return false;
    }

    private Object messages(Req q) {
        User me = me(q);
        if (me == null) return login();
        User other = st.user(q.param("send_to"));
        JsonArray a = new JsonArray();
        JsonObject o = Store.ok("success");
        o.addProperty("accept_status", other != null && pendingRequest(other, me) ? 1 : 0);
        if (other != null && !st.blocked(me, other)) {
            boolean request = pendingRequest(other, me);
            for (Msg m : c.messages) {
                if (!c.visible(m, me) || !((m.from.equals(me.id) && m.to.equals(other.id)) || (m.from.equals(other.id) && m.to.equals(me.id)))) continue;
                if (m.to.equals(me.id) && !request) m.seen = true;
                a.add(msgJson(m, me, q.param("time_zone")));
            }
        }
        o.add("data", reversed(a));
        return o;
    }

    private Object sendMessage(Req q) {
        User me = me(q);
        if (me == null) return login();
        User to = st.user(q.param("send_to"));
        if (to == null || to.deleted || to == me) return Store.error("User not found");
        if (st.blocked(me, to)) return Store.error("You can't message this user");
        int type = num(q.param("chat_type", "0"), 0);
        String text = q.param("message", ""), file = "", thumb = "", postId = q.param("post_id", "");
        Upload img = q.files.get("image");
        if (img != null && img.data.length > 0) {
            file = c.save(img);
            if (type == 0) type = 1;
            if (text.isEmpty()) text = file;
        } else if (!postId.isEmpty()) {
            Item i = c.item(postId);
            if (i == null || !sees(me, c.owner(i))) return Store.error("This story is no longer available");
            type = i.type == 1 ? 7 : 6;
            file = i.file;
            thumb = i.thumb;
        } else if (type == 1) {
            return Store.error("Please select an image");
        }
        if (text.isEmpty() && file.isEmpty()) return Store.error("Please write a message");
        boolean request = c.isRequest(me, to);
        Msg m = new Msg(c.msgId(), me.id, to.id, type, text, file, thumb, postId);
        c.messages.add(m);
        if (request) {
            st.unnotify(to, me, ContentStore.N_MESSAGE, null);
            st.notify(to, me, ContentStore.N_MESSAGE, m.id, "sent you a message request");
        }
        JsonObject o = Store.ok("Message sent");
        o.add("data", msgJson(m, me, q.param("time_zone")));
        return o;
    }

    private Object deleteChat(Req q) {
        User me = me(q);
        if (me == null) return login();
        String other = q.param("sender_id", "");
        for (Msg m : c.messages) {
            if ((m.from.equals(me.id) && m.to.equals(other)) || (m.from.equals(other) && m.to.equals(me.id))) m.hiddenFor.add(me.id);
        }
        st.unnotify(me, st.user(other), ContentStore.N_MESSAGE, null);
        JsonObject o = Store.ok("Chat deleted successfully");
        o.addProperty("chat_count", c.unreadChats(me));
        return o;
    }

    private Object deleteMessage(Req q) {
        User me = me(q);
        if (me == null) return login();
        for (Msg m : c.messages) {
            if (m.id.equals(q.param("chat_id")) && (m.from.equals(me.id) || m.to.equals(me.id)) && c.visible(m, me)) {
                m.hiddenFor.add(me.id);
                if (m.from.equals(me.id)) m.hiddenFor.add(m.to);
                return Store.ok("Message deleted successfully");
            }
        }
        return Store.error("Message not found");
    }

    private Object acceptMessage(Req q) {
        User me = me(q);
        if (me == null) return login();
        User other = st.user(q.param("other_id"));
        if (other == null) return Store.error("User not found");
        boolean accept = "0".equals(q.param("method", "0").trim());
        if (accept) {
            c.acceptedChats.add(me.id + ">" + other.id);
        } else {
            for (Msg m : c.messages) if (m.from.equals(other.id) && m.to.equals(me.id)) m.hiddenFor.add(me.id);
        }
        st.unnotify(me, other, ContentStore.N_MESSAGE, null);
        return Store.ok(accept ? "Message request accepted" : "Message request ignored");
    }

    // ---- notifications ----

    /** One row of the notification list (pojo Notification). */
    private JsonObject notificationRow(User me, User from, String id, String type, String itemId, String file, long time,
                                       String text, String tz) {
        JsonObject o = new JsonObject();
        o.addProperty("notification_id", id);
        o.addProperty("type", Integer.parseInt(type));
        o.addProperty("count", 1);
        o.addProperty("item_id", itemId == null ? "" : itemId);
        o.addProperty("file", file);
        o.addProperty("user_id", from.id);
        o.addProperty("user_name", from.username);
        o.addProperty("user_image", ContentStore.name(from.image));
        o.addProperty("register_name", from.name);
        o.addProperty("register_username", from.username);
        o.addProperty("time", Store.time(time, tz));
        o.addProperty("message", text);
        boolean f = st.follows(me, from), r = st.requested(me, from);
        o.addProperty("follow", f || r ? "1" : "0");
        o.addProperty("accept_status", r ? "1" : "0");
        o.addProperty("invite_status", st.requested(from, me) ? "1" : "0");
        return o;
    }

    private Object notifications(Req q) {
        User me = me(q);
        if (me == null) return login();
        String tz = q.param("time_zone");
        JsonArray a = new JsonArray();
        // pending follow requests to me first (a private account's requests notify nobody else)
        for (User u : st.related(st.requests, me, false)) {
            if (u.deleted || st.blocked(me, u)) continue;
            c.requestsSeen.add(me.id + ">" + u.id);
            a.add(notificationRow(me, u, "r" + u.id, ContentStore.N_FOLLOW, u.id, "", st.edge(st.requests, u, me).time,
                    "requested to follow you", tz));
        }
        Map<String, JsonObject> grouped = new LinkedHashMap<>();
        Map<String, List<String>> groupUsers = new LinkedHashMap<>();
        for (int k = st.notifications.size() - 1; k >= 0; k--) {
            Store.Notification n = st.notifications.get(k);
            User from = st.user(n.fromId);
            if (!n.toId.equals(me.id) || from == null || from.deleted || st.blocked(me, from)) continue;
            n.read = true;
            String type = ContentStore.type(n.type), file = "";
            if (type.equals(ContentStore.N_FILE_LIKE) || type.equals(ContentStore.N_FILE_COMMENT) || type.equals(ContentStore.N_TAG)) {
                Item i = c.item(n.itemId);
                if (i == null) continue;
                file = i.file;
            } else if (type.equals(ContentStore.N_POST_LIKE) || type.equals(ContentStore.N_POST_COMMENT)) {
                Post p = c.post(n.itemId);
                if (p == null) continue;
                file = p.thumb;
            } else if (type.equals(ContentStore.N_MESSAGE) && !pendingRequest(from, me)) {
                continue;
            } else if (type.equals(ContentStore.N_FOLLOW) && st.requested(from, me)) {
                continue; // listed above as a request
            }
            boolean group = type.equals(ContentStore.N_FILE_LIKE) || type.equals(ContentStore.N_POST_LIKE) || type.equals(ContentStore.N_POST_COMMENT);
            String key = type + ":" + n.itemId;
            if (group && grouped.containsKey(key)) {
                List<String> us = groupUsers.get(key);
                if (!us.contains(from.id)) us.add(from.id);
                grouped.get(key).addProperty("count", us.size());
                continue;
            }
            JsonObject o = notificationRow(me, from, n.id, type, n.itemId, file, n.time, n.text, tz);
            if (group) {
                grouped.put(key, o);
                groupUsers.put(key, new ArrayList<>(Collections.singletonList(from.id)));
            }
            a.add(o);
        }
        List<User> req = st.related(st.requests, me, false);
        req.removeIf(u -> u.deleted || st.blocked(me, u));
        JsonObject fr = new JsonObject();
        fr.addProperty("count", req.size());
        fr.addProperty("user_image", req.isEmpty() ? "" : ContentStore.name(req.get(0).image));
        fr.addProperty("user_id", req.isEmpty() ? "" : req.get(0).id);
        fr.addProperty("user_name", req.isEmpty() ? "" : req.get(0).username);
        JsonObject o = a.size() == 0 ? Store.status(true, "No notifications yet") : Store.ok("success");
        if (a.size() == 0) o.addProperty("status", "no_data");
        o.add("data", a);
        o.add("follow_request", fr);
        return o;
    }
}
