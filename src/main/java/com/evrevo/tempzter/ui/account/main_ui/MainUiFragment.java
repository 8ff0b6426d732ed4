/*
 * Entry screen that offers account creation, password login, and Facebook or Google sign-in.
 * onCreate clears the Firebase session and builds the two auth controllers, and it keeps any
 * unexpired cached Facebook token. The controllers' validation callbacks send a registered user to
 * MainActivity, after a sleep-mode dialog when needed, and send a new user to username
 * registration with the stored token. initViews wires the buttons and both providers;
 * onActivityResult passes every result to the Facebook CallbackManager and Google results to the
 * account parser. The loader is shown before each validation request and dismissed in the
 * validation callbacks.
 */
package com.evrevo.tempzter.ui.account.main_ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.evrevo.tempzter.R;
import com.evrevo.tempzter.dialog_fragments.FullScreenLoader;
import com.evrevo.tempzter.ui.BaseFragment;
import com.evrevo.tempzter.ui.account.FacebookAuthController;
import com.evrevo.tempzter.ui.account.GoogleAuthController;
import com.evrevo.tempzter.ui.account.login.LoginFragment;
import com.evrevo.tempzter.ui.account.model.RegistrationData;
import com.evrevo.tempzter.ui.account.register.register_name.RegisterNameFragment;
import com.evrevo.tempzter.ui.account.register.register_username.RegisterUsernameFragment;
import com.evrevo.tempzter.ui.main.MainActivity;
import com.evrevo.tempzter.utils.CommonUtils;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.JsonObject;

import java.util.Arrays;

public class MainUiFragment extends BaseFragment implements View.OnClickListener, IThirdPartyLoginControllerCallback {
    private static final String TAG = "RegisterSuccessFragment";
    private Button create, login;
    private TextView terms;
    /**
     * Holds the last signed-in Google account, or the one returned by the sign-in intent. A null
     * or expired account means startGoogleSignIn launches the sign-in intent.
     */
    private GoogleSignInAccount mGoogleSignInAccount;

    /**
     * Request code that lets onActivityResult pick out Google sign-in results from other activity
     * results.
     */
    private static final int GOOGLE_SIGN_IN = 200;

    private GoogleAuthController mGoogleAuthController;
    private FacebookAuthController mFacebookAuthController;
    private FullScreenLoader mFullScreenLoader;
    private GoogleSignInClient mGoogleSignInClient;
    private CallbackManager mCallbackManager;

    private ImageView imageViewFbLogin, imageViewGoogleLogin;

    /**
     * isLoggedWithFaceBook becomes true only in onCreate, when the SDK holds an unexpired cached
     * token.
     */
    private boolean isLoggedWithFaceBook = false, isLoggedWithGoogle = false;
    /**
     * These tokens are copied into RegistrationData when the server reports the user as
     * unregistered. So each must be set before its validation request starts.
     */
    private String facebookAccessToken, googleAccessToken;

