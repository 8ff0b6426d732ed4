// Part of the backend stand-in: profiles, follows, blocks and account settings.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import backend.Store.User;

/** Profiles, follows, blocks, profile likes and the account settings. */
final class ProfileRoutes {
    private final Store st;

    private ProfileRoutes(Store st) {
        this.st = st;
    }

    /** A handler that needs the session's user. */
    private interface Own {
        Object handle(Req q, User me) throws Exception;
    }

    private static Handler own(Own h) {
        return q -> q.user() == null ? Store.error("Invalid session, please log in again") : h.handle(q, q.user());
    }

    static void register(BackendServer s) {
        ProfileRoutes r = new ProfileRoutes(s.store());
        s.route("usercontroller/ourprofile", own((q, me) -> r.profileReply(me, me, q.param("time_zone"))));
        s.route("usercontroller/othersprofile", r::othersProfile);
        s.route("usercontroller/edituserprofile", own(r::editProfile));
        s.route("Usercontroller/deleteUserProfileImage", own(r::deleteImage));
        s.route("usercontroller/likeUserProfile", own(r::likeProfile));
        s.route("Usercontroller/getProfileLikes", own((q, me) -> r.list(q, me, r.st.related(r.st.profileLikes, me, false), r.st.profileLikes, false)));
        s.route("usercontroller/userfollowings", own(r::follow));
        s.route("usercontroller/acceptOrIgnoreFollow", own(r::acceptOrIgnore));
        s.route("Usercontroller/getRequestedFollowers", own((q, me) -> r.list(q, me, r.st.related(r.st.requests, me, false), r.st.requests, false)));
        s.route("usercontroller/displayFollowers", own((q, me) -> r.followList(q, me, false)));
        s.route("usercontroller/displayFollowings", own((q, me) -> r.followList(q, me, true)));
        s.route("Usercontroller/removeFollower", own(r::removeFollower));
        s.route("usercontroller/getMutalFirends", own((q, me) -> r.list(q, me, r.mutual(me, me), null, false)));
        s.route("usercontroller/blockProfile", own(r::block));
        s.route("usercontroller/unblockProfile", own(r::unblock));
        s.route("Usercontroller/getBlockList", own((q, me) -> r.list(q, me, r.st.related(r.st.blocks, me, true), r.st.blocks, true)));
        s.route("usercontroller/changepassword", own(r::changePassword));
        s.route("usercontroller/storyControll", own(r::storyControl));
        s.route("Usercontroller/updateAccountPrivacy", own(r::privacy));
        s.route("Usercontroller/deactivateAccount", own((q, me) -> {
            me.sleep = true;
            return Store.ok("Your account is deactivated. Log in again to reactivate it.");
        }));
        s.route("usercontroller/socilaMediaLinks", own((q, me) -> {
            JsonObject o = Store.ok("Linked accounts"), d = new JsonObject();
            d.addProperty("facebook", me.facebook);
            d.addProperty("instagram", me.instagram);
            d.addProperty("twitter", me.twitter);
            d.addProperty("youtube", me.youtube);
            d.addProperty("snapchat", me.snapchat);
            o.add("data", d);
            return o;
        }));
        s.route("Usercontroller/navigation", own(r::navigation));
        s.route("usercontroller/getChatCount", own(r::counts));
    }

    private User other(Req q, String field) {
        User u = st.user(q.param(field));
        return u == null || u.deleted ? null : u;
    }

    // ---- profiles ----

    private JsonObject profileReply(User u, User viewer, String timeZone) {
        JsonObject o = Store.ok("Profile");
        o.addProperty("url", profileUrl(u));
        o.add("data", profile(u, viewer, timeZone));
        return o;
    }

    private String profileUrl(User u) {
        return st.baseUrl() + "profile/" + u.username;
    }

    private Object othersProfile(Req q) {
        User me = q.user(), u = other(q, "user_id");
        JsonObject err = Store.error("This profile is not available");
        err.addProperty("url", u == null ? "" : profileUrl(u));
        if (u == null || (u != me && (u.sleep || st.has(st.blocks, u, me)))) return err;
        if (me != null && me != u) {
            st.remove(st.visits, me, u);
            st.add(st.visits, me, u);
        }
        return profileReply(u, me, q.param("time_zone"));
    }

