/*
 * Collects name, email, phone number and password for direct sign-up, validates them locally, then
 * asks SignUpFragmentController to check the email on the server. The controller reports back
 * through the callback methods here. On success the stored field values are packed into
 * RegistrationData and the verification screen replaces this one; on refusal or network failure a
 * message is shown. The values are copied into fields when Next is pressed, so the later
 * asynchronous success callback can still use them.
 */
package com.evrevo.tempzter.ui.account.register;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.ui.BaseFragment;
import com.evrevo.tempzter.ui.account.model.RegistrationData;
import com.evrevo.tempzter.ui.account.register.verification.VerificationFragment;
import com.evrevo.tempzter.utils.CommonUtils;

public class SignUpFragment extends BaseFragment implements ISignUpFragmentControllerCallback,View.OnClickListener{
    private static final String TAG="SignUpFragment";
    private EditText etName, etEmail, etPhoneNo, etPassword, etConfirmPassword;
    private TextView tvSignIn;
    private Button btnNext;
    /**
     * Created in onCreate with this fragment as its callback target, so replies to its
     * asynchronous request come back to this fragment.
     */
    private ISignUpFragmentController iSignupFragmentController;
    /**
     * Snapshot of the form taken when Next is pressed; onEmailVerificationSuccess builds
     * RegistrationData from these rather than rereading the views.
     */
    private String name, email, phoneNo, password, confirmPassword;

    public SignUpFragment() {
    }

    public static SignUpFragment newInstance() {
        SignUpFragment fragment= new SignUpFragment();
        Bundle args=new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iSignupFragmentController = new SignUpFragmentController(this);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Toast.makeText(getActivity(), "onCreateView", Toast.LENGTH_SHORT).show();
        return inflater.inflate(R.layout.fragment_signup, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toast.makeText(getActivity(), "onViewCreated", Toast.LENGTH_SHORT).show();
        initViews(view);
    }

    @Override
    public void onShowProgress(boolean isToshow) {
    }

    @Override
    public void onResponseSuccess(long userId) {
    }

    @Override
    public void onResponseFailed(String data) {
        // The reply is asynchronous, so the view may be gone by the time it arrives; the toast is
        // then skipped.
        if (getView() != null) {
            CommonUtils.showToast(getContext(), data);
        }
    }

  @Override
  public void onEmailVerificationSuccess() {
      // Returns when the fragment is no longer attached, since the transaction needs the
      // activity's fragment manager.
      if (getActivity() == null) {
          return;
      }
      // Built from the snapshot taken in onNavigateToNextScreen, not from the current field
      // contents.
      RegistrationData regData = new RegistrationData(name, email, Long.parseLong(phoneNo), password);
      VerificationFragment fragment = VerificationFragment.newInstance(regData);
      CommonUtils.replaceFragment(getActivity().getSupportFragmentManager(), fragment, true, true);

  }

    @Override
    public void onEmailVerificationFailed(String data) {
        Log.e(TAG, "onEmailVerificationFailed: " + data);
        // Every refusal from the server is shown on the email field as "already exists".
        etEmail.setError("This email address already exists please choose a different one");
        // The server's own message is also shown as a toast while the view still exists.
        if (getView() != null) {
            CommonUtils.showToast(getContext(), data);
        }

    }

    @Override
    protected void initViews(View view) {
        etName = view.findViewById(R.id.et_name);
        etEmail = view.findViewById(R.id.et_email);
        etPhoneNo = view.findViewById(R.id.et_phone_number);
        etPassword = view.findViewById(R.id.et_password);
        etConfirmPassword = view.findViewById(R.id.et_confirm_password);
        tvSignIn = view.findViewById(R.id.tv_sign_in);
        btnNext = view.findViewById(R.id.btn_next);
        tvSignIn.setOnClickListener(this);
        btnNext.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_next:
                onNavigateToNextScreen();
                break;
            case R.id.tv_sign_in:
                // The sign-in link leaves this screen by delegating to the activity's back
                // handling.
                getActivity().onBackPressed();
                break;


        }
    }

    /**
     * Checks every field without stopping at the first failure, so each invalid field shows its
     * own error at once; returns true only when no check failed.
     */
    private boolean isDataValid() {
        boolean isDataValid = true;
        if (TextUtils.isEmpty(name)) {
            isDataValid = false;
            etName.setError("Please enter your name!");

        } else if (!CommonUtils.validateLetters(name)) {
            etName.setError("Invalid name!");
            isDataValid = false;
        }
        if (TextUtils.isEmpty(email)) {
            isDataValid = false;
            etEmail.setError("Please enter your email address!");
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            etEmail.setError("Invalid email address");
            isDataValid = false;

        }
        if (TextUtils.isEmpty(phoneNo)) {
            isDataValid = false;
            etPhoneNo.setError("Please enter your phone number!");
        } else if (phoneNo.length() < 4 || phoneNo.length() > 12) {
            etPhoneNo.setError("Invalid phone number");
            isDataValid = false;

        }
        if (TextUtils.isEmpty(password)) {
            isDataValid = false;
            etPassword.setError("Please enter this field!");
        } else if ((password.length() < 6)) {
            etPassword.setError("Password should be at least 6 characters!");
            isDataValid = false;
        }
        if (TextUtils.isEmpty(confirmPassword)) {
            isDataValid = false;
            etConfirmPassword.setError("Please enter this field!");
        } else if (!password.equals(confirmPassword)) {
            isDataValid = false;
            etConfirmPassword.setError("Passwords did not match!");
        }

        return isDataValid;
    }

    private void onNavigateToNextScreen() {

        // All five values are captured before validation, so isDataValid and the later success
        // callback see the same input.
        name = etName.getText().toString();
        email = etEmail.getText().toString();
        phoneNo = etPhoneNo.getText().toString();
        password = etPassword.getText().toString();
        confirmPassword = etConfirmPassword.getText().toString();
        if (!isDataValid())
            return;
        // Only the email goes to the server; navigation waits for onEmailVerificationSuccess.
        iSignupFragmentController.verifyEmail(email);
    }

}
