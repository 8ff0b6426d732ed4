/*
 * Robolectric tests that drive each settings screen reachable from MainActivity's side navigation.
 * Each test first sets up backend data by sending the app's own Retrofit requests, such as block,
 * upload, save and profile update. It then opens MainActivity, clicks one navigation entry and
 * builds the target screen from the intent MainActivity recorded. Finally it works the screen and
 * checks the started intents, toasts, preferences and the records in Host.backend().store(). The
 * helpers share Robolectric's queue of started activities: started() drains that queue, so an
 * intent it skips cannot be found by a later call.
 */
package com.evrevo.tempzter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.ui.SplashActivity;
import com.evrevo.tempzter.ui.main.MainActivity;
import com.evrevo.tempzter.ui.main.detail_view.DetailsViewActivity;
import com.evrevo.tempzter.ui.main.navigation.blockedaccounts.BlockedAccountsActivity;
import com.evrevo.tempzter.ui.main.navigation.change_password.ChangePasswordActivity;
import com.evrevo.tempzter.ui.main.navigation.language.ChangeLanguageActivity;
import com.evrevo.tempzter.ui.main.navigation.linked_accounts.LinkedAccountsActivity;
import com.evrevo.tempzter.ui.main.navigation.photos.PhotosActivity;
import com.evrevo.tempzter.ui.main.navigation.privacy_policy.PrivacyPolicyActivity;
import com.evrevo.tempzter.ui.main.navigation.report_problem.ReportProblemActivity;
import com.evrevo.tempzter.ui.main.navigation.saved_items.SavedItemsActivity;
import com.evrevo.tempzter.ui.main.navigation.story_control.StoryControlActivity;
import com.evrevo.tempzter.ui.main.navigation.terms_and_conditions.TermsConditionActivity;
import com.evrevo.tempzter.ui.main.profile.others_profile.OthersProfileActivity;
import com.evrevo.tempzter.utils.CommonUtils;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.ContentStore;
import backend.Store;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings screens of the side navigation (jobs P16-P24). */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /**
     * Runs before every test and calls Host.backend(), the object whose store() the report test
     * later reads through ContentStore.
     */
    @Before
    public void setUp() {
        Host.backend();
    }

    // ---- helpers: data made with the app's own requests, screens opened from the side navigation ----

    private static JsonObject send(Call<JsonObject> call) throws IOException {
        // Runs the call synchronously on the test thread and returns the parsed body; callers
        // chain .get() on it, so they assume the request succeeded and the body is not null.
        return call.execute().body();
    }

    /**
     * Writes an 8x8 ARGB_8888 bitmap, compressed as PNG at quality 100, into a new temp file; it
     * serves both as an upload body and as the file picked on the report screen.
     */
    private static File png() throws IOException {
        File f = File.createTempFile("shot", ".png");
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        Files.write(f.toPath(), out.toByteArray());
        return f;
    }

    /**
     * Returns a mutable map, so callers can add more multipart fields next to the three identity
     * fields, as p19 does with its social handles.
     */
    private static Map<String, RequestBody> creds(Store.User u) {
        Map<String, RequestBody> m = new HashMap<>();
        m.put("logged_id", CommonUtils.createRequestBody(u.id));
        m.put("access_token", CommonUtils.createRequestBody(u.accessToken));
        m.put("server_key", CommonUtils.createRequestBody(u.serverKey));
        return m;
    }

    /** A story image uploaded by u as the compose screen sends it; returns its items_id. */
    private static String story(Store.User u) throws IOException {
        // Sends the image as part "file_upload[0]" with null as the second argument, then reads
        // items_id from the JSON reply; callers match this id against the items_id extra of
        // DetailsViewActivity.
        File f = png();
        RequestBody body = RequestBody.create(MediaType.parse("image/png"), f);
        return send(App.getService().uploadFile(MultipartBody.Part.createFormData("file_upload[0]", f.getName(), body), null, creds(u)))
                .get("items_id").getAsString();
    }

    /** The screen a side-navigation entry of MainActivity opens. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(int entry, Class<T> type) {
        // Same extras as the launch from SplashActivity without a referred post: HAS_POST_REFER
        // false and REFERRED_POST_ID "0".
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(SplashActivity.HAS_POST_REFER, false).putExtra(SplashActivity.REFERRED_POST_ID, "0");
        MainActivity m = Robolectric.buildActivity(MainActivity.class, i).setup().get();
        // Lets MainActivity's startup work run before the navigation entry is clicked.
        Host.idleFor(100);
        // The click only records the intent for the next screen; the following line builds that
        // activity from the recorded intent and runs it through setup.
        m.findViewById(entry).performClick();
        T screen = Robolectric.buildActivity(type, started(m, type)).setup().get();
        Host.idleFor(100);
        return screen;
    }

    /** The next activity the app starts of the given class, or with the given action (earlier ones are skipped). */
    private static Intent started(Activity a, Object typeOrAction) {
        // A Class argument is compared with the component's class name and a String with the
        // action. For example, started(s, Intent.ACTION_VIEW) matches only intents without a
        // component whose action is ACTION_VIEW.
        String want = typeOrAction instanceof Class ? ((Class<?>) typeOrAction).getName() : (String) typeOrAction;
        // A one-element array, because the lambda cannot assign a local variable.
        Intent[] hit = new Intent[1];
        // Each pass takes intents off the queue until it is empty or one matches; intents that do
        // not match are consumed, so a later call never sees them.
        Host.waitUntil(() -> {
            for (Intent i = shadowOf(a).getNextStartedActivity(); i != null; i = shadowOf(a).getNextStartedActivity()) {
                if (want.equals(i.getComponent() != null ? i.getComponent().getClassName() : i.getAction())) {
                    hit[0] = i;
                    return true;
                }
            }
            return false;
        });
        return hit[0];
    }

    /** Row index of a list once it holds n rows. */
    private static View row(Activity a, int list, int n, int index) {
        // Waits for exactly n items, not at least n, so a list holding an extra row would keep the
        // wait going.
        RecyclerView rv = a.findViewById(list);
        Host.waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == n);
        Host.idleFor(100);
        // Measures and lays out the list at a fixed 1080x1920, so that holders exist for the
        // visible positions; findViewHolderForAdapterPosition returns null for a position with no
        // bound holder, and the .itemView call would then throw.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(index).itemView;
    }

    /**
     * Sets the text directly, without key events, before the screen reads the field.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    // ---- one test per job ----

    @Test
    public void p16BlockedAccounts() throws IOException {
        // b is signed in first and a last; the rest of the test treats a as the app's user, who
        // blocks b and opens the screen.
        Store.User b = Host.signIn("p16b"), a = Host.signIn("p16a");
        // a blocks b through the app's own request, so the blocked list is expected to hold
        // exactly one row, b's.
        send(App.getService().blockUser(a.id, b.id, a.accessToken, a.serverKey));
        BlockedAccountsActivity s = open(R.id.tv_blocked_accounts, BlockedAccountsActivity.class);
        View r = row(s, R.id.rv_follow_list, 1, 0);
        assertEquals("p16b", ((TextView) r.findViewById(R.id.tv_username)).getText().toString());
        r.findViewById(R.id.layout_profile).performClick();
        // Tapping the row's profile area opens OthersProfileActivity with b's id as profile_id.
        assertEquals(b.id, started(s, OthersProfileActivity.class).getStringExtra("profile_id"));
    }

    @Test
    public void p17ChangePassword() {
        // "secret1" is the password signIn leaves on the user, as the final assertion of the next
        // test checks.
        Store.User a = Host.signIn("p17a");
        ChangePasswordActivity s = open(R.id.tv_change_password, ChangePasswordActivity.class);
        type(s, R.id.et_current_password, "secret1");
        type(s, R.id.et_new_password, "newpass7");
        type(s, R.id.et_confirm_password, "newpass7");
        shadowOf(s).clickMenuItem(R.id.action_tick);
        // The screen closes only after a successful change, so the wait ends once the server has
        // answered.
        Host.waitUntil(s::isFinishing);
        assertEquals("Password changed!", ShadowToast.getTextOfLatestToast());
        // The change is checked in the store's user record, not only in the UI.
        assertEquals("newpass7", a.password);
    }

    /**
     * A first submit fails both local checks: "abc" is 3 characters, under the 6 required, and
     * "abd" does not match it. A second submit passes those checks but uses a wrong current
     * password.
     */
    @Test
    public void changePasswordChecksAndServerError() {
        Store.User a = Host.signIn("p17e");
        ChangePasswordActivity s = open(R.id.tv_change_password, ChangePasswordActivity.class);
        type(s, R.id.et_current_password, "secret1");
        type(s, R.id.et_new_password, "abc");
        type(s, R.id.et_confirm_password, "abd");
        shadowOf(s).clickMenuItem(R.id.action_tick);
        // Both field errors are set after a single click, so the screen checks every field instead
        // of stopping at the first failure.
        assertEquals("Password should be at least 6 characters!", ((EditText) s.findViewById(R.id.et_new_password)).getError().toString());
        assertEquals("Passwords did not match!", ((EditText) s.findViewById(R.id.et_confirm_password)).getError().toString());
        type(s, R.id.et_current_password, "wrong1");
        type(s, R.id.et_new_password, "newpass7");
        type(s, R.id.et_confirm_password, "newpass7");
        shadowOf(s).clickMenuItem(R.id.action_tick);
        // The server's rejection arrives asynchronously, so the test waits for a toast before
        // comparing its text.
        Host.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Your old password was entered incorrectly. Please enter it again", ShadowToast.getTextOfLatestToast());
        assertFalse(s.isFinishing());
        // The rejected attempt leaves the stored password at its starting value.
        assertEquals("secret1", a.password);
    }

    @Test
    public void p18Language() {
        Host.signIn("p18a");
        ChangeLanguageActivity s = open(R.id.tv_language, ChangeLanguageActivity.class);
        // Tapping the language row closes the screen at once, without a wait.
        s.findViewById(R.id.ll_language).performClick();
        assertTrue(s.isFinishing());
    }

    @Test
    public void p19LinkedAccounts() throws IOException {
        Store.User a = Host.signIn("p19a");
        // Adds instagram and facebook handles to the identity fields and sends them with null in
        // both file arguments; no youtube handle is set, so that row is expected to stay GONE.
        Map<String, RequestBody> m = creds(a);
        m.put("instagram", CommonUtils.createRequestBody("p19insta"));
        m.put("facebook", CommonUtils.createRequestBody("p19fb"));
        send(App.getService().updateProfile(null, null, m));
        LinkedAccountsActivity s = open(R.id.tv_linked_accounts, LinkedAccountsActivity.class);
        // The profile loads asynchronously, so the wait uses the instagram row's visibility as the
        // sign of a finished load.
        Host.waitUntil(() -> s.findViewById(R.id.ll_instagram).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, s.findViewById(R.id.ll_youtube).getVisibility());
        s.findViewById(R.id.ll_instagram).performClick();
        // The expected Uri is the string resource prefix followed by the handle, for example
        // instagram_link + "p19insta".
        assertEquals(Uri.parse(s.getString(R.string.instagram_link) + "p19insta"), started(s, Intent.ACTION_VIEW).getData());
        s.findViewById(R.id.ll_facebook).performClick();
        assertEquals(Uri.parse(s.getString(R.string.facebook_link) + "p19fb"), started(s, Intent.ACTION_VIEW).getData());
    }

    @Test
    public void p20YourPhotos() throws IOException {
        Store.User a = Host.signIn("p20a");
        // One story by a, so a's photo grid is expected to hold exactly one row.
        String item = story(a);
        PhotosActivity s = open(R.id.ll_your_photos, PhotosActivity.class);
        row(s, R.id.rv_your_photos, 1, 0).performClick();
        Intent detail = started(s, DetailsViewActivity.class);
        assertEquals(item, detail.getStringExtra("items_id"));
        // show_popup_menu is true for the user's own photo; in the saved-items test the default is
        // true, so a missing extra would fail that check.
        assertTrue(detail.getBooleanExtra("show_popup_menu", false));
    }

    @Test
    public void p21SavedItems() throws IOException {
        Store.User b = Host.signIn("p21b"), a = Host.signIn("p21a");
        // b uploads the story and a saves it, so the saved item belongs to someone else.
        String item = story(b);
        send(App.getService().onClickSaveItem(item, a.id, a.accessToken, a.serverKey));
        SavedItemsActivity s = open(R.id.ll_saved_items, SavedItemsActivity.class);
        row(s, R.id.rv_saved_items, 1, 0).performClick();
        Intent detail = started(s, DetailsViewActivity.class);
        assertEquals(item, detail.getStringExtra("items_id"));
        assertFalse(detail.getBooleanExtra("show_popup_menu", true));
    }

    @Test
    public void p22ReportAProblem() throws Exception {
        Store.User a = Host.signIn("p22a");
        ReportProblemActivity s = open(R.id.tv_report_problem, ReportProblemActivity.class);
        // Done with an empty problem text gives a toast, and the screen stays open.
        shadowOf(s).clickMenuItem(R.id.action_done);
        assertEquals("Enter the problem", ShadowToast.getTextOfLatestToast());
        type(s, R.id.ed_writeProblems, "p22 the feed is empty");
        s.findViewById(R.id.iv_oneplus).performClick();
        // iv_oneplus starts an ACTION_GET_CONTENT picker; the result sends back a PNG file Uri as
        // the picked image, giving the report exactly one screenshot.
        shadowOf(s).receiveResult(started(s, Intent.ACTION_GET_CONTENT), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png())));
        shadowOf(s).clickMenuItem(R.id.action_done);
        Host.waitUntil(s::isFinishing);
        assertEquals("Thanks! Your report has been sent.", ShadowToast.getTextOfLatestToast());
        // reports is a private field of ContentStore, so it is read by reflection; the report is
        // then chosen by its "by" field equal to a.id.
        java.lang.reflect.Field f = ContentStore.class.getDeclaredField("reports");
        f.setAccessible(true);
        @SuppressWarnings("unchecked")
        List<JsonObject> reports = (List<JsonObject>) f.get(ContentStore.of(Host.backend().store()));
        JsonObject r = reports.stream().filter(o -> a.id.equals(o.get("by").getAsString())).findFirst().get();
        assertEquals("p22 the feed is empty", r.get("problem").getAsString());
        assertEquals(1, r.getAsJsonArray("screenshots").size());
    }

    @Test
    public void p23StoryControl() {
        Store.User a = Host.signIn("p23a");
        StoryControlActivity s = open(R.id.tv_story_controls, StoryControlActivity.class);
        // Before any change, the "everyone" option is the one marked.
        assertEquals(View.VISIBLE, s.findViewById(R.id.img_everyone).getVisibility());
        s.findViewById(R.id.tv_you_follow).performClick();
        // Waits for the story_controll preference to become "1"; the default "0" keeps the wait
        // going until the screen writes it.
        Host.waitUntil(() -> "1".equals(GlobalPreferManager.getString("story_controll", "0")));
        assertEquals(View.VISIBLE, s.findViewById(R.id.img_you_follow).getVisibility());
        assertEquals(View.GONE, s.findViewById(R.id.img_everyone).getVisibility());
        // The choice also reaches the backend's user record.
        assertEquals("1", a.storyControl);
    }

    @Test
    public void p24PrivacyPolicyAndTerms() throws IOException {
        Host.signIn("p24a");
        PrivacyPolicyActivity p = open(R.id.tv_privacy_policy, PrivacyPolicyActivity.class);
        // Each legal screen loads its HTML page from the app's assets into its WebView.
        assertEquals("file:///android_asset/privacy_policy.html", shadowOf((WebView) p.findViewById(R.id.wv_privacy_policy)).getLastLoadedUrl());
        // Opens a second, fresh MainActivity, because open() always builds a new one.
        TermsConditionActivity t = open(R.id.tv_terms_condition, TermsConditionActivity.class);
        assertEquals("file:///android_asset/terms_and_conditions.html", shadowOf((WebView) t.findViewById(R.id.wv_terms_condition)).getLastLoadedUrl());
        // available() > 0 checks that the asset files exist and are not empty.
        assertTrue(p.getAssets().open("privacy_policy.html").available() > 0);
        assertTrue(t.getAssets().open("terms_and_conditions.html").available() > 0);
    }
}
