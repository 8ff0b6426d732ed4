/*
 * Drives the stories side of the app against the backend `Host` provides. It covers the stories
 * tab's grid of tiles with their like, save, highlight, comment and report actions, the story
 * viewer for viewers and owners, the detail view's editor, and the Likes, Following and Followers
 * lists. Each test signs users in and sets up data through the app's own Retrofit services
 * (`uploadStory`, `follow`, `updateCount`, `onClickLike`). It then opens real activities with
 * Robolectric, clicks their views, and waits until the screen or the stored file, read back by
 * `file`, changes. The helpers at the end locate tiles and rows by item id, owner id or exact
 * shown text, pick popup menu entries, and answer the comment, report and confirm dialogs.
 */
package com.evrevo.tempzter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.pojo.FeedDetail;
import com.evrevo.tempzter.ui.main.MainActivity;
import com.evrevo.tempzter.ui.main.compose.tag_people.TagPeopleActivity;
import com.evrevo.tempzter.ui.main.detail_view.DetailsViewActivity;
import com.evrevo.tempzter.ui.main.home.posts.adapters.NewsFeedAdapter;
import com.evrevo.tempzter.ui.main.home.stories.StoriesFragment;
import com.evrevo.tempzter.ui.main.story_view.StoryViewActivity;
import com.evrevo.tempzter.ui.main.user_list.UserListActivity;
import com.evrevo.tempzter.ui.main.viewstories.ViewStoriesActivity;
import com.evrevo.tempzter.utils.CommonUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import backend.Store;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** H18-H21: the stories feed and its tiles, the story viewer, the detail view and its edit, the user lists. */
@RunWith(RobolectricTestRunner.class)
public class StoriesJobsTest {

    @Before
    public void backend() {
        // Touches `Host.backend()` before each test so that sign-ins and service calls have a
        // backend to reach.
        Host.backend();
    }

    @Test
    public void h18StoriesFeedTileActions() throws Exception {
        // The signed-in user owns the story, so every tile action below is taken on the user's own
        // item.
        Store.User me = Host.signIn("h18_me");
        String item = uploadStory(me, "h18 story", "[]");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feed = storiesFeed(main);

        // One tap on the heart likes the story, and the tile's count goes from 0 to 1 once the
        // reply is shown; the same tap later takes it back to 0.
        tile(feed, item).findViewById(R.id.heartLayout).performClick();
        Host.waitUntil(() -> "1".equals(likesShown(feed, item)));
        tile(feed, item).findViewById(R.id.view_save).performClick();
        // Save opens a popup window, not a dialog, so its confirm button is found through the
        // latest popup the application shadow recorded.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ibtn_save).performClick();
        Host.waitUntil(() -> ShadowToast.showedToast("saved"));
        tile(feed, item).findViewById(R.id.iv_highlight).performClick();
        Host.waitUntil(() -> ShadowToast.showedToast("Added to highlights"));
        // The stored file must carry 1 in each of the three status fields, so the actions are
        // checked against server state and not only against toasts.
        JsonObject stored = file(me, item);
        assertEquals(1, stored.get("like_status").getAsInt());
        assertEquals(1, stored.get("save_status").getAsInt());
        assertEquals(1, stored.get("highlight_status").getAsInt());

        // Tapping the like count must start `UserListActivity` with the item id under `key_id`;
        // the intent is only inspected, not opened.
        tile(feed, item).findViewById(R.id.tv_likes).performClick();
        Intent likers = shadowOf(main).getNextStartedActivity();
        assertEquals(UserListActivity.class.getName(), likers.getComponent().getClassName());
        assertEquals(item, likers.getStringExtra("key_id"));
        tile(feed, item).findViewById(R.id.heartLayout).performClick();
        Host.waitUntil(() -> "0".equals(likesShown(feed, item)));
        assertEquals(0, file(me, item).get("like_status").getAsInt());

        tile(feed, item).findViewById(R.id.ibtn_comment).performClick();
        comment(main, "CommentDialogFragment", "h18 comment");
        // The comment counts only once the server's copy of the file shows one comment.
        Host.waitUntil(() -> "1".equals(file(me, item).get("commant_count").getAsString()));

        // Reporting through the tile's popup menu must remove the tile from the grid and also
        // empty the fragment's static list.
        tile(feed, item).findViewById(R.id.iv_report_popup_menu).performClick();
        pickMenuItem(R.id.action_report);
        report(main);
        Host.waitUntil(() -> feed.getAdapter().getItemCount() == 0);
        // The extra second lets any late reload run, so a tile that comes back would show in the
        // check below.
        Host.idleFor(1000);
        assertEquals(0, StoriesFragment.arraylistdata.size());
    }

