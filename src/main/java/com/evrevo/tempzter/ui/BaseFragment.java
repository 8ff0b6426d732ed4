/*
 * Fragment version of the same state switching between spinner, content and two error
 * placeholders. Views are looked up in the root view passed in rather than in an activity layout.
 * Setup must come from initProgressBarUtil and/or initEmptyState before any show method, and the
 * flags record which one ran.
 */
package com.evrevo.tempzter.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;

import com.evrevo.tempzter.R;

public abstract class BaseFragment extends Fragment {
    ViewGroup contentLayout;
    ProgressBar progressBar;
    /**
     * Set only by initProgressBarUtil; checked by initCheck and initEmptyState.
     */
    private boolean hasCommonProgressBarUtilityInitialized = false;
    /**
     * Lets showContent skip the placeholder fields when initEmptyState was never called and they
     * are still null.
     */
    private boolean hasEmptyStateInit = false;
    private ViewGroup emptyStateNoInternet;
    private ViewGroup emptyStateServerError;

    protected abstract void initViews(View view);

    /**
     * The view argument must be the fragment's inflated root containing both ids. Both views start
     * INVISIBLE until a show method runs.
     */
    protected void initProgressBarUtil(@IdRes int progressBarId, @IdRes int contentLayoutId, View view) {
        progressBar = view.findViewById(progressBarId);
        contentLayout = view.findViewById(contentLayoutId);

        /** Set the visibility of the views to an initial state **/
        progressBar.setVisibility(View.INVISIBLE);
        contentLayout.setVisibility(View.INVISIBLE);

        hasCommonProgressBarUtilityInitialized = true;
    }

    protected void showProgressBar() {
        // Throws a RuntimeException when initProgressBarUtil has not run, rather than failing on a
        // null field.
        initCheck();
        contentLayout.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    protected void showContent() {
        progressBar.setVisibility(View.INVISIBLE);
        contentLayout.setVisibility(View.VISIBLE);
        // The placeholders exist only after initEmptyState; without this check a progress-only
        // fragment would hit null fields.
        if (hasEmptyStateInit) {
            emptyStateServerError.setVisibility(View.GONE);
            emptyStateNoInternet.setVisibility(View.GONE);
        }
    }

    private void initCheck() {
        if (!hasCommonProgressBarUtilityInitialized) {
            throw new RuntimeException("CommonProgressBarUtilityInitialized is not yet initialized");
        }
    }

    protected void initEmptyState(View view) {
        emptyStateNoInternet = view.findViewById(R.id.empty_state_no_internet_layout);
        emptyStateServerError = view.findViewById(R.id.empty_state_server_error_layout);

        // Reuses contentLayout when the progress setup already bound it; otherwise falls back to
        // the fixed id content_layout.
        if (!hasCommonProgressBarUtilityInitialized) {
            contentLayout = view.findViewById(R.id.content_layout);
        }

        /** Set an initial state **/
        emptyStateNoInternet.setVisibility(View.GONE);
        emptyStateServerError.setVisibility(View.GONE);
        // All three start GONE, so the fragment shows nothing until a show method is called.
        contentLayout.setVisibility(View.GONE);

        hasEmptyStateInit = true;
    }

    protected void showEmptyStateNoInternet() {
        emptyStateNoInternet.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
    }

    protected void showEmptyStateServerError() {
        emptyStateServerError.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
    }
}
