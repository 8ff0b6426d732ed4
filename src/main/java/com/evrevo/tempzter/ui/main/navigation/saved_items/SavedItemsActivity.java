/*
 * Shows the logged-in user's saved gallery items in a three-column grid. onCreate binds the views,
 * sets the toolbar, prepares the progress and empty-state helpers from BaseActivity, then asks the
 * controller for items. Controller callbacks switch between progress and content, and a successful
 * result either fills the grid or swaps in the empty layout. Tapping an item opens
 * DetailsViewActivity with its id and gallery type, with the popup menu disabled.
 */
package com.evrevo.tempzter.ui.main.navigation.saved_items;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.pojo.GalleryFeed;
import com.evrevo.tempzter.ui.BaseActivity;
import com.evrevo.tempzter.ui.main.detail_view.DetailsViewActivity;
import com.evrevo.tempzter.ui.main.profile.adapters.ProfileGalleryAdapter;
import com.evrevo.tempzter.utils.CommonUtils;

import java.util.ArrayList;

public class SavedItemsActivity extends BaseActivity implements ISavedItemsActivityControllerCallback, ProfileGalleryAdapter.OnProfileGalleryAdapterInteractionListener {

    /*
     * Instance Constants
     */
    private static final String TAG = "SavedItemsActivity";


    /*
     * Widgets
     */
    private RecyclerView rvSavedItems;
    /**
     * Shown in place of the grid when the saved list comes back empty.
     */
    private ViewGroup layoutEmptyScreen;


    /*
     * Instance Variables
     */
    private ISavedItemsActivityController iSavedItemsActivityController;
    private String userId;


    /*
     * Override Methods
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_items);
        initViews();
        setupToolbar();
        // This must run before the request below, because the controller calls
        // onShowProgress(true) as soon as getSavedItems starts.
        initProgressBarUtil(R.id.progressBar, R.id.content_layout);
        initEmptyState();
        // Falls back to "0" when no logged-in id is stored.
        userId= GlobalPreferManager.getString("logged_id", "0");
        //calling controller
        iSavedItemsActivityController = new SavedItemsActivityController(this);
        onCallSavedItemsService();
    }


    /*
     * Utility Methods
     */
    @Override
    protected void initViews() {
        rvSavedItems = findViewById(R.id.rv_saved_items);
        layoutEmptyScreen = findViewById(R.id.layout_empty_screen);
    }


    /*
     * Private Methods
     */
    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_tab);
            actionBar.setTitle("Saved");
        }
    }

    private void setupGalleryAdapter(ArrayList<GalleryFeed> items) {
        // A new adapter replaces any earlier one each time items arrive.
        final ProfileGalleryAdapter galleryFeedAdapter = new ProfileGalleryAdapter(this, items, 0, userId);
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        rvSavedItems.setLayoutManager(gridLayoutManager);
        galleryFeedAdapter.setOnItemClickListener(this);
        rvSavedItems.setHasFixedSize(true);
        rvSavedItems.setAdapter(galleryFeedAdapter);
    }

    private void showContentLayout() {
        // Only swaps when the grid is hidden, so repeated calls leave the current state as it is.
        if (rvSavedItems.getVisibility() == View.GONE) {
            rvSavedItems.setVisibility(View.VISIBLE);
            layoutEmptyScreen.setVisibility(View.GONE);
        }
    }

    private void hideContentLayout() {
        if (rvSavedItems.getVisibility() == View.VISIBLE) {
            rvSavedItems.setVisibility(View.GONE);
            layoutEmptyScreen.setVisibility(View.VISIBLE);
        }
    }


    /*
     * Controller Methods
     */
    private void onCallSavedItemsService() {
        iSavedItemsActivityController.getSavedItems(userId);
    }


    /*
     * Interface Methods
     */
    @Override
    public void onResponseSuccess(long responseId) {

    }

    @Override
    public void onResponseFailed(String message) {
        Log.e(TAG, "onResponseFailed: " + message);
        CommonUtils.showToast(this, message);
        // A transport failure switches to the no-internet empty state, while server errors only
        // show a toast.
        showEmptyStateNoInternet();
    }

    @Override
    public void onShowProgress(boolean isShow) {
        // true shows the progress bar; false shows the content layout again.
        if (isShow) {
            showProgressBar();
        } else {
            showContent();
        }
    }

    @Override
    public void onGetSavedItemsSuccess(ArrayList<GalleryFeed> items) {
        Log.d(TAG, "onGetSavedItemsSuccess: " + items.size());
        // An empty list swaps in the empty layout and leaves the adapter as it was.
        if (!items.isEmpty()) {
            showContentLayout();
            setupGalleryAdapter(items);
        } else {
            hideContentLayout();
        }
    }

    @Override
    public void onGetSavedItemsFailed(String message) {
        // Only a toast is shown; the current layout stays as it was.
        Log.e(TAG, "onGetSavedItemsFailed: " + message);
        CommonUtils.showToast(this, message);
    }

    @Override
    public void onItemClick(int position, String itemId, int galleryType) {
        final Intent intent = new Intent(this, DetailsViewActivity.class);
        intent.putExtra("items_id", itemId);
        intent.putExtra("gallery_type", galleryType);
        // The details screen opens with its popup menu turned off.
        intent.putExtra("show_popup_menu", false);
        startActivity(intent);
    }
}
