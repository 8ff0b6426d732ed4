/*
 * Robolectric tests that drive the home posts feed, the single post screen and the music and
 * hashtag lists against the HTTP backend returned by Host.backend(). Each test signs users in with
 * Host.signIn and seeds posts and comments through upload() and direct call() requests. It then
 * builds real activities, clicks their views and checks both the screen and the server state,
 * which post() and comments() read back. Replies arrive asynchronously, so most checks are
 * conditions handed to Host.waitUntil that combine view state with fresh server answers. Dialog
 * fragments are located by dialog(), which uses find() to search nested fragment managers.
 */
package com.evrevo.tempzter;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.ui.SplashActivity;
import com.evrevo.tempzter.ui.account.StartUpActivity;
import com.evrevo.tempzter.ui.main.MainActivity;
import com.evrevo.tempzter.ui.main.home.posts.CommentReport.PostsCommentReportFragment;
import com.evrevo.tempzter.ui.main.home.posts.view_comments.PostsCommentDialogFragment;
import com.evrevo.tempzter.ui.main.home.posts.view_likes.PostsLikesDialogFragment;
import com.evrevo.tempzter.ui.main.profile.others_profile.OthersProfileActivity;
import com.evrevo.tempzter.ui.main.report.ReportPostDialogFragment;
import com.evrevo.tempzter.ui.main.view_post.ViewSinglePost;
import com.evrevo.tempzter.ui.posts.PostsByMusicActivity;
import com.evrevo.tempzter.ui.posts.PostsByTagsActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import com.evrevo.tempzter.ui.main.home.posts.PostsFragment;
import com.google.android.exoplayer2.SimpleExoPlayer;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import backend.Store;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** H9-H17: the home posts feed, its post actions, the music and hashtag lists and the single post view. */
@RunWith(RobolectricTestRunner.class)
public class PostsJobsTest {

    /**
     * Runs before every test; call() later builds each request URL from the baseUrl() of this same
     * Host.backend().
     */
    @Before
    public void backend() {
        Host.backend();
    }

