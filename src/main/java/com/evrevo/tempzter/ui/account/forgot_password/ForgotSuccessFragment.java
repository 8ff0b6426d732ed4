/*
 * Shows a done screen with one button. Depending on type, the button either closes the host
 * activity or pops the back stack to the entry before ForgotPasswordFragment. newInstance writes
 * type only when one is given, and onCreate reads it only when the key is present. type therefore
 * stays null when none was passed, and onClick treats null like any value other than 1.
 */
package com.evrevo.tempzter.ui.account.forgot_password;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.FragmentManager;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.ui.BaseFragment;

/**
 * Shown after the reset mail was sent. type is the one ForgotPasswordFragment got: 1 when
 * ForgotPasswordActivity hosts it (opened from Change password), which then closes; otherwise
 * (0, from the login screen, or null) the back stack returns to the screen before the reset.
 */
public class ForgotSuccessFragment extends BaseFragment implements View.OnClickListener {

    private static final int TYPE_FORGOT_PASSWORD_ACTIVITY = 1;

    private Integer type;

    public static ForgotSuccessFragment newInstance(Integer type) {
        ForgotSuccessFragment fragment = new ForgotSuccessFragment();
        Bundle args = new Bundle();
        // The key is left out for null because Bundle.getInt on a missing key returns 0, and null
        // would then look like 0.
        if (type != null) {
            args.putInt("type", type);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey("type")) {
            type = getArguments().getInt("type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_forgot_success, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    protected void initViews(View view) {
        Button btnDone = view.findViewById(R.id.btn_next);
        btnDone.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_next) {
            // The null check must come first: unboxing a null type for the == comparison would
            // throw a NullPointerException.
            if (type != null && type == TYPE_FORGOT_PASSWORD_ACTIVITY) {
                getActivity().finish();
            } else {
                // Pops back to the entry named after ForgotPasswordFragment's simple class name.
                // INCLUSIVE removes that entry too. The transaction that added
                // ForgotPasswordFragment must have used that name; if no entry has it, nothing is
                // popped.
                getActivity().getSupportFragmentManager().popBackStack(
                        ForgotPasswordFragment.class.getSimpleName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }
    }
}
