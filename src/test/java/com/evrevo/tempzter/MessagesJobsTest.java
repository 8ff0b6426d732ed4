package com.evrevo.tempzter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.evrevo.tempzter.apis.Apis;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.pojo.FeedDetail;
import com.evrevo.tempzter.ui.SplashActivity;
import com.evrevo.tempzter.ui.main.Followers.Followers_list_activity;
import com.evrevo.tempzter.ui.main.MainActivity;
import com.evrevo.tempzter.ui.main.gallery.GalleryActivity;
import com.evrevo.tempzter.ui.main.notification.inbox.InboxFragment;
import com.evrevo.tempzter.ui.main.notification.inbox.chat.ChatActivity;
import com.evrevo.tempzter.ui.main.notification.mutual_friends.MutualFriends;
import com.evrevo.tempzter.ui.main.profile.others_profile.OthersProfileActivity;
import com.evrevo.tempzter.ui.main.viewstories.ViewStoriesActivity;
import com.evrevo.tempzter.utils.CommonUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.scottyab.aescrypt.AESCrypt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import backend.Store;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Notifications, follow requests, inbox, chat and mutual friends (jobs P10-P15). */
@RunWith(RobolectricTestRunner.class)
public class MessagesJobsTest {
    /**
     * Key given to AESCrypt for message text; p14 decrypts, with this key, a reply the chat screen
     * itself sent, so that test passes only if the screen encrypts with the same key.
     */
    private static final String KEY = "AES_PASSWORD_PLACEHOLDER";

    @Before
    public void setUp() {
        Host.backend();
    }

    // ---- helpers: the stand-in's data made with the app's own requests, the screens as the app opens them ----

    private static JsonObject send(Call<JsonObject> call) throws IOException {
        // Runs synchronously on the test thread and keeps only the parsed body; a non-2xx answer
        // yields a null body, so the caller's next get fails with a NullPointerException.
        return call.execute().body();
    }

    private static Apis api() {
        return App.getService();
    }

    /**
     * Builds the three authentication parts that the multipart calls carry, in a fresh mutable map
     * so that message and the download test can add their own parts.
     */
    private static Map<String, RequestBody> creds(Store.User u) {
        Map<String, RequestBody> m = new HashMap<>();
        m.put("logged_id", CommonUtils.createRequestBody(u.id));
        m.put("access_token", CommonUtils.createRequestBody(u.accessToken));
        m.put("server_key", CommonUtils.createRequestBody(u.serverKey));
        return m;
    }

    /**
     * Writes a real, decodable 8x8 PNG to a temp file; it serves both as upload content and as the
     * gallery pick in p14.
     */
    private static File png() throws IOException {
        File f = File.createTempFile("shot", ".png");
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        Files.write(f.toPath(), out.toByteArray());
        return f;
    }

    /** A story image uploaded by u as the compose screen sends it; returns its items_id. */
    private static String story(Store.User u) throws IOException {
        File f = png();
        RequestBody body = RequestBody.create(MediaType.parse("image/png"), f);
        // The upload goes under the part name file_upload[0] with a null second argument, as the
        // compose screen sends it; a response without items_id throws here.
        return send(api().uploadFile(MultipartBody.Part.createFormData("file_upload[0]", f.getName(), body), null, creds(u)))
                .get("items_id").getAsString();
    }

    /** A text message from one user to another as the chat screen sends it (emoji-encoded, then encrypted). */
    private static void message(Store.User from, Store.User to, String text) throws Exception {
        // Builds chat_type "0", a text message; the download test sends chat_type "1" with an
        // image part instead.
        Map<String, RequestBody> m = creds(from);
        m.put("send_to", CommonUtils.createRequestBody(to.id));
        m.put("chat_type", CommonUtils.createRequestBody("0"));
        // Emoji encoding runs before encryption, so a reader decrypts first and then decodes, as
        // p14 does with AESCrypt.decrypt followed by onEmojiWithTextDecode.
        m.put("message", CommonUtils.createRequestBody(AESCrypt.encrypt(KEY, CommonUtils.onEmojiWithTextEncode(text))));
        send(api().sendMessage(null, m));
    }

