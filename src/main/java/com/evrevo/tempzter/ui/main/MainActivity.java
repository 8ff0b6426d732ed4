/*
 * Runs the app's main screen: a bottom bar that swaps home, explore, notification and profile
 * fragments into one container and starts composing, plus a side drawer of account settings. Tab
 * choices go from onNavigationItemSelected through replaceFragment and setBottomNavigation, which
 * share activeFragmentId and isHomeForPosts to pick the highlighted icons and the compose mode.
 * onTabChange, reached from onResume and from setBottomNavigation, asks the controller for
 * notification counts, queues two later re-asks on mHandler (which onPause clears) and checks the
 * session with the server. Privacy, sleep and logout go through a dialog whose kind waits in
 * dialogType until onOkClick or onCancelClick. Requests share one lazily built Volley queue that
 * onDestroy stops, and a confirmed logout or a failed credential check signs out of Firebase,
 * Facebook and Google and restarts at the start-up screen.
 */
package com.evrevo.tempzter.ui.main;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.facebook.login.LoginManager;
import com.evrevo.tempzter.App;
import com.evrevo.tempzter.R;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.common_interfaces.OnCommonDialogListener;
import com.evrevo.tempzter.common_interfaces.OnDeleteClickListener;
import com.evrevo.tempzter.common_interfaces.OnProfileClickListener;
import com.evrevo.tempzter.common_interfaces.PermissionResultCallback;
import com.evrevo.tempzter.dialog_fragments.CommonDialogPopupFragment;
import com.evrevo.tempzter.pojo.Navigation;
import com.evrevo.tempzter.ui.BaseActivity;
import com.evrevo.tempzter.ui.OnFragmentInteractionListener;
import com.evrevo.tempzter.ui.SplashActivity;
import com.evrevo.tempzter.ui.account.StartUpActivity;
import com.evrevo.tempzter.ui.main.compose.ComposeActivity;
import com.evrevo.tempzter.ui.main.compose.ComposeConstants;
import com.evrevo.tempzter.ui.main.explore.ExploreFragment;
import com.evrevo.tempzter.ui.main.home.HomeFragmentMain;
import com.evrevo.tempzter.ui.main.home.posts.music_grabber.MusicGrabListener;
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
import com.evrevo.tempzter.ui.main.notification.NotificationMainFragment;
import com.evrevo.tempzter.ui.main.profile.ProfileFragment;
import com.evrevo.tempzter.ui.main.view_post.ViewSinglePost;
import com.evrevo.tempzter.utils.BadgeUtils;
import com.evrevo.tempzter.utils.CommonUtils;
import com.evrevo.tempzter.utils.PermissionUtils;
import com.evrevo.tempzter.utils.UserSessionManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.auth.FirebaseAuth;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONException;
import org.json.JSONObject;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * One instance is the listener for the bottom bar, the drawer's rows and switches, the common
 * dialogs, permission results, music grabbing and the controller's replies, so all of them read
 * and change the same fields below.
 */
@SuppressWarnings("DanglingJavadoc")
public class MainActivity extends BaseActivity implements BottomNavigationView.OnNavigationItemSelectedListener, OnFragmentInteractionListener, OnProfileClickListener, IMainActivityControllerCallback, View.OnClickListener, ProfileFragment.OnDrawerClick, OnDeleteClickListener, OnCommonDialogListener, HomeFragmentMain.HomeTabListener, ProfileFragment.HomeTabListener, MusicGrabListener, PermissionResultCallback {

  private static final String TAG = "MainActivity";
  /**
   * Request code of the permission request made in onCreate and again in onPositiveClick. The
   * permission-denied dialog uses the same number as its dialog id, which onPositiveClick checks.
   */
  private static final int STRICT_ALLOW_PERMISSIONS = 500;
  private final static int REQUEST_CODE_READ_EXTERNAL_STORAGE_PERMISSION = 3009;
  /**
   * Account status from the server that counts as private; onUpdateNavigationUI checks the privacy
   * switch only for this value.
   */
  private static final int ACCOUNT_STATUS_PRIVATE = 1;
  private static final int RELOAD_NOTIFICATION_DELAY = 3 * 1000;
  /**
   * Request code handed to startUpdateFlowForResult for the flexible update flow.
   */
  private static final int RC_APP_UPDATE = 11;
  /**
   * Bundle key under which the saved pager position is read back in onCreate.
   */
  private static final String KEY_CURRENT_POSITION = "com.google.samples.gridtopager.key.currentPosition";
  /**
   * Dialog kinds stored in dialogType by showDialogBox; onOkClick treats any kind other than
   * private-account and sleep as a logout.
   */
  private static final int DIALOG_TYPE_PRIVATE_ACC = 11;
  private static final int DIALOG_TYPE_LOGOUT = 12;
  private static final int DIALOG_TYPE_SLEEP = 13;
  /**
   * Static, so the restored position is shared with any code that reads it and outlives this
   * activity instance.
   */
  public static int currentPosition;
  /**
   * Id of the sign-in dialog; showDialogLogin passes the same number as a literal and
   * onPositiveClick compares against this.
   */
  private final static int LOGIN_DIALOG = 100;
  /**
   * True only during the 2 s window after the first back press on the home tab; a second press
   * inside it finishes the activity.
   */
  private boolean doubleBackToExitPressedOnce = false;
  private IMainActivityController iMainActivityController;
  /**
   * One of the FRAGMENT_* values; it drives icon highlighting and what the back button does.
   */
  private int activeFragmentId;

