package com.evrevo.tempzter.ui.account.register.register_otp_mobile;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.dialog_fragments.FullScreenLoader;
import com.evrevo.tempzter.ui.BaseFragment;
import com.evrevo.tempzter.ui.account.model.RegistrationData;
import com.evrevo.tempzter.ui.account.register.register_password.RegisterPasswordFragment;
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
 * Code step of the phone sign-up. It has Firebase send a code to the number chosen on the phone
 * step, checks the typed code with Firebase, and keeps the Firebase id token as the registration's
 * access token (auth/register/<token> sends it to the server). Then the password step opens.
 */
public class RegisterMobileOtpFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "RegisterMobileOtpFragment";

    private RegistrationData mRegData;
    private EditText etOtpCode;
    private TextView tvResend;
    private Button btnNext;
    private FullScreenLoader mFullScreenLoader;
    private FirebaseAuth mAuth;
    private String mVerificationId;

    public static RegisterMobileOtpFragment newInstance(RegistrationData regData) {
        RegisterMobileOtpFragment fragment = new RegisterMobileOtpFragment();
        Bundle args = new Bundle();
        args.putString("registration_data", CommonUtils.getStringForObject(regData));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mRegData = CommonUtils.getObjectFromString(getArguments().getString("registration_data"), RegistrationData.class);
        }
        mAuth = FirebaseAuth.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_otp, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        sendCode();
    }

    @Override
    protected void initViews(View view) {
        mFullScreenLoader = new FullScreenLoader(getContext(), false);
        TextView tvDescription = view.findViewById(R.id.tv_otp_description);
        etOtpCode = view.findViewById(R.id.et_otp_code);
        tvResend = view.findViewById(R.id.tv_resend);
        btnNext = view.findViewById(R.id.btn_next);
        tvDescription.setText("Enter the code we sent to " + getPhoneNumber());
        tvResend.setOnClickListener(this);
        btnNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_resend:
                sendCode();
                break;
            case R.id.btn_next:
                String code = etOtpCode.getText().toString();
                if (code.length() > 5 && mVerificationId != null) {
                    verifyCode(code);
                } else {
                    etOtpCode.setError("Invalid OTP");
                    etOtpCode.requestFocus();
                }
                break;
        }
    }

    private String getPhoneNumber() {
        return "+" + mRegData.getCountryCode() + mRegData.getPhoneNo();
    }

    private void sendCode() {
        mFullScreenLoader.show();
        PhoneAuthOptions options =
                PhoneAuthOptions.newBuilder(mAuth)
                        .setPhoneNumber(getPhoneNumber())
                        .setTimeout(60L, TimeUnit.SECONDS)
                        .setActivity(requireActivity())
                        .setCallbacks(new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

                            @Override
                            public void onVerificationCompleted(PhoneAuthCredential credential) {
                                // The number was verified without a typed code.
                                signInWithPhoneAuthCredential(credential);
                            }

                            @Override
                            public void onVerificationFailed(FirebaseException e) {
                                mFullScreenLoader.dismiss();
                                CommonUtils.showToast(getContext(), "Unable to send the verification code, please try again");
                            }

                            @Override
                            public void onCodeSent(@NonNull String verificationId,
                                                   @NonNull PhoneAuthProvider.ForceResendingToken token) {
                                Log.e(TAG, "onCodeSent:" + verificationId);
                                mVerificationId = verificationId;
                                mFullScreenLoader.dismiss();
                            }
                        })
                        .build();
        PhoneAuthProvider.verifyPhoneNumber(options);
    }

    private void verifyCode(String code) {
        mFullScreenLoader.show();
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(mVerificationId, code);
        signInWithPhoneAuthCredential(credential);
    }

    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        FirebaseUser user = task.isSuccessful() ? task.getResult().getUser() : null;
                        if (user == null) {
                            onCodeFailed();
                            return;
                        }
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
        if (getView() == null) {
            return;
        }
        mRegData.setAccessToken(idToken);
        CommonUtils.replaceFragment(getActivity().getSupportFragmentManager(),
                RegisterPasswordFragment.newInstance(mRegData), true, true);
    }

    private void onCodeFailed() {
        mFullScreenLoader.dismiss();
        CommonUtils.showToast(getContext(), "The verification code entered was invalid");
    }
}