    private static MainActivity main() {
        // The splash extras are set as for a launch without a referred post.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(SplashActivity.HAS_POST_REFER, false).putExtra(SplashActivity.REFERRED_POST_ID, "0");
        // setup runs the activity through create, start and resume; the 100 ms idle then lets the
        // short delayed posts made during startup run.
        MainActivity a = Robolectric.buildActivity(MainActivity.class, i).setup().get();
        Host.idleFor(100);
        return a;
    }

    /** The inbox tab of the notifications screen. */
    private static InboxFragment inbox(MainActivity a) {
        // The notifications tab must be open first; the inbox button then puts InboxFragment into
        // notification_container, and the cast throws if another fragment is there.
        notificationsTab(a).findViewById(R.id.btn_inbox).performClick();
        Host.idleFor(100);
        return (InboxFragment) a.getSupportFragmentManager().findFragmentById(R.id.notification_container);
    }

    /** Swipes the inbox row away and confirms the delete. */
    private static void deleteChat(MainActivity m, InboxFragment inbox, View row) {
        // Calls the fragment's swipe callback directly instead of simulating a gesture; the holder
        // is found from the row view, so the row must still be attached to rv_inbox.
        inbox.onSwiped(((RecyclerView) m.findViewById(R.id.rv_inbox)).findContainingViewHolder(row), ItemTouchHelper.LEFT, 0);
        // Lets the delete dialog's fragment transaction commit, so that the lookup by the
        // "DeleteDialog" tag finds it.
        Host.idleFor(100);
        ((DialogFragment) m.getSupportFragmentManager().findFragmentByTag("DeleteDialog")).getDialog().findViewById(R.id.tv_ok).performClick();
    }

    private static ChatActivity chat(Intent i) {
        ChatActivity c = Robolectric.buildActivity(ChatActivity.class, i).setup().get();
        Host.idleFor(100);
        return c;
    }

    /** The chat with u, opened as a chat row opens it. */
    private static ChatActivity chatWith(Store.User u) {
        // Extras: the peer's id and username, an empty profile picture and chat type "0".
        return chat(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("profileId", u.id).putExtra("username", u.username).putExtra("profilepic", "").putExtra("chatType", "0"));
    }

