/*
 * Lets the signed-in user edit their profile: it loads the Profile through
 * IEditProfileActivityController, fills the form, and on save validates the fields, copies them
 * into the same Profile object and sends it back through that controller. A picture edit goes from
 * gallery pick to UCrop to a compressed file, and that file's path is written into the profile on
 * save. A changed phone number first goes through a server availability check, a Firebase
 * phone-auth OTP round trip and a POST of the fresh ID token before the profile update runs. The
 * isMailChanged flag, set in onCreate and onUpdateChanges and read by the success and OK
 * callbacks, decides whether a save closes the screen or first shows an email-confirmation dialog.
 */
package com.evrevo.tempzter.ui.main.profile.edit_profile;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.evrevo.tempzter.App;
import com.evrevo.tempzter.R;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.common_interfaces.OnAlertClickListener;
import com.evrevo.tempzter.common_interfaces.OnDeleteClickListener;
import com.evrevo.tempzter.common_interfaces.PermissionResultCallback;
import com.evrevo.tempzter.dialog_fragments.FullScreenLoader;
import com.evrevo.tempzter.pojo.Interests;
import com.evrevo.tempzter.pojo.Profile;
import com.evrevo.tempzter.ui.BaseActivity;
import com.evrevo.tempzter.ui.SplashActivity;
import com.evrevo.tempzter.ui.main.compose.model.ResultHolder;
import com.evrevo.tempzter.ui.main.profile.adapters.ProfileInterestAdapter;
import com.evrevo.tempzter.ui.main.profile.edit_profile.crop_profile_pic.CropProfilePicFragment;
import com.evrevo.tempzter.ui.main.profile.edit_profile.show_interests.ShowInterestDialogFragment;
import com.evrevo.tempzter.utils.CommonUtils;
import com.evrevo.tempzter.utils.FileUtil;
import com.evrevo.tempzter.utils.PermissionUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;
import com.hbb20.CountryCodePicker;
import com.yalantis.ucrop.UCrop;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the view for EditProfileActivityController and as the listener for the permission
 * helper, the interest dialog, the crop dialog, the photo-option alert, the interest adapter and
 * the Google API client, so most public methods here are callbacks that other objects invoke.
 */