  private BottomNavigationViewEx bottomNavigation;
  private boolean isProfileSelected = false;
  /**
   * Menu item id of the last tab that replaced the fragment; the compose item never sets it.
   */
  private int activeBottomNavigationId;
  private ImageView iv_nav_profile, im_bottom_compose, im_bottom_home, im_bottom_search, im_bottom_notification;
  private String userId;
  private String userProfile;
  private String username;
  private String email;
  private String photosCount;
  private String savedCount;
  private TextView tv_account_privacy, tvLinkedAccount, tvChangePassword, tvLanguage, tv_story_controls,
      tvReportProblem, tvPrivacyPolicy, tvTermsCondition, tvSavedCount, tvPhotosCount, tv_blocked_accounts;
  private LinearLayout LL_nav_logout, llYourPhotos, llSavedItems, LL_nav_account,
      LL_nav_privacy, ll_sign_out;
  private SwitchCompat swPrivateAcc, swPostDownloadAccess;
  private DrawerLayout mDrawerLayout;
  private ImageView iv_back;
  private ActionBarDrawerToggle mDrawerToggle;
  /**
   * Kind of the dialog currently shown, read when its OK or cancel button calls back.
   */
  private int dialogType;
  private int chatCount;
  private UserSessionManager session;
  private Context context;
  /**
   * Created on the first onTabChange and reused; it holds only the delayed notification re-asks,
   * so clearing all its messages in onPause and onTabChange drops nothing else.
   */
  private Handler mHandler;
  /**
   * Built on the first request and shared by the download-access and credential requests.
   */
  private RequestQueue mRequestQueue;
  private int mChatCount = 0;
  /**
   * Icon size in dp; getPxFromDp turns 26 dp at density 3.0 into 78 px.
   */
  private int bottomIconSize = 26;
  private AppUpdateManager mAppUpdateManager;
  private InstallStateUpdatedListener installStateUpdatedListener;
  /**
   * Latest counts from onGetNotificationCount, passed to NotificationMainFragment when that tab is
   * opened.
   */
  private int noti_count;
  /**
   * Last total pushed to the launcher and tab badges, so a repeat of the same total is not applied
   * again.
   */
  private int temp_total_count = 0;
  /**
   * True when home shows posts, false for stories; it picks the compose icon and the mode handed
   * to ComposeActivity.
   */
  private boolean isHomeForPosts = true; //home for posts
  /**
   * Created once by callNotificationCountService and bound to the notification item.
   */
  private Badge mNotificationBadge;

  /**
   * These values double as the bottom bar item indices that addProfileIcon matches, 0 through 4.
   */
  private static final int FRAGMENT_HOME = 0;
  private static final int FRAGMENT_EXPLORE = 1;
  private static final int FRAGMENT_COMPOSE = 2;
  private static final int FRAGMENT_NOTIFICATION = 3;
  private static final int FRAGMENT_PROFILE = 4;
  private static final int FRAGMENT_POSTS = 5;
  /**
   * Request code for the permission check that must pass before ComposeActivity opens.
   */
  private static final int OPEN_COMPOSE_ACTIVITY = 105;

