/*
 * Robolectric tests that drive the app's profile screens against a backend reached through Host,
 * and check both what the screens show and the records left in that backend's Store. Each test
 * signs in fresh users with unique names and seeds data by posting multipart requests through
 * call. It then opens an activity, waits for its lists or text to fill, taps views, and inspects
 * the next started intent, the toasts, the dialogs and the store fields. Lists are found through
 * fragments, grid and gallery, and row lays a list out so that a cell exists before it is tapped.
 */
package com.evrevo.tempzter;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evrevo.tempzter.pojo.FeedDetail;
import com.evrevo.tempzter.ui.main.MainActivity;
import com.evrevo.tempzter.ui.main.notification.inbox.chat.ChatActivity;
import com.evrevo.tempzter.ui.main.profile.Likes.LikedUsersActivity;
import com.evrevo.tempzter.ui.main.profile.ProfileFragment;
import com.evrevo.tempzter.ui.main.profile.Profile_visitors.UserVisitorActivity;
import com.evrevo.tempzter.ui.main.profile.edit_profile.EditProfileActivity;
import com.evrevo.tempzter.ui.main.profile.gallery.ProfileGalleryFragment;
import com.evrevo.tempzter.ui.main.profile.others_profile.OthersProfileActivity;
import com.evrevo.tempzter.ui.main.profile.profile_highlight.ProfileHighlightFragment;
import com.evrevo.tempzter.ui.main.profile.profile_posts.ProfilePostsFragment;
import com.evrevo.tempzter.ui.main.profile.profile_stories.ProfileStoriesFragment;
import com.evrevo.tempzter.ui.main.user_list.UserListActivity;
import com.evrevo.tempzter.ui.main.view_post.ViewSinglePost;
import com.evrevo.tempzter.ui.main.viewstories.ViewStoriesActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hbb20.CountryCodePicker;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import backend.Store;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile jobs P1-P9: own profile and its tabs, likers, visitors, edit profile, another user's profile, gallery. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
    /**
     * Shared counter that keeps generated names and phone numbers distinct within one run; name
     * and the phone-seeding tests each take the next value.
     */
    private static final AtomicInteger SEQ = new AtomicInteger();
    /**
     * One client serves every seeding request made by call, and requests are executed
     * synchronously on the test thread.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();

    @Before
    public void setUp() throws Exception {
        // Host.backend() is called before each test; its result is not kept here, and later code
        // reaches the store and base URL through the same call.
        Host.backend();
    }

    @Test
    public void p1OwnProfileShowsNameCountsAndTabs() throws Exception {
        // The fan signs in first and me second; the profile tab opened below is checked against
        // me's username and name.
        Store.User fan = Host.signIn(name("p1f"));
        Store.User me = Host.signIn(name("p1m"));
        // Seeds one follow from fan to me, so me's followers count should read exactly "1".
        call(fan, "usercontroller/userfollowings", "logged_id", fan.id, "fk_follow_user_id", me.id);
        MainActivity main = profileTab();
        TextView followers = main.findViewById(R.id.tv_followers_count);
        // The count is filled after a load, so the test waits on it before reading the other
        // header fields.
        Host.waitUntil(() -> "1".contentEquals(followers.getText()));
        assertEquals("@" + me.username, text(main, R.id.tv_username));
        assertEquals(me.name, text(main, R.id.tv_name));
        // Own profile has three pager pages, while another user's profile (see the gallery test)
        // has six.
        assertEquals(3, ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter().getCount());
    }

    @Test
    public void p2PostsGridOpensThePost() throws Exception {
        Store.User me = Host.signIn(name("p2m"));
        // The upload response is parsed as JSON and its post_id kept, so the tapped grid cell can
        // be matched to the post it opens; the "@" keys become file parts in call.
        String postId = json(call(me, "posts/upload", "user_id", me.id, "post_title", "clip", "is_original_music", "1",
                "@post_source", "VID_1.mp4", "@post_thumbnail", "IMG_1.jpg")).get("post_id").getAsString();
        MainActivity main = profileTab();
        // Waits until the posts grid holds exactly the one uploaded post.
        RecyclerView rv = grid(main, ProfilePostsFragment.class, 1);
        row(rv, 0).performClick();
        // Robolectric records started activities instead of launching them, so the intent is read
        // from the shadow.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ViewSinglePost.class.getName(), next.getComponent().getClassName());
        assertEquals(postId, next.getStringExtra("post_id"));
    }

    /** P2: the profile tab's pages come back after switching to another tab and back. */
    @Test
    public void p2ProfilePagesComeBackAfterATabSwitch() throws Exception {
        Store.User me = Host.signIn(name("p2t"));
        String postId = json(call(me, "posts/upload", "user_id", me.id, "post_title", "clip", "is_original_music", "1",
                "@post_source", "VID_1.mp4", "@post_thumbnail", "IMG_1.jpg")).get("post_id").getAsString();
        MainActivity main = profileTab();
        // The grid is waited on first, so the switch away happens only after the posts page has
        // loaded once.
        grid(main, ProfilePostsFragment.class, 1);
        BottomNavigationView nav = main.findViewById(R.id.navigation);
        nav.setSelectedItemId(R.id.navigation_home);
        // Waits for the container to hold something else before switching back, so the next wait
        // sees a ProfileFragment shown again after the switch.
        Host.waitUntil(() -> !(main.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof ProfileFragment));
        nav.setSelectedItemId(R.id.navigation_profile);
        Host.waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof ProfileFragment);
        ViewPager pager = main.findViewById(R.id.viewpager);
        // The grid is looked up again through the pager on each poll rather than through a
        // reference held from before the switch, and must again hold exactly one item.
        Host.waitUntil(() -> {
            RecyclerView rv = pager.findViewById(R.id.rv_posts);
            return rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1;
        });
        row(pager.findViewById(R.id.rv_posts), 0).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ViewSinglePost.class.getName(), next.getComponent().getClassName());
        assertEquals(postId, next.getStringExtra("post_id"));
    }

    @Test
    public void p3StoriesGridOpensTheStory() throws Exception {
        Store.User me = Host.signIn(name("p3m"));
        // story uploads an image item through the user-file endpoint and returns its items_id.
        String story = story(me);
        MainActivity main = profileTab();
        RecyclerView rv = grid(main, ProfileStoriesFragment.class, 1);
        row(rv, 0).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ViewStoriesActivity.class.getName(), next.getComponent().getClassName());
        // The stories viewer gets fragment_name "Profile" and a serialized list of FeedDetail
        // items, and its first item must be the uploaded story.
        assertEquals("Profile", next.getStringExtra("fragment_name"));
        assertEquals(story, ((FeedDetail) ((ArrayList<?>) next.getSerializableExtra("array")).get(0)).getItemsId());
    }

    @Test
    public void p4HighlightsGridShowsHighlightedStories() throws Exception {
        Store.User me = Host.signIn(name("p4m"));
        // Two stories are uploaded but only the second is highlighted, so a highlights grid of
        // exactly one item that opens kept shows the first story is left out.
        story(me);
        String kept = story(me);
        call(me, "usercontroller/addHighlight", "logged_id", me.id, "item_id", kept);
        MainActivity main = profileTab();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
        // Page index 2 is selected before the grid is searched, and the highlights grid must then
        // hold exactly one item.
        RecyclerView rv = grid(main, ProfileHighlightFragment.class, 1);
        row(rv, 0).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // "Profile_highlight" marks the highlights grid, where the stories grid passes "Profile".
        assertEquals("Profile_highlight", next.getStringExtra("fragment_name"));
        assertEquals(kept, ((FeedDetail) ((ArrayList<?>) next.getSerializableExtra("array")).get(0)).getItemsId());
    }

    @Test
    public void p5LikersListFollowsAndUnfollowsThroughTheDialog() throws Exception {
        Store.User fan = Host.signIn(name("p5f"));
        Store.User me = Host.signIn(name("p5m"));
        // fan likes me's profile, so the like counter should read "1" and the likers list should
        // hold one row.
        call(fan, "usercontroller/likeUserProfile", "logged_id", fan.id, "liked_user_id", me.id);
        MainActivity main = profileTab();
        Host.waitUntil(() -> "1".contentEquals(((TextView) main.findViewById(R.id.tv_like)).getText()));
        // Tapping the like counter is expected to start LikedUsersActivity, which open asserts and
        // builds from the recorded intent.
        main.findViewById(R.id.tv_like).performClick();
        LikedUsersActivity likes = open(main, LikedUsersActivity.class);
        RecyclerView rv = likes.findViewById(R.id.rv_requests);
        Host.waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
        TextView follow = row(rv, 0).findViewById(R.id.btn_follow);
        follow.performClick();
        // settle idles the looper between checks, so the rebound row can show the new label.
        settle(() -> "Following".contentEquals(follow.getText()));
        // follows(a, b) asks the store whether a follows b; the tap made in me's session is
        // expected to make me a follower of fan.
        assertTrue(follows(me, fan));
        follow.performClick();
        // Unfollowing goes through a confirmation dialog: the short idle lets it show before the
        // latest dialog is read, and its tv_ok confirms.
        Host.idleFor(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        settle(() -> "Follow".contentEquals(follow.getText()));
        assertFalse(follows(me, fan));
    }

    @Test
    public void p6VisitorsListFollowsAVisitor() throws Exception {
        Store.User guest = Host.signIn(name("p6g"));
        Store.User me = Host.signIn(name("p6m"));
        // Fetching me's profile as the guest is the request expected to record a visit, which
        // should make the recent-visitors layout visible.
        call(guest, "usercontroller/othersprofile", "logged_id", guest.id, "user_id", me.id);
        MainActivity main = profileTab();
        View recent = main.findViewById(R.id.layout_recent);
        Host.waitUntil(() -> recent.getVisibility() == View.VISIBLE);
        recent.performClick();
        UserVisitorActivity visitors = open(main, UserVisitorActivity.class);
        RecyclerView rv = visitors.findViewById(R.id.rv_requests);
        // The single visitor row must show the guest's username before its follow button is used.
        assertEquals(guest.username, ((TextView) row(rv, 0).findViewById(R.id.tv_username)).getText().toString());
        TextView follow = row(rv, 0).findViewById(R.id.btn_follow);
        follow.performClick();
        settle(() -> "Following".contentEquals(follow.getText()));
        assertTrue(follows(me, guest));
    }

    @Test
    public void p7EditProfileSavesFieldsAndAVerifiedNewPhone() throws Exception {
        Store.User me = Host.signIn(name("p7m"));
        MainActivity main = profileTab();
        // Waiting for the name makes sure the profile has loaded before the edit action is tapped.
        Host.waitUntil(() -> text(main, R.id.tv_name).equals(me.name));
        main.findViewById(R.id.action_edit).performClick();
        EditProfileActivity edit = open(main, EditProfileActivity.class);
        // The form is edited only after it shows the current username, so the edits below are made
        // on a loaded form.
        Host.waitUntil(() -> text(edit, R.id.et_username).equals(me.username));
        ((EditText) edit.findViewById(R.id.et_name)).setText("Seven Name");
        ((EditText) edit.findViewById(R.id.et_my_status)).setText("on the move");
        ((RadioButton) edit.findViewById(R.id.rb_female)).setChecked(true);
        ((EditText) edit.findViewById(R.id.et_phone_number)).setText("98765" + (10000 + SEQ.incrementAndGet()));
        // The phone becomes "98765" plus a five-digit number: with a counter value of 12 that is
        // "9876510012". Save with this new number is expected to show a verification code rather
        // than finish at once.
        edit.findViewById(R.id.btn_save).performClick();
        // The code arrives as a toast; substring(19) drops the 19-character prefix "Verification
        // code: " and leaves only the code, which is typed into the OTP dialog.
        Host.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("Verification code: "));
        Dialog otp = ShadowDialog.getLatestDialog();
        ((EditText) otp.findViewById(R.id.et_otp_code)).setText(ShadowToast.getTextOfLatestToast().substring(19));
        otp.findViewById(R.id.tv_positive_button).performClick();
        // Confirming the code is expected to save and close the screen with RESULT_OK.
        Host.waitUntil(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // The user's fields are read while holding the store's monitor.
        synchronized (Host.backend().store()) {
            assertEquals("Seven Name", me.name);
            assertEquals("on the move", me.bio);
            // The test expects the female radio button to be stored as gender "1".
            assertEquals("1", me.gender);
            assertTrue(me.phone.startsWith("98765"));
        }
    }

    /** P7: a new country code with the same digits is verified by code and then saved. */
    @Test
    public void p7NewCountryCodeWithTheSameDigitsIsVerifiedAndSaved() throws Exception {
        Store.User me = Host.signIn(name("p7c"));
        String phone = "55503" + (10000 + SEQ.incrementAndGet());
        // Seeds a phone number, country code 91 and gender directly in the store, under its
        // monitor, so the form opens with known values; the digits are "55503" plus a
        // counter-based five digits.
        synchronized (Host.backend().store()) {
            me.phone = phone;
            me.countryCode = "91";
            me.gender = "0";
        }
        // The edit screen is built directly rather than through the profile tab.
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        Host.waitUntil(() -> text(edit, R.id.et_username).equals(me.username));
        ((CountryCodePicker) edit.findViewById(R.id.ccp)).setCountryForPhoneCode(44);
        // Only the country code changes, to 44, while the digits stay the same, yet the test
        // expects a verification code before the save.
        edit.findViewById(R.id.btn_save).performClick();
        Host.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("Verification code: "));
        Dialog otp = ShadowDialog.getLatestDialog();
        ((EditText) otp.findViewById(R.id.et_otp_code)).setText(ShadowToast.getTextOfLatestToast().substring(19));
        otp.findViewById(R.id.tv_positive_button).performClick();
        Host.waitUntil(edit::isFinishing);
        synchronized (Host.backend().store()) {
            // After confirming, the store must hold the new code "44" and the unchanged digits.
            assertEquals("44", me.countryCode);
            assertEquals(phone, me.phone);
        }
    }

    @Test
    public void p8OthersProfileFollowLikeCopyMessageReportBlock() throws Exception {
        Store.User other = Host.signIn(name("p8o"));
        Store.User me = Host.signIn(name("p8m"));
        // other likes me's profile; the likers screen built next is expected to list other as its
        // first row.
        call(other, "usercontroller/likeUserProfile", "logged_id", other.id, "liked_user_id", me.id);
        LikedUsersActivity likers = Robolectric.buildActivity(LikedUsersActivity.class).setup().get();
        // Tapping the liker's name is expected to start OthersProfileActivity for that liker.
        row(likers.findViewById(R.id.rv_requests), 0).findViewById(R.id.tv_name).performClick();
        OthersProfileActivity screen = open(likers, OthersProfileActivity.class);
        Host.waitUntil(() -> text(screen, R.id.tv_username).equals("@" + other.username));
        TextView follow = screen.findViewById(R.id.btn_follow);
        follow.performClick();
        // Following is expected to show a followers count of "1" and to record in the store that
        // me follows other.
        Host.waitUntil(() -> "1".equals(text(screen, R.id.tv_followers_count)));
        assertTrue(follows(me, other));
        screen.findViewById(R.id.action_like).performClick();
        Host.waitUntil(() -> "1".equals(text(screen, R.id.tv_like)));
        // Store.has on profileLikes checks for the recorded (me, other) like pair.
        assertTrue(Host.backend().store().has(Host.backend().store().profileLikes, me, other));
        // menu opens the profile menu and taps copy; the clipboard text only has to end with the
        // username, so any prefix before it passes.
        menu(screen, R.id.copy);
        ClipboardManager clip = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString().endsWith(other.username));
        // send_message is expected to start ChatActivity with the profile's id under "profileId".
        menu(screen, R.id.send_message);
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(other.id, chat.getStringExtra("profileId"));
        // The followers layout is expected to start UserListActivity with key_id set to the shown
        // profile's id.
        screen.findViewById(R.id.layout_followers).performClick();
        Intent list = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(other.id, list.getStringExtra("key_id"));
        menu(screen, R.id.action_report);
        // The report entry adds a fragment tagged "profile_report" whose reasons list fills after
        // a load.
        Fragment report = screen.getSupportFragmentManager().findFragmentByTag("profile_report");
        RecyclerView reasons = report.getView().findViewById(R.id.rv_report);
        Host.waitUntil(() -> reasons.getAdapter() != null && reasons.getAdapter().getItemCount() > 0);
        // Choosing the first reason is expected to show a dialog with btn_ok, which is waited for
        // and then confirmed.
        row(reasons, 0).performClick();
        Host.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        menu(screen, R.id.action_block);
        // Blocking is checked only in the store, as a (me, other) pair in blocks; no view state is
        // asserted after it.
        Host.waitUntil(() -> Host.backend().store().has(Host.backend().store().blocks, me, other));
    }

    /** P8: the small avatar in another user's posts grid opens that user's profile. */
    @Test
    public void p8AvatarInAnotherUsersPostsGridOpensThatUser() throws Exception {
        Store.User other = Host.signIn(name("p8a"));
        call(other, "posts/upload", "user_id", other.id, "post_title", "clip", "is_original_music", "1",
                "@post_source", "VID_1.mp4", "@post_thumbnail", "IMG_1.jpg");
        // A second user signs in after other; its returned record is not needed.
        Host.signIn(name("p8v"));
        // The profile to show is passed as the "profile_id" extra, the same key the avatar tap is
        // expected to send.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), OthersProfileActivity.class).putExtra("profile_id", other.id);
        OthersProfileActivity screen = Robolectric.buildActivity(OthersProfileActivity.class, in).setup().get();
        RecyclerView rv = grid(screen, ProfilePostsFragment.class, 1);
        // The small avatar inside the cell is tapped, not the cell itself.
        row(rv, 0).findViewById(R.id.iv_profile).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(OthersProfileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(other.id, next.getStringExtra("profile_id"));
    }

    @Test
    public void p9GalleryTabsOfAnotherProfileShowItsPhotosAndVideos() throws Exception {
        Store.User other = Host.signIn(name("p9o"));
        // other gets one story image and one uploaded video, the items the gallery pages are
        // checked against.
        story(other);
        upload(other, "VID_9.mp4");
        Host.signIn(name("p9m"));
        Intent in = new Intent(RuntimeEnvironment.getApplication(), OthersProfileActivity.class).putExtra("profile_id", other.id);
        OthersProfileActivity screen = Robolectric.buildActivity(OthersProfileActivity.class, in).setup().get();
        ViewPager pager = screen.findViewById(R.id.viewpager);
        // Another user's profile pager has six pages; pages 4 and 5 are then selected to bring up
        // the gallery fragments of types 1 and 2.
        assertEquals(6, pager.getAdapter().getCount());
        pager.setCurrentItem(4);
        // The test expects two items in the type 1 gallery and one in the type 2 gallery, and
        // gallery waits for exactly those counts.
        RecyclerView photos = gallery(screen, 1, 2);
        pager.setCurrentItem(5);
        RecyclerView videos = gallery(screen, 2, 1);
        // Tapping the video row must pass gallery_type 2 and show_popup_menu false; the default
        // true in the read makes a missing extra fail the check.
        row(videos, 0).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(2, next.getIntExtra("gallery_type", -1));
        assertFalse(next.getBooleanExtra("show_popup_menu", true));
        // photos only needs to have been found here, because its count was already checked inside
        // gallery.
        assertNotNull(photos);
    }

    // ---- rules and error paths ----

    @Test
    public void p3p4EmptyStoriesAndHighlightsShowTheEmptyState() {
        // A newly signed-in user with no uploads should get the empty state on both the stories
        // and highlights pages.
        Host.signIn(name("p3e"));
        MainActivity main = profileTab();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
        // Each fragment type is waited on in turn, with page index 2 already selected.
        for (Class<? extends Fragment> type : java.util.Arrays.asList(ProfileStoriesFragment.class, ProfileHighlightFragment.class)) {
            Host.waitUntil(() -> {
                for (Fragment f : fragments(main.getSupportFragmentManager())) {
                    // The first fragment of the type that has a view decides the check: its
                    // layout_empty_screen must be visible, and the poll returns false while no
                    // such fragment exists yet.
                    if (type.isInstance(f) && f.getView() != null) {
                        return f.getView().findViewById(R.id.layout_empty_screen).getVisibility() == View.VISIBLE;
                    }
                }
                return false;
            });
        }
    }

    @Test
    public void p7EditChecksUsernameRulesAndTakenName() throws Exception {
        Store.User taken = Host.signIn(name("p7t"));
        Store.User me = Host.signIn(name("p7r"));
        synchronized (Host.backend().store()) {
            // Seeds a known phone number, country code and gender, so only the username and email
            // fields vary in this test.
            me.phone = "55501" + (10000 + SEQ.incrementAndGet());
            me.countryCode = "91";
            me.gender = "0";
        }
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        Host.waitUntil(() -> text(edit, R.id.et_username).equals(me.username));
        EditText username = edit.findViewById(R.id.et_username);
        // "ab" is rejected without a server round trip: the toast is asserted straight after the
        // click, with no wait.
        username.setText("ab");
        edit.findViewById(R.id.btn_save).performClick();
        assertEquals("The username ab is not available.", ShadowToast.getTextOfLatestToast());
        // A username held by another user needs the server, so the test waits for the "Username
        // already exists" toast.
        username.setText(taken.username);
        edit.findViewById(R.id.btn_save).performClick();
        Host.waitUntil(() -> "Username already exists".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) edit.findViewById(R.id.et_email)).setText("not-an-email");
        // The username is first reset to me's own, so the invalid email is what stops this save;
        // the error is set on the email field and the screen stays open.
        username.setText(me.username);
        edit.findViewById(R.id.btn_save).performClick();
        assertEquals("Invalid email address", ((EditText) edit.findViewById(R.id.et_email)).getError().toString());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void p7PhotoRemoveInterestsAndEmailChangeVerified() throws Exception {
        Store.User me = Host.signIn(name("p7p"));
        // Seeds five interests, gender 0 and a profile image through the edit endpoint, so the
        // form opens with a photo to replace and remove and five chips to extend.
        call(me, "usercontroller/edituserprofile", "interest[0]", "1", "interest[1]", "2", "interest[2]", "3",
                "interest[3]", "4", "interest[4]", "5", "register_gender", "0", "@profileimage", "IMG_7.jpg");
        synchronized (Host.backend().store()) {
            me.phone = "55502" + (10000 + SEQ.incrementAndGet());
            me.countryCode = "91";
        }
        // Storage permissions are granted up front, so picking a photo is not held up by a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        Host.waitUntil(() -> text(edit, R.id.et_username).equals(me.username));
        // photo: a new one from the gallery, cropped, goes up with Save
        File picked = new File(edit.getCacheDir(), "picked.png");
        // Writes a real 40×60 PNG for the pick result, so the cropper receives a decodable image.
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        edit.findViewById(R.id.iv_edit_profile).performClick();
        Host.idleFor(100);
        // tv_new_photo is expected to start the gallery pick; its result is faked with the file
        // URI, and that result is expected to start the cropper next.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_new_photo).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivity();
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(edit).getNextStartedActivity();
        // UCropActivity runs with the crop intent and sets RESULT_OK itself; its result intent is
        // then handed back to the edit screen as the crop's result.
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        // photo: remove
        edit.findViewById(R.id.iv_edit_profile).performClick();
        Host.idleFor(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_remove_photo).performClick();
        Host.waitUntil(() -> "Profile photo removed".equals(ShadowToast.getTextOfLatestToast()));
        // the screen reloads the profile after the removal; a reload that landed after Save would put the old address back
        Host.waitUntil(() -> edit.findViewById(R.id.content_layout).getVisibility() == View.VISIBLE);
        // Removing the photo must leave the stored image empty.
        assertEquals("", me.image);
        // interests: the Edit chip opens the picker; a sixth interest is added
        RecyclerView chips = edit.findViewById(R.id.rv_interests);
        Host.waitUntil(() -> chips.getAdapter() != null);
        // Row 2 of the chips is tapped, and the picker is then found under the tag
        // "ShowIntrestDialogFrgmnt" once its view exists.
        row(chips, 2).findViewById(R.id.layout_interest1).performClick();
        Host.waitUntil(() -> edit.getSupportFragmentManager().findFragmentByTag("ShowIntrestDialogFrgmnt") != null);
        Fragment picker = edit.getSupportFragmentManager().findFragmentByTag("ShowIntrestDialogFrgmnt");
        Host.waitUntil(() -> picker.getView() != null);
        RecyclerView all = picker.getView().findViewById(R.id.rv_interests);
        Host.waitUntil(() -> all.getAdapter() != null);
        // Row 2 of the full list is selected and submitted; the final check expects interest ids 1
        // to 6 after this selection.
        row(all, 2).findViewById(R.id.layout_interest1).performClick();
        picker.getView().findViewById(R.id.btn_submit).performClick();
        // email: a new address is confirmed through the link of the mail
        String newMail = me.username + "@new.test";
        ((EditText) edit.findViewById(R.id.et_email)).setText(newMail);
        // Save with a changed email is expected to make the backend store a code for the new
        // address, and the test waits on that before the confirm dialog.
        edit.findViewById(R.id.btn_save).performClick();
        Host.waitUntil(() -> Host.backend().store().lastCode(newMail) != null);
        Host.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertTrue(edit.isFinishing());
        // Copying into a TreeSet sorts the interests, so the check does not depend on the order in
        // which they are stored.
        assertEquals("[1, 2, 3, 4, 5, 6]", new java.util.TreeSet<>(me.interests).toString());
        // The image is set again, because the cropped photo goes up with Save after the removal
        // above.
        assertFalse(me.image.isEmpty());
        // the mailed link opens the screen that the package manager finds for it
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(Host.backend().store().lastCode(newMail)))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // The value stored for the new address is used as a URI; the package manager resolves the
        // browsable VIEW intent to an activity class name, which is then built with that intent.
        String opens = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name;
        FragmentActivity confirm = Robolectric.buildActivity(Class.forName(opens).asSubclass(FragmentActivity.class), link).setup().get();
        // the confirming screen's own dialog, not the one the edit screen showed before it
        Host.waitUntil(() -> confirm.getSupportFragmentManager().findFragmentByTag("DeleteDialog") != null
                && ((androidx.fragment.app.DialogFragment) confirm.getSupportFragmentManager().findFragmentByTag("DeleteDialog")).getDialog() != null);
        ((androidx.fragment.app.DialogFragment) confirm.getSupportFragmentManager().findFragmentByTag("DeleteDialog")).getDialog()
                .findViewById(R.id.tv_ok).performClick();
        // After confirming, the email field must show the new address and the store must flag it
        // as verified.
        Host.waitUntil(() -> text(confirm, R.id.et_email).equals(newMail));
        assertTrue(me.emailVerified);
    }

    @Test
    public void p7UnverifiedEmailResendsTheMail() throws Exception {
        Store.User me = Host.signIn(name("p7e"));
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        View warning = edit.findViewById(R.id.linearLayout_email_warning);
        // The test expects a freshly signed-in user's email to be unverified, so the warning
        // appears.
        Host.waitUntil(() -> warning.getVisibility() == View.VISIBLE);
        warning.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive_button).performClick();
        Host.waitUntil(() -> "New verification email sent to your email id".equals(ShadowToast.getTextOfLatestToast()));
        // The resend must leave a code in the store for me's email.
        assertNotNull(Host.backend().store().lastCode(me.email));
    }

    @Test
    public void p8BlockedProfileIsNotShownToTheBlockedUser() throws Exception {
        Store.User me = Host.signIn(name("p8b"));
        Store.User other = Host.signIn(name("p8x"));
        // other blocks me through the API, using other's own session fields.
        call(other, "usercontroller/blockProfile", "logged_id", other.id, "blocked_id", me.id);
        // other signed in after me, so me's session values are written back to the preferences
        // before the profile is opened.
        signInAs(me);
        Intent in = new Intent(RuntimeEnvironment.getApplication(), OthersProfileActivity.class).putExtra("profile_id", other.id);
        OthersProfileActivity screen = Robolectric.buildActivity(OthersProfileActivity.class, in).setup().get();
        Host.waitUntil(() -> "This profile is not available".equals(ShadowToast.getTextOfLatestToast()));
        // The toast and a hidden content layout are the only signs of the block that are checked.
        assertEquals(View.GONE, screen.findViewById(R.id.content_layout).getVisibility());
    }

    // ---- helpers ----

    private static String name(String prefix) {
        // With prefix "p1f", a time ending in 12345 and a counter value of 7, the result is
        // "p1f123457"; the counter keeps names distinct when two calls share the same time
        // remainder.
        return prefix + (System.currentTimeMillis() % 100000) + SEQ.incrementAndGet();
    }

    private static void signInAs(Store.User u) {
        // Copies the five session fields of the user's record into the preference keys
        // access_token, server_key, logged_id, user_name and email_id.
        com.evrevo.tempzter.app_prefs.GlobalPreferManager.setString("access_token", u.accessToken);
        com.evrevo.tempzter.app_prefs.GlobalPreferManager.setString("server_key", u.serverKey);
        com.evrevo.tempzter.app_prefs.GlobalPreferManager.setString("logged_id", u.id);
        com.evrevo.tempzter.app_prefs.GlobalPreferManager.setString("user_name", u.username);
        com.evrevo.tempzter.app_prefs.GlobalPreferManager.setString("email_id", u.email);
    }

    private static boolean follows(Store.User a, Store.User b) {
        // Store.follows is called while holding the store's monitor.
        synchronized (Host.backend().store()) {
            return Host.backend().store().follows(a, b);
        }
    }

    private static String text(Activity a, int id) {
        // Returns the text as a String, so callers compare it with equals instead of
        // contentEquals.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static JsonObject json(String s) {
        return JsonParser.parseString(s).getAsJsonObject();
    }

    /** A request as the app sends it (fields with the session); "@part", "file.ext" adds a file part. */
    private static String call(Store.User as, String path, String... kv) throws Exception {
        // access_token and server_key of the given user are added first, then the key/value pairs.
        MultipartBody.Builder b = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("access_token", as.accessToken).addFormDataPart("server_key", as.serverKey);
        // kv is read as key/value pairs; because of the i + 1 < length bound, an odd trailing key
        // is ignored.
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (kv[i].startsWith("@")) {
                // The content type is chosen by suffix: "@post_source", "VID_1.mp4" becomes part
                // post_source with file name VID_1.mp4, type video/mp4 and a four-byte body, and
                // any other suffix is sent as image/jpeg.
                String type = kv[i + 1].endsWith(".mp4") ? "video/mp4" : "image/jpeg";
                b.addFormDataPart(kv[i].substring(1), kv[i + 1], RequestBody.create(MediaType.parse(type), new byte[]{1, 2, 3, 4}));
            } else {
                b.addFormDataPart(kv[i], kv[i + 1]);
            }
        }
        // The path is appended to the backend's base URL with a fixed v query parameter and sent
        // as a POST.
        Request r = new Request.Builder().url(Host.backend().baseUrl() + path + "?v=1-0-2").post(b.build()).build();
        try (okhttp3.Response res = HTTP.newCall(r).execute()) {
            // The whole body is returned as text for json to parse, and try-with-resources closes
            // the response.
            return res.body().string();
        }
    }

    private static String upload(Store.User as, String file) throws Exception {
        // Posts one file part and a thumbnail to the user-file endpoint with expire_date "0" and
        // returns the new items_id.
        return json(call(as, "usercontroller/userfile", "logged_id", as.id, "expire_date", "0", "@file_upload[0]", file,
                "@thumbnail", "IMG_t.jpg")).get("items_id").getAsString();
    }

    private static String story(Store.User as) throws Exception {
        // A story is an image item sent through upload.
        return upload(as, "IMG_s.jpg");
    }

    private static MainActivity profileTab() {
        // Builds and sets up MainActivity, then selects the profile item in the bottom navigation.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_profile);
        // Returns only once the main container holds a ProfileFragment.
        Host.waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof ProfileFragment);
        return main;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Activity from, Class<T> type) {
        // Asserts that the last started activity is the expected class, then builds that activity
        // from the same intent so its extras reach it.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The manager's fragments and, in turn, those of their child managers (the profile tab holds its pages in its own). */
    private static List<Fragment> fragments(FragmentManager fm) {
        List<Fragment> all = new ArrayList<>();
        // getChildFragmentManager throws for a fragment that is not attached, so children are read
        // only for added fragments; each parent comes before its children, depth first.
        for (Fragment f : fm.getFragments()) {
            all.add(f);
            if (f.isAdded()) all.addAll(fragments(f.getChildFragmentManager()));
        }
        return all;
    }

    /** The rv_posts grid of the pager's fragment of that type, once it holds n items. */
    private static RecyclerView grid(FragmentActivity a, Class<? extends Fragment> type, int n) {
        // The one-slot array lets the lambda store the found view; when several fragments match,
        // the last one with a view wins.
        RecyclerView[] rv = new RecyclerView[1];
        Host.waitUntil(() -> {
            for (Fragment f : fragments(a.getSupportFragmentManager())) {
                if (type.isInstance(f) && f.getView() != null) rv[0] = f.getView().findViewById(R.id.rv_posts);
            }
            // The count must equal n exactly, so a grid with more items keeps the wait going.
            return rv[0] != null && rv[0].getAdapter() != null && rv[0].getAdapter().getItemCount() == n;
        });
        return rv[0];
    }

    private static RecyclerView gallery(FragmentActivity a, int galleryType, int n) {
        RecyclerView[] rv = new RecyclerView[1];
        Host.waitUntil(() -> {
            // Only top-level fragments are searched, and they are matched by their gallery-type
            // argument rather than by page position.
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                if (f instanceof ProfileGalleryFragment && f.getView() != null
                        && f.getArguments().getInt(ProfileGalleryFragment.ARG_GALLERY_TYPE) == galleryType) {
                    rv[0] = f.getView().findViewById(R.id.rv_profile_gallery);
                }
            }
            return rv[0] != null && rv[0].getAdapter() != null && rv[0].getAdapter().getItemCount() == n;
        });
        return rv[0];
    }

    /** Waits while letting the main looper's frames run (list rebinds after notifyDataSetChanged). */
    private static void settle(java.util.function.BooleanSupplier done) {
        Host.waitUntil(() -> {
            // Each poll first idles the looper for 20 ms.
            Host.idleFor(20);
            return done.getAsBoolean();
        });
    }

    private static View row(RecyclerView rv, int i) {
        Host.waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > i);
        // RecyclerView creates view holders only during layout, so when the wanted position has
        // none, the list is measured at exactly 1080×4000 and laid out, which leaves room for rows
        // below the first screen.
        if (rv.findViewHolderForAdapterPosition(i) == null) {
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 4000);
        }
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Opens the profile menu and taps one of its entries. */
    private static void menu(OthersProfileActivity screen, int entry) {
        // The menu's entries live in a fragment tagged "profile_dialog"; the idles let it appear
        // and let the tapped entry's work run.
        screen.findViewById(R.id.iv_menu).performClick();
        Host.idleFor(100);
        Fragment dialog = screen.getSupportFragmentManager().findFragmentByTag("profile_dialog");
        dialog.getView().findViewById(entry).performClick();
        Host.idleFor(100);
    }
}
