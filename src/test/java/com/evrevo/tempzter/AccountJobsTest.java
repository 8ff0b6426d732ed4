/*
 * Robolectric tests that drive the app's own account screens: session migration at the splash
 * screen, the sign-in prompt, username login, Facebook and Google sign-up and sign-in, phone
 * registration, and password recovery by mobile or email. Each test builds activities itself,
 * because Robolectric records the intents an activity starts but never launches them. The helpers
 * find the fragment shown in R.id.fragment_container, tap and type on its views, and use
 * Host.waitUntil to wait for answers that arrive asynchronously from the backend. Results are
 * checked in the GlobalPreferManager preferences and in the backend's Store records.
 */
package com.evrevo.tempzter;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.ui.SplashActivity;
import com.evrevo.tempzter.ui.account.StartUpActivity;
import com.evrevo.tempzter.ui.account.forgot_password.ForgotPasswordAddNew;
import com.evrevo.tempzter.ui.account.forgot_password.ForgotPasswordFragment;
import com.evrevo.tempzter.ui.account.forgot_password.ForgotPasswordOTPFragment;
import com.evrevo.tempzter.ui.account.forgot_password.ForgotSuccessFragment;
import com.evrevo.tempzter.ui.account.login.LoginFragment;
import com.evrevo.tempzter.ui.account.main_ui.MainUiFragment;
import com.evrevo.tempzter.ui.account.register.register_otp_mobile.RegisterMobileOtpFragment;
import com.evrevo.tempzter.ui.account.register.register_password.RegisterConfirmPasswordFragment;
import com.evrevo.tempzter.ui.account.register.register_password.RegisterPasswordFragment;
import com.evrevo.tempzter.ui.account.register.register_phone.RegisterNumberFragment;
import com.evrevo.tempzter.ui.account.register.register_username.RegisterUsernameFragment;
import com.evrevo.tempzter.ui.account.register.registration_final.RegistrationFragment;
import com.evrevo.tempzter.ui.main.MainActivity;
import com.facebook.login.LoginManager;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account jobs A2-A9 (JOBS.md) run through the app's own screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Before
    public void setUp() {
        // The backend is obtained before every test, and the Facebook LoginManager is logged out
        // so that no Facebook account signed in by an earlier test carries over.
        Host.backend();
        LoginManager.getInstance().logOut();
    }

    @Test
    public void a2_sessionWithoutTokenIsMigratedAtStart() {
        Store.User u = account("a2user", null);
        // A stored session that has is_logged_in and logged_id but no access_token, so the splash
        // screen has to fetch the token itself.
        GlobalPreferManager.setBoolean("is_logged_in", true);
        GlobalPreferManager.setString("logged_id", u.id);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The default "xx" is used so the wait ends as soon as any access_token is stored,
        // including an empty one.
        Host.waitUntil(() -> !GlobalPreferManager.getString("access_token", "xx").equals("xx"));
        assertEquals(u.accessToken, GlobalPreferManager.getString("access_token", ""));
        assertEquals("a2user", GlobalPreferManager.getString("user_name", ""));
    }

    @Test
    public void a3_signInPromptOpensTheLandingScreen() {
        // The app is used while signed out, so choosing the compose tab shows the sign-in prompt
        // instead of opening compose.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_compose);
        idle();
        DialogFragment prompt = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("CommonDialogPopupFragment");
        prompt.getDialog().findViewById(R.id.tv_positive_button).performClick();
        Intent next = started(main);
        assertEquals(StartUpActivity.class.getName(), next.getComponent().getClassName());
        // The intent MainActivity recorded is replayed by hand into a new StartUpActivity.
        StartUpActivity a = Robolectric.buildActivity(StartUpActivity.class, next).setup().get();
        assertTrue(shown(a) instanceof MainUiFragment);
        tap(a, R.id.iv_login);
        assertTrue(shown(a) instanceof LoginFragment);
        // The first back press pops LoginFragment back to the landing fragment, and idle() lets
        // that pop run. The second press then finishes the activity.
        a.onBackPressed();
        idle();
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void a4_logInWithUsernameAndPassword() {
        // account() gives every account the password secret1, so this login uses matching
        // credentials.
        Store.User u = account("a4user", null);
        StartUpActivity a = landing();
        tap(a, R.id.iv_login);
        type(a, R.id.et_username, "a4user");
        type(a, R.id.et_password, "secret1");
        tap(a, R.id.btn_login);
        assertEquals(MainActivity.class.getName(), started(a).getComponent().getClassName());
        assertEquals(u.accessToken, GlobalPreferManager.getString("access_token", ""));
        assertTrue(GlobalPreferManager.getBoolean("is_logged_in", false));
    }

    @Test
    public void a5_facebookSignUpThenSignIn() {
        StartUpActivity a = landing();
        facebookLogin(a, "a5@fb.test");
        waitFor(a, RegisterUsernameFragment.class);
        type(a, R.id.et_username, "a5fb");
        tap(a, R.id.btn_next);
        register(a);
        Store.User u = Host.backend().store().userByUsername("a5fb");
        // The stored Facebook token begins with the Facebook account's id followed by a dot.
        assertTrue(u.fbToken.startsWith(LoginManager.account().getString("id", "") + "."));
        assertEquals(u.accessToken, GlobalPreferManager.getString("access_token", ""));
        // A fresh MainActivity is built while the Facebook session is active, to check that
        // changing the password is refused.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_change_password).performClick();
        assertEquals("You can't change password, You're logged in with facebook", ShadowToast.getTextOfLatestToast());

        // Both the preferences and the Facebook session are cleared. Signing in again with the
        // same email must then go straight to MainActivity, as the account already exists, with no
        // registration steps.
        GlobalPreferManager.clear(a);
        LoginManager.getInstance().logOut();
        StartUpActivity b = landing();
        facebookLogin(b, "a5@fb.test");
        assertEquals(MainActivity.class.getName(), started(b).getComponent().getClassName());
        assertEquals(u.id, GlobalPreferManager.getString("logged_id", ""));
    }

    @Test
    public void a6_googleSignUpThenSignIn() {
        StartUpActivity a = landing();
        googleLogin(a, "a6user@gmail.com");
        waitFor(a, RegisterUsernameFragment.class);
        type(a, R.id.et_username, "a6gp");
        tap(a, R.id.btn_next);
        register(a);
        Store.User u = Host.backend().store().userByUsername("a6gp");
        assertEquals("a6user@gmail.com", u.email);
        // Google sign-up stores "google_plus" as the sign-in method.
        assertEquals("google_plus", GlobalPreferManager.getString("sign_in_method", ""));

        GlobalPreferManager.clear(a);
        StartUpActivity b = landing();
        googleLogin(b, "a6user@gmail.com");
        assertEquals(MainActivity.class.getName(), started(b).getComponent().getClassName());
        assertEquals(u.id, GlobalPreferManager.getString("logged_id", ""));
    }

    @Test
    public void a7_createAccountWithPhone() {
        StartUpActivity a = landing();
        // Registration goes through these steps in order: name, username, phone, SMS code,
        // password, confirmation, and interests. Each step is waited for before anything is typed
        // into it.
        tap(a, R.id.iv_create);
        type(a, R.id.et_name, "Ann Seven");
        tap(a, R.id.btn_next);
        waitFor(a, RegisterUsernameFragment.class);
        type(a, R.id.et_username, "a7user");
        tap(a, R.id.btn_next);
        waitFor(a, RegisterNumberFragment.class);
        type(a, R.id.et_phone_number, "9000000007");
        tap(a, R.id.btn_next);
        waitFor(a, RegisterMobileOtpFragment.class);
        type(a, R.id.et_otp_code, smsCode());
        tap(a, R.id.btn_next);
        waitFor(a, RegisterPasswordFragment.class);
        type(a, R.id.et_password, "secret7");
        tap(a, R.id.btn_next);
        waitFor(a, RegisterConfirmPasswordFragment.class);
        type(a, R.id.et_password, "secret7");
        tap(a, R.id.btn_next);
        register(a);
        Store.User u = Host.backend().store().userByUsername("a7user");
        assertEquals("Ann Seven", u.name);
        assertEquals("secret7", u.password);
        assertEquals("9000000007", u.phone);
        // register() picks five interests, so the new account holds exactly five.
        assertEquals(5, u.interests.size());
        assertEquals(u.id, GlobalPreferManager.getString("logged_id", ""));
    }

    /** A7: a rotation during sign-up keeps the step shown, and sign-up goes on from it. */
    @Test
    public void a7_signUpStepSurvivesARotation() {
        // The controller is kept so the activity can be recreated. After recreate(), c.get()
        // returns the new instance, so every later call goes through c.get() rather than a saved
        // reference.
        ActivityController<StartUpActivity> c = Robolectric.buildActivity(StartUpActivity.class).setup();
        tap(c.get(), R.id.iv_create);
        type(c.get(), R.id.et_name, "Ann Rotate");
        tap(c.get(), R.id.btn_next);
        waitFor(c.get(), RegisterUsernameFragment.class);
        // recreate() runs a configuration change such as a rotation, destroying the activity and
        // building a new one from its saved state.
        c.recreate();
        assertTrue(shown(c.get()) instanceof RegisterUsernameFragment);
        type(c.get(), R.id.et_username, "a7rot");
        tap(c.get(), R.id.btn_next);
        waitFor(c.get(), RegisterNumberFragment.class);
    }

    @Test
    public void a8_forgotPasswordByMobile() {
        // Recovery by mobile needs an account that has a phone number.
        Store.User u = account("a8user", "9000000008");
        StartUpActivity a = landing();
        openForgotPassword(a);
        type(a, R.id.et_phone_number, "9000000008");
        tap(a, R.id.btn_send_request);
        waitFor(a, ForgotPasswordOTPFragment.class);
        type(a, R.id.et_otp_code, smsCode());
        tap(a, R.id.btn_next);
        waitFor(a, ForgotPasswordAddNew.class);
        type(a, R.id.et_password, "newpass8");
        tap(a, R.id.btn_next);
        assertEquals(MainActivity.class.getName(), started(a).getComponent().getClassName());
        // The assertion reads the record returned when the account was made, so it relies on the
        // reset updating that same Store object.
        assertEquals("newpass8", u.password);
        assertEquals(u.id, GlobalPreferManager.getString("logged_id", ""));
    }

    @Test
    public void a9_forgotPasswordByEmail() {
        Store.User u = account("a9user", null);
        StartUpActivity a = landing();
        openForgotPassword(a);
        // Switches the recovery form from phone number to email address.
        tap(a, R.id.tv_change_recovery_option);
        type(a, R.id.et_email, "a9user@mail.test");
        tap(a, R.id.btn_send_request);
        waitFor(a, ForgotSuccessFragment.class);
        assertEquals("A new password has been sent to your email address.", ShadowToast.getTextOfLatestToast());
        // The new password mailed to the address is the one the Store now holds for the user.
        assertEquals(u.password, Host.backend().store().lastCode("a9user@mail.test"));
        tap(a, R.id.btn_next);
        assertTrue(shown(a) instanceof LoginFragment);
    }

    @Test
    public void migrationOfAnUnknownAccountSignsOut() {
        GlobalPreferManager.setBoolean("is_logged_in", true);
        GlobalPreferManager.setString("logged_id", "no-such-user");
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The default is true, so the wait ends only once false has actually been stored, not when
        // the key is merely missing.
        Host.waitUntil(() -> !GlobalPreferManager.getBoolean("is_logged_in", true));
        assertEquals("", GlobalPreferManager.getString("logged_id", ""));
    }

    @Test
    public void logInChecksFieldsShowsServerErrorAndTellsSleepingAccounts() {
        Store.User u = account("lgsleep", null);
        // The flag is set on the Store record after it is made, so the next login finds a sleeping
        // account.
        u.sleep = true;
        StartUpActivity a = landing();
        tap(a, R.id.iv_login);
        // The field checks run before any request, so their toasts can be asserted without
        // waiting: first an empty username, then an empty password.
        tap(a, R.id.btn_login);
        assertEquals("Please enter your username", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_username, "lgsleep");
        tap(a, R.id.btn_login);
        assertEquals("Please enter your password!", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_password, "wrong1");
        tap(a, R.id.btn_login);
        Host.waitUntil(() -> "Incorrect password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(GlobalPreferManager.getBoolean("is_logged_in", false));

        type(a, R.id.et_password, "secret1");
        tap(a, R.id.btn_login);
        // This is the androidx AlertDialog, not the android.app one that is imported, so its full
        // name is written out.
        Host.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        androidx.appcompat.app.AlertDialog sleep = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.sleep_reactive_dialog_msg), ((TextView) sleep.findViewById(android.R.id.message)).getText().toString());
        // Confirming the reactivation dialog completes the login and opens MainActivity.
        sleep.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(MainActivity.class.getName(), started(a).getComponent().getClassName());
    }

    @Test
    public void signUpStepsCheckTheirInput() {
        // This account takes the username and number that the sign-up below then tries to reuse.
        account("sutaken", "9000000011");
        StartUpActivity a = landing();
        tap(a, R.id.iv_create);
        // "R2D2" is refused with an error on the field, while "Sue Up" passes.
        type(a, R.id.et_name, "R2D2");
        tap(a, R.id.btn_next);
        assertEquals("Invalid name!", ((EditText) view(a, R.id.et_name)).getError().toString());
        type(a, R.id.et_name, "Sue Up");
        tap(a, R.id.btn_next);
        waitFor(a, RegisterUsernameFragment.class);
        type(a, R.id.et_username, "sutaken");
        tap(a, R.id.btn_next);
        Host.waitUntil(() -> "Username already exists".equals(ShadowToast.getTextOfLatestToast()));
        type(a, R.id.et_username, "sunew");
        tap(a, R.id.btn_next);
        waitFor(a, RegisterNumberFragment.class);
        type(a, R.id.et_phone_number, "9000000011");
        tap(a, R.id.btn_next);
        Host.waitUntil(() -> "This number already exists please choose a different one".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown(a) instanceof RegisterNumberFragment);

        type(a, R.id.et_phone_number, "9000000012");
        tap(a, R.id.btn_next);
        waitFor(a, RegisterMobileOtpFragment.class);
        String code = smsCode();
        // Turns the sent code into one that is always different but still six digits. For example,
        // 123456 becomes 123457, and 999999 wraps to 000000.
        type(a, R.id.et_otp_code, String.format("%06d", (Integer.parseInt(code) + 1) % 1000000));
        tap(a, R.id.btn_next);
        Host.waitUntil(() -> "The verification code entered was invalid".equals(ShadowToast.getTextOfLatestToast()));
        // tv_resend sends a new code, and smsCode() reads the newer toast.
        tap(a, R.id.tv_resend);
        type(a, R.id.et_otp_code, smsCode());
        tap(a, R.id.btn_next);
        waitFor(a, RegisterPasswordFragment.class);
        // A three-character password is rejected, because at least 6 characters are required.
        type(a, R.id.et_password, "abc");
        tap(a, R.id.btn_next);
        assertEquals("Password should be at least 6 characters!", ((EditText) view(a, R.id.et_password)).getError().toString());
        type(a, R.id.et_password, "secret9");
        tap(a, R.id.btn_next);
        waitFor(a, RegisterConfirmPasswordFragment.class);
        type(a, R.id.et_password, "secret8");
        tap(a, R.id.btn_next);
        assertEquals("Passwords did not match!", ((EditText) view(a, R.id.et_password)).getError().toString());
        type(a, R.id.et_password, "secret9");
        tap(a, R.id.btn_next);
        waitFor(a, RegistrationFragment.class);
        // Four interests are one short of what is needed: the register button stays invisible and
        // no account is created.
        pickInterests(a, 4);
        assertEquals(View.INVISIBLE, view(a, R.id.btn_register).getVisibility());
        assertNull(Host.backend().store().userByUsername("sunew"));
    }

    @Test
    public void forgotPasswordRefusesUnknownNumberAndAddresses() {
        StartUpActivity a = landing();
        openForgotPassword(a);
        type(a, R.id.et_phone_number, "9000000013");
        tap(a, R.id.btn_send_request);
        Host.waitUntil(() -> "Unable to continue with provided mobile number, try another option".equals(ShadowToast.getTextOfLatestToast()));
        tap(a, R.id.tv_change_recovery_option);
        type(a, R.id.et_email, "nobody@");
        tap(a, R.id.btn_send_request);
        // The malformed address is refused at once, before any request, so no wait is needed. The
        // well-formed but unknown address below needs the server's answer.
        assertEquals("Invalid email address", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_email, "nobody@mail.test");
        tap(a, R.id.btn_send_request);
        Host.waitUntil(() -> "No account found with this email address".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown(a) instanceof ForgotPasswordFragment);
    }

    @Test
    public void googleSignInWithoutAnAccountFails() {
        StartUpActivity a = landing();
        tap(a, R.id.imageView_google_sign_in_button);
        // The Google chooser answers RESULT_CANCELED with no data. The app shows its failure toast
        // and stays on the landing fragment.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("Unable to complete sign in with Google, Please try again with another option", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(a) instanceof MainUiFragment);
    }

    // ---- helpers ----

    /** An account made in the stand-in (password secret1), with a phone number when given. */
    private static Store.User account(String username, String phone) {
        // The Store's monitor is held while the record is filled in, keeping this write in step
        // with any other code that locks the same Store.
        Store store = Host.backend().store();
        synchronized (store) {
            Store.User u = store.newUser();
            u.username = username;
            u.name = username;
            u.email = username + "@mail.test";
            u.password = "secret1";
            if (phone != null) {
                u.countryCode = "91"; // the country code picker's default (India)
                u.phone = phone;
            }
            return u;
        }
    }

    /**
     * A fresh StartUpActivity that has gone through setup(): created, started, resumed and made
     * visible.
     */
    private static StartUpActivity landing() {
        return Robolectric.buildActivity(StartUpActivity.class).setup().get();
    }

    private static void idle() {
        // Runs the tasks already queued on the main looper, such as click handlers' posts and
        // fragment transactions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment shown(FragmentActivity a) {
        // Every view lookup passes through here, so each one first lets 500 ms of queued work run
        // before reading the fragment.
        Host.idleFor(500);
        return a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static void waitFor(FragmentActivity a, Class<? extends Fragment> type) {
        // Polls until the fragment of that type is the one shown.
        Host.waitUntil(() -> type.isInstance(shown(a)));
    }

    private static View view(FragmentActivity a, int id) {
        // Looks only inside the shown fragment's view, so it fails if no fragment with a view is
        // shown.
        return shown(a).getView().findViewById(id);
    }

    private static void tap(FragmentActivity a, int id) {
        view(a, id).performClick();
        // Queued work after the click runs before the helper returns. type() does not do this,
        // because setText needs no looper work.
        idle();
    }

    private static void type(FragmentActivity a, int id, String text) {
        ((EditText) view(a, id)).setText(text);
    }

    /**
     * The next screen the app opens. The started-activity list is app-wide and holds intents that are no screen (MainActivity's
     * startup permission request), so those without a component are passed over while waiting for the answer that opens one.
     */
    private static Intent started(Activity a) {
        // A one-slot array lets the lambda keep the intent it took. Each poll removes one intent
        // from the queue, so intents without a component are discarded.
        Intent[] next = new Intent[1];
        Host.waitUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null && next[0].getComponent() != null);
        return next[0];
    }

    /** The code the phone-auth stand-in "sent" (shown in its toast). */
    private static String smsCode() {
        // String.valueOf turns a missing toast into "null", so the check works before any toast
        // has been shown.
        Host.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Verification code: "));
        return ShadowToast.getTextOfLatestToast().substring("Verification code: ".length());
    }

    private static void facebookLogin(StartUpActivity a, String email) {
        // The Facebook button shows a dialog whose first two fields are the email and the display
        // name. Its positive button submits them.
        tap(a, R.id.imageView_facebook_sign_in_button);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup fields = (ViewGroup) shadowOf(d).getView();
        ((EditText) fields.getChildAt(0)).setText(email);
        ((EditText) fields.getChildAt(1)).setText("Fb User");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void googleLogin(StartUpActivity a, String email) {
        tap(a, R.id.imageView_google_sign_in_button);
        Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        // startActivityForResult also records the chooser in the started-activity list. Reading it
        // here removes it, so a later started() does not return it.
        shadowOf(a).getNextStartedActivity();
        // The Google chooser's answer carries only the account name, which here is the email.
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, email));
        idle();
    }

    /** The interests step: picks five interests and registers; MainActivity opens. */
    private static void register(StartUpActivity a) {
        waitFor(a, RegistrationFragment.class);
        pickInterests(a, 5);
        tap(a, R.id.btn_register);
        assertEquals(MainActivity.class.getName(), started(a).getComponent().getClassName());
    }

    private static void pickInterests(StartUpActivity a, int count) {
        // Robolectric draws nothing, so the list is measured and laid out by hand into a 1000×4000
        // box to create its rows.
        RecyclerView rv = (RecyclerView) view(a, R.id.rv_interests);
        Host.waitUntil(() -> rv.getAdapter() != null);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 4000);
        for (int i = 0; i < count; i++) {
            // Each row holds two interests, left (layout_interest) and right (layout_interest1).
            // With count 5, rows 0, 0, 1, 1 and 2 are clicked in the order left, right, left,
            // right, left.
            rv.getChildAt(i / 2).findViewById(i % 2 == 0 ? R.id.layout_interest : R.id.layout_interest1).performClick();
        }
    }

    private static void openForgotPassword(StartUpActivity a) {
        tap(a, R.id.iv_login);
        // On the login screen, tv_terms is the view that leads to ForgotPasswordFragment.
        tap(a, R.id.tv_terms);
        waitFor(a, ForgotPasswordFragment.class);
    }
}
