/*
 * Sends and checks an SMS code with Firebase phone auth, then moves to the step that nextStep
 * gives. Each time the view is created, a code is sent to the number from the registration data.
 * onCodeSent keeps the verification id. Next combines that id with the typed code into a
 * credential and signs in with it. After sign-in, a fresh id token is fetched. onCodeVerified
 * stores that token as the access token and replaces this fragment with nextStep's fragment. If
 * Firebase verifies the number by itself, the typed step is skipped. sendCode and verifyCode show
 * the loader, and every callback path shown here ends by dismissing it.
 */
package com.evrevo.tempzter.ui.account;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.evrevo.tempzter.ui.account.model.RegistrationData;
import com.evrevo.tempzter.utils.CommonUtils;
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

import java.util.concurrent.TimeUnit;

/**
 * Code step by mobile, of sign-up and of password reset. It has Firebase send a code to the number,
 * checks the typed code with Firebase, and keeps the Firebase id token as the access token of the
 * registration data, which goes on to the step nextStep gives.
 */
public abstract class PhoneOtpFragment extends OtpFragment {

    private FirebaseAuth mAuth;
    /**
     * Null until Firebase calls onCodeSent. A resend overwrites it with the id of the latest send.
     */
    private String mVerificationId;

    /** The step that opens once the code was verified. */
    protected abstract Fragment nextStep(RegistrationData regData);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, so mAuth exists before onViewCreated calls sendCode.
        mAuth = FirebaseAuth.getInstance();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs every time the view is created, so a rebuilt view for this fragment requests
        // another code.
        sendCode();
    }

    @Override
    protected String getCodeAddress() {
        // Example: country code "1" and number "5550100" give "+15550100". Neither part is cleaned
        // here, so any spaces or dashes in them pass through unchanged.
        return "+" + mRegData.getCountryCode() + mRegData.getPhoneNo();
    }

    @Override
    protected void onCodeEntered(String code) {
        // A code needs at least six characters (length > 5) and an id from onCodeSent. Example:
        // "12345" gets the error, and "123456" goes to verifyCode only once the id is set. Before
        // that, even a code of the right length is refused.
        if (code.length() > 5 && mVerificationId != null) {
            verifyCode(code);
        } else {
            etOtpCode.setError("Invalid OTP");
            etOtpCode.requestFocus();
        }
    }

    @Override
    protected void sendCode() {
        mFullScreenLoader.show();
        // requireActivity throws if the fragment is not attached, so sendCode may only run while
        // the fragment is attached to its activity.
        PhoneAuthOptions options =
                PhoneAuthOptions.newBuilder(mAuth)
                        .setPhoneNumber(getCodeAddress())
                        .setTimeout(60L, TimeUnit.SECONDS)
                        .setActivity(requireActivity())
                        .setCallbacks(new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

                            // The credential goes straight to sign-in, and the loader shown by
                            // sendCode stays up until sign-in ends.
                            @Override
                            public void onVerificationCompleted(PhoneAuthCredential credential) {
                                // The number was verified without a typed code.
                                signInWithPhoneAuthCredential(credential);
                            }

                            @Override
                            public void onVerificationFailed(FirebaseException e) {
                                // Ends the loader from sendCode. Any id from an earlier send stays
                                // in mVerificationId.
                                mFullScreenLoader.dismiss();
                                CommonUtils.showToast(getContext(), "Unable to send the verification code, please try again");
                            }

                            @Override
                            public void onCodeSent(@NonNull String verificationId,
                                                   @NonNull PhoneAuthProvider.ForceResendingToken token) {
                                Log.e(PhoneOtpFragment.this.getClass().getSimpleName(), "onCodeSent:" + verificationId);
                                // Once set, onCodeEntered accepts codes. The resend token is not
                                // kept, so "resend" starts a new verification.
                                mVerificationId = verificationId;
                                mFullScreenLoader.dismiss();
                            }
                        })
                        .build();
        PhoneAuthProvider.verifyPhoneNumber(options);
    }

    private void verifyCode(String code) {
        mFullScreenLoader.show();
        // The credential pairs the latest verification id with the typed code. Firebase only
        // decides whether they match at sign-in.
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(mVerificationId, code);
        signInWithPhoneAuthCredential(credential);
    }

    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        // A failed task and a result without a user both take the failure path, so
                        // getResult is read only after success.
                        FirebaseUser user = task.isSuccessful() ? task.getResult().getUser() : null;
                        if (user == null) {
                            onCodeFailed();
                            return;
                        }
                        // true forces a fresh token from the server rather than a cached one. This
                        // token, not the sign-in result, moves on as the access token.
                        user.getIdToken(true)
                                .addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                                    public void onComplete(@NonNull Task<GetTokenResult> task) {
                                        if (task.isSuccessful()) {
                                            onCodeVerified(task.getResult().getToken());
                                        } else {
                                            onCodeFailed();
                                        }
                                    }
                                });
                    }
                });
    }

    private void onCodeVerified(String idToken) {
        mFullScreenLoader.dismiss();
        // The callbacks can arrive after the view is gone. In that case the loader is dismissed,
        // but the token is not stored and the step does not move on.
        if (getView() == null) {
            return;
        }
        mRegData.setAccessToken(idToken);
        // nextStep gets the same mRegData, now holding the token.
        CommonUtils.replaceFragment(getActivity().getSupportFragmentManager(), nextStep(mRegData), true, true);
    }

    private void onCodeFailed() {
        mFullScreenLoader.dismiss();
        // A wrong code, a sign-in error and a token error all show this same message.
        CommonUtils.showToast(getContext(), "The verification code entered was invalid");
    }
}