    /** The data object of ourprofile / othersprofile (pojo Profile). */
    private JsonObject profile(User u, User viewer, String timeZone) {
        boolean self = u == viewer;
        ContentStore c = ContentStore.of(st);
        JsonObject d = new JsonObject();
        d.addProperty("user_id", u.id);
        d.addProperty("username", u.username);
        d.addProperty("user_name", u.name);
        d.addProperty("status", u.bio);
        d.addProperty("profile_pic", u.image);
        d.addProperty("cover_pic", u.cover);
        d.addProperty("location", "");
        d.addProperty("gender", u.gender);
        d.addProperty("email", self ? u.email : "");
        d.addProperty("phone", self ? u.phone : "");
        d.addProperty("country_code", self ? u.countryCode : "");
        d.addProperty("is_email_verified", u.emailVerified ? "1" : "0");
        d.addProperty("facebook", u.facebook);
        d.addProperty("instagram", u.instagram);
        d.addProperty("twitter", u.twitter);
        d.addProperty("youtube", u.youtube);
        d.addProperty("snapchat", u.snapchat);
        d.addProperty("total_posts", "" + (c.photoCount(u) + c.postCount(u)));
        d.addProperty("totalfollowers", "" + st.related(st.follows, u, false).size());
        d.addProperty("totalfollowings", "" + st.related(st.follows, u, true).size());
        d.addProperty("likes", "" + st.related(st.profileLikes, u, false).size());
        boolean following = viewer != null && st.follows(viewer, u), requested = viewer != null && st.requested(viewer, u);
        d.addProperty("follow_status", following || requested ? 1 : 0);
        d.addProperty("accept_status", requested ? 1 : 0);
        d.addProperty("account_status", u.privateAccount ? 1 : 0);
        d.addProperty("like_status", viewer != null && st.has(st.profileLikes, viewer, u) ? "1" : "0");
        d.addProperty("block_status", viewer != null && st.has(st.blocks, viewer, u) ? "1" : "0");
        d.addProperty("url", profileUrl(u));
        JsonArray interests = new JsonArray();
        for (JsonElement e : st.data("interests")) {
            if (u.interests.contains(e.getAsJsonObject().get("interest_id").getAsInt())) interests.add(e);
        }
        d.add("interest", interests);
        JsonArray mutual = new JsonArray();
        for (User m : viewer == null ? new ArrayList<User>() : mutual(viewer, u)) {
            JsonObject mo = st.userJson(m, viewer);
            mo.addProperty("user_name", m.name);
            mutual.add(mo);
        }
        d.add("mutual_friends", mutual);
        List<User> visitors = self ? visible(st.related(st.visits, u, false), u) : new ArrayList<>();
        d.addProperty("vistors_count", visitors.size());
        d.add("Profile_visitors", rows(visitors, u, st.visits, false, timeZone));
        return d;
    }

    /** Users viewer follows who follow owner (for oneself: the users one follows who follow back). */
    private List<User> mutual(User viewer, User owner) {
        List<User> l = new ArrayList<>();
        for (User m : st.related(st.follows, viewer, true)) if (m != owner && st.follows(m, owner)) l.add(m);
        return visible(l, viewer);
    }

    private List<User> visible(List<User> users, User viewer) {
        List<User> l = new ArrayList<>();
        for (User u : users) if (viewer == null || !st.blocked(u, viewer)) l.add(u);
        return l;
    }

    /** User rows of the app's lists; "time" is when the relation (visit, like, request, block) was made. */
    private JsonArray rows(List<User> users, User me, Map<String, Store.Edge> edges, boolean out, String timeZone) {
        JsonArray a = new JsonArray();
        for (User u : users) {
            JsonObject o = st.userJson(u, me);
            o.addProperty("user_name", u.name);
            o.addProperty("useranme", u.username);
            Store.Edge e = edges == null ? null : out ? st.edge(edges, me, u) : st.edge(edges, u, me);
            o.addProperty("time", Store.time(e == null ? u.created : e.time, timeZone));
            a.add(o);
        }
        return a;
    }

    private Object list(Req q, User me, List<User> users, Map<String, Store.Edge> edges, boolean out) {
        JsonObject o = Store.ok(users.isEmpty() ? "No data found" : "Users");
        o.add("data", rows(out ? users : visible(users, me), me, edges, out, q.param("time_zone")));
        return o;
    }

