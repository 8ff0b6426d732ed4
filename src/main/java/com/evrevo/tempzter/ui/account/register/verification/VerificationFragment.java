/*
 * Runs the email verification step of registration: the user types the emailed code and taps
 * verify, or taps resend to get a new code sent to the stored email. Requests go through the
 * controller, which reports progress to the host activity and sends results back here as toasts.
 * Registration data arrives serialized in the arguments. Once the code is accepted, a user details
 * screen built from the name, email, phone and password replaces this one.
 */
package com.evrevo.tempzter.ui.account.register.verification;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.ui.BaseFragment;
import com.evrevo.tempzter.ui.OnFragmentInteractionListener;
import com.evrevo.tempzter.ui.account.model.RegistrationData;
import com.evrevo.tempzter.ui.account.register.user_details.UserDetailsRegFragment;
import com.evrevo.tempzter.utils.CommonUtils;

public class VerificationFragment extends BaseFragment implements IVerificationFragmentControllerCallback, View.OnClickListener {

    private static final String ARG_KEY = "registration_data";
    private static final String TAG = "UserDetailsRegFragment";
    /**
     * Data from the earlier step; its email is used by both requests.
     */
    private RegistrationData mRegData;
    /**
     * Host activity, set in onAttach and cleared in onDetach; it shows the progress indicator.
     */
    private OnFragmentInteractionListener onFragmentInteractionListener;
    private IVerificationFragmentController iVerificationFragmentController;

    private TextView tv_resend;
    private Button bt_verify_email;
    private EditText et_var_code;

    public VerificationFragment() {
    }


    /**
     * Serializes the registration data into the arguments so a recreated fragment gets the same
     * data back.
     */
    public static VerificationFragment newInstance(RegistrationData regData) {
        VerificationFragment fragment = new VerificationFragment();
        Bundle args = new Bundle();
        String regDataString = CommonUtils.getStringForObject(regData);
        args.putString(ARG_KEY, regDataString);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mRegData = CommonUtils.getObjectFromString(getArguments().getString(ARG_KEY), RegistrationData.class);
        }

        iVerificationFragmentController = new VerificationFragmentController(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_verification, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
    }


    /**
     * The host must implement OnFragmentInteractionListener, or attaching throws a
     * RuntimeException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            onFragmentInteractionListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnUserDetailsFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        onFragmentInteractionListener = null;
    }

    @Override
    public void onResponseSuccess(long code) {

    }

    /**
     * Transport failure from either request; the toast is skipped once the view is gone.
     */
    @Override
    public void onResponseFailed(String errorMessage) {

        if (getView() != null) {
            CommonUtils.showToast(getContext(), errorMessage);
        }
    }

    /**
     * Passes the controller's progress changes to the host; skipped after onDetach, when the
     * listener is null.
     */
    @Override
    public void onShowProgress(boolean show) {
        if (onFragmentInteractionListener != null) {
            onFragmentInteractionListener.showProgressIndicator(show);
        }
    }

    @Override
    protected void initViews(View view) {

        tv_resend = view.findViewById(R.id.tv_resend);
        bt_verify_email = view.findViewById(R.id.bt_verify_email);
        et_var_code = view.findViewById(R.id.et_var_code);

        tv_resend.setOnClickListener(this);
        bt_verify_email.setOnClickListener(this);
    }

    /**
     * Resend asks for a new code for the stored email; verify sends the typed text with that
     * email, exactly as entered.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_resend:
                iVerificationFragmentController.verifyEmail(mRegData.getEmail());
                break;
            case R.id.bt_verify_email:
                iVerificationFragmentController.verifyEmail(mRegData.getEmail(), et_var_code.getText().toString());
                break;
        }
    }

    /**
     * Returns early when detached, because both the toast and the fragment transaction need the
     * activity. The next screen gets a fresh RegistrationData holding only name, email, phone and
     * password, and it adds the remaining details itself.
     */
    @Override
    public void onEmailVerificationCodeSuccess() {
        if (getActivity() == null) {
            return;
        }
        CommonUtils.showToast(getActivity(), "Code verified.");
        UserDetailsRegFragment userDetailsRegFragment = UserDetailsRegFragment.newInstance(new RegistrationData(mRegData.getName(), mRegData.getEmail()
                , mRegData.getPhoneNo(), mRegData.getPassword()));
        CommonUtils.replaceFragment(getActivity().getSupportFragmentManager(), userDetailsRegFragment, true, true);
    }

    @Override
    public void onEmailVerificationCodeFailed(String errorMessage) {
        CommonUtils.showToast(getActivity(), "Code verification failed.");
    }

    @Override
    public void onEmailVerificationSuccess() {
        CommonUtils.showToast(getActivity(), "A verification code has been sent to your Email Address.");
    }

    @Override
    public void onEmailVerificationFailed(String errorMessage) {
        CommonUtils.showToast(getActivity(), "Request to send mail failed");
    }
}