public class EditProfileActivity extends BaseActivity
        implements ActivityCompat.OnRequestPermissionsResultCallback, PermissionResultCallback,
        IEditProfileActivityControllerCallback, ShowInterestDialogFragment.OnFragmentInteractionListener,
        CropProfilePicFragment.CropImageDialogListener, GoogleApiClient.OnConnectionFailedListener,
        View.OnClickListener, OnAlertClickListener, ProfileInterestAdapter.IPopupListAdapterListener, OnDeleteClickListener {
    public static final String TAG = "EditProfileActivity";
    // Request codes
    public static final int PICK_IMAGE_PROFILE = 1;
    /**
     * Request code for a cover picture pick; PermissionGranted and onActivityResult tell profile
     * and cover flows apart by comparing against this and PICK_IMAGE_PROFILE.
     */
    public static final int PICK_IMAGE_COVER = 2;
    /**
     * Must equal the request code UCrop.start uses to deliver its result, otherwise
     * onActivityResult never reaches handleCropResult.
     */
    public static final int REQUEST_CROP = 69;
    /**
     * Storage permissions requested together before any gallery pick; filled once in onCreate.
     */
    private ArrayList<String> permissions = new ArrayList<>();
    private PermissionUtils permissionUtils;
    // UI
    private ImageView ivEditProfile, btnSave;
    private CircleImageView ivProfile;
    private RadioGroup rgGender;
    private EditText etMyStatus, etName, etUsername, etEmail, etPhoneNo, etFacebookId, etInstagramId, etYoutubeId,
            etTwitterId, etSnapchatId;
    private CountryCodePicker ccp;
    private TextView tvPostCount;
    private RadioButton rbMale, rbFemale;
    private RecyclerView rvInterest;
    // Vars
    private Profile mProfile;
    /**
     * Chooses whether a finished crop updates the profile picture preview and path.
     */
    private boolean isProfilePic;
    /**
     * Only when this is true does onUpdateChanges send profilePicPath; otherwise the picture field
     * is blanked before the save.
     */
    private boolean isProfilePicChanged = false;
    private boolean isCoverPicChanged = false;
    /**
     * 0 means the saved email equals the stored one, 1 means this save changed the email, 2 means
     * the screen was opened from a link carrying intent data.
     */
    private int isMailChanged = 0;
    /**
     * Absolute paths of the compressed images that onUpdateChanges puts into the profile;
     * fromAppLink holds the opening intent's data as text.
     */
    private String profilePicPath, coverPicPath, fromAppLink = "";
    /**
     * Phone parts split from the country picker in onUpdateChanges and read later by
     * startSendingOtp and by the POST in updateVerifiedMobileNumber, so those must not run before
     * a save.
     */
    private String mCountryCode = "", mMobileNumber = "";
    // presenter
    private IEditProfileActivityController iEditProfileActivityController;
    private String userId;
    // Places API client
    private GoogleApiClient mGoogleApiClient;
    // verify mobile number
    private LinearLayout llEmailStatus;
    private Dialog dialogOTPField;
    private FirebaseAuth mAuth;
    /**
     * Id returned by Firebase in onCodeSent; verifyPhoneNumberWithCode pairs it with the typed
     * code, so it must be set before the OTP dialog is used.
     */
    private String mVerificationId;
    private FullScreenLoader mFullScreenLoader;
    /**
     * Created lazily by getRequestQueue and stopped in onDestroy.
     */
    private RequestQueue mRequestQueue;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);

        // Views and the loader are set up before the controller, so controller callbacks that
        // touch views find them ready.
        mAuth = FirebaseAuth.getInstance();
        mFullScreenLoader = new FullScreenLoader(this, true);
        setupToolbar("");
        initViews();
        initProgressBarUtil(R.id.progressBar, R.id.content_layout);
        initEmptyState();

        iEditProfileActivityController = new EditProfileActivityController(this);
        permissionUtils = new PermissionUtils(EditProfileActivity.this);
        permissionUtils.setPermissionResultCallback(EditProfileActivity.this);
        // Both storage permissions are checked as one list each time the user taps the picture.
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The logged-in id, falling back to "0", is the key for every profile load and update made
        // by this screen.
        userId = GlobalPreferManager.getString("logged_id", "0");

        // enableAutoManage ties the client to this activity's lifecycle; 200 is the client id and
        // failures go to the empty onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this).enableAutoManage(this, 200, this)
                .addApi(Places.GEO_DATA_API).build();


        //No space is allowed in username
        etUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String data = s.toString();
                // Spaces are swapped for underscores, so "john doe" becomes "john_doe"; the
                // replace fires this watcher again, but the second pass finds no space and stops,
                // which keeps it from looping.
                if (data.contains(" ")) {
                    // Not allowed
                    SpannableStringBuilder builder = new SpannableStringBuilder(data.replace(" ", "_"));
                    s.replace(0, s.length(), builder);
                }
                // Only flags the field; the text is left as typed and the save path does not
                // re-run this check.
                if (!CommonUtils.validateUsernameLetters(s.toString())) {
                    etUsername.setError("Usernames can only " + "use letters, numbers and underscores");
                }
            }
        });

        // Intent data means the screen was opened from a link, so isMailChanged is set to 2 and
        // onOkClick will later confirm the pending email change.
        if (getIntent().getData() != null) {

            fromAppLink = getIntent().getData().toString();
            isMailChanged = 2;

            if (!fromAppLink.equals("")) {

                // If the email awaiting confirmation differs from the current one, a thank-you
                // dialog is shown and its OK leads, via onOkClick, to changeEmailId and then a
                // profile reload; otherwise the profile loads straight away.
                if (!GlobalPreferManager.getString("changed_email_id", "")
                        .equalsIgnoreCase(GlobalPreferManager.getString("email_id", ""))) {

                    CommonUtils.showRecommentedFollowDialog1(EditProfileActivity.this, "Thanks!", "We've confirmed " + GlobalPreferManager.getString("changed_email_id", "") + " as the email address for your " + "Tempzter account.", "", getString(R.string.ok), "activity");

                } else {
                    iEditProfileActivityController.getProfileData(userId);
                }
            } else {
                iEditProfileActivityController.getProfileData(userId);
            }

        } else {
            iEditProfileActivityController.getProfileData(userId);
        }

    }

    @Override
    protected void onDestroy() {
        // Stopping and dropping the queue halts pending Volley work once the activity is gone; a
        // later getRequestQueue call would build a fresh one.
        if (mRequestQueue != null) {
            mRequestQueue.stop();
            mRequestQueue = null;
        }
        super.onDestroy();
    }

    /**
     * Lazily creates one queue on the application context, shared by the phone-check, phone-update
     * and resend-email requests.
     */
    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // When the launching intent had an action, leaving this screen restarts the app from
        // SplashActivity with a cleared task instead of returning to a previous screen.
        if ((getIntent().getAction()) != null) {
            startIntent();
        }
    }

    @Override
    protected void initViews() {
        ivProfile = findViewById(R.id.iv_profile);
        ivEditProfile = findViewById(R.id.iv_edit_profile);
        tvPostCount = findViewById(R.id.tv_posts_count);
        etMyStatus = findViewById(R.id.et_my_status);
        etName = findViewById(R.id.et_name);
        etUsername = findViewById(R.id.et_username);
        etEmail = findViewById(R.id.et_email);
        etPhoneNo = findViewById(R.id.et_phone_number);
        etFacebookId = findViewById(R.id.et_facebook_id);
        etInstagramId = findViewById(R.id.et_instagram_id);
        etTwitterId = findViewById(R.id.et_twitter_id);
        etYoutubeId = findViewById(R.id.et_youtube_id);
        etSnapchatId = findViewById(R.id.et_snapchat_id);
        rgGender = findViewById(R.id.rg_gender);
        // The gender group starts with nothing checked; updateGeneralInfoUI checks a button only
        // for gender "0" or "1".
        rgGender.clearCheck();
        rbMale = findViewById(R.id.rb_male);
        rbFemale = findViewById(R.id.rb_female);
        btnSave = findViewById(R.id.btn_save);
        rvInterest = findViewById(R.id.rv_interests);
        ccp = findViewById(R.id.ccp);
        llEmailStatus = findViewById(R.id.linearLayout_email_warning);

        ivEditProfile.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        // Linking the phone field to the picker is what lets getFullNumber and
        // getSelectedCountryCode be used later to split the number.
        ccp.registerCarrierNumberEditText(etPhoneNo);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.iv_edit_profile:

                    isProfilePic = true;
                    // The picture flow waits for the permission result; PermissionGranted
                    // continues it with this request code.
                    permissionUtils.check_permission(permissions, "App Need to allow storage permission for the proper functioning.", PICK_IMAGE_PROFILE);

                break;
            case R.id.btn_save:

                String email = etEmail.getText().toString();
                String newUsername = etUsername.getText().toString();


                // Validation runs on every field first so all errors show at once; the username
                // check against the server runs only when the stored username is non-empty and was
                // changed.
                boolean isDataValid = isDataValid(newUsername, email);
                if (isDataValid) {

                    if (!TextUtils.isEmpty(mProfile.getUsername()) && !mProfile.getUsername().equals(newUsername)) {

                        // The save then continues from onUsernameVerificationSuccess, so
                        // onUpdateChanges runs only after the server accepts the new name.
                        verifyUsername(newUsername);
                    } else {
                        onUpdateChanges();

                    }

                }

                break;
        }
    }

    // Forward permission results
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The helper gets the result first so it can call PermissionGranted, PermissionDenied or
        // NeverAskAgain.
        permissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //Permission granted
    @Override
    public void PermissionGranted(int permissionCode) {
        // With no existing picture the gallery opens at once; otherwise an options dialog is shown
        // whose second argument, 0 for profile and 1 for cover, is the same type value that
        // onNewPhoto, onEditPhoto and onRemovePhoto branch on.
        if (permissionCode == PICK_IMAGE_PROFILE) {

            //Profile Pic
            if (mProfile.getProfilePic().isEmpty()) {
                onChangeProfilePic();
            } else {
                CommonUtils.showAlertActicityDialog(this, 0);
            }
        } else if (permissionCode == PICK_IMAGE_COVER) {
            //cover Pic
            if (mProfile.getCoverPic().isEmpty()) {
                onChangeCoverPic();
            } else {
                CommonUtils.showAlertActicityDialog(this, 1);
            }
        }
    }

    @Override
    public void PartialPermissionGranted(int request_code, ArrayList<String> granted_permissions) {
        // Asks again for the full list with code 1, the same value as PICK_IMAGE_PROFILE, so a
        // later grant continues the profile picture flow.
        permissionUtils.check_permission(permissions, "App Need to all permission for the proper functioning.", 1);
    }

    @Override
    public void PermissionDenied(int request_code) {
        // A denial repeats the request with the profile picture code whatever code was denied.
        permissionUtils.check_permission(permissions, "App Need to allow storage permission for the proper functioning.", PICK_IMAGE_PROFILE);
    }

    @Override
    public void NeverAskAgain(int request_code) {
        Log.e("PERMISSION", "NEVER ASK AGAIN");
    }

    // Handle picked and cropped image results
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Pick results are handled before the generic RESULT_OK branch; both pick codes go to the
        // same crop step, and the crop result later arrives here with REQUEST_CROP.
        if (requestCode == PICK_IMAGE_PROFILE && resultCode == RESULT_OK && data != null) {
            onCropImage(data.getData());
        } else if (requestCode == PICK_IMAGE_COVER && resultCode == RESULT_OK && data != null) {
            onCropImage(data.getData());

        } else if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CROP) {
                handleCropResult(data);
            }


        } else if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data);
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onResponseFailed(String error) {
        CommonUtils.showToast(this, error);
        // A failed controller call swaps the form for the no-internet empty state.
        showEmptyStateNoInternet();
    }

    @Override
    public void onResponseSuccess(long filesize) {

    }

    @Override
    public void onShowProgress(boolean show) {
        // Switches between the views registered in onCreate through initProgressBarUtil.
        if (show) {
            showProgressBar();
        } else {
            showContent();
        }
    }

    @Override
    public void onGetProfileSuccess(Profile profile) {
        // Every load replaces the profile object that onUpdateChanges later edits and sends, so
        // local changes not yet saved are lost on reload.
        mProfile = profile;
        try {
            updateUI();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGetProfileFailed(String value) {
        showEmptyStateServerError();
    }

    @Override
    public void onEmailChangedSuccess() {
        // After the server accepts the confirmed email, the profile is reloaded so the form and
        // the stored email_id pick up the new address.
        iEditProfileActivityController.getProfileData(userId);

    }

    @Override
    public void onEmailChangedFailed(String failure) {
        CommonUtils.showToast(this,failure);
    }

    @Override
    public void onUpdateProfileSuccess(String message) {
        // With the email unchanged the screen closes at once with RESULT_OK; with a changed email
        // it stays open, shows the check-your-email dialog and records the new address as
        // changed_email_id for the link flow in onCreate.
        if (isMailChanged == 0) {
            CommonUtils.showToast(this, message);
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        } else if (isMailChanged == 1) {
            CommonUtils.showRecommentedFollowDialog1(this, "Check Your Email", "Follow the link in this mail we sent " + etEmail.getText().toString() + " to confirm your email address and help secure your account.", "", getString(R.string.ok), "activity");
            GlobalPreferManager.setString("changed_email_id", etEmail.getText().toString());
        }

    }

    @Override
    public void onUpdateProfileFailed(String failure) {
        // Any failure text containing the duplicate-email phrase is cut down to that phrase.
        if (failure.contains("Email already exist")) {
            CommonUtils.showToast(this, "Email already exist");
        } else {
            CommonUtils.showToast(this, failure);
        }
    }


    @Override
    public void onUsernameVerificationSuccess() {
        onUpdateChanges();
    }

    @Override
    public void onUsernameVerificationFailed(String failure) {
        // Any failure from the username check is shown as a taken username, whatever the server
        // said.
        etUsername.setError("Username already exists");
        CommonUtils.showToast(this, "Username already exists");
    }

    @Override
    public void onRemovePhotoSuccess(String failure) {
        CommonUtils.showToast(this, failure);
        // After a removal the profile is reloaded, so updateUI shows the default picture if the
        // stored name is now empty.
        iEditProfileActivityController.getProfileData(userId);
    }

    @Override
    public void onRemovePhotoFailed(String failure) {
        CommonUtils.showToast(this, failure);
    }

    @Override
    public void onSelectedInterestSubmit(ArrayList<Interests> mArrayList) {
        // Interests picked in the dialog replace the profile's list and are sent with the next
        // save; setupInterestAdapter shows them with the Edit chip added to a copy.
        mProfile.setInterest(mArrayList);
        setupInterestAdapter(mProfile.getInterest());
    }

    @Override
    public void onFinishCropImageDialog(Uri mImagePath, boolean isProfilePic) {
        // The compressed file's path is kept for upload while the uncompressed crop is used for
        // the preview; a cover crop here changes nothing.
        File file = FileUtil.compressImage(this, mImagePath);
        if (isProfilePic) {
            this.isProfilePicChanged = true;
            this.profilePicPath = file.getAbsolutePath();
            setImage(mImagePath, ivProfile);
        }
    }

    @Override
    public void onNewPhoto(int type) {
        // Type 0 is the profile picture and any other value the cover picture, matching the values
        // passed to showAlertActicityDialog.
        if (type == 0) {
            onChangeProfilePic();
        } else {
            onChangeCoverPic();
        }

    }

    @Override
    public void onEditPhoto(int type) {
        if (type == 0) {
            // The current picture is cropped from the server image path formed from the stored
            // file name, so editing starts from the saved image rather than a new pick.
            onCropImage(Uri.parse("http://app-host.example/admin/user_images/" + mProfile.getProfilePic()));
        } else {
            onCropImage(Uri.parse("http://app-host.example/admin/user_images/" + mProfile.getCoverPic()));
        }
    }

    @Override
    public void onRemovePhoto(int type) {
        if (type == 0) {
            // The type is sent as its decimal string, "0" for profile and "1" for cover; both
            // branches make the same call.
            iEditProfileActivityController.removePhoto(GlobalPreferManager.getString("logged_id", ""), String.valueOf(type));
        } else {
            iEditProfileActivityController.removePhoto(GlobalPreferManager.getString("logged_id", ""), String.valueOf(type));

        }
    }

    @Override
    public void onCancelClick() {

    }

    @Override
    public void onOkClick() {
        // The OK button of the shared alert dialog acts on the email state: 1 closes the screen
        // after the check-your-email notice, 2 asks the server to switch to the confirmed email; 0
        // does nothing.
        if (isMailChanged == 1) {

            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();

        }
        else if (isMailChanged == 2) {
            iEditProfileActivityController.changeEmailId(GlobalPreferManager.getString("logged_id", ""), GlobalPreferManager.getString("changed_email_id", ""));
        }
    }

    @Override
    public void onPopup() {
        // Opens the interest picker with the current list; its result comes back through
        // onSelectedInterestSubmit.
        ShowInterestDialogFragment showInterestDialogFragment = ShowInterestDialogFragment.newInstance(mProfile.getInterest());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        showInterestDialogFragment.show(transaction, "ShowIntrestDialogFrgmnt");

    }


    private void startIntent() {
        Intent intent = new Intent(this, SplashActivity.class);
        // NEW_TASK with CLEAR_TASK removes every activity of the task, so the splash screen
        // becomes the only one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private void onCropImage(Uri mImagePath) {
        // A timestamped name such as crop_<millis>.jpg in the cache directory gives each crop its
        // own output file.
        String destinationFileName = "crop_" + System.currentTimeMillis() + ".jpg";

        UCrop ucrop = UCrop.of(mImagePath, Uri.fromFile(new File(getCacheDir(), destinationFileName)));

        UCrop.Options options = new UCrop.Options();

        // Free-style cropping is off so the 4:5 frame set below stays fixed.
        options.setFreeStyleCropEnabled(false);

        ucrop.withOptions(options);
        ucrop.withAspectRatio(4, 5);
        ucrop.start(this);
    }

    private void handleCropResult(Intent result) {

        // The crop output is compressed into a new file, and that file's path is stored in
        // ResultHolder after dispose clears what it held before.
        final Uri resultUri = UCrop.getOutput(result);
        File file = FileUtil.compressImage(this, resultUri);
        if (resultUri != null) {


            ResultHolder.dispose();
            ResultHolder.setImagePath(file.getAbsolutePath());
            // Only profile-picture crops update the preview and the upload path; a cover crop just
            // refreshes ResultHolder.
            if (isProfilePic) {
                this.isProfilePicChanged = true;
                this.profilePicPath = file.getAbsolutePath();
                setImage(resultUri, ivProfile);
            }

        } else {
            CommonUtils.showToast(this, "Cannot retrieve cropped image");
        }
    }

    private void handleCropError(Intent result) {
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Log.e(TAG, "handleCropError: ", cropError);
        }
    }

    private void setupToolbar(String tvTitle) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // The custom back arrow replaces the default up indicator; the title is the empty
            // string passed from onCreate.
            Drawable icon = getResources().getDrawable(R.drawable.backarroww);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(icon);
            getSupportActionBar().setTitle(tvTitle);

        }
    }

    /**
     * Checks every field without stopping early, so each invalid field gets its own error; focus
     * ends on the last failing field, and the result is true only if all checks pass.
     */
    private boolean isDataValid(String username, String email) {
        boolean valid = true;

        if (TextUtils.isEmpty(etName.getText().toString())) {
            etName.setError("Please enter your name!");
            etName.requestFocus();
            valid = false;
        }

        if (TextUtils.isEmpty(username)) {
            etUsername.setError("Please enter username!");
            etUsername.requestFocus();
            CommonUtils.showToast(this, "Please enter username!");
            valid = false;
        } else {
            // Short or "___"-prefixed names are refused only when a stored username exists and
            // differs; with stored "alice_1", the entry "bob" is refused, while with no stored
            // name "bob" passes this step.
            if ((username.length() < 6 || username.startsWith("___")) && !TextUtils
                    .isEmpty(mProfile.getUsername()) && !mProfile.getUsername().equals(username)) {
                etUsername.setError("The username " + username + " is not available.");
                etUsername.requestFocus();
                valid = false;
                CommonUtils.showToast(this, "The username " + username + " is not available.");
            }
        }
        if (TextUtils.isEmpty(etPhoneNo.getText().toString())) {
            etPhoneNo.setError("Please enter your phone number!");
            etPhoneNo.requestFocus();
            valid = false;
        } else {
            // The full number is country code plus national digits, so code "44" with "1234" gives
            // "441234", six characters, and is refused.
            if (ccp.getFullNumber().length() < 7) {
                etPhoneNo.setError("Invalid phone number");
                etPhoneNo.requestFocus();
                valid = false;
            }
        }
        if (TextUtils.isEmpty(email)) {
            etEmail.setError("Please enter email address!");
            etEmail.requestFocus();
            valid = false;
        } else if (!android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            etEmail.setError("Invalid email address");
            etEmail.requestFocus();
            valid = false;
        }
        return valid;
    }

    //updating profile pic, interests, post count and profile fields
    private void updateUI() {

        // An empty picture name loads the bundled default; otherwise the server image is loaded
        // with the default as its error fallback.
        if (mProfile.getProfilePic().isEmpty()) {
            Glide.with(this).load(R.drawable.ic_default_profile).into(ivProfile);
        } else {
            Glide.with(this).load("http://app-host.example/admin/user_images/" + mProfile.getProfilePic()).error(R.drawable.ic_default_profile).into(ivProfile);
        }

        // The Edit chip appears only when the profile has at least one interest; with an empty
        // list setupInterestAdapter is never called here.
        if (!mProfile.getInterest().isEmpty() && mProfile.getInterest().size() > 0) {
            setupInterestAdapter(mProfile.getInterest());
        }

        tvPostCount.setText(mProfile.getPostsCount());
        updateGeneralInfoUI();
        updateSocialMediaUI();

        // An empty status is replaced in the profile itself by the default string before decoding,
        // so the next save sends the default text.
        if (mProfile.getMyStatus().isEmpty() && mProfile.getMyStatus().equals("")) {
            mProfile.setMyStatus(getString(R.string.default_status));
        }
        // Stored status text is kept in encoded form; onUpdateChanges encodes the field back
        // before saving, so these two calls must stay paired.
        etMyStatus.setText(CommonUtils.onEmojiWithTextDecode(mProfile.getMyStatus()));

    }

    private void setupInterestAdapter(ArrayList<Interests> arrayList) {
        arrayList = new ArrayList<>(arrayList); // the "Edit" chip goes on a copy, not into the interests sent on save
        arrayList.add(arrayList.size(), new Interests(0, "Edit"));
        ProfileInterestAdapter mProfileInterestAdapter = new ProfileInterestAdapter(this, arrayList);
        // A grid with span 1 lays the chips out in a single column, with the Edit chip last.
        rvInterest.setLayoutManager(new GridLayoutManager(this, 1));
        rvInterest.setHasFixedSize(true);
        rvInterest.setAdapter(mProfileInterestAdapter);
        // The adapter reports taps back to onPopup through this listener.
        mProfileInterestAdapter.setiFollowListAdapterListener(this);
    }


    private void updateGeneralInfoUI() {
        // Stores the loaded email as email_id; onUpdateChanges compares the field against it to
        // detect a change, and onCreate compares changed_email_id against it.
        GlobalPreferManager.setString("email_id", mProfile.getEmail());

        etEmail.setText(mProfile.getEmail());

        // The unverified-email banner shows only for a non-empty, unverified address, and tapping
        // it opens the resend dialog.
        if (!mProfile.isEmailVerified() && !TextUtils.isEmpty(mProfile.getEmail())) {
            llEmailStatus.setVisibility(View.VISIBLE);
            llEmailStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showEmailVerificationDialog();
                }
            });
        } else {
            llEmailStatus.setVisibility(View.GONE);
        }

        etPhoneNo.setText(mProfile.getPhoneNo());
        etName.setText(mProfile.getName());
        etUsername.setText(mProfile.getUsername());
        // The picker is set only for a non-empty code, parsed as an integer dialing code, so "91"
        // selects the matching country.
        if (mProfile.getCountry_code() != null && !mProfile.getCountry_code().equals("")) {
            ccp.setCountryForPhoneCode(Integer.parseInt(mProfile.getCountry_code()));
        }
        // Gender "0" selects Male and "1" Female with highlight colors; any other value leaves the
        // group unchecked, which makes a save stop with the gender prompt.
        if (mProfile.getGender().equals("0")) {
            rbMale.setChecked(true);
            rbMale.setTextColor(getResources().getColor(R.color.colorPrimaryLight));
            rbMale.setHighlightColor(getResources().getColor(R.color.colorPrimaryLight));
            rbFemale.setTextColor(getResources().getColor(R.color.darkGray2));
        } else if (mProfile.getGender().equals("1")) {
            rbFemale.setChecked(true);
            rbFemale.setTextColor(getResources().getColor(R.color.colorPrimaryLight));
            rbFemale.setHighlightColor(getResources().getColor(R.color.colorPrimaryLight));
            rbMale.setTextColor(getResources().getColor(R.color.darkGray2));

        }


    }

    private void updateSocialMediaUI() {
        etFacebookId.setText(mProfile.getFacebookId());
        etInstagramId.setText(mProfile.getInstagramId());
        etTwitterId.setText(mProfile.getTwitterId());
        etYoutubeId.setText(mProfile.getYoutubeId());
        etSnapchatId.setText(mProfile.getSnapchatId());

    }

    private void onChangeProfilePic() {
        CommonUtils.selectImageFromGallery(this, PICK_IMAGE_PROFILE, false);
    }


    private void onChangeCoverPic() {
        CommonUtils.selectImageFromGallery(this, PICK_IMAGE_COVER, false);
    }

    private void setImage(Uri uri, ImageView iv) {
        Glide.with(this).load(uri).into(iv);
    }


    /**
     * Enables the general fields and radio buttons and attaches listeners that check the tapped
     * button and swap text colors; the enable flag only moves focus to the name field when false.
     */
    private void onSetupGeneralInfo(boolean enable) {
        etName.setEnabled(true);
        etUsername.setEnabled(true);
        etPhoneNo.setEnabled(true);
        rbMale.setEnabled(true);
        rbFemale.setEnabled(true);

        rbMale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                rbMale.setChecked(true);
                rbMale.setTextColor(getResources().getColor(R.color.colorPrimaryLight));
                rbMale.setHighlightColor(getResources().getColor(R.color.colorPrimaryLight));
                rbFemale.setTextColor(getResources().getColor(R.color.darkGray2));

            }
        });

        rbFemale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                rbFemale.setChecked(true);
                rbFemale.setTextColor(getResources().getColor(R.color.colorPrimaryLight));
                rbFemale.setHighlightColor(getResources().getColor(R.color.colorPrimaryLight));
                rbMale.setTextColor(getResources().getColor(R.color.darkGray2));

            }
        });
        if (!enable) {

            etName.requestFocus();
        }

    }

    /**
     * Enabling opens the keyboard on the status field; disabling resets its text from the decoded
     * stored status.
     */
    private void onSetupMyStatus(boolean enable) {
        etMyStatus.setEnabled(enable);

        if (enable) {
            CommonUtils.showKeyborad(etMyStatus, this);
            CommonUtils.setEditTextSelection(etMyStatus);
        } else {
            etMyStatus.setText(CommonUtils.onEmojiWithTextDecode(mProfile.getMyStatus()));
        }

    }

    private void verifyUsername(String newUsername) {
        iEditProfileActivityController.verifyUsername(newUsername);
    }

    private void onUpdateChanges() {
        // The picture fields carry a local file path only when a new crop was made this session;
        // otherwise they are blanked before sending.
        if (isProfilePicChanged) {
            mProfile.setProfilePic(profilePicPath);
        } else {
            mProfile.setProfilePic("");
        }
        if (isCoverPicChanged) {
            mProfile.setCoverPic(coverPicPath);
        } else {
            mProfile.setCoverPic("");
        }


        // The profile object is changed in place, so if the gender check below returns early these
        // edits stay in memory until the next load.
        mProfile.setName(etName.getText().toString());
        mProfile.setUsername(etUsername.getText().toString());
        mProfile.setEmail(etEmail.getText().toString());
        mProfile.setLocation("");

        // selected gender
        int selectedId = rgGender.getCheckedRadioButtonId();
        Log.e("selected id ", "" + selectedId);
        String gender = "";
        // The checked button's label decides the code: "Male" gives "0", "Female" gives "1", and
        // no selection or other text stops the save with a toast.
        if (selectedId > 0) {
            RadioButton radioButton = findViewById(selectedId);
            gender = radioButton.getText().toString();
        } else {
            rgGender.setActivated(true);
            rgGender.setEnabled(true);
            rgGender.setClickable(true);
        }
        if (gender.equals("Male")) {
            mProfile.setGender("0");
        } else if (gender.equals("Female")) {
            mProfile.setGender("1");
        } else {
            mProfile.setGender("-1");
            Toast.makeText(this, "Please select gender", Toast.LENGTH_SHORT).show();
            return;
        }

        mProfile.setFacebookId(etFacebookId.getText().toString());
        mProfile.setInstagramId(etInstagramId.getText().toString());
        mProfile.setTwitterId(etTwitterId.getText().toString());
        mProfile.setYoutubeId(etYoutubeId.getText().toString());
        mProfile.setSnapchatId(etSnapchatId.getText().toString());
        mProfile.setMyStatus(CommonUtils.onEmojiWithTextEncode(etMyStatus.getText().toString()));



        /*
        * if the email is unchanged then mail change is false
        * if the email differs from the stored one then mail change is true;
        * the profile is saved first and a confirmation mail follows
        * */
        if (!GlobalPreferManager.getString("email_id", "")
                .equalsIgnoreCase(etEmail.getText().toString())) {
            // Set before any network call because onUpdateProfileSuccess and onOkClick read it
            // after the update returns.
            isMailChanged = 1;
        } else {
            isMailChanged = 0;
        }


        // split the full number into country code and mobile number
        int fullNumberLength = ccp.getFullNumber().length();
        // The national part is the full number minus the leading country code, so "15551234567"
        // with code "1" gives "5551234567".
        mMobileNumber = ccp.getFullNumber().substring(ccp.getSelectedCountryCode().length(), fullNumberLength);
        mCountryCode = ccp.getSelectedCountryCode();


        String oldPhoneNo = mProfile.getPhoneNo();

        Log.e("Phone num new ", mMobileNumber);
        Log.e("Phone num old ", oldPhoneNo);

        // checking previous number and new number
        if (oldPhoneNo.equals(mMobileNumber) && mCountryCode.equals(mProfile.getCountry_code())) {
            // if both mobile numbers are the same then send the number with its country code to the server
            mProfile.setCountry_code(ccp.getSelectedCountryCode());
            mProfile.setPhoneNo(mMobileNumber);

            //update all changes on server

            iEditProfileActivityController.updateProfile(mProfile, userId);

        } else {
            // if number is different then verify new number
            // otp dialog
            mFullScreenLoader.show();
            validateMobileNumber();

        }
    }

    /**
     * Checks with the server whether the new number is already registered, using country code and
     * national number as query parameters; only an unregistered number moves on to sending the
     * OTP.
     */
    private void validateMobileNumber() {

        mFullScreenLoader.show();
        String mCountry = ccp.getSelectedCountryCode();
        int length = ccp.getFullNumber().length();
        String mMobileNo = ccp.getFullNumber().substring(ccp.getSelectedCountryCode().length(), length);
        mFullScreenLoader.show();

        String validateMobileUrl = new App().getCredentialUrl("auth/mobile/validate?country_code=" + mCountry + "&mobile_number=" + mMobileNo);

        StringRequest stringRequest = new StringRequest(validateMobileUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // A response without a boolean is_registered lands in the JSONException branch
                    // and is reported as an invalid number.
                    boolean is_registered = object.getBoolean("is_registered");

                    if (is_registered){
                        Toast.makeText(EditProfileActivity.this, "Mobile number already exist, try another one", Toast.LENGTH_LONG).show();
                        mFullScreenLoader.dismiss();

                    }else {

                        startSendingOtp();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    mFullScreenLoader.dismiss();
                    Toast.makeText(EditProfileActivity.this, "Invalid mobile number", Toast.LENGTH_LONG).show();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley error, not just lost connectivity, shows the connection message and
                // hides the loader.
                Toast.makeText(EditProfileActivity.this, "Please check your internet connection before trying again", Toast.LENGTH_LONG).show();
                mFullScreenLoader.dismiss();
            }
        });

        getRequestQueue().add(stringRequest);

    }

    /**
     * Builds the number as "+" plus the fields set in onUpdateChanges, so code "1" and
     * "5551234567" are sent as "+15551234567", and asks Firebase to verify it with a 60-second
     * timeout.
     */
    private void startSendingOtp() {
        PhoneAuthOptions options =
                PhoneAuthOptions.newBuilder(mAuth)
                        .setPhoneNumber("+" + mCountryCode + mMobileNumber)       // Phone number to verify
                        .setTimeout(60L, TimeUnit.SECONDS) // Timeout and unit
                        .setActivity(this)                 // Activity for callback binding
                        .setCallbacks(new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

                            @Override
                            public void onVerificationCompleted(PhoneAuthCredential credential) {
                                mFullScreenLoader.dismiss();
                                signInWithPhoneAuthCredential(credential);
                            }

                            @Override
                            public void onVerificationFailed(FirebaseException e) {
                                Log.e(TAG, "onVerificationFailed", e);
                                mFullScreenLoader.dismiss();
                                Toast.makeText(EditProfileActivity.this, "Phone number verification failed, please try again", Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onCodeSent(@NonNull String verificationId,
                                                   @NonNull PhoneAuthProvider.ForceResendingToken token) {
                                Log.e(TAG, "onCodeSent:" + verificationId);
                                // The id is kept before the dialog opens because the code typed
                                // there is only usable together with it.
                                mVerificationId = verificationId;

                                showMobileVerificationDialog();
                                mFullScreenLoader.dismiss();
                            }
                        })          // OnVerificationStateChangedCallbacks
                        .build();
        PhoneAuthProvider.verifyPhoneNumber(options);
    }

    /**
     * Combines the stored verification id with the typed code and signs in with the result; a
     * wrong code surfaces as a failed sign-in.
     */
    private void verifyPhoneNumberWithCode(String verificationCode) {
        mFullScreenLoader.show();
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(mVerificationId, verificationCode);
        signInWithPhoneAuthCredential(credential);
    }

    /**
     * Signs in to Firebase with the phone credential and then forces a fresh ID token (true),
     * which is what updateVerifiedMobileNumber sends to the server as proof of the number.
     */
    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            Log.e(TAG, "signInWithCredential:success");
                            FirebaseUser user = task.getResult().getUser();
                            if (user != null) {
                                user.getIdToken(true)
                                        .addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                                            public void onComplete(@NonNull Task<GetTokenResult> task) {
                                                if (task.isSuccessful()) {
                                                    String idToken = task.getResult().getToken();

                                                    updateVerifiedMobileNumber(idToken);
                                                } else {
                                                    Log.e("Exception", "" + task.getException().getMessage());
                                                    mFullScreenLoader.dismiss();
                                                    Toast.makeText(EditProfileActivity.this, "The verification code entered was invalid", Toast.LENGTH_LONG).show();
                                                }
                                            }
                                        });
                            } else {
                                Log.e(TAG, "signInWithCredential:failure", task.getException());
                                Toast.makeText(EditProfileActivity.this, "The verification code entered was invalid", Toast.LENGTH_LONG).show();
                                mFullScreenLoader.dismiss();
                            }

                        } else {

                            Log.e(TAG, "signInWithCredential:failure", task.getException());
                            mFullScreenLoader.dismiss();
                            Toast.makeText(EditProfileActivity.this, "The verification code entered was invalid", Toast.LENGTH_LONG).show();

                        }
                    }
                });
    }

    /**
     * Closes the OTP dialog, posts the token and the new number as form fields, and on a true
     * success flag writes the number into the profile and sends the full profile update.
     */
    private void updateVerifiedMobileNumber(String idToken) {
        if (dialogOTPField != null) {
            dialogOTPField.dismiss();
        }
        mFullScreenLoader.show();

        String updateMobileUrl = new App().getCredentialUrl("auth/mobile/update");

        StringRequest stringRequest = new StringRequest(Request.Method.POST, updateMobileUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean isSuccess = jsonObject.getBoolean("success");
                    if ( isSuccess){
                        mFullScreenLoader.dismiss();
                        if (dialogOTPField != null) {
                            dialogOTPField.dismiss();
                        }
                        // The confirmed number is copied into the profile only here, so a failed
                        // or cancelled verification leaves the stored number unchanged.
                        mProfile.setCountry_code(ccp.getSelectedCountryCode());
                        mProfile.setPhoneNo(mMobileNumber);
                        iEditProfileActivityController.updateProfile(mProfile, userId);

                    }else {
                        mFullScreenLoader.dismiss();
                        Toast.makeText(EditProfileActivity.this, "Something went wrong please try again later...", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    mFullScreenLoader.dismiss();

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mFullScreenLoader.dismiss();
                Toast.makeText(EditProfileActivity.this, "Please check your internet connection before trying again", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> loginMap = new HashMap<>();
                loginMap.put("access_token", idToken);
                loginMap.put("country_code", mCountryCode);
                loginMap.put("mobile_number", mMobileNumber);
                return loginMap;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };
        getRequestQueue().add(stringRequest);
    }

    /**
     * A new non-cancelable dialog is created per code sent and kept in dialogOTPField, so
     * updateVerifiedMobileNumber can close it once the number is confirmed.
     */
    private void showMobileVerificationDialog() {
        dialogOTPField = new Dialog(this);
        dialogOTPField.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogOTPField.setCancelable(false);
        dialogOTPField.setContentView(R.layout.dialog_fragment_mobile_otp);

        EditText etOtpCode = dialogOTPField.findViewById(R.id.et_otp_code);
        TextView tvPositiveButton = dialogOTPField.findViewById(R.id.tv_positive_button);
        TextView tvNegativeButton = dialogOTPField.findViewById(R.id.tv_negative_button);


        dialogOTPField.setCanceledOnTouchOutside(false);
        dialogOTPField.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialogOTPField.show();


        tvPositiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String otpCode = etOtpCode.getText().toString();
                // Codes of at least six characters are submitted; shorter ones only get a toast
                // and the dialog stays open.
                if (otpCode.length() > 5) {

                    verifyPhoneNumberWithCode(otpCode);

                } else {
                    Toast.makeText(EditProfileActivity.this, "Invalid OTP", Toast.LENGTH_SHORT).show();
                }

            }
        });
        tvNegativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // restore old mobile number
                etPhoneNo.setText(mProfile.getPhoneNo());
                dialogOTPField.dismiss();
            }
        });
    }

    /**
     * Shows a notice about the verification mail; the right-hand button is relabelled "Resend
     * Email" and triggers resendVerificationMail, while the one labelled "OK" just closes.
     */
    private void showEmailVerificationDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_fragment_common);

        TextView tvTitle = dialog.findViewById(R.id.tv_title);
        TextView tvMessage = dialog.findViewById(R.id.tv_message);
        tvMessage.setVisibility(View.VISIBLE);

        tvTitle.setText("Verify your email id");
        tvMessage.setText("A verification email has been sent to your email id, click on the link to " + "verify your email id");

        TextView tvPositiveButton = dialog.findViewById(R.id.tv_positive_button);
        TextView tvNegativeButton = dialog.findViewById(R.id.tv_negative_button);
        tvNegativeButton.setText("OK");
        tvPositiveButton.setText("Resend Email");

        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        tvPositiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                resendVerificationMail();
            }
        });
        tvNegativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


    }

    /**
     * Sends a GET to the resend endpoint; any successful response shows the sent message without
     * reading the body, and any Volley error shows a generic failure.
     */
    private void resendVerificationMail() {
        Toast.makeText(this, "Sending verification mail to " + etEmail.getText().toString(), Toast.LENGTH_LONG).show();

        String resendEmailUrl = new App().getCredentialUrl("auth/email/resend");

        StringRequest stringRequest = new StringRequest(resendEmailUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Toast.makeText(EditProfileActivity.this, "New verification email sent to your email id", Toast.LENGTH_LONG).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(EditProfileActivity.this, "Sorry, something went wrong.", Toast.LENGTH_SHORT).show();
            }
        });

        getRequestQueue().add(stringRequest);
    }

}
