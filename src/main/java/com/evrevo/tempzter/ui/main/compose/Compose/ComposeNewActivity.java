/*
 * Hosts the story editor for a gallery pick and serves as its OnComposeInteractionListener.
 * onCreate sets up the toolbar and checks the "selectedArray" extra. It then resets the shared
 * ResultHolder with the first path and adds StoriesFragment in direct story mode. The editor
 * drives the toolbar, title and progress dialog through the listener methods here.
 */
package com.evrevo.tempzter.ui.main.compose.Compose;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.ui.BaseActivity;
import com.evrevo.tempzter.ui.main.compose.ComposeConstants;
import com.evrevo.tempzter.ui.main.compose.OnComposeInteractionListener;
import com.evrevo.tempzter.ui.main.compose.model.ResultHolder;
import com.evrevo.tempzter.ui.main.stories.StoriesFragment;
import com.evrevo.tempzter.utils.CommonUtils;

import java.util.ArrayList;

/**
 * Opens the story editor for images picked from the gallery ("selectedArray"). The first path is
 * edited; the editor finishes this screen once the story is uploaded.
 */
public class ComposeNewActivity extends BaseActivity implements OnComposeInteractionListener {

    private ActionBar mActionBar;
    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compose);
        // Runs before the extra is checked, so mToolbar and mActionBar exist before any listener
        // call.
        initViews();

        ArrayList<String> selectedArray = getIntent().getStringArrayListExtra("selectedArray");
        // A missing or empty list closes the screen at once, so StoriesFragment is never created
        // without an image path.
        if (selectedArray == null || selectedArray.isEmpty()) {
            CommonUtils.showToast(this, "No image selected");
            finish();
            return;
        }
        // When the activity is recreated, the fragment manager restores StoriesFragment itself.
        // Adding it again would stack a second editor and reset the image in use.
        if (savedInstanceState == null) {
            // ResultHolder is shared state read by the editor, so old results are cleared before
            // the new path goes in.
            ResultHolder.dispose();
            ResultHolder.setImagePath(selectedArray.get(0));
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, StoriesFragment.newInstance(
                            ComposeConstants.COMPOSE_TYPE_DIRECT, ComposeConstants.COMPOSE_MODE_STORY))
                    .commit();
        }
    }

    @Override
    protected void initViews() {
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setTitle("Compose");
        }
    }

    /**
     * Maps the editor's boolean onto the progress dialog handled by BaseActivity.
     */
    @Override
    public void showProgressIndicator(boolean show) {
        if (show)
            showProgress();
        else
            dismissProgress();
    }

    @Override
    public void cropImage(Uri imageUrl) {
    }

    @Override
    public void setToolbarTitle(String title) {
        if (mActionBar != null)
            mActionBar.setTitle(title);
    }

    @Override
    public void replaceFragment(String tag) {
    }

    /**
     * Needs initViews to have run, because mToolbar is used without a null check.
     */
    @Override
    public void setUpToolbar(boolean show) {
        mToolbar.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