    private Object editProfile(Req q, User me) {
        String username = val(q, "username", me.username), email = val(q, "register_email", me.email);
        String phone = val(q, "register_phone", me.phone), code = val(q, "country_code", me.countryCode);
        User other = st.userByUsername(username);
        if (other != null && other != me) return Store.error("Username already exists");
        if (!username.matches("[A-Za-z0-9_.]{3,30}")) return Store.error("Invalid username");
        if (!email.isEmpty()) {
            other = st.userByEmail(email);
            if (other != null && other != me) return Store.error("Email already exist");
            if (!AccountRoutes.validEmail(email)) return Store.error("Invalid email address");
        }
        if (!Store.digits(code + phone).equals(Store.digits(me.countryCode + me.phone))) {
            return Store.error("Please verify your new mobile number");
        }
        // A changed email stays pending until it is confirmed (Verify/emailVerification): a mail goes to it with the link
        // that the app's manifest opens in EditProfileActivity, and user_details keeps the confirmed address (the app
        // compares it with the changed one to confirm).
        if (!email.isEmpty() && !email.equalsIgnoreCase(me.email) && !me.email.isEmpty()) {
            st.deliver(email, "http://app-backend.example/verify_email/" + UUID.randomUUID());
        }
        else me.email = email;
        me.username = username;
        me.name = val(q, "register_name", me.name);
        me.gender = val(q, "register_gender", me.gender);
        me.bio = val(q, "status", me.bio);
        me.facebook = val(q, "facebook", "");
        me.instagram = val(q, "instagram", "");
        me.twitter = val(q, "twitter", "");
        me.youtube = val(q, "youtube", "");
        me.snapchat = val(q, "snapchat", "");
        List<Integer> interests = new ArrayList<>();
        for (Map.Entry<String, String> e : q.params.entrySet()) {
            if (e.getKey().startsWith("interest[")) interests.addAll(AccountRoutes.ids(e.getValue()));
        }
        me.interests = interests;
        if (q.files.containsKey("profileimage")) me.image = Store.fileName(st.saveFile(q.files.get("profileimage")));
        if (q.files.containsKey("coverimage")) me.cover = Store.fileName(st.saveFile(q.files.get("coverimage")));
        JsonObject o = Store.ok("Profile updated"), d = new JsonObject();
        d.addProperty("profile_pic", me.image);
        d.addProperty("username", me.username);
        d.addProperty("email", me.email);
        o.add("user_details", d);
        return o;
    }

    private static String val(Req q, String name, String def) {
        String v = q.param(name);
        return v == null || v.equals("null") ? def : v.trim();
    }

    /** method "0" removes the profile picture, any other the cover. */
    private Object deleteImage(Req q, User me) {
        if ("0".equals(q.param("method"))) {
            me.image = "";
            return Store.ok("Profile photo removed");
        }
        me.cover = "";
        return Store.ok("Cover photo removed");
    }

    private Object likeProfile(Req q, User me) {
        User u = other(q, "liked_user_id");
        if (u == null || st.blocked(me, u)) return Store.error("User not found");
        if (st.remove(st.profileLikes, me, u)) {
            st.unnotify(u, me, ContentStore.N_PROFILE_LIKE, null);
            return Store.ok("Unliked");
        }
        st.add(st.profileLikes, me, u);
        st.notify(u, me, ContentStore.N_PROFILE_LIKE, me.id, "liked your profile");
        return Store.ok("Liked");
    }

    // ---- follows ----

    /** Follow, request (private account), or undo either. message: "followed" / "Requested" / "unfollowed". */
    private Object follow(Req q, User me) {
        JsonObject o = followOf(q, me);
        o.addProperty("user_id", q.param("fk_follow_user_id", "")); // explore and search read the followed id back
        return o;
    }

    private JsonObject followOf(Req q, User me) {
        User u = other(q, "fk_follow_user_id");
        if (u == null || u == me || st.blocked(me, u)) return followReply(false, "User not found", "0");
        if (st.remove(st.follows, me, u)) {
            st.unnotify(u, me, ContentStore.N_FOLLOW, null);
            return followReply(true, "unfollowed", "0");
        }
        if (st.remove(st.requests, me, u)) return followReply(true, "unfollowed", "0");
        if (u.privateAccount) {
            st.add(st.requests, me, u);
            return followReply(true, "Requested", "1");
        }
        st.add(st.follows, me, u);
        st.notify(u, me, ContentStore.N_FOLLOW, me.id, "started following you");
        return followReply(true, "followed", "0");
    }

    private static JsonObject followReply(boolean ok, String message, String acceptStatus) {
        JsonObject o = Store.status(ok, message);
        o.addProperty("privacy_status", acceptStatus);
        o.addProperty("Accept_status", acceptStatus);
        return o;
    }

