/*
 * Hosts the forgot-password flow: onCreate sets the layout, builds the toolbar with a back arrow
 * and a bold title, then puts the first ForgotPasswordFragment into the fragment container.
 * Fragments in the flow report progress through showProgressIndicator, which maps true and false
 * onto the base activity's showProgress and dismissProgress.
 */
package com.evrevo.tempzter.ui.account.forgot_password;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.ui.BaseActivity;
import com.evrevo.tempzter.ui.OnFragmentInteractionListener;
import com.evrevo.tempzter.utils.CommonUtils;

public class ForgotPasswordActivity extends BaseActivity implements OnFragmentInteractionListener, View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        // setupToolbar must run after setContentView, because it looks up the toolbar view in the
        // inflated layout.
        setupToolbar("Forgot Password");
        initViews();
    }

    @Override
    protected void initViews() {
        // The 1 is stored by the fragment as its type and only passed on to ForgotSuccessFragment
        // after an email reset succeeds. The fragment is only put in place when none has been
        // restored into the container.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            CommonUtils.replaceFragment(getSupportFragmentManager(), ForgotPasswordFragment.newInstance(1), false, false);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Called by ForgotPasswordFragment through OnFragmentInteractionListener while its email reset
     * request is in flight.
     */
    @Override
    public void showProgressIndicator(boolean flag) {
        if (flag) {
            showProgress();
        } else {
            dismissProgress();
        }
    }
    @Override
    public void onClick(View view) {

    }

    private void setupToolbar(String toolbarTitle) {
        setSupportActionBar(findViewById(R.id.toolbar));
        // The up arrow and title are only set if setting the toolbar produced an action bar.
        if (getSupportActionBar() != null) {
            Drawable upArrow = getResources().getDrawable(R.drawable.backarroww);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
            // The title is wrapped in bold tags and rendered through Html.fromHtml, so any markup
            // characters in the title are read as HTML.
            getSupportActionBar().setTitle(Html.fromHtml("<b>" + toolbarTitle +"</b>"));
        }
    }
}
