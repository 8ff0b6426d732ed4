/*
 * Hosts the account start-up flow in one fragment container, beginning with MainUiFragment.
 * Fragments report back through two listener interfaces: registration completion swaps in
 * RegisterSuccessFragment, and progress requests are forwarded to BaseActivity's progress dialog.
 * The lifecycle overrides only call through to the superclass.
 */
package com.evrevo.tempzter.ui.account;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.ui.BaseActivity;
import com.evrevo.tempzter.ui.OnFragmentInteractionListener;
import com.evrevo.tempzter.ui.account.main_ui.MainUiFragment;
import com.evrevo.tempzter.ui.account.register.register_success.RegisterSuccessFragment;
import com.evrevo.tempzter.ui.account.register.registration_final.RegistrationFragment;
import com.evrevo.tempzter.utils.CommonUtils;

public class StartUpActivity extends BaseActivity
        implements RegistrationFragment.OnRegistrationFragmentInteractionListener,
        OnFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startup);
        initViews();

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    protected void initViews() {
        // Runs from onCreate on every creation. MainUiFragment is only put in place when no
        // fragment has been restored into the container.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            CommonUtils.replaceFragment(getSupportFragmentManager(), MainUiFragment.newInstance(), false, true);
        }
    }

    @Override
    public void onBackPressed() {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (currentFragment instanceof MainUiFragment) {
            finish();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void onRegistrationCompleted() {
        CommonUtils.showToast(StartUpActivity.this, "Successfully Registered");
        CommonUtils.replaceFragment(getSupportFragmentManager(), RegisterSuccessFragment.newInstance(), true, true);
    }

    @Override
    public void showProgressIndicator(boolean status) {
        if (status) {
            showProgress();
        } else {
            dismissProgress();
        }
    }

}