    /** With two pages of groups, every group is kept once the second page loads, and a tile from it opens its own group. */
    @Test
    public void h18SecondPageTileOpensItsGroup() throws Exception {
        // Twelve owners upload one story each, and the signed-in user follows all of them, giving
        // twelve groups in that user's feed.
        Store.User[] owners = new Store.User[12];
        for (int i = 0; i < owners.length; i++) {
            owners[i] = Host.signIn("h18p_owner" + i);
            uploadStory(owners[i], "h18p story " + i, "[]");
        }
        Store.User me = Host.signIn("h18p_me");
        for (Store.User u : owners) follow(me, u);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feed = storiesFeed(main);
        // Scrolling to the last loaded tile asks for the next page. The count must then be exactly
        // 12, so a page that replaced the first one or was appended twice fails here.
        feed.scrollToPosition(feed.getAdapter().getItemCount() - 1);
        Host.waitUntil(() -> feed.getAdapter().getItemCount() == 12);
        // The fragment's static list must agree with the adapter and hold all 12 groups.
        assertEquals(12, StoriesFragment.arraylistdata.size());
        feed.scrollToPosition(11);
        Host.waitUntil(() -> feed.findViewHolderForAdapterPosition(11) != null);
        feed.findViewHolderForAdapterPosition(11).itemView.performClick();
        // The group's stories travel as a parcelable list under `array`. Its first entry must
        // belong to the owner at position 11, the last of the 12 zero-based positions.
        FeedDetail opened = shadowOf(main).getNextStartedActivity().<FeedDetail>getParcelableArrayListExtra("array").get(0);
        assertEquals(((NewsFeedAdapter) feed.getAdapter()).getItem(11).getProfileId(), opened.getProfileId());
    }