    public static MainUiFragment newInstance() {
        MainUiFragment fragment = new MainUiFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears any Firebase session each time this fragment is created.
        FirebaseAuth.getInstance().signOut();

        // One loader is shared by both providers. handleFacebookAccessToken and
        // finalizeGoogleSignIn show it, and the validation callbacks below dismiss it.
        mFullScreenLoader = new FullScreenLoader(getContext(), false);
        mFacebookAuthController = new FacebookAuthController(getContext(), new FacebookAuthController.FacebookAuthCallBacks() {
            @Override
            public void onFbValidationResponse(boolean success, boolean isRegisteredUser, String message, int isSleepMode) {
                // Validation is asynchronous and the fragment may be detached by the time it
                // finishes. Returning here avoids touching the loader or the null activity.
                if (getActivity() == null) {
                    return;
                }
                mFullScreenLoader.dismiss();

                if (success) {
                    if (isRegisteredUser) {
                        // An isSleepMode value of 1 shows the sleep-mode dialog first. Only its OK
                        // button moves on to MainActivity.
                        if (isSleepMode == 1) {
                            showSleepModeDialog(getString(R.string.sleep_reactive_dialog_msg));
                        } else {
                            Intent intent = new Intent(getActivity(), MainActivity.class);
                            startActivity(intent);
                            getActivity().finish();
                        }
                    } else {
                        RegistrationData data = new RegistrationData();
                        data.setAccessToken(facebookAccessToken);
                        // The Facebook path passes 101 to RegisterUsernameFragment; the Google
                        // path passes 102.
                        data.setGender(-1);
                        CommonUtils.replaceFragment(getActivity().getSupportFragmentManager(), RegisterUsernameFragment.newInstance(data, 101), true, true);
                    }
                } else {
                    CommonUtils.showSimpleDialog(getActivity(), "Something went wrong!", message, "Back", null);
                }
            }

            @Override
            public void onFbRegistrationResponse(boolean success, String message, int type) {}
        });

        // Follows the same flow as the Facebook callback above, but with googleAccessToken and
        // 102.
        mGoogleAuthController = new GoogleAuthController(getContext(), new GoogleAuthController.FacebookAuthCallBacks() {
            @Override
            public void onGoogleValidationResponse(boolean success, boolean isRegisteredUser, String message, int isSleepMode) {
                if (getActivity() == null) {
                    return;
                }
                mFullScreenLoader.dismiss();
                if (success) {
                    if (isRegisteredUser) {
                        if (isSleepMode == 1) {
                            showSleepModeDialog(getString(R.string.sleep_reactive_dialog_msg));
                        } else {
                            Intent intent = new Intent(getActivity(), MainActivity.class);
                            startActivity(intent);
                            getActivity().finish();
                        }
                    } else {
                        RegistrationData data = new RegistrationData();
                        data.setAccessToken(googleAccessToken);
                        data.setGender(-1);
                        CommonUtils.replaceFragment(getActivity().getSupportFragmentManager(), RegisterUsernameFragment.newInstance(data, 102), true, true);
                    }
                } else {
                    CommonUtils.showSimpleDialog(getActivity(), "Something went wrong!", message, "Back", null);
                }
            }

            @Override
            public void onGoogleRegistrationResponse(boolean success, String message, int type) {

            }
        });

        // An unexpired cached token lets a Facebook tap go straight to validation, without opening
        // the SDK login.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();

        if (accessToken != null && !accessToken.isExpired()) {
            isLoggedWithFaceBook = true;
            facebookAccessToken = accessToken.getToken();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    protected void initViews(View view) {
        create = view.findViewById(R.id.iv_create);
        login = view.findViewById(R.id.iv_login);
        terms = view.findViewById(R.id.tv_terms);
        imageViewGoogleLogin = view.findViewById(R.id.imageView_google_sign_in_button);
        imageViewFbLogin = view.findViewById(R.id.imageView_facebook_sign_in_button);

        // The HTML font tags colour the two halves of the terms line differently.
        terms.setText(Html.fromHtml("<font color=#000>By Signing up, you agree to the </font>" +
                " <font color=#9458FF>Terms of use & Privacy Policy.</font>"));
        create.setOnClickListener(this);
        login.setOnClickListener(this);

        // The provider setup must follow the findViewById calls, because it attaches listeners to
        // the two image views.
        setFacebookLogin(view);
        setGoogleLogin(view);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_create:
                RegistrationData data = new RegistrationData();
                data.setGender(-1);
                CommonUtils.replaceFragment(getActivity().getSupportFragmentManager(), RegisterNameFragment.newInstance(data), true, true);
                break;
            case R.id.iv_login:
                CommonUtils.replaceFragment(getActivity().getSupportFragmentManager(), LoginFragment.newInstance(), true, true);
                break;
        }
    }

    private void setFacebookLogin(View view) {

        // The SDK is initialised before the CallbackManager and LoginButton are created. Because
        // onActivityResult calls mCallbackManager without a null check, the view must be set up
        // before any activity result arrives.
        FacebookSdk.sdkInitialize(getActivity());
        mCallbackManager = CallbackManager.Factory.create();

        // Hidden SDK button; the custom image view triggers it
        final LoginButton loginButton = new LoginButton(getContext());
        loginButton.setReadPermissions(Arrays.asList("email", "public_profile"));
        // Binding the button to this fragment brings the login activity's result back to this
        // fragment's onActivityResult, which forwards it to mCallbackManager.
        loginButton.setFragment(this);
        // WEB_ONLY makes the SDK log in through its web dialog instead of a native app.
        loginButton.setLoginBehavior(LoginBehavior.WEB_ONLY);
        loginButton.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // A fresh login token goes through the same validation as the cached one.
                handleFacebookAccessToken(loginResult.getAccessToken().getToken());
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {
                loginWithFacebookFailed();
            }
        });

        imageViewFbLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If onCreate found an unexpired token, validation starts at once. Otherwise the
                // hidden button's click opens the SDK login, whose result arrives in onSuccess or
                // onError.
                if (isLoggedWithFaceBook) {
                    handleFacebookAccessToken(facebookAccessToken);
                } else {
                    loginButton.performClick();
                }
            }
        });
    }

    private void handleFacebookAccessToken(String token) {
        // The loader is shown before the request; only the validation callback dismisses it.
        // The token is kept for the registration of a new account.
        facebookAccessToken = token;
        mFullScreenLoader.show();
        mFacebookAuthController.validateAccessToken(token);
    }

    private void setGoogleLogin(View view) {
        // The ID token requested here is the value that finalizeGoogleSignIn sends for validation.
        // Without requestIdToken, getIdToken returns null and sign-in fails with a toast.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(getContext(), gso);
        // The client is signed out before the last signed-in account is read. That account is
        // stored for startGoogleSignIn.
        mGoogleSignInClient.signOut();
        mGoogleSignInAccount = GoogleSignIn.getLastSignedInAccount(getContext());

        imageViewGoogleLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startGoogleSignIn();
            }
        });
    }

    private void startGoogleSignIn() {
        // Only a stored, unexpired account skips the sign-in intent. Both other cases launch the
        // intent with GOOGLE_SIGN_IN, and its result returns through onActivityResult.
        if (mGoogleSignInAccount != null) {
            if (!mGoogleSignInAccount.isExpired()) {
                finalizeGoogleSignIn();
            } else {
                startActivityForResult(mGoogleSignInClient.getSignInIntent(), GOOGLE_SIGN_IN);
            }
        } else {
            startActivityForResult(mGoogleSignInClient.getSignInIntent(), GOOGLE_SIGN_IN);
        }
    }

    private void handleGoogleHSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in did not succeed, so failures go straight
            // to the toast. A successful account replaces the stored one before validation.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            mGoogleSignInAccount = account;
            finalizeGoogleSignIn();
        } catch (ApiException e) {
            loginWithGoogleFailed();
        }
    }

    private void finalizeGoogleSignIn() {
        // A missing account or ID token shows the failure toast without showing the loader, so
        // there is nothing to dismiss.
        if (mGoogleSignInAccount != null) {
            googleAccessToken = mGoogleSignInAccount.getIdToken();
            if (googleAccessToken != null) {
                mFullScreenLoader.show();
                mGoogleAuthController.validateAccessToken(googleAccessToken);
            } else {
                loginWithGoogleFailed();
            }
        } else {
            loginWithGoogleFailed();
        }
    }

    private void loginWithGoogleFailed() {
        // Uses the long duration because the message also asks the user to choose another option.
        Toast.makeText(getContext(), "Unable to complete sign in with Google, Please try again with another option",
                Toast.LENGTH_LONG).show();
    }

    private void loginWithFacebookFailed() {
        Toast.makeText(getContext(), "Unable to complete sign in with Facebook, Please try again with another option",
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result reaches the Facebook CallbackManager first, since it ignores request codes
        // it did not start. Only GOOGLE_SIGN_IN results are parsed as Google accounts.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GOOGLE_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleGoogleHSignInResult(task);
        }
    }

    private void showSleepModeDialog(String msg) {
        // The dialog is not cancelable, so the user can leave it only through OK. OK starts
        // MainActivity and finishes this activity before dismissing.
        new AlertDialog.Builder(getActivity())
                .setMessage(msg)
                .setPositiveButton(getString(android.R.string.ok), (dialog, which) -> {
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                    dialog.dismiss();
                }).setCancelable(false)
                .show();

    }

    /**
     * Left empty; this screen takes progress and results from mFullScreenLoader and the two auth
     * controllers' callbacks.
     */
    @Override
    public void onShowProgress(boolean isLoading) {
    }

    @Override
    public void onResponseSuccess(long timeStamp) {

    }

    @Override
    public void onResponseFailed(String failureMessage) {

    }

    @Override
    public void onFbSuccess(JsonObject jsonObject) {

    }

    @Override
    public void onFbFailed(String failureMessage) {

    }
}