    @Test
    public void h9HomeTabsSwitchBetweenPostsAndStories() {
        Host.signIn("h9_user");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        ViewPager pager = main.findViewById(R.id.viewPager);
        // The tab labels fix the order: index 0 is the posts page and index 1 the stories page,
        // which is what the pager positions below are compared against.
        assertEquals("Posts", tabs.getTabAt(0).getText().toString());
        assertEquals("Stories", tabs.getTabAt(1).getText().toString());
        ImageView compose = main.findViewById(R.id.im_bottom_compose);
        tabs.getTabAt(1).select();
        // Lets the tab selection reach the pager and the compose button before their state is
        // read.
        Host.idleFor(100);
        assertEquals(1, pager.getCurrentItem());
        // getCreatedFromResId tells which drawable resource the compose button now shows: the
        // camera while stories are selected, the plus button once posts are selected again.
        assertEquals(R.drawable.camera, shadowOf(compose.getDrawable()).getCreatedFromResId());
        tabs.getTabAt(0).select();
        Host.idleFor(100);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(R.drawable.ic_plus_button_filled, shadowOf(compose.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void h10FeedShowsNewestPostPlaysItAndCountsItsView() {
        // upload() returns the new post's id from the server's reply, so the later checks can
        // query exactly this post.
        String postId = upload(Host.signIn("h10_owner"), "h10 first #h10tag", null);
        Host.signIn("h10_viewer");
        // The viewer sees the owner's post in the first row only because it is the newest post on
        // the server.
        View row = feedRow(openFeed(), "h10_owner");
        assertEquals("h10 first #h10tag", text(row, R.id.desc_txt));
        // The row hiding its video thumbnail is what this test takes as playback having started.
        Host.waitUntil(() -> row.findViewById(R.id.imageView_video_thumbnail).getVisibility() == View.GONE);
        // The view count is read back from the server; exactly 1 is expected because only this
        // viewer's screen has shown the post.
        Host.waitUntil(() -> post(postId).get("post_views").getAsInt() == 1);
    }

    @Test
    public void feedVideoPlaysAgainWhenTheScreenComesBack() {
        upload(Host.signIn("h10_back_owner"), "h10 back post", null);
        Host.signIn("h10_back_viewer");
        // The controller is kept, not just its activity, so the test can pause and resume the
        // screen itself.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        View row = feedRow(screen.get(), "h10_back_owner");
        Host.waitUntil(() -> row.findViewById(R.id.imageView_video_thumbnail).getVisibility() == View.GONE);
        SimpleExoPlayer player = feedPlayer(screen.get());
        // Pausing the screen must stop the current row's player, and resuming must set it playing
        // again.
        screen.pause();
        assertEquals(false, player.getPlayWhenReady());
        screen.resume();
        assertEquals(true, player.getPlayWhenReady());
    }

    /** The player of the feed's current row (the posts page keeps it in privious_player). */
    private static SimpleExoPlayer feedPlayer(MainActivity main) {
        try {
            // find() collects every PostsFragment in the activity's fragment tree and the first
            // one is used; if none is attached, get(0) throws and the test fails.
            PostsFragment posts = find(main.getSupportFragmentManager(), PostsFragment.class, new ArrayList<>()).get(0);
            // The player is a private field, so it is read by reflection; renaming that field
            // makes this throw NoSuchFieldException, which is turned into an AssertionError below.
            java.lang.reflect.Field f = PostsFragment.class.getDeclaredField("privious_player");
            f.setAccessible(true);
            return (SimpleExoPlayer) f.get(posts);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void h11LikeThenUnlikeAPostFromTheFeed() {
        String postId = upload(Host.signIn("h11_owner"), "h11 post", null);
        Store.User fan = Host.signIn("h11_fan");
        View row = feedRow(openFeed(), "h11_owner");
        // A like is counted only when both the server count and the row's label read 1.
        row.findViewById(R.id.like_layout).performClick();
        Host.waitUntil(() -> post(postId).get("post_likes").getAsInt() == 1 && text(row, R.id.like_txt).equals("1"));
        // is_liked depends on the viewer, so the post is fetched with the fan as viewer, and the
        // server sends it as the string "1".
        assertEquals("1", post(postId, fan).get("is_liked").getAsString());
        settle(); // the count shown moves before the reply; the reply then sets the liked state
        // The second click undoes the like; the server count and the row's label must both drop
        // back to 0.
        row.findViewById(R.id.like_layout).performClick();
        Host.waitUntil(() -> post(postId).get("post_likes").getAsInt() == 0 && text(row, R.id.like_txt).equals("0"));
    }

    @Test
    public void h12CommentReplyAndDeleteOnAPost() {
        String postId = upload(Host.signIn("h12_owner"), "h12 post", null);
        Host.signIn("h12_fan");
        MainActivity main = openFeed();
        // dialog() returns the comments dialog only once its comments have loaded, so the text
        // typed next is not overwritten.
        feedRow(main, "h12_owner").findViewById(R.id.comment_layout).performClick();
        PostsCommentDialogFragment dialog = dialog(main, PostsCommentDialogFragment.class);
        View box = dialog.getView();
        ((EditText) box.findViewById(R.id.et_comment)).setText("nice one");
        box.findViewById(R.id.ibtn_comment_send).performClick();
        RecyclerView list = box.findViewById(R.id.rv_view_comments);
        // The new row first shows "Posting..." as its time; waiting for any other non-empty time
        // makes sure the server's reply has replaced it before the row is checked.
        Host.waitUntil(() -> comments(postId).size() == 1 && list.getChildCount() == 1
                && text(list.getChildAt(0), R.id.tv_time).length() > 0 && !text(list.getChildAt(0), R.id.tv_time).equals("Posting..."));
        // The comment row shows the writer's name, a space and the comment text in one view.
        assertEquals("h12_fan nice one", text(list.getChildAt(0), R.id.tv_comment));

        list.getChildAt(0).findViewById(R.id.tv_reply).performClick();
        EditText input = box.findViewById(R.id.et_comment);
        // Reply prefills the input with "@" plus the comment writer's name and a trailing space,
        // so the appended text follows right after it.
        assertEquals("@h12_fan ", input.getText().toString());
        input.append("thanks");
        box.findViewById(R.id.ibtn_comment_send).performClick();
        // A reply is stored inside its parent comment's reply_comments, not as a new top-level
        // comment, and it shows in the nested list of the first row.
        Host.waitUntil(() -> comments(postId).get(0).getAsJsonObject().get("reply_comments").getAsJsonArray().size() == 1
                && ((RecyclerView) list.getChildAt(0).findViewById(R.id.rv_reply_comment)).getChildCount() == 1);

        // A long press on the fan's own comment opens a menu where report is hidden, since nobody
        // reports their own comment.
        list.getChildAt(0).findViewById(R.id.layout_comment).performLongClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, menu.findViewById(R.id.action_report).getVisibility());
        menu.findViewById(R.id.layout_delete).performClick();
        // The delete item opens a second confirmation dialog, and its delete button sends the
        // request.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        // The adapter's item count is checked rather than the child count, because a RecyclerView
        // can keep laid-out children briefly after its data empties.
        Host.waitUntil(() -> comments(postId).size() == 0 && list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void h13LikersListOpensALikersProfile() {
        String postId = upload(Host.signIn("h13_owner"), "h13 post", null);
        Store.User fan = Host.signIn("h13_fan");
        // The like is sent straight to posts/likePost, so the viewer's feed only has to show a
        // like that already exists.
        call("posts/likePost", form("post_id", postId, "user_id", fan.id, "access_token", fan.accessToken, "server_key", fan.serverKey));
        Host.signIn("h13_viewer");
        MainActivity main = openFeed();
        // Tapping the like count opens the list of likers, not a new like.
        feedRow(main, "h13_owner").findViewById(R.id.like_txt).performClick();
        RecyclerView likers = dialog(main, PostsLikesDialogFragment.class).getView().findViewById(R.id.rv_view_comments);
        Host.waitUntil(() -> likers.getChildCount() == 1);
        assertEquals("h13_fan", text(likers.getChildAt(0), R.id.tv_user_name));
        likers.getChildAt(0).findViewById(R.id.layout_comment).performClick();
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(OthersProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The profile screen is told whose profile to show through the profile_id extra, which
        // must be the liker's server id.
        assertEquals(fan.id, profile.getStringExtra("profile_id"));
    }

    @Test
    public void h14ShareAndDownloadAPost() {
        String postId = upload(Host.signIn("h14_owner"), "h14 post", null);
        Host.signIn("h14_viewer");
        MainActivity main = openFeed();
        View row = feedRow(main, "h14_owner");
        row.findViewById(R.id.shared_layout).performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        // Sharing starts an ACTION_SEND chooser whose text ends with the post's link.
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // The link is the part after the last space; for a text of "watch this <link>",
        // lastIndexOf(' ') + 1 is the first character of the link.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(text.substring(text.lastIndexOf(' ') + 1))).addCategory(Intent.CATEGORY_BROWSABLE);
        // The link must resolve through the app's own intent filters to SplashActivity, so opening
        // it brings up the app.
        assertEquals(SplashActivity.class.getName(), main.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        // The link's path carries the post id, in the form /post/<id>.
        assertEquals("/post/" + postId, link.getData().getPath());

        // storage was granted when the app asked for it at start
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The download icon shows on the row once storage is granted.
        assertEquals(View.VISIBLE, row.findViewById(R.id.im_download).getVisibility());
        row.findViewById(R.id.im_download).performClick();
        // The "Downloading Video" toast appears at once, before any bytes arrive, and "Download
        // Complete" replaces it when the file is written.
        assertEquals("Downloading Video", ShadowToast.getTextOfLatestToast());
        Host.waitUntil(() -> "Download Complete".equals(ShadowToast.getTextOfLatestToast()));
        // Saved files are named with a Tempzter_ prefix, the owner's name and an .mp4 extension,
        // in the public Downloads folder.
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                .listFiles((dir, name) -> name.startsWith("Tempzter_h14_owner_") && name.endsWith(".mp4"));
        assertEquals(1, saved.length);
        // The saved file holds the eight bytes upload() sent as the video, so its length must be
        // 8.
        assertEquals(8, saved[0].length());
    }

    @Test
    public void h15PostMenuDeletesOwnPostAndReportsAnothers() {
        upload(Host.signIn("h15_other"), "h15 other post", null);
        // The other user's post is uploaded first, so the owner's post is newer and fills the
        // first row that feedRow() expects.
        String own = upload(Host.signIn("h15_owner"), "h15 own post", null);
        MainActivity main = openFeed();
        // im_report opens the post menu; for one's own post the report item is hidden and delete
        // is offered instead.
        feedRow(main, "h15_owner").findViewById(R.id.im_report).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, menu.findViewById(R.id.action_report).getVisibility());
        menu.findViewById(R.id.action_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        // post() returns null once getPostData answers with an empty array, meaning the post is
        // gone on the server.
        Host.waitUntil(() -> post(own) == null);
        // With the owner's post deleted, the other user's post is now the first row; this
        // feedRow() call proves the feed dropped the deleted row.
        feedRow(main, "h15_other").findViewById(R.id.im_report).performClick();
        menu = ShadowDialog.getLatestDialog();
        // For someone else's post the menu swaps delete for report.
        assertEquals(View.GONE, menu.findViewById(R.id.action_delete).getVisibility());
        menu.findViewById(R.id.action_report).performClick();
        RecyclerView reasons = dialog(main, ReportPostDialogFragment.class).getView().findViewById(R.id.rv_report);
        Host.waitUntil(() -> reasons.getChildCount() > 0);
        assertEquals("Spam", text(reasons.getChildAt(0), R.id.tv_report));
        reasons.getChildAt(0).performClick();
        // A dialog holding btn_ok shows the report went through.
        Host.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok) != null);
    }

    @Test
    public void reportClosedBeforeItsReplyShowsNoAlertAndKeepsTheFeed() {
        upload(Host.signIn("h15_early_other"), "h15 early post", null);
        Host.signIn("h15_early_fan");
        MainActivity main = openFeed();
        feedRow(main, "h15_early_other").findViewById(R.id.im_report).performClick();
        // The report item opens the list of report reasons, a separate dialog fragment.
        ShadowDialog.getLatestDialog().findViewById(R.id.action_report).performClick();
        ReportPostDialogFragment report = dialog(main, ReportPostDialogFragment.class);
        RecyclerView reasons = report.getView().findViewById(R.id.rv_report);
        Host.waitUntil(() -> reasons.getChildCount() > 0);
        reasons.getChildAt(0).performClick();
        report.dismiss(); // the dialog and its fragment are gone before the server answers
        // Runs the dismissal now, so the fragment is surely detached before the reply is let
        // through by settle().
        report.getParentFragmentManager().executePendingTransactions();
        settle();
        // The newest dialog holds no btn_ok, so a reply arriving after the dialog closed showed no
        // alert.
        assertEquals(null, ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        // The feed screen must also stay open after that reply.
        assertTrue(!main.isFinishing());
    }

    @Test
    public void h16PostsOfASoundAndOfAHashtag() {
        Store.User owner = Host.signIn("h16_owner");
        // Both posts use the same music id, so the music list below must hold at least these two.
        upload(owner, "h16 older", "2");
        upload(owner, "h16 newer #h16tag", "2");
        MainActivity main = openFeed();
        View row = feedRow(main, "h16_owner");
        // The row names the post's sound as the server describes that music id.
        assertEquals("Night Drive", text(row, R.id.sound_name));
        row.findViewById(R.id.sound_image_layout).performClick();
        Intent music = shadowOf(main).getNextStartedActivity();
        // Tapping the sound opens the music list with the post's music id as the music_id extra.
        assertEquals("2", music.getStringExtra("music_id"));
        PostsByMusicActivity byMusic = Robolectric.buildActivity(PostsByMusicActivity.class, music).setup().get();
        RecyclerView grid = byMusic.findViewById(R.id.rv_posts);
        // The grid fills from the server asynchronously; both of the owner's posts with this sound
        // are expected, so the check is at least two.
        Host.waitUntil(() -> grid.getChildCount() >= 2);
        assertEquals("Night Drive", byMusic.getSupportActionBar().getTitle().toString());

        TextView tags = row.findViewById(R.id.hashtag_txt);
        ((Spanned) tags.getText()).getSpans(0, tags.length(), ClickableSpan.class)[0].onClick(tags);
        Intent tag = shadowOf(main).getNextStartedActivity();
        // The tag is handed on without its leading '#'.
        assertEquals("h16tag", tag.getStringExtra("hash_tag"));
        PostsByTagsActivity byTag = Robolectric.buildActivity(PostsByTagsActivity.class, tag).setup().get();
        RecyclerView tagged = byTag.findViewById(R.id.rv_posts);
        // Only the newer post has the tag, so the tag list must hold exactly one post.
        Host.waitUntil(() -> tagged.getChildCount() == 1);
        tagged.getChildAt(0).performClick();
        // Tapping a post in the tag grid opens it in the single post screen.
        assertEquals(ViewSinglePost.class.getName(), shadowOf(byTag).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void h17SinglePostShowsItsOwnerAndTakesLikeFollowAndComments() {
        Store.User owner = Host.signIn("h17_owner");
        upload(owner, "h17 earlier post", null); // so that the post's id is not its comment count
        String postId = upload(owner, "h17 post", null);
        Store.User fan = Host.signIn("h17_fan");
        // The single post screen loads the post named by the post_id extra.
        ViewSinglePost screen = Robolectric.buildActivity(ViewSinglePost.class, new Intent().putExtra("post_id", postId)).setup().get();
        // Unlike feed rows, which show "@" before the name (see feedRow()), this screen shows the
        // bare username.
        Host.waitUntil(() -> text(screen.getWindow().getDecorView(), R.id.username).equals("h17_owner"));
        assertEquals("h17 post", text(screen.getWindow().getDecorView(), R.id.desc_txt));
        // Opening the single post counts one view on the server, as the feed does.
        Host.waitUntil(() -> post(postId).get("post_views").getAsInt() == 1);

        screen.findViewById(R.id.like_layout).performClick();
        Host.waitUntil(() -> post(postId).get("post_likes").getAsInt() == 1);

        // The follow button shows because the fan does not yet follow the owner.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.imageView_follow_button).getVisibility());
        screen.findViewById(R.id.imageView_follow_button).performClick();
        // Following hides the button once the server answers, and is_following, read with the fan
        // as viewer, turns to "1".
        Host.waitUntil(() -> screen.findViewById(R.id.imageView_follow_button).getVisibility() == View.GONE);
        assertEquals("1", post(postId, fan).get("is_following").getAsString());

        screen.findViewById(R.id.comment_layout).performClick();
        PostsCommentDialogFragment dialog = dialog(screen, PostsCommentDialogFragment.class);
        ((EditText) dialog.getView().findViewById(R.id.et_comment)).setText("great");
        dialog.getView().findViewById(R.id.ibtn_comment_send).performClick();
        Host.waitUntil(() -> comments(postId).size() == 1);
        // Leaving the dialog with its back button must refresh the comment count on the screen
        // behind it, from 0 to 1.
        dialog.getView().findViewById(R.id.iv_back).performClick();
        Host.waitUntil(() -> text(screen.getWindow().getDecorView(), R.id.comment_txt).equals("1"));
    }

    /** Taps on the single post's buttons while the post is still loading do nothing. */
    @Test
    public void h17SinglePostTapsWhileLoadingDoNothing() {
        String postId = upload(Host.signIn("h17_early_owner"), "h17 early post", null);
        Host.signIn("h17_early_fan");
        // only created: the post's answer waits on the main looper until the test lets it run
        ViewSinglePost screen = Robolectric.buildActivity(ViewSinglePost.class, new Intent().putExtra("post_id", postId)).create().get();
        // Every button is tapped before the post's data has been shown on the screen.
        for (int id : new int[]{R.id.like_layout, R.id.like_txt, R.id.comment_layout, R.id.shared_layout,
                R.id.sound_image_layout, R.id.imageView_follow_button, R.id.im_report}) {
            screen.findViewById(id).performClick();
        }
        // The screen still loads normally after those taps.
        Host.waitUntil(() -> text(screen.getWindow().getDecorView(), R.id.username).equals("h17_early_owner"));
        // The taps sent no like, started no screen and added no fragment or dialog fragment.
        assertEquals(0, post(postId).get("post_likes").getAsInt());
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        assertTrue(screen.getSupportFragmentManager().getFragments().isEmpty() && !screen.isFinishing());
    }

    // ---- rules and error paths ----

    @Test
    public void feedLoadsTheNextPageFromItsLastPost() {
        Store.User owner = Host.signIn("h10_pager");
        // Twelve posts are uploaded; each new one is newer, so "h10 page 11" ends up first in the
        // feed and "h10 page 0" last.
        for (int i = 0; i < 12; i++) upload(owner, "h10 page " + i, null);
        MainActivity main = openFeed();
        RecyclerView feed = main.findViewById(R.id.recylerview);
        // At least twelve items must be in the adapter, so the rows beyond the first page have to
        // be fetched too.
        Host.waitUntil(() -> feed.getAdapter().getItemCount() >= 12);
        feed.scrollToPosition(11);
        Host.waitUntil(() -> feed.getLayoutManager().findViewByPosition(11) != null);
        // Position 11 holds the oldest of the twelve, i.e. the post uploaded with i = 0.
        assertEquals("h10 page 0", text(feed.getLayoutManager().findViewByPosition(11), R.id.desc_txt));
    }

    @Test
    public void guestIsAskedToSignInAndHisReportIsRefused() {
        String postId = upload(Host.signIn("h11_guest_owner"), "h11 guest post", null);
        // Clearing the stored preferences signs the user out, so the feed runs as a guest.
        GlobalPreferManager.clear(RuntimeEnvironment.getApplication());
        MainActivity main = openFeed();
        View row = feedRow(main, "h11_guest_owner");
        // Each of these actions must stop at the sign-in prompt instead of reaching the server;
        // the negative button closes the prompt before the next action.
        for (int action : new int[]{R.id.like_layout, R.id.comment_layout, R.id.sound_image_layout}) {
            row.findViewById(action).performClick();
            Host.idleFor(100);
            assertEquals("You are not signed in. Sign in to continue.", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_title));
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_negative_button).performClick();
        }
        // Nothing reached the server: no like and no comment.
        assertEquals(0, post(postId).get("post_likes").getAsInt());
        assertEquals(0, comments(postId).size());

        // Reporting still opens the reason list for a guest; the refusal only shows as a toast
        // after a reason is picked.
        row.findViewById(R.id.im_report).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.action_report).performClick();
        RecyclerView reasons = dialog(main, ReportPostDialogFragment.class).getView().findViewById(R.id.rv_report);
        Host.waitUntil(() -> reasons.getChildCount() > 0);
        reasons.getChildAt(0).performClick();
        Host.waitUntil(() -> "Please login to continue".equals(ShadowToast.getTextOfLatestToast()));

        // Clears earlier started screens, so the next one read must come from the prompt's
        // positive button.
        shadowOf(main).clearNextStartedActivities();
        row.findViewById(R.id.like_layout).performClick();
        Host.idleFor(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive_button).performClick();
        // The positive button sends the guest to StartUpActivity to sign in.
        assertEquals(StartUpActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(shadows = Microphone.class)
    public void voiceCommentIsSentWhenHeldASecondAndRefusedWhenShorter() {
        String postId = upload(Host.signIn("h12_voice_owner"), "h12 voice post", null);
        Host.signIn("h12_voice_fan");
        MainActivity main = openFeed();
        // the microphone and storage were granted when the app asked for them at start
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        feedRow(main, "h12_voice_owner").findViewById(R.id.comment_layout).performClick();
        View box = dialog(main, PostsCommentDialogFragment.class).getView();
        // The "no comments" text shows the dialog has loaded and the post has no comments yet.
        Host.waitUntil(() -> box.findViewById(R.id.tv_comments).getVisibility() == View.VISIBLE);
        View hold = box.findViewById(R.id.input_holder);
        box.getViewRootImpl().dispatchAppVisibility(true); // the window shows, so its timer runs (the host keeps windows hidden)
        Host.idleFor(10);

        // A press held only 100 ms, from time 0 to 100, is too short to send and only shows how to
        // record.
        hold.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        hold.onTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals("Hold to record, release to send", ShadowToast.getTextOfLatestToast());

        // This press lasts 600 + 1100 = 1700 ms on the looper, and the release is stamped at 1800,
        // over a second after the press.
        hold.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Host.idleFor(600);
        Host.idleFor(1100);
        hold.onTouchEvent(MotionEvent.obtain(0, 1800, MotionEvent.ACTION_UP, 5, 5, 0));
        Host.waitUntil(() -> comments(postId).size() == 1);
        // comment_type 1 marks a voice comment; text comments are sent with comment_type 0.
        assertEquals(1, comments(postId).get(0).getAsJsonObject().get("comment_type").getAsInt());
    }

    /** A voice comment held a whole minute (the timer shows "01:..") is sent. */
    @Test
    @Config(shadows = Microphone.class)
    public void voiceCommentHeldAWholeMinuteIsSent() {
        String postId = upload(Host.signIn("h12_minute_owner"), "h12 minute post", null);
        Host.signIn("h12_minute_fan");
        MainActivity main = openFeed();
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        feedRow(main, "h12_minute_owner").findViewById(R.id.comment_layout).performClick();
        View box = dialog(main, PostsCommentDialogFragment.class).getView();
        Host.waitUntil(() -> box.findViewById(R.id.tv_comments).getVisibility() == View.VISIBLE);
        View hold = box.findViewById(R.id.input_holder);
        box.getViewRootImpl().dispatchAppVisibility(true);
        Host.idleFor(10);

        hold.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Host.idleFor(600);
        // 600 + 61000 ms is 61.6 s held, so the recording timer passes one minute.
        Host.idleFor(61_000);
        assertTrue(((TextView) box.findViewById(R.id.time)).getText().toString().startsWith("01:"));
        // Released at 61700 ms, over a minute after the press at 0, and the comment must still be
        // sent.
        hold.onTouchEvent(MotionEvent.obtain(0, 61_700, MotionEvent.ACTION_UP, 5, 5, 0));
        Host.waitUntil(() -> comments(postId).size() == 1);
        assertEquals(1, comments(postId).get(0).getAsJsonObject().get("comment_type").getAsInt());
    }

    @Test
    public void deletingAReplyTakesItFromItsOwnComment() {
        String postId = upload(Host.signIn("h12_rd_owner"), "h12 reply delete post", null);
        Store.User fan = Host.signIn("h12_rd_fan");
        for (String text : new String[]{"first", "second"}) {
            // Each comment is created straight on the server, and its returned comment_id is used
            // to add one reply under it.
            String commentId = call("posts/userscomment", multipart("items_id", postId, "user_comment", text, "logged_id", fan.id,
                    "comment_type", "0", "access_token", fan.accessToken, "server_key", fan.serverKey)).getAsJsonObject().get("comment_id").getAsString();
            call("posts/commentrply", multipart("comment_id", commentId, "comment", "re " + text, "logged_id", fan.id,
                    "comment_type", "0", "access_token", fan.accessToken, "server_key", fan.serverKey));
        }
        MainActivity main = openFeed();
        feedRow(main, "h12_rd_owner").findViewById(R.id.comment_layout).performClick();
        RecyclerView list = dialog(main, PostsCommentDialogFragment.class).getView().findViewById(R.id.rv_view_comments);
        Host.waitUntil(() -> list.getChildCount() == 2);
        // The list shows the newest comment first, so row 0 holds "second" and row 1 holds
        // "first".
        RecyclerView newest = list.getChildAt(0).findViewById(R.id.rv_reply_comment), oldest = list.getChildAt(1).findViewById(R.id.rv_reply_comment);
        assertEquals("re second", text(newest.getChildAt(0), R.id.tv_reply_comment));
        newest.getChildAt(0).findViewById(R.id.layout_reply_comment).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        // On the server the deleted reply was under index 1, the "second" comment, so there the
        // comments run oldest first, the reverse of the screen.
        Host.waitUntil(() -> comments(postId).get(1).getAsJsonObject().get("reply_comments").getAsJsonArray().size() == 0);
        Host.waitUntil(() -> reply(list, 0) == null);
        // The older comment keeps its reply, so the delete removed only the reply under its own
        // comment.
        assertEquals("re first", reply(list, 1));
    }

    @Test
    public void anothersCommentIsReportedNotDeleted() {
        Store.User owner = Host.signIn("h12_rep_owner");
        String postId = upload(owner, "h12 report post", null);
        // The comment is written by the post's owner, so the fan viewing it is not its author.
        call("posts/userscomment", multipart("items_id", postId, "user_comment", "rude", "logged_id", owner.id,
                "comment_type", "0", "access_token", owner.accessToken, "server_key", owner.serverKey));
        Host.signIn("h12_rep_fan");
        MainActivity main = openFeed();
        feedRow(main, "h12_rep_owner").findViewById(R.id.comment_layout).performClick();
        RecyclerView list = dialog(main, PostsCommentDialogFragment.class).getView().findViewById(R.id.rv_view_comments);
        Host.waitUntil(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.layout_comment).performLongClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        // For another user's comment the menu hides delete and offers report.
        assertEquals(View.GONE, menu.findViewById(R.id.layout_delete).getVisibility());
        menu.findViewById(R.id.action_report).performClick();
        RecyclerView reasons = dialog(main, PostsCommentReportFragment.class).getView().findViewById(R.id.rv_report);
        // The comment report list holds four reasons, and index 1 is picked.
        Host.waitUntil(() -> reasons.getChildCount() == 4);
        assertEquals("Offensive language", text(reasons.getChildAt(1), R.id.tv_report));
        reasons.getChildAt(1).performClick();
        Host.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok) != null);
        // Reporting leaves the comment on the server.
        assertEquals(1, comments(postId).size());
    }

    @Test
    public void deletingAPostAlreadyGoneKeepsItsRowAndSaysSo() {
        Store.User owner = Host.signIn("h15_gone_owner");
        String postId = upload(owner, "h15 gone post", null);
        MainActivity main = openFeed();
        View row = feedRow(main, "h15_gone_owner");
        // The post is deleted on the server before the screen tries to delete it, so the screen's
        // request fails.
        call("posts/delete", form("items_id", postId, "logged_id", owner.id, "access_token", owner.accessToken, "server_key", owner.serverKey));
        row.findViewById(R.id.im_report).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.action_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        Host.waitUntil(() -> "Can't delete post right now..!".equals(ShadowToast.getTextOfLatestToast()));
        // The failed delete leaves the row in place: the owner's post is still the first row.
        feedRow(main, "h15_gone_owner");
    }

    @Test
    public void singlePostOfAMissingPostSaysSorryAndCloses() {
        Host.signIn("h17_missing");
        // No post has this id, so the server answers with no post.
        ViewSinglePost screen = Robolectric.buildActivity(ViewSinglePost.class, new Intent().putExtra("post_id", "999999")).setup().get();
        Host.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_title) != null);
        assertEquals("Sorry...!", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_title));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive_button).performClick();
        // Confirming the "Sorry...!" dialog closes the screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void singlePostDownloadGoesOnOnceStorageIsGranted() {
        String postId = upload(Host.signIn("h17_dl_owner"), "h17 download post", null);
        Host.signIn("h17_dl_fan");
        ViewSinglePost screen = Robolectric.buildActivity(ViewSinglePost.class, new Intent().putExtra("post_id", postId)).setup().get();
        // The download icon shows only once the post is loaded.
        Host.waitUntil(() -> screen.findViewById(R.id.im_download).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.im_download).performClick();
        // The tap asks for permission first; the requested permissions and request code are read
        // back so the result can be delivered as the system would.
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        int code = shadowOf(screen).getLastRequestedPermission().requestCode;
        shadowOf(screen.getApplication()).grantPermissions(asked);
        // Two PERMISSION_GRANTED results are passed, one for each requested permission.
        screen.onRequestPermissionsResult(code, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("Downloading Video", ShadowToast.getTextOfLatestToast());
        // the downloader answers before the screen goes (its https media host can't be reached from this host)
        Host.waitUntil(() -> !"Downloading Video".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void singlePostOwnerDeletesItAndGoesBackHome() {
        String postId = upload(Host.signIn("h15_single_owner"), "h15 single post", null);
        // The owner is still signed in from the upload, so the post menu offers delete.
        ViewSinglePost screen = Robolectric.buildActivity(ViewSinglePost.class, new Intent().putExtra("post_id", postId)).setup().get();
        Host.waitUntil(() -> text(screen.getWindow().getDecorView(), R.id.username).equals("h15_single_owner"));
        screen.findViewById(R.id.im_report).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.action_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        // After the delete, the screen finishes and starts MainActivity, with the post gone from
        // the server.
        Host.waitUntil(screen::isFinishing);
        assertEquals(null, post(postId));
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** The microphone: what was recorded is in the recorder's output file once it stops. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        /**
         * Replaces MediaRecorder.stop: after the normal stop, fixed bytes are written to the
         * recorder's output path so the voice file exists and is not empty when the comment is
         * sent; a write failure ends the test as an AssertionError.
         */
        @Implementation
        @Override
        protected void stop() {
            super.stop();
            try {
                java.nio.file.Files.write(new File(getOutputPath()).toPath(), "#!AMR\n".getBytes());
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }
    }

    // ---- helpers ----

    /** The main screen as the app opens it, once its posts feed shows a row. */
    private static MainActivity openFeed() {
        // setup() runs the activity through create, start and resume before the feed is waited on.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feed = main.findViewById(R.id.recylerview);
        Host.waitUntil(() -> feed.getChildCount() > 0);
        return main;
    }

    /** The feed's first row, a post of the given user (the newest post). */
    private static View feedRow(MainActivity main, String owner) {
        RecyclerView feed = main.findViewById(R.id.recylerview);
        // Feed rows show the name with an "@" before it; the wait holds until the first row is the
        // given owner's, so callers rely on that owner's post being the newest.
        Host.waitUntil(() -> feed.getChildCount() > 0 && text(feed.getChildAt(0), R.id.username).equals("@" + owner));
        return feed.getChildAt(0);
    }

    /** The text of the reply shown under the comment row, or null when it shows none. */
    private static String reply(RecyclerView comments, int row) {
        RecyclerView replies = comments.getChildAt(row).findViewById(R.id.rv_reply_comment);
        // Returns null when the nested reply list is hidden or empty, otherwise the text of its
        // first reply.
        return replies.getVisibility() != View.VISIBLE || replies.getChildCount() == 0 ? null : text(replies.getChildAt(0), R.id.tv_reply_comment);
    }

    /** Lets answers already on their way reach the screen. */
    private static void settle() {
        // Real wall-clock time, not looper time: the loop runs until 500 ms have passed while
        // Host.waitUntil keeps checking.
        long end = System.currentTimeMillis() + 500;
        Host.waitUntil(() -> System.currentTimeMillis() > end);
    }

    /** The dialog fragment of that type the screen shows (in any fragment manager), once its view exists. */
    private static <T extends Fragment> T dialog(FragmentActivity screen, Class<T> type) {
        List<T> found = new ArrayList<>();
        // The fragment tree is searched only while nothing is found; once a match is found, later
        // checks only wait for its view to exist.
        Host.waitUntil(() -> (found.isEmpty() ? find(screen.getSupportFragmentManager(), type, found) : found).size() > 0
                && found.get(0).getView() != null);
        // The comments dialog also needs its comments loaded: an adapter on the list, or the "no
        // comments" text shown.
        if (type == PostsCommentDialogFragment.class) {
            // the comments are loaded (an adapter, or the "no comments" text) before the user writes
            View box = found.get(0).getView();
            Host.waitUntil(() -> ((RecyclerView) box.findViewById(R.id.rv_view_comments)).getAdapter() != null
                    || box.findViewById(R.id.tv_comments).getVisibility() == View.VISIBLE);
        }
        return found.get(0);
    }

    /**
     * Depth-first search of a fragment manager: each match is added to found, and the search goes
     * into the child managers of fragments that did not match and are added.
     */
    private static <T extends Fragment> List<T> find(FragmentManager fm, Class<T> type, List<T> found) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) found.add(type.cast(f));
            else if (f.isAdded()) find(f.getChildFragmentManager(), type, found);
        }
        return found;
    }

    private static String text(View parent, int id) {
        // Throws if the view is missing or is not a TextView, which ends the test there.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * One client is shared by every request the tests send to the backend.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();

    /** A video post sent to the stand-in as the compose screen uploads it (multipart posts/upload). */
    private static String upload(Store.User owner, String title, String musicId) {
        MediaType text = MediaType.parse("text/plain");
        // These eight bytes serve as both the video and the thumbnail file; h14 relies on their
        // length when it checks the downloaded file.
        RequestBody video = RequestBody.create(MediaType.parse("video/*"), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("post_source", "post.mp4", video)
                .addFormDataPart("post_thumbnail", "thumb.jpg", video)
                .addFormDataPart("user_id", owner.id)
                .addFormDataPart("post_title", title)
                .addFormDataPart("music_title", "")
                .addFormDataPart("is_original_music", musicId == null ? "1" : "0")
                .addFormDataPart("music_id", musicId == null ? "0" : musicId)
                .addFormDataPart("access_token", owner.accessToken)
                .addFormDataPart("server_key", owner.serverKey).build();
        // Returns the new post's id as a string, taken from the post_id field of the JSON reply.
        return call("posts/upload", body).getAsJsonObject().get("post_id").getAsString();
    }

    /** The post as the stand-in's posts/getPostData answers it now (for a guest, or for a viewer). */
    private static JsonObject post(String postId) {
        // Asks with no viewer; post(postId, viewer) sends user_id "0" in that case.
        return post(postId, null);
    }

    private static JsonObject post(String postId, Store.User viewer) {
        JsonArray a = call("posts/getPostData", form("user_id", viewer == null ? "0" : viewer.id, "post_id", postId)).getAsJsonArray();
        // An empty answer array means the post no longer exists, and null is returned; otherwise
        // the first element is the post.
        return a.size() == 0 ? null : a.get(0).getAsJsonObject();
    }

    /** The post's comments (each with its reply_comments) as the stand-in lists them now. */
    private static JsonArray comments(String postId) {
        // The comments are the data array of the server's answer.
        return call("posts/displaytotalcomments", form("items_id", postId)).getAsJsonObject().get("data").getAsJsonArray();
    }

    private static RequestBody multipart(String... pairs) {
        MultipartBody.Builder b = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // The arguments alternate key and value; an odd count makes pairs[i + 1] go past the end
        // and throw.
        for (int i = 0; i < pairs.length; i += 2) b.addFormDataPart(pairs[i], pairs[i + 1]);
        return b.build();
    }

    private static RequestBody form(String... pairs) {
        FormBody.Builder b = new FormBody.Builder();
        // The same key, value pairs, but URL-encoded instead of multipart, for endpoints that take
        // a plain form.
        for (int i = 0; i < pairs.length; i += 2) b.add(pairs[i], pairs[i + 1]);
        return b.build();
    }

    private static com.google.gson.JsonElement call(String path, RequestBody body) {
        // POSTs to the backend's base URL plus the path plus "?v=1-0-2", e.g. posts/upload becomes
        // baseUrl + "posts/upload?v=1-0-2"; try-with-resources closes the response after its body
        // is read.
        try (okhttp3.Response r = HTTP.newCall(new Request.Builder().url(Host.backend().baseUrl() + path + "?v=1-0-2").post(body).build()).execute()) {
            // Parses the whole reply body as JSON; callers pick object or array to suit the
            // endpoint.
            return JsonParser.parseString(r.body().string());
        } catch (IOException e) {
            // A network failure fails the test instead of passing a checked exception up.
            throw new AssertionError(e);
        }
    }
}
