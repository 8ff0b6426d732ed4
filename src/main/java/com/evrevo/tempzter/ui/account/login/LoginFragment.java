/*
 * Runs the login screen, where a username/password form or a Facebook or Google sign-in ends in a
 * server login whose reply is stored in preferences before MainActivity opens. Password login goes
 * straight to LoginFragmentController.login. Social sign-in first fetches the profile, downloads
 * its picture on an AsyncTask, saves it to a file and passes a RegistrationData to the
 * controller's register. The controller answers through the ILoginFragmentControllerCallback
 * methods here. onViewCreated must run before any click or activity result, because it creates
 * callbackManager, session and the controller that those paths use.
 */
package com.evrevo.tempzter.ui.account.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.evrevo.tempzter.R;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.facebook.GetUserCallback;
import com.evrevo.tempzter.facebook.UserRequest;
import com.evrevo.tempzter.facebook.model.User;
import com.evrevo.tempzter.ui.BaseFragment;
import com.evrevo.tempzter.ui.OnFragmentInteractionListener;
import com.evrevo.tempzter.ui.account.forgot_password.ForgotPasswordFragment;
import com.evrevo.tempzter.ui.account.model.RegistrationData;
import com.evrevo.tempzter.ui.main.MainActivity;
import com.evrevo.tempzter.utils.CommonUtils;
import com.evrevo.tempzter.utils.FileUtil;
import com.evrevo.tempzter.utils.UserSessionManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class LoginFragment extends BaseFragment
        implements View.OnClickListener, ILoginFragmentControllerCallback, GetUserCallback.IGetUserResponse {
    private static final String TAG = "LoginFragment";
    /**
     * Request code for the Google sign-in intent; onActivityResult handles a result as a Google
     * sign-in only when its code matches this value.
     */
    private static final int RC_SIGN_IN = 1000;
    private static final String EMAIL = "email";
    /**
     * The server's sleep_status value that makes setupPreferenceData show a dialog before
     * MainActivity opens.
     */
    public static final int SLEEP_STATUS_ACTIVATED = 1;
    //UI Components
    private Button btnLogin;

    private EditText etUsername;
    private EditText etPassword;
    private TextView tvSignUp;
    private TextView tvForgotPassword;
    private ImageButton btn_fb;
    private ImageButton btn_gplus;
    private LoginButton loginFbButton;

    private OnFragmentInteractionListener mListener;

    private ILoginFragmentController iLoginFragmentController;
    private UserSessionManager session;
    private CallbackManager callbackManager;
    /**
     * Set in onCompleted before FacebookProfilePictureTask starts; the task reads this field, not
     * the id passed to execute.
     */
    private User mFbUser;
    /**
     * Set in handleSignInResult before GoogleProfilePictureTask starts, which reads the id, photo
     * URL, name and email from it.
     */
    private GoogleSignInAccount mGoogleUser;

    public LoginFragment() {
        // Required empty public constructor
    }

    public static LoginFragment newInstance() {
        LoginFragment fragment = new LoginFragment();
        // The arguments Bundle stays empty; nothing is read from it.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Both registerCallback below and onActivityResult need this instance, so it is created
        // before either can run.
        callbackManager = CallbackManager.Factory.create();
        session = new UserSessionManager(getActivity());
        iLoginFragmentController = new LoginFragmentController(getContext(), this);
        // Asks for the email permission because onCompleted refuses a profile without an email.
        loginFbButton.setReadPermissions(EMAIL);
        // Login results then reach this fragment's onActivityResult, which forwards them to
        // callbackManager.
        loginFbButton.setFragment(this);
        loginFbButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Requests the Graph profile; the reply arrives in onCompleted through
                // GetUserCallback.
                getFacebookUSerDetails();
            }

            @Override
            public void onCancel() {
                Log.e(TAG, "onCancel: ");
            }

            @Override
            public void onError(FacebookException exception) {
                exception.printStackTrace();
            }
        });
    }

    @Override
    protected void initViews(View view) {
        btnLogin = view.findViewById(R.id.btn_login);
        etUsername = view.findViewById(R.id.et_username);
        etPassword = view.findViewById(R.id.et_password);
        // The forgot-password text is bound to id tv_terms, and onClick matches that same id.
        tvForgotPassword = view.findViewById(R.id.tv_terms);
        // Renders the prompt in black and the "Reset here" link text in purple.
        tvForgotPassword.setText(Html.fromHtml(
                "<font color=#000>" +
                        "  Forgot Password?" +
                        " </font> <font color=#9458FF>" +
                        "Reset here" +
                        "</font>"
        ));
        loginFbButton = view.findViewById(R.id.login_button);
        btnLogin.setOnClickListener(this);
        tvForgotPassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                // Marks this as a password sign-in, so onLoginSuccess will read sleep_status from
                // the reply.
                GlobalPreferManager.setString("sign_in_method", "user_sign_in");
                String username = etUsername.getText().toString();
                String password = etPassword.getText().toString();
                // The controller checks for empty fields and reports them through onLoginFailed,
                // without a network call.
                iLoginFragmentController.login(username, password);
                break;
            case R.id.tv_terms:
                CommonUtils.replaceFragment(getActivity().getSupportFragmentManager(), ForgotPasswordFragment.newInstance(0), true, true);
                break;
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; otherwise attaching fails with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that onShowProgress after detach does nothing.
        mListener = null;
    }

    @Override
    public void onLoginSuccess(JsonObject response) {
        // Each key is read with get().getAsString(), so a missing key throws here; only email_id
        // is guarded below.
        String userId = response.get("user_id").getAsString();
        String serverKey = response.get("server_key").getAsString();
        String accessToken = response.get("access_token").getAsString();
        String userImage = response.get("user_image").getAsString();
        String userName = response.get("user_name").getAsString();
        String userMail;
        try {
            // A missing or JSON-null email_id throws and falls back to an empty string.
            userMail = "" + response.get("email_id").getAsString();
        } catch (Exception e) {
            e.printStackTrace();
            userMail = "";
        }
        String photosCount = response.get("user_photos").getAsString();
        String savedCount = response.get("saved_items").getAsString();
        String storyControl = response.get("story_controll").getAsString();
        int sleepStatus = 0;
        // sleep_status is read only when the stored sign-in method is "user_sign_in"; otherwise it
        // stays 0, and the user goes straight to MainActivity.
        if (GlobalPreferManager.getString("sign_in_method", "").equalsIgnoreCase("user_sign_in")) {
            sleepStatus = response.get("sleep_status").getAsInt();
        }
        setupPreferenceData(accessToken, serverKey, userId, userImage, userName, userMail, photosCount, savedCount, sleepStatus, storyControl);
    }

    @Override
    public void onLoginFailed(final String errorMsg) {
        // The toast is shown only while the fragment still has a view.
        if (getView() != null) {
            CommonUtils.showToast(getContext(), errorMsg);
        }
        // When the Google client is connected, it signs out, then clears all preferences and
        // stores is_logged_in as false.
        if (session.mGoogleApiClient.isConnected()) {
            Auth.GoogleSignInApi.signOut(session.mGoogleApiClient).setResultCallback(
                    new ResultCallback<Status>() {
                        @Override
                        public void onResult(Status status) {
                            GlobalPreferManager.clear(getActivity());
                            GlobalPreferManager.setBoolean("is_logged_in", false);
                        }
                    });
        }
    }

    @Override
    public void onResponseFailed(String errorMsg) {
        Log.e(TAG, "onResponseFailed: " + errorMsg);
    }

    @Override
    public void onShowProgress(boolean show) {
        // Progress display is delegated to the host activity through the listener.
        if (mListener != null) {
            mListener.showProgressIndicator(show);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is first given to the Facebook callbackManager; a result with RC_SIGN_IN is
        // also parsed as a Google sign-in.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> result = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(result);
        }
    }


    /**
     * Left empty; this callback does nothing here.
     */
    @Override
    public void onResponseSuccess(long userId) {

    }

    @Override
    public void onCompleted(User user) {
        // Needs a non-blank email. For example, " " trims to "" and gives a toast with no
        // registration.
        if (user.getEmail() != null && !user.getEmail().trim().equals("")) {
            mFbUser = user;
            // The task reads mFbUser, which is set on the line above.
            new FacebookProfilePictureTask().execute(user.getId());
        } else {
            CommonUtils.showToast(getActivity(), "Unable to get email address. Please check your privacy settings");
        }
    }

    /**
     * Stores the login reply under fixed preference keys and marks the user as logged in. It then
     * either opens MainActivity or first shows the sleep-mode dialog.
     */
    private void setupPreferenceData(String accessToken, String serverKey, String userId, String userImage, String userName, String email, String photosCount, String savedCount, int sleepStatus, String storyControl) {
        GlobalPreferManager.setString("access_token", accessToken);
        GlobalPreferManager.setString("server_key", serverKey);
        GlobalPreferManager.setString("logged_id", userId);
        GlobalPreferManager.setString("user_profile_pic", userImage);
        GlobalPreferManager.setString("user_name", userName);
        GlobalPreferManager.setString("email_id", email);
        GlobalPreferManager.setString("photos_count", photosCount);
        GlobalPreferManager.setString("saved_count", savedCount);
        GlobalPreferManager.setString("story_controll", storyControl);
        GlobalPreferManager.setBoolean("is_logged_in", true);
        // If user is signed the sleep status is 1, in this case we should alert the user with message
        // SERVER: sleep_status == 1 means sleep mode is activated else sleep mode is not activated
        if (sleepStatus == SLEEP_STATUS_ACTIVATED) {
            // MainActivity opens only after the dialog's OK button is pressed.
            showSleepModeDialog(getString(R.string.sleep_reactive_dialog_msg));

        } else {
            Intent intent = new Intent(getActivity(), MainActivity.class);
            startActivity(intent);
            // Finishing the host activity keeps Back from returning to the login screen.
            getActivity().finish();
        }
    }

    private void getFacebookUSerDetails() {
        // The profile request is made only while a Facebook access token exists.
        if (AccessToken.getCurrentAccessToken() != null) {
            UserRequest.makeUserRequest(new GetUserCallback(this).getCallback());
        }
    }

    private void signIn() {
        // Builds the intent from the session's GoogleApiClient; the result returns to
        // onActivityResult with RC_SIGN_IN.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(session.mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in failed, which leads to the "Failed to
            // connect!" toast.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            mGoogleUser = account;
            if (account != null) {
                Log.d(TAG, "onGoogleLogged: " + account.getEmail());
                // The account is stored before the task starts, because the task reads
                // mGoogleUser.
                new GoogleProfilePictureTask().execute(mGoogleUser.getId());
            }

        } catch (ApiException e) {
            e.printStackTrace();
            CommonUtils.showToast(getActivity(), "Failed to connect!");

        }
    }

    private void showSleepModeDialog(String msg) {
        new AlertDialog.Builder(getActivity())
                .setMessage(msg)
                .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .show();
    }

    private void callRegisterService(RegistrationData data) {
        iLoginFragmentController.register(data);
    }

    /**
     * Downloads the large Facebook profile picture off the main thread, then registers the user
     * with type 1 on the main thread.
     */
    class FacebookProfilePictureTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... strings) {
            Bitmap bitmap = null;
            String imageURL;
            try {
                imageURL = "https://graph.facebook.com/" + mFbUser.getId() + "/picture?type=large";
                // The stream is closed by try-with-resources. Any error leaves bitmap null, and
                // registration still goes ahead without a picture.
                try (InputStream in = new URL(imageURL).openConnection().getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            File mProfilePic = null;
            if (bitmap != null) {
                String fileName = "fb_pro_" + mFbUser.getId() + ".jpg";
                // The bitmap is written to a file named after the user id so it can be sent as a
                // multipart image.
                mProfilePic = FileUtil.convertBitmapToFile(getContext(), fileName, bitmap);
            }
            RegistrationData registrationData = new RegistrationData(mFbUser.getName(), mFbUser.getEmail(), 1);
            if (mProfilePic != null) {
                registrationData.setmProfilePic(mProfilePic);
            }
            callRegisterService(registrationData);
        }
    }

    /**
     * Same flow as the Facebook task, but it uses the Google account's photo URL and registers
     * with type 2.
     */
    class GoogleProfilePictureTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... strings) {
            Bitmap bitmap = null;
            String imageURL;
            try {
                // A null photo URL becomes the string "null", which fails as a URL and ends in the
                // catch with a null bitmap.
                imageURL = String.valueOf(mGoogleUser.getPhotoUrl());
                try (InputStream in = new URL(imageURL).openConnection().getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            File mProfilePic = null;
            if (bitmap != null) {
                String fileName = "google_pro_" + mGoogleUser.getId() + ".jpg";
                mProfilePic = FileUtil.convertBitmapToFile(getContext(), fileName, bitmap);
            }
            RegistrationData registrationData = new RegistrationData(mGoogleUser.getDisplayName(), mGoogleUser.getEmail(), 2);
            if (mProfilePic != null) {
                registrationData.setmProfilePic(mProfilePic);
            }
            callRegisterService(registrationData);
        }
    }

    /**
     * Starts a bare thread that builds a Graph picture URL from the given id, decodes the image
     * and only logs the resulting bitmap.
     */
    private void getGoogleProfilePicture(String UserID) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String imageURL;
                    Bitmap bitmap = null;
                    imageURL = "https://graph.facebook.com/" + UserID + "/picture?type=large";
                    //Create <code>URL</code> using the above url in the <code>String</code> format
                    URL newurl = new URL(imageURL);
                    // Casts URL.getContent() to an InputStream before decoding.
                    bitmap = BitmapFactory.decodeStream((InputStream) newurl.getContent());
                    Log.e(TAG, "bitmap : " + bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
