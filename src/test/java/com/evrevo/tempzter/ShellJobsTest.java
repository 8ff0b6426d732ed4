/*
 * Robolectric tests of MainActivity's shell: bottom tabs and Back, the compose entry with its
 * permission flow, the side-navigation drawer with its counts and switches, sign out, badges and a
 * post opened from a deep link. They also cover the guest, denied-permission, cancel and
 * expired-session paths. Each test signs in through Host, builds MainActivity as SplashActivity
 * would, then answers dialogs and permission requests and checks fragments, GlobalPreferManager
 * values, started intents and the backend Store. next() and answerPermissions() both take intents
 * off Robolectric's queue of started activities, so the order of these calls in a test decides
 * which intent each one sees.
 */
package com.evrevo.tempzter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.ui.SplashActivity;
import com.evrevo.tempzter.ui.account.StartUpActivity;
import com.evrevo.tempzter.ui.main.MainActivity;
import com.evrevo.tempzter.ui.main.compose.ComposeActivity;
import com.evrevo.tempzter.ui.main.compose.ComposeConstants;
import com.evrevo.tempzter.ui.main.explore.ExploreFragment;
import com.evrevo.tempzter.ui.main.home.HomeFragmentMain;
import com.evrevo.tempzter.ui.main.navigation.change_password.ChangePasswordActivity;
import com.evrevo.tempzter.ui.main.navigation.language.ChangeLanguageActivity;
import com.evrevo.tempzter.ui.main.profile.ProfileFragment;
import com.evrevo.tempzter.ui.main.view_post.ViewSinglePost;
import com.google.android.material.tabs.TabLayout;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.ContentStore;
import backend.Store;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Main shell jobs H1-H8: tabs, compose entry, side navigation and its switches, log out, badges, referred post. */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {

    /**
     * Runs before every test and calls Host.backend(), whose store() and baseUrl() the tests and
     * upload() use later.
     */
    @Before
    public void setUp() {
        Host.backend();
    }

    /** MainActivity as SplashActivity opens it (no referred post). */
    private static MainActivity main() {
        // No referred post: HAS_POST_REFER false and REFERRED_POST_ID "0".
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(SplashActivity.HAS_POST_REFER, false).putExtra(SplashActivity.REFERRED_POST_ID, "0");
        MainActivity a = Robolectric.buildActivity(MainActivity.class, i).setup().get();
        Host.idleFor(100);
        return a;
    }

    /**
     * As the tests use them, index 1 opens ExploreFragment, 2 starts compose, 3 is the
     * notifications item and 4 opens ProfileFragment.
     */
    private static void tab(MainActivity a, int index) {
        ((BottomNavigationViewEx) a.findViewById(R.id.navigation)).getBottomNavigationItemView(index).performClick();
        Host.idleFor(100);
    }

    private static Fragment shown(MainActivity a) {
        // The fragment currently held in main_container.
        return a.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    /** Clicks a button of the dialog fragment the screen shows (DeleteDialog or CommonDialogPopupFragment). */
    private static void answer(MainActivity a, String tag, int button) {
        // Finds the dialog by tag; if no dialog with that tag is showing, the cast or getDialog()
        // fails and the test ends with an exception.
        DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
        d.getDialog().findViewById(button).performClick();
        Host.idleFor(100);
    }

    /** The system's answer (granted or denied, for all) to the permissions the screen asked for last. */
    private static void answerPermissions(Activity a, int result) {
        // Robolectric records a permission request as a started activity, so it is taken off the
        // queue first; receiveResult can then answer that exact request.
        Intent request = shadowOf(a).getNextStartedActivity();
        String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        // Every permission asked gets the same result; for example, two permissions denied give
        // {PERMISSION_DENIED, PERMISSION_DENIED}.
        int[] results = new int[asked.length];
        java.util.Arrays.fill(results, result);
        // Permissions are granted on the application only when granting, so later permission
        // checks by the app see them as held.
        if (result == PackageManager.PERMISSION_GRANTED) shadowOf(a.getApplication()).grantPermissions(asked);
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        Host.idleFor(100);
    }

    /** The next screen the activity started, past the system's permission requests. */
    private static Intent next(Activity a) {
        // Skips permission requests, which have no component and the ACTION_REQUEST_PERMISSIONS
        // action; returns null once the queue is empty.
        Intent i = shadowOf(a).getNextStartedActivity();
        while (i != null && i.getComponent() == null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(i.getAction()))
            i = shadowOf(a).getNextStartedActivity();
        return i;
    }

    /** Waits for the side navigation's data (Usercontroller/navigation) to reach the screen. */
    private static void navLoaded(Store.User u) {
        // The default -1 matches neither 1 (private) nor 0 (public), so the wait lasts until the
        // screen has written privacy_status from the navigation data.
        Host.waitUntil(() -> GlobalPreferManager.getInt("privacy_status", -1) == (u.privateAccount ? 1 : 0));
    }

    /** Runs the drawer's slide as the frames a device draws, until it is open or closed. */
    private static void frames(Activity a, boolean open) {
        // Each step advances the clock 16 ms and draws the whole window onto an offscreen bitmap
        // of the window's size, so the drawer's slide moves forward. It stops once the drawer's
        // state matches open, or after 100 steps; it never fails on its own, so callers assert the
        // state.
        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        android.view.View screen = a.getWindow().getDecorView();
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                screen.getWidth(), screen.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 100 && drawer.isDrawerOpen(android.view.Gravity.START) != open; i++) {
            Host.idleFor(16);
            screen.draw(canvas);
        }
    }

    // ---- one test per job ----

    @Test
    public void h1TabsAndBack() {
        // The order Home, Explore, Profile followed by Back shows that Back returns straight to
        // Home, not to Explore. On Home, the first Back only shows a toast and the second finishes
        // the activity.
        Host.signIn("h1user");
        MainActivity a = main();
        assertTrue(shown(a) instanceof HomeFragmentMain);
        tab(a, 1);
        assertTrue(shown(a) instanceof ExploreFragment);
        tab(a, 4);
        assertTrue(shown(a) instanceof ProfileFragment);
        a.onBackPressed();
        Host.idleFor(100);
        assertTrue(shown(a) instanceof HomeFragmentMain);
        a.onBackPressed();
        assertEquals("Tap again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    /** H1: after a restore (the system recreates the screen) the main screen still works: sign out asks and logs out. */
    @Test
    public void h1MainScreenWorksAfterARestore() {
        Host.signIn("h1restore");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(SplashActivity.HAS_POST_REFER, false).putExtra(SplashActivity.REFERRED_POST_ID, "0");
        // recreate() destroys the screen and builds it again from its saved state, as the system
        // does on a restore.
        MainActivity a = Robolectric.buildActivity(MainActivity.class, i).setup().recreate().get();
        Host.idleFor(100);
        assertTrue(shown(a) instanceof HomeFragmentMain);
        // performClick returns true only if a click listener is set, so this checks that the
        // listener survived the recreate.
        assertTrue(a.findViewById(R.id.ll_sign_out).performClick());
        Host.idleFor(100);
        answer(a, "DeleteDialog", R.id.tv_ok);
        assertFalse(GlobalPreferManager.getBoolean("is_logged_in", true));
        assertEquals(StartUpActivity.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void h2ComposeFromTabBar() {
        Host.signIn("h2user");
        MainActivity a = main();
        // MainActivity asks for permissions at startup; denying them shows a
        // CommonDialogPopupFragment, which the negative button dismisses.
        answerPermissions(a, PackageManager.PERMISSION_DENIED); // the startup request
        answer(a, "CommonDialogPopupFragment", R.id.tv_negative_button);
        tab(a, 2);
        // The compose tab asks again; once this request is granted, next() skips past it to the
        // ComposeActivity intent.
        answerPermissions(a, PackageManager.PERMISSION_GRANTED);
        Intent compose = next(a);
        assertEquals(ComposeActivity.class.getName(), compose.getComponent().getClassName());
        assertEquals(ComposeConstants.COMPOSE_MODE_POST, compose.getIntExtra(ComposeConstants.COMPOSE_MODE, -1));
        assertEquals(1, GlobalPreferManager.getInt("compose_screen", 0));
        // the stories tab of home switches the compose mode to stories
        TabLayout tabs = a.findViewById(R.id.tabLayout);
        // Selecting the second home tab (stories) changes the mode that the next compose tap
        // sends.
        tabs.getTabAt(1).select();
        tab(a, 2);
        assertEquals(ComposeConstants.COMPOSE_MODE_STORY, next(a).getIntExtra(ComposeConstants.COMPOSE_MODE, -1));
    }

    @Test
    public void h3SideNavigationWithCounts() throws Exception {
        Store.User u = Host.signIn("h3user");
        MainActivity a = main();
        navLoaded(u);
        // One photo uploaded through the userfile path, which is why the count later reads "1
        // Photos".
        upload(u, "usercontroller/userfile", "file_upload[0]", "h3.jpg");
        // The account becomes private in the store after the first load. The second navLoaded
        // passes only after the screen fetches the navigation data again, so the switches and
        // counts checked next are the new ones.
        u.privateAccount = true;
        tab(a, 4);
        a.findViewById(R.id.ibtn_drawer_menu).performClick();
        frames(a, true);
        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        assertTrue(drawer.isDrawerOpen(android.view.Gravity.START));
        navLoaded(u);
        assertTrue(((SwitchCompat) a.findViewById(R.id.swPrivateAcc)).isChecked());
        assertTrue(((SwitchCompat) a.findViewById(R.id.swPostDownloadAccess)).isChecked());
        assertEquals("1 Photos", ((TextView) a.findViewById(R.id.tv_photos_count)).getText().toString());
        a.findViewById(R.id.tv_language).performClick();
        assertEquals(ChangeLanguageActivity.class.getName(), next(a).getComponent().getClassName());
        // Back while the drawer is open closes it, and ProfileFragment stays shown.
        a.onBackPressed();
        frames(a, false);
        assertFalse(drawer.isDrawerOpen(android.view.Gravity.START));
        assertTrue(shown(a) instanceof ProfileFragment);
    }

    @Test
    public void h4PrivateAccountSwitch() {
        Store.User u = Host.signIn("h4user");
        MainActivity a = main();
        navLoaded(u);
        SwitchCompat sw = a.findViewById(R.id.swPrivateAcc);
        sw.performClick();
        Host.idleFor(100);
        answer(a, "DeleteDialog", R.id.tv_ok);
        // The switch takes effect only after OK in the confirmation dialog; the wait ends when
        // privacy_status turns 1.
        Host.waitUntil(() -> GlobalPreferManager.getInt("privacy_status", 0) == 1);
        assertTrue(u.privateAccount);
        assertTrue(sw.isChecked());
    }

    /** H4: Back on the private-account question puts the switch back and leaves the account public. */
    @Test
    public void h4BackOnPrivateAccountQuestionRevertsSwitch() {
        Store.User u = Host.signIn("h4back");
        MainActivity a = main();
        navLoaded(u);
        SwitchCompat sw = a.findViewById(R.id.swPrivateAcc);
        sw.performClick();
        Host.idleFor(100);
        ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("DeleteDialog")).getDialog().onBackPressed();
        Host.idleFor(100);
        assertFalse(sw.isChecked());
        // A further 500 ms lets any late request run, so the store check shows the account truly
        // stayed public.
        Host.idleFor(500);
        assertFalse(u.privateAccount);
    }

    @Test
    public void h5AllowPostDownloadSwitch() {
        Store.User u = Host.signIn("h5user");
        MainActivity a = main();
        navLoaded(u);
        SwitchCompat sw = a.findViewById(R.id.swPostDownloadAccess);
        assertTrue(sw.isChecked());
        sw.performClick();
        // Downloads start allowed; the wait ends once the backend's record no longer allows them.
        Host.waitUntil(() -> !ContentStore.of(Host.backend().store()).allowsPostDownload(u));
    }

    @Test
    public void h6LogOut() {
        Host.signIn("h6user");
        MainActivity a = main();
        a.findViewById(R.id.ll_sign_out).performClick();
        Host.idleFor(100);
        answer(a, "DeleteDialog", R.id.tv_ok);
        assertFalse(GlobalPreferManager.getBoolean("is_logged_in", true));
        assertEquals("0", GlobalPreferManager.getString("logged_id", "0"));
        Intent start = next(a);
        assertEquals(StartUpActivity.class.getName(), start.getComponent().getClassName());
        // CLEAR_TASK on the StartUpActivity intent means the signed-in screens are removed from
        // the task.
        assertTrue((start.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void h7NotificationBadge() {
        Store.User u = Host.signIn("h7user");
        Store st = Host.backend().store();
        // The user's flag, the new user and the follow request are all changed while holding the
        // store object's monitor. The private account with one pending request from h7fan is what
        // makes the expected count 1.
        synchronized (st) {
            u.privateAccount = true;
            Store.User other = st.newUser();
            other.username = "h7fan";
            st.add(st.requests, other, u);
        }
        MainActivity a = main();
        // the launcher icon's count, and the badge on the notifications tab
        Host.waitUntil(() -> shadowOf(a.getApplication()).getBroadcastIntents().stream().anyMatch(b -> b.getIntExtra("badge_count", 0) == 1));
        android.view.ViewGroup item = ((BottomNavigationViewEx) a.findViewById(R.id.navigation)).getBottomNavigationItemView(3);
        // The badge is expected as the last child of the notifications item view, shown as a
        // visible QBadgeView.
        android.view.View badge = item.getChildAt(item.getChildCount() - 1);
        assertTrue(badge instanceof q.rorbin.badgeview.QBadgeView && badge.getVisibility() == android.view.View.VISIBLE);
    }

    @Test
    public void h8ReferredPostFromDeepLink() throws Exception {
        Store.User u = Host.signIn("h8user");
        // The post is created outside the app through upload(), and its post_id from the reply
        // forms the deep link.
        String postId = upload(u, "posts/upload", "post_source", "h8.mp4").getString("post_id");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app-backend.example/post/" + postId));
        SplashActivity s = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
        Intent[] toMain = new Intent[1];
        // Each pass idles 100 ms before checking the queue; the result is stored in the array
        // because the lambda cannot assign a local variable.
        Host.waitUntil(() -> {
            Host.idleFor(100);
            return (toMain[0] = next(s)) != null;
        });
        // The controller is kept so the test can later pause and resume the same activity.
        org.robolectric.android.controller.ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, toMain[0]).setup();
        MainActivity a = c.get();
        Intent post = next(a);
        assertEquals(ViewSinglePost.class.getName(), post.getComponent().getClassName());
        assertEquals(postId, post.getStringExtra("post_id"));
        // the update check finds no update (no store), so nothing else starts; a later resume doesn't reopen the post
        c.pause().resume();
        assertNull(next(a));
    }

    // ---- rules and error paths ----

    @Test
    public void guestGetsSignInPromptOnTabs() {
        // No signIn, so this runs as a guest: the logout row is GONE and tab 3 keeps
        // HomeFragmentMain, showing a sign-in prompt instead.
        MainActivity a = main();
        assertEquals(android.view.View.GONE, a.findViewById(R.id.linearLayout_navbar_logout).getVisibility());
        tab(a, 3);
        assertTrue(shown(a) instanceof HomeFragmentMain);
        answer(a, "CommonDialogPopupFragment", R.id.tv_positive_button);
        assertEquals(StartUpActivity.class.getName(), next(a).getComponent().getClassName());
        // Accepting the prompt opens StartUpActivity and finishes MainActivity.
        assertTrue(a.isFinishing());
    }

    @Test
    public void deniedStartupPermissionsAreAskedAgain() {
        MainActivity a = main();
        // After a denial, the positive button asks again; the new request carries request code
        // 500.
        answerPermissions(a, PackageManager.PERMISSION_DENIED);
        answer(a, "CommonDialogPopupFragment", R.id.tv_positive_button);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(a).getNextStartedActivity().getAction());
        assertEquals(500, shadowOf(a).getLastRequestedPermission().requestCode);
    }

    @Test
    public void cancelledPrivacyChangeRevertsSwitch() {
        Store.User u = Host.signIn("h4cancel");
        MainActivity a = main();
        navLoaded(u);
        SwitchCompat sw = a.findViewById(R.id.swPrivateAcc);
        sw.performClick();
        Host.idleFor(100);
        // tv_no answers the same confirmation as h4 but declines it, so the switch goes back to
        // off.
        answer(a, "DeleteDialog", R.id.tv_no);
        assertFalse(sw.isChecked());
        Host.idleFor(500);
        assertFalse(u.privateAccount);
    }

    @Test
    public void socialSignInCannotChangePassword() {
        Host.signIn("h3social");
        // With sign_in_method "facebook" the entry only shows a toast and starts nothing; with
        // "user_sign_in" it opens ChangePasswordActivity.
        GlobalPreferManager.setString("sign_in_method", "facebook");
        MainActivity a = main();
        a.findViewById(R.id.tv_change_password).performClick();
        assertEquals("You can't change password, You're logged in with facebook", ShadowToast.getTextOfLatestToast());
        assertNull(next(a));
        GlobalPreferManager.setString("sign_in_method", "user_sign_in");
        a.findViewById(R.id.tv_change_password).performClick();
        assertEquals(ChangePasswordActivity.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void expiredSessionLogsOut() {
        Store.User u = Host.signIn("h7expired");
        // The store's server key is changed after signIn, so the key the app holds no longer
        // matches; the wait ends when the app clears is_logged_in.
        u.serverKey = "renewed";
        MainActivity a = main();
        Host.waitUntil(() -> !GlobalPreferManager.getBoolean("is_logged_in", true));
        assertEquals(StartUpActivity.class.getName(), next(a).getComponent().getClassName());
    }

    /** A post or a photo made through the stand-in's upload paths. */
    private static org.json.JSONObject upload(Store.User u, String path, String part, String name) throws Exception {
        // The MIME type follows the name: a name ending in mp4 gets video/mp4 and anything else
        // image/jpeg; the file content is a fixed 8-byte array.
        RequestBody file = RequestBody.create(MediaType.parse(name.endsWith("mp4") ? "video/mp4" : "image/jpeg"), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("access_token", u.accessToken).addFormDataPart("server_key", u.serverKey)
                .addFormDataPart(part, name, file).build();
        // Posts with plain OkHttp, outside the app's Retrofit service, to baseUrl + path +
        // "?v=1-0-2". For example, ("posts/upload", "post_source", "h8.mp4") posts a video/mp4
        // part named post_source. The response is closed by try-with-resources once its body is
        // parsed as JSON.
        try (Response r = new OkHttpClient().newCall(new Request.Builder()
                .url(Host.backend().baseUrl() + path + "?v=1-0-2").post(body).build()).execute()) {
            return new org.json.JSONObject(r.body().string());
        }
    }
}
