/*
 * Collects the email step of registration: it validates the typed address locally, asks the
 * controller to verify it with the server, and on success forwards the accumulated registration
 * data to the OTP screen. Registration data travels between steps as a serialized string in the
 * fragment arguments and is rebuilt in onCreate. The hosting activity must implement
 * OnFragmentInteractionListener, which shows and hides the progress indicator while the request
 * runs.
 */
package com.evrevo.tempzter.ui.account.register.register_email;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.ui.BaseFragment;
import com.evrevo.tempzter.ui.OnFragmentInteractionListener;
import com.evrevo.tempzter.ui.account.model.RegistrationData;
import com.evrevo.tempzter.ui.account.register.register_otp_email.RegisterOtpFragment;
import com.evrevo.tempzter.utils.CommonUtils;

public class RegisterEmailFragment extends BaseFragment implements View.OnClickListener, IRegisterEmailFragmentControllerCallback {
    /**
     * Rebuilt from the arguments; it stays null if the fragment was created without them, so
     * newInstance is the expected entry point.
     */
    private RegistrationData mRegData;
    private OnFragmentInteractionListener onFragmentInteractionListener;
    private String username;
    private Button btnNext;
    private EditText et_email;
    private String email;
    private IRegisterEmailFragmentController iRegisterEmailFragmentController;

    /**
     * Serializes the data to a string under the registration_data key, which onCreate reads back.
     */
    public static RegisterEmailFragment newInstance(RegistrationData registerData) {
        RegisterEmailFragment fragment = new RegisterEmailFragment();
        Bundle args = new Bundle();
        args.putString("registration_data", CommonUtils.getStringForObject(registerData));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mRegData = CommonUtils.getObjectFromString(bundle.getString("registration_data"), RegistrationData.class);
        }
        // The controller holds this fragment as its callback, so results come back through the
        // onVerify and onResponse methods below.
        iRegisterEmailFragmentController = new RegisterEmailFragmentController(getActivity(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_email, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            onFragmentInteractionListener = (OnFragmentInteractionListener) context;
        } else {
            // Attaching to a host that lacks the listener fails at once rather than later, when
            // progress is updated.
            throw new RuntimeException(context.toString() + " must implement OnHomeInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that progress callbacks from a request still running after detach are
        // ignored; onShowProgress checks for null.
        onFragmentInteractionListener = null;
    }

    @Override
    protected void initViews(View view) {
        et_email = view.findViewById(R.id.et_email);
        btnNext = view.findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btn_next:
                email = et_email.getText().toString();
                boolean isValid = isDataValid();
                if (isValid) {
                    // The email is stored before the server check, so it stays in the data even if
                    // verification fails.
                    mRegData.setEmail(email);
                    iRegisterEmailFragmentController.verifyEmailId(et_email.getText().toString());
                }
                break;
        }
    }

    private void onNavigateToNextScreen() {
        // The verification result can arrive after the fragment has left its activity; returning
        // early avoids using a missing fragment manager.
        if (getActivity() == null) {
            return;
        }
        RegisterOtpFragment registerOtpFragment = RegisterOtpFragment.newInstance(mRegData);
        CommonUtils.replaceFragment(getActivity().getSupportFragmentManager(), registerOtpFragment, true, true);
    }

    /**
     * Checks emptiness first, then the platform email pattern; for example "abc" is not empty but
     * fails the pattern, so the field shows "Invalid email address" and takes focus again.
     */
    private boolean isDataValid() {
        boolean isValid = true;
        if (TextUtils.isEmpty(email)) {
            isValid = false;
            et_email.setError("Please enter your email address!");
            et_email.requestFocus();
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            isValid = false;
            et_email.setError("Invalid email address");
            et_email.requestFocus();
        }
        return isValid;
    }

    @Override
    public void onVerifyUserNameSuccess(String msg) {
        onNavigateToNextScreen();
    }

    @Override
    public void onVerifyUserNameFailed(String msg) {
        // The server's message for an "error" status is shown as a toast, and the user stays here
        // to edit the address.
        CommonUtils.showToast(getActivity(), msg);
    }

    @Override
    public void onResponseSuccess(long value) {
    }

    @Override
    public void onResponseFailed(String errorMsg) {
        CommonUtils.showToast(getActivity(), errorMsg);
    }

    @Override
    public void onShowProgress(boolean visibility) {
        if (onFragmentInteractionListener != null) {
            onFragmentInteractionListener.showProgressIndicator(visibility);
        }
    }
}