    @Test
    public void h19ViewerWatchesCommentsMessagesAndReports() throws Exception {
        Store.User owner = Host.signIn("h19_owner");
        // Two stories by one owner let the test see the view count move story by story as the
        // follower watches.
        String first = uploadStory(owner, "h19 one", "[]"), second = uploadStory(owner, "h19 two", "[]");
        Store.User me = Host.signIn("h19_viewer");
        follow(me, owner);
        ViewStoriesActivity viewer = openStoriesOf(owner);

        // Opening the viewer counts one view of the first story; `skip` moves on, and the second
        // story's count must then reach 1.
        Host.waitUntil(() -> "1".equals(file(owner, first).get("view_count").getAsString()));
        viewer.findViewById(R.id.skip).performClick();
        Host.waitUntil(() -> "1".equals(file(owner, second).get("view_count").getAsString()));

        // With no story control set, the message bar is shown to a viewer, and the send reply's
        // toast shows the message went out.
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.layout_chat).getVisibility());
        ((EditText) viewer.findViewById(R.id.et_message)).setText("h19 hello");
        viewer.findViewById(R.id.btn_send).performClick();
        Host.waitUntil(() -> ShadowToast.showedToast("Successfully sent"));

        // The comment goes on the second story, the one on screen. After the dialog closes, the
        // viewer's own counter must read 1.
        viewer.findViewById(R.id.im_comment).performClick();
        comment(viewer, "dialog_comment", "h19 comment");
        Host.waitUntil(() -> "1".equals(file(owner, second).get("commant_count").getAsString()));
        ((DialogFragment) viewer.getSupportFragmentManager().findFragmentByTag("dialog_comment")).dismiss();
        Host.waitUntil(() -> "1".equals(((TextView) viewer.findViewById(R.id.tv_comment_count)).getText().toString()));

        // In the viewer the report action sits in a plain dialog, not a popup menu, and after
        // reporting the viewer must finish itself.
        viewer.findViewById(R.id.im_report).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.action_report).performClick();
        report(viewer);
        Host.waitUntil(viewer::isFinishing);
    }

    @Test
    public void h19OwnerHighlightsSeesViewersAndDeletes() throws Exception {
        // The fan follows the owner, so the owner sees the fan in the viewers list but does not
        // follow back.
        Store.User fan = Host.signIn("h19o_fan");
        Store.User me = Host.signIn("h19o_owner");
        String first = uploadStory(me, "h19o one", "[]"), second = uploadStory(me, "h19o two", "[]");
        follow(fan, me);
        // Each story gets one view from the fan, so the owner's view counter reads 1.
        App.getService().updateCount(first, fan.id, fan.accessToken, fan.serverKey).execute();
        App.getService().updateCount(second, fan.id, fan.accessToken, fan.serverKey).execute();
        // the first story's 10 s segment runs only as the test lets time pass
        ViewStoriesActivity viewer = openStoriesOf(me, true);

        // Highlight must land on the first story, which the held clock keeps on screen.
        viewer.findViewById(R.id.im_highlight).performClick();
        Host.waitFrameByFrame(() -> ShadowToast.showedToast("Added to highlights"));
        assertEquals(1, file(me, first).get("highlight_status").getAsInt());
        assertEquals("1", ((TextView) viewer.findViewById(R.id.tv_view_count)).getText().toString());

        viewer.findViewById(R.id.im_report).performClick();
        // For the owner the same dialog offers delete. Once it is confirmed, the group in the
        // static list keeps only the second story, and `file` returns null for the first.
        ShadowDialog.getLatestDialog().findViewById(R.id.action_delete).performClick();
        confirm(viewer);
        Host.waitFrameByFrame(() -> StoriesFragment.arraylistdata.get(0).size() == 1);
        assertEquals(second, StoriesFragment.arraylistdata.get(0).get(0).getItemsId());
        assertEquals(null, file(me, first));

        // Frames run freely again before the viewers list is opened, so it is not held by the
        // paused clock.
        ShadowChoreographer.setPaused(false);
        viewer.findViewById(R.id.im_view).performClick();
        StoryViewActivity viewers = open(StoryViewActivity.class, shadowOf(viewer).getNextStartedActivity());
        RecyclerView list = viewers.findViewById(R.id.rv_follow_list);
        // The fan follows the owner but not back, so the row shows Follow; one tap must turn it
        // into Following.
        TextView follow = row(list, "h19o_fan").findViewById(R.id.btn_follow);
        assertEquals("Follow", follow.getText().toString());
        follow.performClick();
        Host.waitUntil(() -> "Following".contentEquals(((TextView) row(list, "h19o_fan").findViewById(R.id.btn_follow)).getText()));
    }

    @Test
    public void h20DetailViewEditsCaptionLocationTagsAndWatermark() throws Exception {
        Store.User friend = Host.signIn("h20_friend");
        Store.User me = Host.signIn("h20_me");
        String item = uploadStory(me, "h20 story #h20tag", "[]");
        // `gallery_type` 1 and `show_popup_menu` true open the detail view with the popup menu
        // that holds the edit action.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsViewActivity.class)
                .putExtra("items_id", item).putExtra("gallery_type", 1).putExtra("show_popup_menu", true);
        DetailsViewActivity detail = open(DetailsViewActivity.class, intent);
        TextView caption = detail.findViewById(R.id.tv_caption);
        // The caption must first load from the server, so the edit starts from the stored text.
        Host.waitUntil(() -> "h20 story #h20tag".contentEquals(caption.getText()));

        detail.findViewById(R.id.ib_popup_menu).performClick();
        pickMenuItem(R.id.action_edit);
        MultiAutoCompleteTextView edit = detail.findViewById(R.id.et_caption);
        // A partial hashtag makes the caption field fetch suggestions; the first one must be the
        // story's own tag, and then the full tag is typed.
        edit.setText("edited #h20");
        Host.waitUntil(() -> edit.getAdapter() != null && edit.getAdapter().getCount() > 0);
        assertEquals("#h20tag", edit.getAdapter().getItem(0));
        edit.setText("edited #h20tag");

        detail.findViewById(R.id.il_edit_location).performClick();
        Intent place = shadowOf(detail).getNextStartedActivity();
        // The place picker is not run; its result is fed straight back under the `place` extra.
        shadowOf(detail).receiveResult(place, Activity.RESULT_OK, new Intent().putExtra("place", "Lisbon"));

        detail.findViewById(R.id.il_tag_people).performClick();
        long t = SystemClock.uptimeMillis();
        // With tag mode on, one `ACTION_DOWN` at (5, 5) on the image must start the people picker.
        detail.findViewById(R.id.iv_feed_image).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Intent pick = shadowOf(detail).getNextStartedActivity();
        TagPeopleActivity people = open(TagPeopleActivity.class, pick);
        // Choosing the friend's row sets `TagPeopleActivity`'s result, which is handed back to the
        // detail view as if the picker had finished.
        row(people.findViewById(R.id.rv_tag_people), "h20_friend").performClick();
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, shadowOf(people).getResultIntent());

        detail.findViewById(R.id.swWatermark).performClick();
        // `action_done` is searched for in the whole window, not only in the activity's content
        // view.
        detail.getWindow().getDecorView().findViewById(R.id.action_done).performClick();
        // Location is the awaited field. Once it reads Lisbon, the caption, the watermark flag and
        // the first tagged user are checked from one stored copy.
        Host.waitUntil(() -> "Lisbon".equals(file(me, item).get("location").getAsString()));
        JsonObject stored = file(me, item);
        assertEquals("edited #h20tag", stored.get("file_caption").getAsString());
        assertEquals("1", stored.get("watermark").getAsString());
        assertEquals(friend.id, stored.getAsJsonArray("tagusers").get(0).getAsJsonObject().get("user_id").getAsString());
    }

    @Test
    public void h21UserListsFollowUnfollowAndRemoveFollower() throws Exception {
        Store.User fan = Host.signIn("h21_fan");
        Store.User tagged = Host.signIn("h21_tagged");
        Store.User me = Host.signIn("h21_me");
        follow(fan, me);
        follow(me, tagged);
        // Tags are sent as JSON text, here one user at x 10, y 20, so the detail view has a tagged
        // name to show.
        String item = uploadStory(me, "h21 story", "[{\"id\":" + tagged.id + ",\"x\":\"10\",\"y\":\"20\"}]");
        // The fan likes the story through the service, so the Likes list has the fan's row.
        App.getService().onClickLike(item, fan.id, fan.accessToken, fan.serverKey).execute();

        RecyclerView likes = userList("Likes", item);
        // `row` throws when no row shows the name, so this call alone checks that the fan is among
        // the likers.
        row(likes, "h21_fan");
        DetailsViewActivity detail = open(DetailsViewActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                DetailsViewActivity.class).putExtra("items_id", item).putExtra("gallery_type", 1));
        View tagMore = detail.findViewById(R.id.tv_tag_more);
        // The "more" tag link appears once the tags have loaded, and only then is the first tagged
        // name checked.
        Host.waitUntil(tagMore::isShown);
        assertEquals("h21_tagged", ((TextView) detail.findViewById(R.id.tv_tag_user_1)).getText().toString());
        tagMore.performClick();
        row(open(UserListActivity.class, shadowOf(detail).getNextStartedActivity()).findViewById(R.id.rv_follow_list), "h21_tagged");
        RecyclerView following = userList("Following", me.id);
        // Unfollowing from the Following list asks for confirmation through `DeleteDialog`, whose
        // host is the list's activity, and the button must then read Follow again.
        row(following, "h21_tagged").findViewById(R.id.btn_follow).performClick();
        confirm((FragmentActivity) following.getContext());
        Host.waitUntil(() -> "Follow".contentEquals(((TextView) row(following, "h21_tagged").findViewById(R.id.btn_follow)).getText()));

        RecyclerView followers = userList("Followers", me.id);
        // The fan is first followed back from the Followers list, then removed through the row's
        // option dialog, after which the list must be empty and show its empty-screen layout.
        row(followers, "h21_fan").findViewById(R.id.btn_follow).performClick();
        Host.waitUntil(() -> "Following".contentEquals(((TextView) row(followers, "h21_fan").findViewById(R.id.btn_follow)).getText()));
        row(followers, "h21_fan").findViewById(R.id.btn_option).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_remove).performClick();
        Host.waitUntil(() -> ShadowToast.showedToast("Follower removed"));
        assertEquals(0, followers.getAdapter().getItemCount());
        Activity screen = (Activity) followers.getContext();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_empty_screen).getVisibility());
    }

    /** Two followers removed one after the other, before either reply comes, are both removed. */
    @Test
    public void h21TwoFollowersRemovedQuicklyAreBothRemoved() throws Exception {
        Store.User one = Host.signIn("h21q_fan1"), two = Host.signIn("h21q_fan2");
        Store.User me = Host.signIn("h21q_me");
        follow(one, me);
        follow(two, me);
        RecyclerView followers = userList("Followers", me.id);
        // Rows 0 and 1 must both be bound before the loop, since it reaches them by position.
        Host.waitUntil(() -> followers.getAdapter() != null && followers.findViewHolderForAdapterPosition(1) != null);
        for (int i = 0; i < 2; i++) {
            // There is no wait between the two removes, so the second is sent before the first
            // reply. The list must end empty, and the store must show neither follow.
            followers.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.btn_option).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_remove).performClick();
        }
        Host.waitUntil(() -> followers.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, ((Activity) followers.getContext()).findViewById(R.id.layout_empty_screen).getVisibility());
        assertFalse(Host.backend().store().follows(one, me) || Host.backend().store().follows(two, me));
    }

    /** The feed's welcome screen, a cancelled report and a blank comment: nothing is removed or sent. */
    @Test
    public void storiesFeedEmptyStateCancelledReportAndBlankComment() throws Exception {
        Store.User me = Host.signIn("h18r_me");
        MainActivity empty = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) empty.findViewById(R.id.tabLayout)).getTabAt(1).select();
        Host.waitUntil(() -> empty.findViewById(R.id.layout_welcome).getVisibility() == View.VISIBLE);

        String item = uploadStory(me, "h18r story", "[]");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feed = storiesFeed(main);
        tile(feed, item).findViewById(R.id.iv_report_popup_menu).performClick();
        pickMenuItem(R.id.action_report);
        Host.waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("report_dialog") != null);
        ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("report_dialog")).dismiss();
        Host.idleFor(1000);
        assertEquals(1, feed.getAdapter().getItemCount());

        tile(feed, item).findViewById(R.id.ibtn_comment).performClick();
        Host.idleFor(500);
        View dialog = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("CommentDialogFragment")).getView();
        ((EditText) dialog.findViewById(R.id.et_comment)).setText("   ");
        assertFalse(dialog.findViewById(R.id.ibtn_comment_send).isEnabled());
    }

    /** Story control "2" hides the message bar; removing someone who no longer follows shows the server's error. */
    @Test
    public void storyControlHidesChatAndRemoveFollowerErrorIsShown() throws Exception {
        Store.User owner = Host.signIn("h19r_owner");
        uploadStory(owner, "h19r story", "[]");
        Store.User me = Host.signIn("h19r_viewer");
        follow(me, owner);
        // Story control set to "2" before the viewer opens must hide the message bar.
        GlobalPreferManager.setString("story_controll", "2");
        ViewStoriesActivity viewer = openStoriesOf(owner);
        assertEquals(View.GONE, viewer.findViewById(R.id.layout_chat).getVisibility());

        // The owner follows back so that the row exists. The second follow call, made after the
        // list is on screen, leaves the owner not following at the server, as the error below
        // shows.
        follow(owner, me);
        RecyclerView followers = userList("Followers", me.id);
        View row = row(followers, "h19r_owner");
        follow(owner, me);
        row.findViewById(R.id.btn_option).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_remove).performClick();
        Host.waitUntil(() -> ShadowToast.showedToast("This user does not follow you"));
        // The refused remove must keep the row.
        assertEquals(1, followers.getAdapter().getItemCount());
    }

    // ---- helpers ----

    /** A story uploaded as the stories composer sends it (multipart usercontroller/userfile). */
    private static String uploadStory(Store.User u, String caption, String tags) throws Exception {
        // A temp file of a few fixed bytes serves as the image, because only the form of the
        // upload matters.
        File image = File.createTempFile("story", ".jpg");
        Files.write(image.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        Map<String, RequestBody> data = new HashMap<>();
        data.put("file_caption", CommonUtils.createRequestBody(caption));
        data.put("server_key", CommonUtils.createRequestBody(u.serverKey));
        data.put("access_token", CommonUtils.createRequestBody(u.accessToken));
        // `expire_date` "1" and `duration` "0" are sent as fixed values for every story.
        data.put("expire_date", CommonUtils.createRequestBody("1"));
        data.put("logged_id", CommonUtils.createRequestBody(u.id));
        data.put("duration", CommonUtils.createRequestBody("0"));
        data.put("tags", CommonUtils.createRequestBody(tags));
        // `System.nanoTime` in the file name keeps each upload's name distinct.
        MultipartBody.Part file = MultipartBody.Part.createFormData("file_upload[0]", "IMG_" + System.nanoTime() + ".jpg",
                RequestBody.create(MediaType.parse("image/*"), image));
        // The new story's `items_id` from the reply is the key that `tile`, `file` and the tests
        // use afterwards.
        return App.getUploaderService().uploadFile(file, null, data).execute().body().get("items_id").getAsString();
    }

    private static void follow(Store.User who, Store.User whom) throws Exception {
        // The follow is sent with `who`'s credentials, and its reply is not checked.
        App.getService().followUser(who.id, whom.id, who.accessToken, who.serverKey).execute();
    }

    /** The file as the stand-in stores it (usercontroller/viewfile), or null once it is gone. */
    private static JsonObject file(Store.User u, String itemId) {
        try {
            // The file is read with the given user's credentials and a UTC zone, and a reply
            // without `data` counts as a deleted file.
            JsonObject o = App.getService().viewFile(itemId, u.id, "UTC", u.accessToken, u.serverKey).execute().body();
            return o.has("data") ? o.getAsJsonObject("data") : null;
        } catch (Exception e) {
            // A checked exception is rethrown as an `AssertionError`, so `file` can be used inside
            // the wait lambdas.
            throw new AssertionError(e);
        }
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        T a = Robolectric.buildActivity(type, intent).setup().get();
        // A short idle after setup lets work posted during start run before callers look at views.
        Host.idleFor(100);
        return a;
    }

    /** The home screen's stories tab, once its grid has tiles. */
    private static RecyclerView storiesFeed(MainActivity main) {
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(1).select();
        RecyclerView feed = main.findViewById(R.id.rcvFeed);
        // The grid also needs laid-out children, not just adapter items, so that tiles can be
        // reached through their view holders.
        Host.waitUntil(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 0 && feed.getChildCount() > 0);
        return feed;
    }

    private static int position(RecyclerView feed, java.util.function.Predicate<com.evrevo.tempzter.pojo.Feed> test) {
        NewsFeedAdapter a = (NewsFeedAdapter) feed.getAdapter();
        // The first adapter position whose item passes the test is returned; when none passes, the
        // test fails.
        for (int i = 0; i < a.getItemCount(); i++) if (test.test(a.getItem(i))) return i;
        throw new AssertionError("no such tile");
    }

    private static View tile(RecyclerView feed, String itemId) {
        int p = position(feed, f -> itemId.equals(f.getItemsId()));
        // The holder may be unbound until layout reaches that position, so the test waits for it.
        Host.waitUntil(() -> feed.findViewHolderForAdapterPosition(p) != null);
        return feed.findViewHolderForAdapterPosition(p).itemView;
    }

    private static String likesShown(RecyclerView feed, String itemId) {
        return ((TextView) tile(feed, itemId).findViewById(R.id.tv_likes)).getText().toString();
    }

    /** Opens the owner's group from the stories feed as a tap on its tile does. */
    private static ViewStoriesActivity openStoriesOf(Store.User owner) {
        return openStoriesOf(owner, false);
    }

    /** With heldClock, frames come only as the test lets time pass, so a story's segment runs only in idleFor. */
    private static ViewStoriesActivity openStoriesOf(Store.User owner, boolean heldClock) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feed = storiesFeed(main);
        // Tiles are grouped per owner, so the owner's profile id finds the tile that opens the
        // group.
        int p = position(feed, f -> owner.id.equals(f.getProfileId()));
        Host.waitUntil(() -> feed.findViewHolderForAdapterPosition(p) != null);
        feed.findViewHolderForAdapterPosition(p).itemView.performClick();
        // the system hands the new screen a parcelled copy of the intent, not the caller's lists
        Parcel parcel = Parcel.obtain();
        shadowOf(main).getNextStartedActivity().writeToParcel(parcel, 0);
        // The parcel is rewound to position 0 so that `createFromParcel` reads the intent from its
        // start.
        parcel.setDataPosition(0);
        // The pause stays in force after this returns, so a caller passing true has to release it
        // itself, as the owner test does.
        ShadowChoreographer.setPaused(heldClock);
        return open(ViewStoriesActivity.class, Intent.CREATOR.createFromParcel(parcel));
    }

    private static RecyclerView userList(String title, String keyId) {
        // `title` picks which list `UserListActivity` shows, and `key_id` is the item or user the
        // list is for.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), UserListActivity.class).putExtra("title", title).putExtra("key_id", keyId);
        return open(UserListActivity.class, i).findViewById(R.id.rv_follow_list);
    }

    /** The row of a list that shows the text, scrolling to it. */
    private static View row(RecyclerView list, String text) {
        Host.waitUntil(() -> list.getAdapter() != null);
        // Rows are scanned from the last to the first, scrolling each into view so its holder is
        // bound. The first match found from the end is returned.
        for (int i = list.getAdapter().getItemCount() - 1; i >= 0; i--) {
            list.scrollToPosition(i);
            // 10 ms of idle time lets the scroll lay out the row before its holder is asked for.
            Host.idleFor(10);
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            if (h != null && hasText(h.itemView, text)) return h.itemView;
        }
        throw new AssertionError("no row with " + text);
    }

    private static boolean hasText(View v, String text) {
        // The text must match exactly, anywhere in the row's view tree.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** Picks an item of the popup menu that is open. */
    private static void pickMenuItem(int id) {
        Host.idleFor(100);
        // The menu's entries sit in a `ListView` inside the latest popup window, found by
        // `listIn`.
        ListView list = listIn(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == id) {
                // Clicking the matching position runs the menu's item handler for that entry.
                list.performItemClick(null, i, i);
                Host.idleFor(100);
                return;
            }
        }
        throw new AssertionError("no menu item");
    }

    private static ListView listIn(View v) {
        // The search is depth first and returns the first `ListView` found, or null when there is
        // none.
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = listIn(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    /** Writes and sends a comment in the comment dialog the screen opened. */
    private static void comment(FragmentActivity host, String tag, String text) {
        // The dialog is found by its screen's tag: `CommentDialogFragment` from the grid,
        // `dialog_comment` from the viewer.
        Host.waitUntil(() -> host.getSupportFragmentManager().findFragmentByTag(tag) != null);
        View dialog = ((DialogFragment) host.getSupportFragmentManager().findFragmentByTag(tag)).getView();
        RecyclerView list = dialog.findViewById(R.id.rv_view_comments);
        View none = dialog.findViewById(R.id.tv_comments);
        // the list starts shown, so wait for the loaded comments (an adapter) or the "no comments" text
        Host.waitUntil(() -> list.getAdapter() != null || none.getVisibility() == View.VISIBLE);
        ((EditText) dialog.findViewById(R.id.et_comment)).setText(text);
        // Sending only after the load wait keeps the new comment from being mixed with the loading
        // of the list.
        dialog.findViewById(R.id.ibtn_comment_send).performClick();
    }

    /** Picks the first reason in the report dialog and closes the thank-you dialog with OK. */
    private static void report(FragmentActivity host) {
        Host.waitUntil(() -> host.getSupportFragmentManager().findFragmentByTag("report_dialog") != null);
        View dialog = ((DialogFragment) host.getSupportFragmentManager().findFragmentByTag("report_dialog")).getView();
        RecyclerView reasons = dialog.findViewById(R.id.rv_report);
        // The first reason row has to be bound before it can be clicked.
        Host.waitUntil(() -> reasons.getAdapter() != null && reasons.findViewHolderForAdapterPosition(0) != null);
        reasons.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The thank-you dialog is recognised by its `btn_ok` button, since the latest dialog may
        // still be another one at first.
        Host.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Host.idleFor(500);
    }

    /** Answers OK in the app's confirm dialog (DeleteDialog). */
    private static void confirm(FragmentActivity host) {
        Host.idleFor(100);
        // A missing `DeleteDialog` fragment throws here, and a fragment with no dialog fails the
        // `assertNotNull` below.
        Dialog d = ((DialogFragment) host.getSupportFragmentManager().findFragmentByTag("DeleteDialog")).getDialog();
        assertNotNull(d);
        d.findViewById(R.id.tv_ok).performClick();
    }
}