  /**
   * Overwritten in initViews with 75% of the bar height.
   */
  private int mBottomIconSize = 84;
  PermissionUtils permissionUtils;
  /**
   * The same four permissions are asked for at start-up and again before composing.
   */
  ArrayList<String> permissions = new ArrayList<>();
  /**
   * Makes the referred-post check in onResume run only on the first resume of this instance.
   */
  private boolean isOpenReferOnce = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main_new);

    // Storage, camera and microphone are requested together; denial of any one leads to the re-ask
    // dialog in onRequestPermissionsResult.
    permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
    permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    permissions.add(Manifest.permission.CAMERA);
    permissions.add(Manifest.permission.RECORD_AUDIO);
    permissionUtils = new PermissionUtils(MainActivity.this);
    permissionUtils.setPermissionResultCallback(this);
    // The result returns through onRequestPermissionsResult under request code 500.
    permissionUtils.check_permission(permissions, "App Need to allow storage permission for the proper functioning.", STRICT_ALLOW_PERMISSIONS);

    /**
     * restore current page position
     */
    if (savedInstanceState != null) {
      // On a restore the saved position is read back before the screen is set up again.
      currentPosition = savedInstanceState.getInt(KEY_CURRENT_POSITION, 0);
    }

    context = getApplicationContext();

    // Must run before setupBottomNavigation, because it finds bottomNavigation and the drawer and
    // wires the click listeners.
    initViews();
    iMainActivityController = new MainActivityController(this);
    // "0" stands in when no user id is stored.
    userId = GlobalPreferManager.getString("logged_id", "0");

    session = new UserSessionManager(getApplicationContext());

    // The session's Google client is connected only when one exists.
    if (session.mGoogleApiClient != null) {
      session.mGoogleApiClient.connect();
    }

    // Drawer data is fetched only for a signed-in user; the reply comes back through
    // onSideNavigation.
    if (GlobalPreferManager.getBoolean("is_logged_in", false)) {
      iMainActivityController.sideNavigation(userId);
    }

    /**
     * Select the home tab and load the home fragment
     */
    setupBottomNavigation();

    // Animation and shifting are turned off and the label text size set to 0, so each item shows
    // only its icon at a fixed width.
    bottomNavigation.enableAnimation(false);
    bottomNavigation.enableShiftingMode(false);
    bottomNavigation.enableItemShiftingMode(false);
    bottomNavigation.setTextSize(0f);

    // Marks the first item, home, as selected to match the fragment setupBottomNavigation just
    // loaded.
    bottomNavigation.getIconAt(0).setSelected(true);

    /**
     * Add custom icons to bottom navigation view
     */
    addProfileIcon(bottomNavigation);

    // Looked up after addProfileIcon, which adds the inflated item views to the bar.
    iv_nav_profile = (ImageView) findViewById(R.id.iv_nav_profile);

    // Square of bottomIconSize dp converted to pixels, centred in its frame.
    FrameLayout.LayoutParams parms = new FrameLayout.LayoutParams(getPxFromDp(bottomIconSize), getPxFromDp(bottomIconSize), Gravity.CENTER);
    iv_nav_profile.setLayoutParams(parms);

    // A null tint list leaves the custom icons in their own colours instead of the bar's tint.
    bottomNavigation.setItemIconTintList(null);
    // Each time the drawer opens, the side navigation is fetched again for a signed-in user, so
    // counts and switches stay current.
    mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
      @Override
      public void onDrawerClosed(View v) {
        super.onDrawerClosed(v);
        Log.e(TAG, "onDrawerClosed");
        invalidateOptionsMenu();
      }

      @Override
      public void onDrawerOpened(View v) {
        super.onDrawerOpened(v);
        Log.e(TAG, "onDrawerOpened");
        if (GlobalPreferManager.getBoolean("is_logged_in", false)) {
          iMainActivityController.sideNavigation(userId);
        }
        invalidateOptionsMenu();
      }
    };
    mDrawerLayout.addDrawerListener(mDrawerToggle);
    createNotificationChannel();

  }

  /**
   * Runs on every onCreate; Android keeps an existing channel's importance if the same id is
   * registered again.
   */
  private void createNotificationChannel() {
    // Create the NotificationChannel, but only on API 26+ because
    // the NotificationChannel class is new and not in the support library
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      CharSequence name = getString(R.string.channel_name);
      String description = getString(R.string.channel_description);
      int importance = NotificationManager.IMPORTANCE_DEFAULT;
      NotificationChannel channel = new NotificationChannel(getResources().getString(R.string.channel_id), name, importance);
      channel.setDescription(description);
      // Register the channel with the system; you can't change the importance
      // or other notification behaviors after this
      NotificationManager notificationManager = getSystemService(NotificationManager.class);
      notificationManager.createNotificationChannel(channel);
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    // A fresh update manager and listener are made on each start; onStop unregisters that
    // listener.
    initInAppUpdate();
  }

  @Override
  protected void onStop() {
    super.onStop();
    if (mAppUpdateManager != null) {
      mAppUpdateManager.unregisterListener(installStateUpdatedListener);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();

    updateNavigationBarState(activeBottomNavigationId);

    // setBottomNavigation calls onTabChange for each known fragment id, and the next line calls it
    // again, so a resume sends the count and credential requests twice.
    setBottomNavigation(activeFragmentId);

    onTabChange(isHomeForPosts ? 0 : 1);

    if(!isOpenReferOnce) {
      isOpenReferOnce = true;
      // The post opens only when the splash flag is true and a post id was also passed; the id is
      // forwarded under "post_id".
      if(getIntent().hasExtra(SplashActivity.HAS_POST_REFER) ) {
        if (getIntent().getBooleanExtra(SplashActivity.HAS_POST_REFER, false) && getIntent().hasExtra(SplashActivity.REFERRED_POST_ID)) {
          String postId = getIntent().getStringExtra(SplashActivity.REFERRED_POST_ID);
          Intent intent = new Intent(this, ViewSinglePost.class);
          intent.putExtra("post_id", postId);
          startActivity(intent);
        }
      }
    }
  }

  @Override
  public void onBackPressed() {
    DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
    if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
      mDrawerLayout.closeDrawer(GravityCompat.START);
    } else if (activeFragmentId == FRAGMENT_EXPLORE || activeFragmentId == FRAGMENT_COMPOSE || activeFragmentId == FRAGMENT_NOTIFICATION || activeFragmentId == FRAGMENT_PROFILE) {
      // Selecting the item fires onNavigationItemSelected, which loads the home fragment and
      // resets the icons.
      bottomNavigation.setSelectedItemId(R.id.navigation_home);
    } else if (activeFragmentId == FRAGMENT_HOME) {
      if (doubleBackToExitPressedOnce) {
        finish();
        return;
      }
      CommonUtils.showToast(getApplicationContext(), "Tap again to exit");
      this.doubleBackToExitPressedOnce = true;

      // Clears the flag after 2000 ms; example: presses 1.5 s apart exit, presses 2.5 s apart show
      // the toast again.
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          doubleBackToExitPressedOnce = false;
        }
      }, 2000);
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public boolean onNavigationItemSelected(@NonNull MenuItem item) {
    // The fragment now in the container lets explore and notifications skip rebuilding a tab that
    // is already showing; home is replaced every time.
    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_container);
    switch (item.getItemId()) {

      case R.id.navigation_home:
        activeBottomNavigationId = item.getItemId();
        activeFragmentId = FRAGMENT_HOME;
        GlobalPreferManager.setInt("active_fragment_id", FRAGMENT_HOME);
        replaceFragment(HomeFragmentMain.newInstance());
        if (isProfileSelected) {
          isProfileSelected = false;
        }
        setBottomNavigation(activeFragmentId);
        return true;

      case R.id.navigation_search:
        if (GlobalPreferManager.getBoolean("is_logged_in", false)) {
          if (!(fragment instanceof ExploreFragment)) {
            activeBottomNavigationId = item.getItemId();
            activeFragmentId = FRAGMENT_EXPLORE;
            GlobalPreferManager.setInt("active_fragment_id", FRAGMENT_EXPLORE);
            replaceFragment(ExploreFragment.newInstance());
            if (isProfileSelected) {
              isProfileSelected = false;
            }
            setBottomNavigation(activeFragmentId);
          }

        } else {
          showDialogLogin();
        }

        return true;

      case R.id.navigation_compose:
        if (GlobalPreferManager.getBoolean("is_logged_in", false)) {
          // Compose changes no tab; once permissions are granted, PermissionGranted starts
          // ComposeActivity.
          permissionUtils.check_permission(permissions, "App Need to allow storage permission for the proper functioning.", OPEN_COMPOSE_ACTIVITY);
        } else {
          showDialogLogin();
        }
        return true;

      case R.id.navigation_notifications:
        if (GlobalPreferManager.getBoolean("is_logged_in", false)) {
          if (!(fragment instanceof NotificationMainFragment)) {
            activeBottomNavigationId = item.getItemId();
            activeFragmentId = FRAGMENT_NOTIFICATION;
            GlobalPreferManager.setInt("active_fragment_id", FRAGMENT_NOTIFICATION);
            // The cached chat and notification counts are handed over when the fragment is
            // created.
            replaceFragment(NotificationMainFragment.newInstance(mChatCount, chatCount, noti_count));
            if (isProfileSelected) {
              isProfileSelected = false;
            }
            setBottomNavigation(activeFragmentId);
          }
        } else {
          showDialogLogin();
        }
        return true;

      case R.id.navigation_profile:
        navigateToProfileFragment();
        return true;
    }
    return false;
  }

  /**
   * Shared by the profile item and onClickOwnProfile through the bar; "others_profile" is set to 0
   * before the fragment is created.
   */
  public void navigateToProfileFragment() {
    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_container);
    if (GlobalPreferManager.getBoolean("is_logged_in", false)) {
      if (!(fragment instanceof ProfileFragment)) {
        GlobalPreferManager.setInt("others_profile", 0);
        activeFragmentId = FRAGMENT_PROFILE;
        GlobalPreferManager.setInt("active_fragment_id", FRAGMENT_PROFILE);
        replaceFragment(ProfileFragment.newInstance());
        isProfileSelected = true;
        setBottomNavigation(activeFragmentId);
      }
    } else {
      showDialogLogin();
    }
  }

  @Override
  protected void onPause() {
    if (mHandler != null) {
      mHandler.removeCallbacksAndMessages(null);
    }
    super.onPause();
  }

  @Override
  protected void onDestroy() {
    if (mRequestQueue != null) {
      // Stopping the queue halts its dispatchers, so callbacks from in-flight requests don't
      // arrive after the activity is gone.
      mRequestQueue.stop();
    }
    super.onDestroy();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.ll_your_photos:
        startActivity(new Intent(this, PhotosActivity.class));
        break;

      case R.id.ll_saved_items:
        startActivity(new Intent(this, SavedItemsActivity.class));
        break;

      case R.id.iv_back:
        onBackPressed();
        break;

      case R.id.tv_linked_accounts:
        startActivity(new Intent(this, LinkedAccountsActivity.class));
        break;

      case R.id.tv_change_password:
        // Accounts whose stored sign-in method is facebook or google_plus, compared
        // case-insensitively, get a toast instead of the password screen.
        if (GlobalPreferManager.getString("sign_in_method", "").equalsIgnoreCase("facebook")) {
          CommonUtils.showToast(this, "You can't change password, You're logged in with facebook");
        } else if (GlobalPreferManager.getString("sign_in_method", "").equalsIgnoreCase("google_plus")) {
          CommonUtils.showToast(this, "You can't change password, You're logged in with google");
        } else {
          startActivity(new Intent(this, ChangePasswordActivity.class));
        }
        break;

      case R.id.tv_language:
        startActivity(new Intent(this, ChangeLanguageActivity.class));
        break;

      case R.id.tv_story_controls:
        startActivity(new Intent(this, StoryControlActivity.class));
        break;

      case R.id.tv_report_problem:
        startActivity(new Intent(this, ReportProblemActivity.class));
        break;

      case R.id.tv_privacy_policy:
        startActivity(new Intent(this, PrivacyPolicyActivity.class));
        break;

      case R.id.tv_terms_condition:
        startActivity(new Intent(this, TermsConditionActivity.class));
        break;

      case R.id.ll_sign_out:
        showDialogBox("Log out?", "", "Log out", DIALOG_TYPE_LOGOUT);
        break;

      case R.id.swPrivateAcc:
        // The switch has already toggled when this runs, so isChecked is the new state;
        // onCancelClick toggles it back if the dialog is cancelled.
        if (swPrivateAcc.isChecked()) {
          showDialogBox(getString(R.string.change_to_private_acc_title), getString(R.string.change_to_private_acc_msg), getString(android.R.string.ok), DIALOG_TYPE_PRIVATE_ACC);
        } else {
          showDialogBox(getString(R.string.change_to_public_acc_title), getString(R.string.change_to_public_acc_msg), getString(android.R.string.ok), DIALOG_TYPE_PRIVATE_ACC);
        }
        break;

      case R.id.swPostDownloadAccess:
        Log.e("check", "swPostDownloadAccess");
        // Sent straight away without a dialog; a failed request flips the switch back.
        updateVideoPostDownloadStatus(swPostDownloadAccess.isChecked());
        break;

      case R.id.tv_blocked_accounts:
        startActivity(new Intent(this, BlockedAccountsActivity.class));
        break;
    }
  }

  /**
   * Sends "1" or "0" as the last path segment. Nothing is read back from the response; an error
   * puts the switch back to its previous value.
   */
  private void updateVideoPostDownloadStatus(boolean isChecked) {
    String postAccess = "";
    if (isChecked) {
      postAccess = "1";
    } else {
      postAccess = "0";
    }
    App appClass = new App();
    // Volley's two-listener StringRequest sends a GET; example: checked gives a path ending in
    // "download/1".
    String URL = appClass.getCredentialUrl("posts/access/download/" + postAccess);

    Log.e("url", URL);
    StringRequest request = new StringRequest(URL,
        new Response.Listener<String>() {
          @Override
          public void onResponse(String response) {
          }

        }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError e) {
        // isChecked is the value that was sent, so this restores the value from before the tap.
        swPostDownloadAccess.setChecked(!isChecked);
      }
    });

    // Reuses the queue made by either request method.
    if (mRequestQueue == null) {
      mRequestQueue = Volley.newRequestQueue(this);
    }
    mRequestQueue.add(request);
  }

  @Override
  protected void initViews() {

    LL_nav_account = (LinearLayout) findViewById(R.id.linearLayout_navbar_account);
    LL_nav_privacy = (LinearLayout) findViewById(R.id.linearLayout_navbar_privacy);
    LL_nav_logout = (LinearLayout) findViewById(R.id.linearLayout_navbar_logout);

    tvChangePassword = (TextView) findViewById(R.id.tv_change_password);
    tvLinkedAccount = (TextView) findViewById(R.id.tv_linked_accounts);
    tv_blocked_accounts = (TextView) findViewById(R.id.tv_blocked_accounts);
    tv_story_controls = (TextView) findViewById(R.id.tv_story_controls);
    tvLanguage = (TextView) findViewById(R.id.tv_language);
    tvReportProblem = (TextView) findViewById(R.id.tv_report_problem);
    tvPrivacyPolicy = (TextView) findViewById(R.id.tv_privacy_policy);
    tvTermsCondition = (TextView) findViewById(R.id.tv_terms_condition);
    iv_back = (ImageView) findViewById(R.id.iv_back);
    ll_sign_out = (LinearLayout) findViewById(R.id.ll_sign_out);
    tvPhotosCount = (TextView) findViewById(R.id.tv_photos_count);
    tvSavedCount = (TextView) findViewById(R.id.tv_saved_count);
    llYourPhotos = (LinearLayout) findViewById(R.id.ll_your_photos);
    llSavedItems = (LinearLayout) findViewById(R.id.ll_saved_items);
    bottomNavigation = findViewById(R.id.navigation);
    mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

    swPrivateAcc = (SwitchCompat) findViewById(R.id.swPrivateAcc);
    swPostDownloadAccess = (SwitchCompat) findViewById(R.id.swPostDownloadAccess);
    tv_account_privacy = (TextView) findViewById(R.id.tv_account_privacy);

    tvChangePassword.setOnClickListener(this);
    tvLinkedAccount.setOnClickListener(this);
    tvLanguage.setOnClickListener(this);
    tv_story_controls.setOnClickListener(this);
    tvReportProblem.setOnClickListener(this);
    tvPrivacyPolicy.setOnClickListener(this);
    tv_blocked_accounts.setOnClickListener(this);
    tvTermsCondition.setOnClickListener(this);
    ll_sign_out.setOnClickListener(this);
    llYourPhotos.setOnClickListener(this);
    llSavedItems.setOnClickListener(this);
    swPrivateAcc.setOnClickListener(this);
    swPostDownloadAccess.setOnClickListener(this);
    iv_back.setOnClickListener(this);

    bottomNavigation.setOnNavigationItemSelectedListener(this);

    // A signed-out user never sees the account, privacy and logout sections; nothing here shows
    // them again.
    if (!GlobalPreferManager.getBoolean("is_logged_in", false)) {
      LL_nav_account.setVisibility(View.GONE);
      LL_nav_privacy.setVisibility(View.GONE);
      LL_nav_logout.setVisibility(View.GONE);
    }

    // Integer math, for example a 112 px bar gives 112 * 75 / 100 = 84.
    mBottomIconSize = (int) (bottomNavigation.getHeight() * 75 / 100);

  }

  @Override
  public void showProgressIndicator(boolean isVisible) {
    if (isVisible) {
      showProgress();
    } else {
      dismissProgress();
    }
  }

  @Override
  public void onClickNavigationDrawer() {
    DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
    if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
      mDrawerLayout.closeDrawer(GravityCompat.START);
    } else {
      mDrawerLayout.openDrawer(GravityCompat.START);
    }
  }

  @Override
  public void onClickOwnProfile() {
    if (bottomNavigation != null) {
      bottomNavigation.setSelectedItemId(R.id.navigation_profile);
    }
  }

  @Override
  public void onResponseFailed(String errorMsg) {
    Log.e(TAG, "onResponseFailed: " + errorMsg);
    CommonUtils.showToast(this, errorMsg);
  }

  @Override
  public void onUpdatedAccPrivacy(String userId, String old) {
    // The value is parsed as an int, so a non-numeric string throws NumberFormatException.
    GlobalPreferManager.setInt("privacy_status", Integer.parseInt(old));
  }

  @Override
  public void onSleepMode(String message) {
    CommonUtils.showToast(this, message);
  }

  @Override
  public void onSideNavigation(Navigation navigation) {
    onUpdateNavigationUI(navigation);
  }

  @Override
  public void onGetNotificationCount(int total, int notification, int chat) {
    this.chatCount = chat;
    this.noti_count = notification;

    if (total != 0) {
      Log.e("Total ", total + "");
      Log.e("ChatCount ", chat + "");
      Log.e("Notification ", notification + "");

      if (total != temp_total_count) {
        temp_total_count = total;
        ShortcutBadger.applyCount(this, total);
        BadgeUtils.setBadge(this, total);
        // mNotificationBadge was created by callNotificationCountService before the count request
        // went out.
        mNotificationBadge.setBadgeNumber(total);
      }

    } else {
      if (mNotificationBadge != null) {
        // Resetting to 0 makes the next non-zero total apply again, even one equal to the total
        // before the clear.
        temp_total_count = 0;
        mNotificationBadge.hide(true);
        ShortcutBadger.removeCount(this);
        BadgeUtils.clearBadge(this);
      }
    }
  }

  @Override
  public void onRequestPermissionsResult(final int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    switch (requestCode) {
      case STRICT_ALLOW_PERMISSIONS:
        boolean verifyAllPermissionsGranted = true;
        for (int grantResult : grantResults) {
          if (grantResult == PackageManager.PERMISSION_DENIED) {
            verifyAllPermissionsGranted = false;
            break;
          }
        }
        if (!verifyAllPermissionsGranted) {
          // Dialog id 500 is what onPositiveClick checks to ask for the permissions again.
          CommonUtils.showCommonDialogPopupFragment(this, "Allow all permissions", "Allow all the necessary permissions to run this application smoothly", "OK", "BACK", 500);
        }
        break;
      case OPEN_COMPOSE_ACTIVITY:
        // Compose results go to PermissionUtils, which answers through PermissionGranted or the
        // other PermissionResultCallback methods.
        permissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        break;
    }
    // The superclass still gets every request code after the cases above.
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Request code 101 is forwarded to the fragment in fragment_container, not main_container.
    if (requestCode == 101) {
      Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
      fragment.onActivityResult(requestCode, resultCode, data);
    } else if (requestCode == 1212 && resultCode == RESULT_CANCELED) {
      // A cancelled result for code 1212 clears the compose-screen flag that PermissionGranted set
      // to 1.
      GlobalPreferManager.setInt("compose_screen", 0);
    }
  }

  @Override
  public void onOkClick() {
    if (dialogType == DIALOG_TYPE_PRIVATE_ACC) {
      iMainActivityController.updateAccPrivacy(userId);
    } else if (dialogType == DIALOG_TYPE_SLEEP) {
      ShortcutBadger.removeCount(MainActivity.this);
      // The sleep request is sent and logout follows at once, without waiting for its reply.
      iMainActivityController.sleepMode(userId);
      GlobalPreferManager.setInt("compose_screen", 0);
      onLogout();
    } else {
      GlobalPreferManager.setInt("compose_screen", 0);
      ShortcutBadger.removeCount(MainActivity.this);
      onLogout();
    }
  }

  @Override
  public void onCancelClick() {
    // Only the privacy dialog needs undoing, because its switch flipped before the dialog
    // appeared.
    if (dialogType == DIALOG_TYPE_PRIVATE_ACC) {
      if (swPrivateAcc.isChecked()) {
        swPrivateAcc.setChecked(false);
      } else {
        swPrivateAcc.setChecked(true);
      }
    }
  }

  /**
   * For indices 0 to 4 it adds an inflated image to the parent of that item's icon, so the custom
   * view sits over the stock one; indices past 4 are left alone.
   */
  private void addProfileIcon(BottomNavigationViewEx bottomNavigation) {

    FrameLayout.LayoutParams parms;

    int navigationIconCount = bottomNavigation.getItemCount();
    for (int i = 0; i < navigationIconCount; i++) {
      if (i == FRAGMENT_HOME) {
        ViewGroup parent = (ViewGroup) bottomNavigation.getIconAt(i).getParent();
        ImageView v = (ImageView) LayoutInflater.from(this).inflate(R.layout.custom_bottom_home, null, false);
        parent.addView(v);

        // Found through the activity after being added, so the first view in the layout with this
        // id gets the size.
        im_bottom_home = (ImageView) findViewById(R.id.im_bottom_home);
        parms = new FrameLayout.LayoutParams(getPxFromDp(bottomIconSize), getPxFromDp(bottomIconSize), Gravity.CENTER);
        im_bottom_home.setLayoutParams(parms);
      } else if (i == FRAGMENT_EXPLORE) {
        ViewGroup parent = (ViewGroup) bottomNavigation.getIconAt(i).getParent();
        ImageView v = (ImageView) LayoutInflater.from(this).inflate(R.layout.custom_bottom_search, null, false);
        parent.addView(v);

        im_bottom_search = (ImageView) findViewById(R.id.im_bottom_search);
        parms = new FrameLayout.LayoutParams(getPxFromDp(bottomIconSize), getPxFromDp(bottomIconSize), Gravity.CENTER);
        im_bottom_search.setLayoutParams(parms);
      } else if (i == FRAGMENT_COMPOSE) {

        ViewGroup parent = (ViewGroup) bottomNavigation.getIconAt(i).getParent();
        ImageView v = (ImageView) LayoutInflater.from(this).inflate(R.layout.custom_bottom_compose_stories, null, false);
        parent.addView(v);

        im_bottom_compose = (ImageView) findViewById(R.id.im_bottom_compose);
        // Compose starts at wrap-content; onTabChange then sets it to 84 by 84 px.
        parms = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        im_bottom_compose.setLayoutParams(parms);
      } else if (i == FRAGMENT_NOTIFICATION) {

        ViewGroup parent = (ViewGroup) bottomNavigation.getIconAt(i).getParent();
        ImageView v = (ImageView) LayoutInflater.from(this).inflate(R.layout.custom_bottom_notifications, null, false);
        parent.addView(v);

        im_bottom_notification = (ImageView) findViewById(R.id.im_bottom_notification);
        parms = new FrameLayout.LayoutParams(getPxFromDp(bottomIconSize), getPxFromDp(bottomIconSize), Gravity.CENTER);
        im_bottom_notification.setLayoutParams(parms);
      } else if (i == FRAGMENT_PROFILE) {
        ViewGroup parent = (ViewGroup) bottomNavigation.getIconAt(i).getParent();
        CircleImageView v = (CircleImageView) LayoutInflater.from(this).inflate(R.layout.circle_imageview, null, false);
        parent.addView(v);

      }
    }
  }

  /**
   * @param navigation side navigation data of the logged-in user
   */
  private void onUpdateNavigationUI(Navigation navigation) {

    // The preferences are written before onPreparePreference, so that call reads the new profile
    // picture. The switches follow the server values: a private account status and allow-download
    // "1" check them.
    if (GlobalPreferManager.getBoolean("is_logged_in", false)) {

      // A null profile image or allow-download value from the server would be stored as is or
      // throw in equals on the last line.
      GlobalPreferManager.setInt("privacy_status", navigation.getAccountStatus());
      GlobalPreferManager.setString("user_profile_pic", navigation.getProfileImage());

      onPreparePreference();
      tvPhotosCount.setText(navigation.getPhotoCount() + " Photos");
      tvSavedCount.setText(navigation.getSavedCount() + " Saved");
      swPrivateAcc.setChecked(navigation.getAccountStatus() == ACCOUNT_STATUS_PRIVATE);
      // Any value other than "1", such as "0", leaves the switch unchecked.
      swPostDownloadAccess.setChecked(navigation.getAllowPostDownload().equals("1"));
    }
  }

  private void replaceFragment(Fragment fragment) {
    // commit runs later on the main thread, so findFragmentById right after this still returns the
    // old fragment.
    getSupportFragmentManager().beginTransaction()
        .replace(R.id.main_container, fragment).commit();
  }

  private void setupBottomNavigation() {
    // Resets the screen to home: the active ids, the stored "active_fragment_id" and the
    // "removed_item_position" flag, then loads a new home fragment.
    DisplayMetrics metrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(metrics);

    int metric1 = metrics.heightPixels;
    int metric2 = metrics.widthPixels;

    activeBottomNavigationId = bottomNavigation.getMenu().findItem(R.id.navigation_home).getItemId();
    activeFragmentId = FRAGMENT_HOME;
    GlobalPreferManager.setInt("active_fragment_id", FRAGMENT_HOME);
    GlobalPreferManager.setBoolean("removed_item_position", false);
    replaceFragment(HomeFragmentMain.newInstance());

  }

  private void onPreparePreference() {
    // Missing keys read as empty strings, which updateNavigationBarState treats as having no
    // picture.
    userProfile = GlobalPreferManager.getString("user_profile_pic", "");
    username = GlobalPreferManager.getString("user_name", "");
    email = GlobalPreferManager.getString("email_id", "");

    photosCount = GlobalPreferManager.getString("photos_count", "");
    savedCount = GlobalPreferManager.getString("saved_count", "");
  }

  private int getPxFromDp(int dp) {
    final float scale = getResources().getDisplayMetrics().density;
    // Adding 0.5 rounds to the nearest pixel: 26 dp at density 2.75 is 71.5 + 0.5 = 72 px.
    return (int) (dp * scale + 0.5f);
  }

  private void updateNavigationBarState(int actionId) {
    // Re-reads the stored picture name, which onUpdateNavigationUI may have just changed.
    onPreparePreference();

    // An empty name shows the default drawable; otherwise the name is appended to a fixed media
    // path, with the default as the error fallback.
    if (userProfile.equals("")) {
      if (iv_nav_profile != null) {
        Glide.with(MainActivity.this)
            .load(R.drawable.ic_default_profile)
            .into(iv_nav_profile);
      }
    } else {
      if (iv_nav_profile != null) {
        Glide.with(MainActivity.this)
            .load("http://media.example/admin/user_images/" + userProfile)
            .error(R.drawable.ic_default_profile)
            .into(iv_nav_profile);
      }
    }
  }

  private void showDialogBox(String title, String msg, String pos, int type) {
    // Stored first so the button callbacks can tell which dialog answered.
    dialogType = type;

    if (dialogType == DIALOG_TYPE_LOGOUT) {
      // The logout dialog ignores the title and message given and uses string resources for title
      // and buttons.
      CommonUtils.showRecommentedFollowDialog1(this, getString(R.string.logout), "", getString(R.string.cancel), getString(R.string.logout), "activity");
    } else {
      CommonUtils.showRecommentedFollowDialog1(this, title, msg, getString(R.string.cancel), getString(R.string.ok), "activity");
    }
  }

  private void onLogout() {
    // Signs out of Firebase, Facebook and Google before the local preferences are wiped.
    FirebaseAuth.getInstance().signOut();
    signOutFacebook();
    signOutGooglePlus();

    GlobalPreferManager.clear(this);
    // Written after clear so the signed-out state is stored explicitly.
    GlobalPreferManager.setBoolean("is_logged_in", false);
    Intent intent = new Intent(this, StartUpActivity.class);
    // Clearing the task removes this activity as well, so back can't return to the signed-in
    // screen.
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);
  }

  private void callNotificationCountService(int fragmentId) {
    if (bottomNavigation != null) {
      // The badge is created and bound to item fragmentId, here 3, only once; later calls just
      // send the count request.
      if (mNotificationBadge == null) {
        mNotificationBadge = new QBadgeView(this);
        mNotificationBadge.setBadgeBackgroundColor(ContextCompat.getColor(this, R.color.color_theme_red));
        mNotificationBadge.setGravityOffset(18, 10, true).bindTarget((bottomNavigation.getBottomNavigationItemView(fragmentId)));
        mNotificationBadge.setBadgePadding(1, true);
      }

      if (iMainActivityController != null) {
        iMainActivityController.notificationCount(userId);
      } else {
        // Without a controller one is built, and that call sends the request itself.
        initializeController();
      }
    }
  }

  /**
   * Each known id highlights its own icon and resets the rest; only profile gets the active ring,
   * compose has no selected image, and any other id changes nothing.
   */
  private void setBottomNavigation(int activeFragmentId) {
    try {
      if (activeFragmentId == FRAGMENT_HOME) {
        im_bottom_home.setImageResource(R.drawable.home_selected);
        im_bottom_search.setImageResource(R.drawable.search);
        onTabChange(isHomeForPosts ? 0 : 1);
        im_bottom_notification.setImageResource(R.drawable.ic_notification);
        iv_nav_profile.setBackground(getResources().getDrawable(R.drawable.circle_white));
      } else if (activeFragmentId == FRAGMENT_EXPLORE) {
        im_bottom_search.setImageResource(R.drawable.search_selected);
        im_bottom_home.setImageResource(R.drawable.home);
        onTabChange(isHomeForPosts ? 0 : 1);
        im_bottom_notification.setImageResource(R.drawable.ic_notification);
        iv_nav_profile.setBackground(getResources().getDrawable(R.drawable.circle_white));
      } else if (activeFragmentId == FRAGMENT_COMPOSE) {
        onTabChange(isHomeForPosts ? 0 : 1);
        im_bottom_search.setImageResource(R.drawable.search);
        im_bottom_home.setImageResource(R.drawable.home);
        im_bottom_notification.setImageResource(R.drawable.ic_notification);
        iv_nav_profile.setBackground(getResources().getDrawable(R.drawable.circle_white));
      } else if (activeFragmentId == FRAGMENT_NOTIFICATION) {
        onTabChange(isHomeForPosts ? 0 : 1);
        im_bottom_search.setImageResource(R.drawable.search);
        im_bottom_home.setImageResource(R.drawable.home);
        im_bottom_notification.setImageResource(R.drawable.ic_notifications_selected);
        iv_nav_profile.setBackground(getResources().getDrawable(R.drawable.circle_white));
      } else if (activeFragmentId == FRAGMENT_PROFILE) {
        onTabChange(isHomeForPosts ? 0 : 1);
        im_bottom_search.setImageResource(R.drawable.search);
        im_bottom_home.setImageResource(R.drawable.home);
        im_bottom_notification.setImageResource(R.drawable.ic_notification);
        iv_nav_profile.setBackground(getResources().getDrawable(R.drawable.circle_active));
      }

    } catch (Exception e) {
      // Icons are missing; rebuild the bottom navigation
      bottomNavigation();
    }
  }

  private void showReadExternalStoragePermissionDeniedMessage() {
    Toast.makeText(this, "Read external storage permission has denied", Toast.LENGTH_SHORT).show();
  }

  private void signOutGooglePlus() {
    // Options match the sign-in request so the client signs out of the same Google account; the
    // returned task is not awaited.
    GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
        .requestIdToken(getString(R.string.default_web_client_id))
        .requestEmail()
        .build();
    GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
    mGoogleSignInClient.signOut();
  }

  private void signOutFacebook() {
    LoginManager.getInstance().logOut();
  }

  /**
   * Repeats the bar setup from onCreate, then restores highlighting from the stored
   * "active_fragment_id" (0, home, when absent) rather than the field.
   */
  private void bottomNavigation() {
    bottomNavigation = findViewById(R.id.navigation);
    bottomNavigation.setOnNavigationItemSelectedListener(MainActivity.this);

    bottomNavigation.enableAnimation(false);
    bottomNavigation.enableShiftingMode(false);
    bottomNavigation.enableItemShiftingMode(false);
    bottomNavigation.setTextSize(0f);

    bottomNavigation.getIconAt(0).setSelected(true);

    addProfileIcon(bottomNavigation);

    iv_nav_profile = (ImageView) findViewById(R.id.iv_nav_profile);

    FrameLayout.LayoutParams parms = new FrameLayout.LayoutParams(getPxFromDp(bottomIconSize), getPxFromDp(bottomIconSize), Gravity.CENTER);
    iv_nav_profile.setLayoutParams(parms);

    bottomNavigation.setItemIconTintList(null);

    updateNavigationBarState(activeBottomNavigationId);
    final int activeFragmentId = GlobalPreferManager.getInt("active_fragment_id", 0);
    setBottomNavigation(activeFragmentId);
  }

  private void initializeController() {
    // Replaces a missing controller and asks for the count at once.
    iMainActivityController = new MainActivityController(this);
    iMainActivityController.notificationCount(userId);
  }

  private void showDialogLogin() {
    // Id 100 matches LOGIN_DIALOG, so its positive button opens StartUpActivity and finishes this
    // activity.
    CommonUtils.showCommonDialogPopupFragment(this, "Sign in with tempzter", getString(R.string.you_are_not_signed_in), "Signin", "Back", 100);
  }

  @Override
  public void onPositiveClick(int from) {
    if (from == LOGIN_DIALOG) {
      startActivity(new Intent(this, StartUpActivity.class));
      finish();
    }

    if (from == 500) {
      permissionUtils.check_permission(permissions, "App Need to allow storage permission for the proper functioning.", STRICT_ALLOW_PERMISSIONS);
    }
  }

  @Override
  public void onNegativeClick(int from) {

  }

  @Override
  public void onDialogDismiss(int dialogID) {

  }

  /**
   * Every call asks for the count now and again after 20 s and 100 s (dropping the re-asks that
   * an earlier call left pending), and checks the credentials once. id 0 selects posts and any other value selects stories.
   */
  @Override
  public void onTabChange(int id) {
    callNotificationCountService(FRAGMENT_NOTIFICATION);
    credentialValidation();

    if (mHandler == null) {
      mHandler = new Handler();
    }
    // Clearing before posting keeps at most two re-asks pending, however often tabs change.
    mHandler.removeCallbacksAndMessages(null);

    mHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        callNotificationCountService(FRAGMENT_NOTIFICATION);
      }
    }, 20000); // 20 Second

    mHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        callNotificationCountService(FRAGMENT_NOTIFICATION);
      }
    }, 100000); // 100 Second

    Log.e("FRAGMENT ID : ======", id + "");
    if (id == 0) {
      isHomeForPosts = true;

      if (im_bottom_compose != null) {
        im_bottom_compose.setImageDrawable(getResources().getDrawable(R.drawable.ic_plus_button_filled));
        // 84 is used as raw pixels here, not dp, so the on-screen size varies with density.
        FrameLayout.LayoutParams parms = new FrameLayout.LayoutParams(84, 84, Gravity.CENTER);
        im_bottom_compose.setLayoutParams(parms);
      }

    } else {
      isHomeForPosts = false;

      if (im_bottom_compose != null) {
        im_bottom_compose.setImageDrawable(getResources().getDrawable(R.drawable.camera));
        FrameLayout.LayoutParams parms = new FrameLayout.LayoutParams(84, 84, Gravity.CENTER);
        im_bottom_compose.setLayoutParams(parms);
      }
    }
  }

  @Override
  public void onShowProgress(boolean shouldShow) {

  }

  @Override
  public void onGrabbingStarted() {

  }

  @Override
  public void onGrabbingCompleted() {

  }

  @Override
  public void onGrabbingFailed(String reason) {
    // Shows the grab failure reason in a dialog with id 0 and only an OK button.
    CommonDialogPopupFragment.newInstance("Something Went Wrong", reason, "OK", null, 0).show(getSupportFragmentManager(), "common_dialog_fragment");
  }

  @Override
  public void onGrabbingCancelled() {

  }

  @Override
  public void PermissionGranted(int request_code) {

    // Only the compose request opens ComposeActivity; other granted codes do nothing here.
    if (request_code == OPEN_COMPOSE_ACTIVITY) {
      setBottomNavigation(FRAGMENT_COMPOSE);
      // Set to 1 before launch; a cancelled result for code 1212 or any logout sets it back to 0.
      GlobalPreferManager.setInt("compose_screen", 1);
      Intent intent = new Intent(this, ComposeActivity.class);

      int compose_mode;
      // Home on posts composes a post and home on stories composes a story, following the last
      // onTabChange.
      if (isHomeForPosts)
        compose_mode = ComposeConstants.COMPOSE_MODE_POST;
      else
        compose_mode = ComposeConstants.COMPOSE_MODE_STORY;

      intent.putExtra(ComposeConstants.COMPOSE_TYPE, ComposeConstants.COMPOSE_TYPE_DIRECT);
      intent.putExtra(ComposeConstants.COMPOSE_MODE, compose_mode);

      Log.e("setBottomNavigation()", "=" + compose_mode);
      startActivity(intent);
    }
  }

  @Override
  public void PartialPermissionGranted(int request_code, ArrayList<String> granted_permissions) {

  }

  @Override
  public void PermissionDenied(int request_code) {

  }

  @Override
  public void NeverAskAgain(int request_code) {

  }

  @Override
  public void onResponseSuccess(long userId) {

  }

  /**
   * Flexible updates only: the listener installs a finished download and unregisters itself once
   * the install is done.
   */
  private void initInAppUpdate() {
    // Check for an in-app update and follow its install state
    installStateUpdatedListener = new InstallStateUpdatedListener() {
      @Override
      public void onStateUpdate(@NonNull InstallState state) {
        if (state.installStatus() != InstallStatus.DOWNLOADED) {
          if (state.installStatus() == InstallStatus.INSTALLED) {
            if (mAppUpdateManager != null) {
              mAppUpdateManager.unregisterListener(this);
            }
          } else {
            Log.i(TAG, "InstallStateUpdatedListener: state: " + state.installStatus());
          }
        } else if (mAppUpdateManager != null) {
          // completeUpdate installs the downloaded update, which restarts the app.
          mAppUpdateManager.completeUpdate();
        }
      }
    };

    mAppUpdateManager = AppUpdateManagerFactory.create(this);
    mAppUpdateManager.registerListener(installStateUpdatedListener);
    // The check is asynchronous; a flow is started only when an update is available and flexible
    // updates are allowed.
    mAppUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
      if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
        try {
          // Request the update.
          mAppUpdateManager.startUpdateFlowForResult(appUpdateInfo,
                  AppUpdateType.FLEXIBLE,
                  MainActivity.this,
                  RC_APP_UPDATE);
        } catch (IntentSender.SendIntentException e) {
          e.printStackTrace();
        }
      } else if (appUpdateInfo.installStatus() != InstallStatus.DOWNLOADED) {
        Log.e(TAG, "checkForAppUpdateAvailability: something else");
      }
    });
  }

  private void credentialValidation() {

    // Signed-out users send no request.
    if (GlobalPreferManager.getBoolean("is_logged_in", false)) {
      App appClass = new App();
      String URL = appClass.getCredentialUrl("auth/credentials/validate");

      StringRequest request = new StringRequest(URL,

              new Response.Listener<String>() {
                @Override
                public void onResponse(String response1) {
                  try {
                    JSONObject obj = new JSONObject(response1);
                    // Only an explicit false for "success" logs out; a missing key or non-JSON
                    // body throws JSONException, which is caught, so the user stays signed in.
                    if (!obj.getBoolean("success")) {
                      onLogout();
                    }
                  } catch (JSONException e) {
                    e.printStackTrace();
                  }
                }

              }, new Response.ErrorListener() {
        // Network errors are ignored, so a lost connection never logs the user out.
        @Override
        public void onErrorResponse(VolleyError e) {

        }
      });

      if (mRequestQueue == null) {
        mRequestQueue = Volley.newRequestQueue(this);
      }
      mRequestQueue.add(request);
    }
  }

}
