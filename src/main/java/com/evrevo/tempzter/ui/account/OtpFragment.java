/*
 * Base of a code-entry step. Subclasses say where the code went, how to send it and how to check
 * it. This class builds the screen and wires the two buttons. A factory stores the registration
 * data in the arguments, and onCreate restores it into mRegData before the view exists. initViews,
 * run from onViewCreated, creates the loader and binds the code field. The abstract methods may
 * therefore use mRegData at any time, but etOtpCode and mFullScreenLoader only once the view has
 * been created.
 */
package com.evrevo.tempzter.ui.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.dialog_fragments.FullScreenLoader;
import com.evrevo.tempzter.ui.BaseFragment;
import com.evrevo.tempzter.ui.account.model.RegistrationData;
import com.evrevo.tempzter.utils.CommonUtils;

/**
 * A code step of sign-up or password reset (layout fragment_otp). It reads the registration data
 * passed in, tells where the code went, and hands "resend" and "next" to the step's own check.
 */
public abstract class OtpFragment extends BaseFragment implements View.OnClickListener {

    protected RegistrationData mRegData;
    protected EditText etOtpCode;
    protected FullScreenLoader mFullScreenLoader;

    /**
     * Stores regData as a string under "registration_data", the key onCreate reads back. It
     * returns the same fragment, so a subclass factory is one line. Because the data sits in the
     * arguments, it is kept when the system recreates the fragment.
     */
    protected static <T extends OtpFragment> T withRegData(T fragment, RegistrationData regData) {
        Bundle args = new Bundle();
        args.putString("registration_data", CommonUtils.getStringForObject(regData));
        fragment.setArguments(args);
        return fragment;
    }

    /** The number or address the code was sent to. */
    protected abstract String getCodeAddress();

    /** Has the code sent (again). */
    protected abstract void sendCode();

    /** Checks the code as typed and verifies it. */
    protected abstract void onCodeEntered(String code);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mRegData stays null.
        if (getArguments() != null) {
            mRegData = CommonUtils.getObjectFromString(getArguments().getString("registration_data"), RegistrationData.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_otp, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    protected void initViews(View view) {
        // The loader is only created here with the view, so a subclass must not show it before
        // onViewCreated has run.
        mFullScreenLoader = new FullScreenLoader(getContext(), false);
        TextView tvDescription = view.findViewById(R.id.tv_otp_description);
        etOtpCode = view.findViewById(R.id.et_otp_code);
        TextView tvResend = view.findViewById(R.id.tv_resend);
        Button btnNext = view.findViewById(R.id.btn_next);
        // getCodeAddress runs here, after onCreate has set mRegData.
        tvDescription.setText("Enter the code we sent to " + getCodeAddress());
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
                // The raw text goes to the subclass untrimmed; each step applies its own length
                // check.
                onCodeEntered(etOtpCode.getText().toString());
                break;
        }
    }
}
