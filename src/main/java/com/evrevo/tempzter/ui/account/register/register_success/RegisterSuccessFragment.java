/*
 * The last sign-up screen, whose only action is a login button that replaces it with
 * LoginFragment. Its layout is inflated in onCreateView, and the button is wired in onViewCreated
 * through initViews.
 */
package com.evrevo.tempzter.ui.account.register.register_success;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.ui.BaseFragment;
import com.evrevo.tempzter.ui.account.login.LoginFragment;
import com.evrevo.tempzter.utils.CommonUtils;

/**
 * Shown after the account was created (StartUpActivity.onRegistrationCompleted). The sign-up reply
 * holds no session, so the user goes on to log in.
 */
public class RegisterSuccessFragment extends BaseFragment implements View.OnClickListener {

    public static RegisterSuccessFragment newInstance() {
        return new RegisterSuccessFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_success, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after inflation, because initViews looks up the button in the view that was just
        // created.
        initViews(view);
    }

    @Override
    protected void initViews(View view) {
        Button btnLogin = view.findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The fragment itself is the button's listener, so the id is checked before acting.
        if (view.getId() == R.id.btn_login) {
            CommonUtils.replaceFragment(getActivity().getSupportFragmentManager(), LoginFragment.newInstance(), true, true);
        }
    }
}
