/*
 * Base screen that switches between a loading spinner, a content container, two error placeholders
 * (no internet, server error) and a modal progress dialog. Subclasses first call
 * initProgressBarUtil and/or initEmptyState on the layout they have set, then change state with
 * the show methods. The two flags record which setup has run. showProgressBar demands the progress
 * setup, and showContent hides the placeholders only after the empty-state setup. The toolbar home
 * item is handled here by going back.
 */
package com.evrevo.tempzter.ui;

import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.IdRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.dialog_fragments.ProgressDialogFragment;

public abstract class BaseActivity extends AppCompatActivity {

    ViewGroup contentLayout;
    ProgressBar progressBar;
    protected Toolbar toolbar;
    ProgressDialogFragment progressDialogFragment;

    /**
     * Set only by initProgressBarUtil; read by initCheck and by initEmptyState to decide whether
     * contentLayout is already bound.
     */
    private boolean hasCommonProgressBarUtilityInitialized = false;
    /**
     * Guards showContent so a screen that never called initEmptyState does not touch null
     * placeholder fields.
     */
    private boolean hasEmptyStateInit = false;
    private ViewGroup emptyStateNoInternet;
    private ViewGroup emptyStateServerError;

    protected abstract void initViews();

    /**
     * Looks views up in the activity's current layout, so it must run after setContentView. Both
     * start INVISIBLE, keeping their layout space, until a show method picks a state.
     */
    protected void initProgressBarUtil(@IdRes int progressBarId, @IdRes int contentLayoutId){
        progressBar = findViewById(progressBarId);
        contentLayout = findViewById(contentLayoutId);

        /** Set the visibility of the views to an initial state **/
        progressBar.setVisibility(View.INVISIBLE);
        contentLayout.setVisibility(View.INVISIBLE);

        hasCommonProgressBarUtilityInitialized = true;
    }

    protected void showProgressBar(){
        // Fails with a RuntimeException naming the missing setup, instead of a null pointer on
        // progressBar or contentLayout.
        initCheck();
        contentLayout.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    protected void showContent(){
        progressBar.setVisibility(View.INVISIBLE);
        contentLayout.setVisibility(View.VISIBLE);
        if(hasEmptyStateInit){
            emptyStateNoInternet.setVisibility(View.GONE);
            emptyStateServerError.setVisibility(View.GONE);
        }
    }

    public void showProgress() {
        // Every call creates and shows a new dialog and overwrites the field, so dismissProgress
        // only reaches the most recent one.
        progressDialogFragment = ProgressDialogFragment.newInstance(R.string.app_name);
        progressDialogFragment.show(getSupportFragmentManager(), "progress_dialog");
    }

    public void dismissProgress() {
        // Null when showProgress has never been called, which makes dismissing before showing a
        // no-op.
        if (progressDialogFragment != null) {
            progressDialogFragment.dismiss();
        }
    }

    private void initCheck(){
        if(!hasCommonProgressBarUtilityInitialized){
            throw new RuntimeException("CommonProgressBarUtilityInitialized is not yet initialized");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // android.R.id.home is the toolbar up/home button; it is consumed here, and all other
            // items go to the superclass.
            case android.R.id.home : onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void initEmptyState(){
        emptyStateNoInternet = findViewById(R.id.empty_state_no_internet_layout);
        emptyStateServerError = findViewById(R.id.empty_state_server_error_layout);

        // Keeps the view bound by initProgressBarUtil if that ran first; otherwise binds the fixed
        // id content_layout, so the call order decides which view is the content.
        if(!hasCommonProgressBarUtilityInitialized){
            contentLayout = findViewById(R.id.content_layout);
        }

        /** Set an initial state **/
        emptyStateNoInternet.setVisibility(View.GONE);
        emptyStateServerError.setVisibility(View.GONE);
        // GONE rather than INVISIBLE, so nothing takes space until a show method chooses what to
        // display.
        contentLayout.setVisibility(View.GONE);

        hasEmptyStateInit = true;
    }

    /**
     * Requires initEmptyState first; the progress bar's visibility is left unchanged.
     */
    protected void showEmptyStateNoInternet(){
        emptyStateNoInternet.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
    }

    protected void showEmptyStateServerError(){
        emptyStateServerError.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
    }

}