    /** method "0" accepts other_id's request, "1" ignores it. */
    private Object acceptOrIgnore(Req q, User me) {
        User u = other(q, "other_id");
        if (u == null || !st.remove(st.requests, u, me)) return Store.error("No follow request from this user");
        if (!"0".equals(q.param("method"))) return Store.ok("Request ignored");
        st.add(st.follows, u, me);
        st.notify(me, u, ContentStore.N_FOLLOW, u.id, "started following you");
        return Store.ok("Request accepted");
    }

    /** Followers / followings of other_id (Follow rows), hidden for a private account one doesn't follow. */
    private Object followList(Req q, User me, boolean followings) {
        User u = other(q, "other_id");
        if (u == null) u = me;
        if (u != me && (st.blocked(me, u) || (u.privateAccount && !st.follows(me, u)))) {
            return Store.error("This account is private");
        }
        List<User> users = visible(st.related(st.follows, u, followings), me);
        JsonObject o = Store.ok(users.isEmpty() ? "No data found" : "Users");
        o.add("data", rows(users, me, null, followings, q.param("time_zone")));
        return o;
    }

    private Object removeFollower(Req q, User me) {
        User u = other(q, "other_id");
        if (u == null || !st.remove(st.follows, u, me)) return Store.error("This user does not follow you");
        st.unnotify(me, u, ContentStore.N_FOLLOW, null);
        return Store.ok("Follower removed");
    }

    private Object block(Req q, User me) {
        User u = other(q, "blocked_id");
        if (u == null || u == me) return Store.error("User not found");
        st.add(st.blocks, me, u);
        for (Map<String, Store.Edge> m : List.of(st.follows, st.requests, st.profileLikes)) {
            st.remove(m, me, u);
            st.remove(m, u, me);
        }
        return Store.ok(u.username + " blocked");
    }

    private Object unblock(Req q, User me) {
        User u = other(q, "blocked_id");
        if (u == null || !st.remove(st.blocks, me, u)) return Store.error("This user is not blocked");
        return Store.ok(u.username + " unblocked");
    }

    // ---- settings ----

    private Object changePassword(Req q, User me) {
        if (me.password.isEmpty() || !me.password.equals(q.param("old_password"))) {
            return Store.error("Your old password was entered incorrectly");
        }
        if (q.param("new_password", "").length() < 6) return Store.error("Password should be at least 6 characters!");
        me.password = q.param("new_password");
        return Store.ok("Password changed");
    }

    /** story_status "0" everyone, "1" people you follow, "2" off. */
    private Object storyControl(Req q, User me) {
        String s = q.param("story_status", "");
        if (!s.matches("[012]")) return Store.error("Invalid story setting");
        me.storyControl = s;
        return Store.ok("Story settings updated");
    }

    /** Toggles the private account; going public accepts the pending requests. privacy_status 1 = private. */
    private Object privacy(Req q, User me) {
        me.privateAccount = !me.privateAccount;
        if (!me.privateAccount) {
            for (User u : st.related(st.requests, me, false)) {
                st.remove(st.requests, u, me);
                st.add(st.follows, u, me);
            }
        }
        JsonObject o = Store.ok(me.privateAccount ? "Your account is private" : "Your account is public");
        o.addProperty("privacy_status", me.privateAccount ? "1" : "0");
        return o;
    }

    private Object navigation(Req q, User me) {
        ContentStore c = ContentStore.of(st);
        JsonObject o = Store.ok("Navigation"), d = new JsonObject();
        d.addProperty("allow_post_download", c.allowsPostDownload(me) ? "1" : "0");
        d.addProperty("photo_count", "" + c.photoCount(me));
        d.addProperty("saved_count", "" + c.savedCount(me));
        d.addProperty("user_profile_image", me.image);
        d.addProperty("register_id", me.id);
        d.addProperty("name", me.name);
        d.addProperty("register_email", me.email);
        d.addProperty("privacy_status", me.privateAccount ? 1 : 0);
        o.add("data", d);
        return o;
    }

    /** Unread notifications and unread chats (counted from ContentStore). */
    private Object counts(Req q, User me) {
        int n = ContentStore.of(st).unreadNotifications(me), chats = ContentStore.of(st).unreadChats(me);
        JsonObject o = Store.ok("Counts");
        o.addProperty("notification_count", n);
        o.addProperty("chat_count", chats);
        o.addProperty("total", n + chats);
        return o;
    }
}