    /** Long-presses row index of the chat (n rows) and confirms the delete. */
    private static void deleteMessage(ChatActivity c, int n, int index) {
        // row waits for exactly n rows first, so the long press lands on a bound holder; the
        // delete button is then read from the latest dialog shown, which is the one the long press
        // opened.
        row(c, R.id.rv_chat, n, index).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cv_delete).performClick();
    }

    /** MainActivity with its notifications tab open. */
    private static MainActivity notificationsTab(MainActivity a) {
        ((BottomNavigationViewEx) a.findViewById(R.id.navigation)).getBottomNavigationItemView(3).performClick();
        // Index 3 of the bottom bar is the notifications tab; the pause lets its fragment and
        // first requests start.
        Host.idleFor(100);
        return a;
    }

    /** The row views of a list once it holds n rows. */
    private static View row(Activity a, int list, int n, int index) {
        RecyclerView rv = a.findViewById(list);
        // Waits for exactly n rows, so if the list holds more than n, this wait runs until Host
        // times out.
        Host.waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == n);
        Host.idleFor(100);
        // RecyclerView creates and binds holders only during layout, so this 1080x1920 pass makes
        // findViewHolderForAdapterPosition return a holder for every row that fits; an index past
        // the visible rows returns null and throws.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(index).itemView;
    }

    /** Waits until row index of the list (n rows) shows want in view id. */
    private static void shows(Activity a, int list, int n, int index, int id, String want) {
        // row is fetched again on every check, so rows rebound by a reload are seen; startsWith
        // lets extra text follow the wanted prefix.
        Host.waitUntil(() -> text(row(a, list, n, index), id).startsWith(want));
    }

    private static String text(View row, int id) {
        // Also reads button labels such as btn_follow, which works because Button is a TextView;
        // any other view type makes the cast throw.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The next activity the app starts of the given class (earlier ones are skipped). */
    private static Intent started(Activity a, Class<?> type) {
        // A one-element array carries the match out of the lambda.
        Intent[] hit = new Intent[1];
        Host.waitUntil(() -> {
            // Each check drains every queued start; an intent of another class is discarded for
            // good, so a later call to started cannot find it.
            for (Intent i = shadowOf(a).getNextStartedActivity(); i != null; i = shadowOf(a).getNextStartedActivity()) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                    hit[0] = i;
                    return true;
                }
            }
            return false;
        });
        return hit[0];
    }

    // ---- one test per job ----

    @Test
    public void p10NotificationsAndRowTap() throws IOException {
        // b signs in first and a last, so the app runs as a and shows a's notifications.
        Store.User b = Host.signIn("p10b");
        Store.User a = Host.signIn("p10a");
        String item = story(a);
        // b likes a's story through the like call, which gives a exactly one notification row.
        send(api().onClickLike(item, b.id, b.accessToken, b.serverKey));
        MainActivity m = notificationsTab(main());
        View r = row(m, R.id.rv_notification, 1, 0);
        assertTrue(text(r, R.id.tv_notification), text(r, R.id.tv_notification).startsWith("p10b liked your story."));
        r.performClick();
        // Tapping the row opens the story viewer with fragment_name "notification"; the first item
        // of its "array" extra is the liked story.
        Intent viewer = started(m, ViewStoriesActivity.class);
        assertEquals("notification", viewer.getStringExtra("fragment_name"));
        ArrayList<FeedDetail> files = viewer.getParcelableArrayListExtra("array");
        assertEquals(item, files.get(0).getItemsId());
    }

    @Test
    public void p11FollowBackAndAcceptRequests() throws Exception {
        // a signs in last, so a is the viewing user. b follows a while the account is still
        // public; after updateAccountPrivacy, c's follow becomes a request, and d's message
        // becomes a message request.
        Store.User b = Host.signIn("p11b"), c = Host.signIn("p11c"), d = Host.signIn("p11d"), a = Host.signIn("p11a");
        send(api().followUser(b.id, a.id, b.accessToken, b.serverKey));
        send(api().updateAccountPrivacy(a.id, a.accessToken, a.serverKey));
        send(api().followUser(c.id, a.id, c.accessToken, c.serverKey));
        message(d, a, "hi");
        MainActivity main = main();
        // Waits until the app has loaded a's private status before the tab opens, so the rows are
        // built for a private account.
        Host.waitUntil(() -> GlobalPreferManager.getInt("privacy_status", 0) == 1);
        MainActivity n = notificationsTab(main);
        // rows: c's request, d's message request, b's follow
        assertEquals("Messaged you", text(row(n, R.id.rv_notification, 3, 1), R.id.tv_notification));
        // Following b back from b's row changes that button to "Following" and records a following
        // b in the store.
        row(n, R.id.rv_notification, 3, 2).findViewById(R.id.btn_follow).performClick();
        shows(n, R.id.rv_notification, 3, 2, R.id.btn_follow, "Following");
        assertTrue(Host.backend().store().follows(a, b));
        // Accepting c's request changes the button to "Follow" (a does not follow c) and records c
        // following a in the store.
        row(n, R.id.rv_notification, 3, 0).findViewById(R.id.btn_follow).performClick();
        shows(n, R.id.rv_notification, 3, 0, R.id.btn_follow, "Follow");
        assertTrue(Host.backend().store().follows(c, a));
        row(n, R.id.rv_notification, 3, 1).findViewById(R.id.btn_follow).performClick();
        // accepted: the list reloads without the message request (c now follows a)
        shows(n, R.id.rv_notification, 2, 0, R.id.tv_notification, "p11c started following you.");
    }

    @Test
    public void ignoringARequestDropsThatRow() throws IOException {
        // Both c and d send requests to a private a; the order of the two rows is not fixed, so
        // the test reads row 1's username and picks the matching user.
        Store.User c = Host.signIn("p11ic"), d = Host.signIn("p11id"), a = Host.signIn("p11ia");
        send(api().updateAccountPrivacy(a.id, a.accessToken, a.serverKey));
        send(api().followUser(c.id, a.id, c.accessToken, c.serverKey));
        send(api().followUser(d.id, a.id, d.accessToken, d.serverKey));
        MainActivity main = main();
        Host.waitUntil(() -> GlobalPreferManager.getInt("privacy_status", 0) == 1);
        MainActivity n = notificationsTab(main);
        String second = text(row(n, R.id.rv_notification, 2, 1), R.id.tv_username);
        Store.User ignored = second.equals("p11ic") ? c : d;
        row(n, R.id.rv_notification, 2, 1).findViewById(R.id.btn_cancel).performClick();
        // the ignored request is gone, not shown as a follow; the other request still asks
        shows(n, R.id.rv_notification, 1, 0, R.id.btn_follow, "Accept");
        assertTrue(!text(row(n, R.id.rv_notification, 1, 0), R.id.tv_username).equals(second));
        // The store no longer holds the ignored user's request, so the row was dropped on the
        // server as well as on screen.
        assertTrue(!Host.backend().store().requested(ignored, a));
    }

    @Test
    public void p12FollowRequestsList() throws IOException {
        Store.User b = Host.signIn("p12b"), a = Host.signIn("p12a");
        send(api().updateAccountPrivacy(a.id, a.accessToken, a.serverKey));
        send(api().followUser(b.id, a.id, b.accessToken, b.serverKey));
        MainActivity n = notificationsTab(main());
        View banner = n.findViewById(R.id.follow_req_layout);
        // The requests banner appears only once the requests have loaded; its count reads "1" for
        // b's single request.
        Host.waitUntil(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals("1", ((TextView) n.findViewById(R.id.req_count)).getText().toString());
        banner.performClick();
        // Robolectric records the started intent without launching anything, so the test builds
        // the requested list activity from that intent.
        Activity list = Robolectric.buildActivity(Followers_list_activity.class, started(n, Followers_list_activity.class)).setup().get();
        View r = row(list, R.id.rv_requests, 1, 0);
        assertEquals("p12b", text(r, R.id.tv_username));
        r.findViewById(R.id.tv_name).performClick();
        // Tapping the requester's name opens their profile, with b's id under "profile_id".
        assertEquals(b.id, started(list, OthersProfileActivity.class).getStringExtra("profile_id"));
        // Accepting records b following a, and the emptied list then shows its no-result view.
        r.findViewById(R.id.btn_follow).performClick();
        Host.waitUntil(() -> Host.backend().store().follows(b, a));
        Host.waitUntil(() -> list.findViewById(R.id.tv_no_result).getVisibility() == View.VISIBLE);
    }

    @Test
    public void p13InboxAndDeleteChat() throws Exception {
        Store.User b = Host.signIn("p13b"), a = Host.signIn("p13a");
        // The surrogate pair checks that an emoji survives encoding and encryption and comes back
        // intact in the row's last-message text.
        message(b, a, "hello p13 \ud83d\ude00");
        MainActivity m = main();
        InboxFragment inbox = inbox(m);
        View r = row(m, R.id.rv_inbox, 1, 0);
        assertEquals("p13b", text(r, R.id.tv_username));
        assertEquals("hello p13 \ud83d\ude00", text(r, R.id.tv_last_message));
        deleteChat(m, inbox, r);
        Host.waitUntil(() -> m.findViewById(R.id.empty_state_no_messages).getVisibility() == View.VISIBLE);
        // The server's inbox for a is empty too, so the delete reached the server and did not just
        // clear the list.
        assertEquals(0, send(api().getInboxList(a.id, "UTC", a.accessToken, a.serverKey)).getAsJsonArray("data").size());
    }

    @Test
    public void deletingAChatTheServerRefusesKeepsItsRow() throws Exception {
        Store.User b = Host.signIn("p13rb"), a = Host.signIn("p13ra");
        message(b, a, "keep me");
        MainActivity m = main();
        InboxFragment inbox = inbox(m);
        View r = row(m, R.id.rv_inbox, 1, 0);
        // Replacing the stored token after the row is shown makes the server refuse the delete;
        // the test then expects the login toast and the single row still in place.
        GlobalPreferManager.setString("access_token", "expired"); // the session ended meanwhile
        deleteChat(m, inbox, r);
        Host.waitUntil(() -> "Please login to continue".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("p13rb", text(row(m, R.id.rv_inbox, 1, 0), R.id.tv_username));
    }

    @Test
    public void p14ChatFromInbox() throws Exception {
        Store.User b = Host.signIn("p14b"), a = Host.signIn("p14a");
        message(b, a, "hello p14");
        MainActivity m = main();
        inbox(m);
        row(m, R.id.rv_inbox, 1, 0).performClick();
        // Row index 1 holds b's text and the accept/decline bar is showing, because b's chat is
        // still a request; accepting shows the message box.
        ChatActivity c = chat(started(m, ChatActivity.class));
        assertEquals("hello p14", text(row(c, R.id.rv_chat, 2, 1), R.id.tvText));
        assertEquals(View.VISIBLE, c.findViewById(R.id.ll_accept_decline).getVisibility());
        c.findViewById(R.id.bt_accept).performClick();
        Host.waitUntil(() -> c.findViewById(R.id.layout_chat).getVisibility() == View.VISIBLE);
        ((TextView) c.findViewById(R.id.et_message)).setText("reply p14");
        c.findViewById(R.id.ibtn_chat_send).performClick();
        shows(c, R.id.rv_chat, 3, 2, R.id.tvText, "reply p14");
        c.findViewById(R.id.ibtn_image_send).performClick();
        ArrayList<String> picked = new ArrayList<>();
        picked.add(png().getPath());
        // The gallery's answer is handed back through the shadow: the "selectedArray" extra
        // carries the temp PNG's path, which opens the image preview.
        shadowOf(c).receiveResult(started(c, GalleryActivity.class), Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectedArray", picked));
        assertEquals(View.VISIBLE, c.findViewById(R.id.layout_image_preview).getVisibility());
        c.findViewById(R.id.fab_preview_done).performClick();
        // the send's answer; a poll that ran meanwhile may have answered without the image and rebuilt the list:
        // the next poll (every 3 s) brings it back, so let time pass until the list holds it
        Host.waitUntil(() -> c.findViewById(R.id.layout_image_preview).getVisibility() == View.GONE);
        Host.waitUntil(() -> {
            Host.idleFor(100);
            return ((RecyclerView) c.findViewById(R.id.rv_chat)).getAdapter().getItemCount() == 4;
        });
        // Confirms that the fourth row, the image, can be laid out and bound.
        row(c, R.id.rv_chat, 4, 3);
        assertEquals(View.VISIBLE, c.findViewById(R.id.layout_chat).getVisibility());
        // the chat as b reads it: the text and the image, and then b's next message shows on the next poll
        JsonArray seen = send(api().getChatList(b.id, a.id, "UTC", b.accessToken, b.serverKey)).getAsJsonArray("data");
        // From b's side the list runs newest first: index 1 is a's text reply and index 0 is the
        // image, which is chat_type 1.
        assertEquals("reply p14", CommonUtils.onEmojiWithTextDecode(AESCrypt.decrypt(KEY, seen.get(1).getAsJsonObject().get("messege").getAsString())));
        assertEquals(1, seen.get(0).getAsJsonObject().get("chat_type").getAsInt());
        message(b, a, "again p14");
        // Advances the clock past the 3 s poll interval so that the poll fetches b's new message.
        Host.idleFor(3000);
        shows(c, R.id.rv_chat, 5, 4, R.id.tvText, "again p14");
    }

    @Test
    public void downloadingAnImageSavesThatRowsImage() throws Exception {
        Store.User b = Host.signIn("p14ib"), a = Host.signIn("p14ia");
        // b sends two image messages (chat_type "1") to a; the server lists them newest first, so
        // index 0 is the newer file.
        for (int i = 0; i < 2; i++) {
            Map<String, RequestBody> m = creds(b);
            m.put("send_to", CommonUtils.createRequestBody(a.id));
            m.put("chat_type", CommonUtils.createRequestBody("1"));
            File f = png();
            send(api().sendMessage(MultipartBody.Part.createFormData("image", f.getName(), RequestBody.create(MediaType.parse("image/png"), f)), m));
        }
        JsonArray sent = send(api().getChatList(a.id, b.id, "UTC", a.accessToken, a.serverKey)).getAsJsonArray("data"); // newest first
        // The download check looks in the Tempzter folder of external storage, under the file name
        // the server gave each image.
        File folder = new File(android.os.Environment.getExternalStorageDirectory(), "Tempzter");
        File older = new File(folder, sent.get(1).getAsJsonObject().get("filename").getAsString());
        File newer = new File(folder, sent.get(0).getAsJsonObject().get("filename").getAsString());
        ChatActivity c = chatWith(b);
        // Row 2 of the three is the newer image; the download must save that row's file and leave
        // the older one unsaved.
        row(c, R.id.rv_chat, 3, 2).findViewById(R.id.im_download).performClick();
        Host.waitUntil(() -> "Downloaded".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(newer.length() > 0);
        assertTrue(!older.exists());
    }

    @Test
    public void deletingAMessageLeavesTheOthersShown() throws Exception {
        Store.User b = Host.signIn("p14db"), a = Host.signIn("p14da");
        // Chat rows from index 1: "first" from b, then "mine" and "gone" from a; deleting the row
        // at index 3 removes "gone".
        message(b, a, "first");
        message(a, b, "mine");
        message(a, b, "gone");
        ChatActivity c = chatWith(b);
        deleteMessage(c, 4, 3);
        assertEquals("first", text(row(c, R.id.rv_chat, 3, 1), R.id.tvText));
        assertEquals("mine", text(row(c, R.id.rv_chat, 3, 2), R.id.tvText));
    }

    @Test
    public void deletingTwoMessagesInTurnRemovesTheSecondOneLongPressed() throws Exception {
        // Rows 1 to 4 hold first, mine, gone and last; the first delete removes "mine" at index 2.
        Store.User b = Host.signIn("p14d2b"), a = Host.signIn("p14d2a");
        message(b, a, "first");
        message(a, b, "mine");
        message(a, b, "gone");
        message(a, b, "last");
        ChatActivity c = chatWith(b);
        deleteMessage(c, 5, 2);
        // "gone" moves up into row 2 and is long-pressed before the next reload rebinds the rows
        deleteMessage(c, 4, 2);
        assertEquals("first", text(row(c, R.id.rv_chat, 3, 1), R.id.tvText));
        assertEquals("last", text(row(c, R.id.rv_chat, 3, 2), R.id.tvText));
    }

    @Test
    public void decliningAMessageRequestClosesTheChat() throws Exception {
        Store.User b = Host.signIn("p14xb"), a = Host.signIn("p14xa");
        message(b, a, "spam");
        ChatActivity c = chatWith(b);
        // Waits for the request bar, because b's chat is still a request; declining finishes the
        // activity and leaves a's server inbox empty.
        Host.waitUntil(() -> c.findViewById(R.id.ll_accept_decline).getVisibility() == View.VISIBLE);
        c.findViewById(R.id.bt_decline).performClick();
        Host.waitUntil(c::isFinishing);
        assertEquals(0, send(api().getInboxList(a.id, "UTC", a.accessToken, a.serverKey)).getAsJsonArray("data").size());
    }

    @Test
    public void p15MutualFriendsStartAChat() throws IOException {
        Store.User b = Host.signIn("p15b"), a = Host.signIn("p15a");
        send(api().followUser(b.id, a.id, b.accessToken, b.serverKey));
        // The follows in both directions make b a's mutual friend, the only row the friends list
        // shows.
        send(api().followUser(a.id, b.id, a.accessToken, a.serverKey));
        MainActivity m = main();
        inbox(m);
        View fab = m.findViewById(R.id.fabSearch);
        // The search button shows only after the inbox has loaded; it opens the mutual-friends
        // list.
        Host.waitUntil(() -> fab.getVisibility() == View.VISIBLE);
        fab.performClick();
        Activity friends = Robolectric.buildActivity(MutualFriends.class, started(m, MutualFriends.class)).setup().get();
        View r = row(friends, R.id.rv_friends, 1, 0);
        assertEquals("p15b", text(r, R.id.tv_user_name));
        r.performClick();
        // Tapping the friend opens a chat whose "profileId" and "username" extras come from b.
        Intent chat = started(friends, ChatActivity.class);
        assertEquals(b.id, chat.getStringExtra("profileId"));
        assertEquals("p15b", chat.getStringExtra("username"));
    }
}
