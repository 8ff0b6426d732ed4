/*
 * Shows the logged-in user's photos in a three-column grid and opens a detail screen when an item
 * is tapped. onCreate prepares the views, toolbar, progress and empty states, then
 * onCallPhotosService asks PhotosActivityController for the items. The controller drives
 * onShowProgress and then calls the success, failed or response-failed callback. A non-empty list
 * rebuilds the adapter and an empty list swaps the grid for the empty screen. A detail screen that
 * returns RESULT_OK triggers a fresh load.
 */
package com.evrevo.tempzter.ui.main.navigation.photos;

import android.app.Activity;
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
import java.util.List;

public class PhotosActivity extends BaseActivity implements IPhotosActivityControllerCallback, ProfileGalleryAdapter.OnProfileGalleryAdapterInteractionListener {
    /**
     * Request code matched in onActivityResult to decide whether to reload.
     */
    private static final int PROFILE_GALLERY_REQUEST = 104;
    private static final String TAG = "PhotosActivity";
    private RecyclerView rvYourPhotos;
    private IPhotosActivityController iPhotosActivityController;
    private List<String> imageUrlList;
    private String userId;
    private ViewGroup layoutEmptyScreen;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photos);
        initViews();
        setupToolbar();
        // The progress and empty-state helpers must be ready before the request starts, because
        // the controller calls onShowProgress(true) straight away.
        initProgressBarUtil(R.id.progressBar, R.id.content_layout);
        initEmptyState();
        iPhotosActivityController = new PhotosActivityController(this);
        userId = GlobalPreferManager.getString("logged_id", "0");
        onCallPhotosService();
    }

    @Override
    protected void initViews() {
        rvYourPhotos = findViewById(R.id.rv_your_photos);
        layoutEmptyScreen = findViewById(R.id.layout_empty_screen);
    }

    private void setupToolbar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_tab);
            actionBar.setTitle("Photos");
        }
    }

    private void onCallPhotosService() {
        iPhotosActivityController.getPhotosItems(userId);
    }

    private void setupGalleryAdapter(ArrayList<GalleryFeed> galleryFeedList) {
        // Every successful load builds a new adapter that replaces the old one, so a reload after
        // the details screen shows the fresh list.
        ProfileGalleryAdapter mAdapter = new ProfileGalleryAdapter(PhotosActivity.this, galleryFeedList, 1, userId);
        // Three spans per row give the three-column grid.
        rvYourPhotos.setLayoutManager(new GridLayoutManager(this, 3));
        mAdapter.setOnItemClickListener(this);
        // setHasFixedSize tells RecyclerView that adapter changes do not change its own size.
        rvYourPhotos.setHasFixedSize(true);
        rvYourPhotos.setAdapter(mAdapter);
    }

    private void showContentLayout() {
        // The views flip only when the grid is hidden, so repeated calls do nothing. Together with
        // hideContentLayout this keeps exactly one of the grid and the empty screen visible.
        if (rvYourPhotos.getVisibility() == View.GONE) {
            rvYourPhotos.setVisibility(View.VISIBLE);
            layoutEmptyScreen.setVisibility(View.GONE);
        }
    }

    private void hideContentLayout() {
        if (rvYourPhotos.getVisibility() == View.VISIBLE) {
            rvYourPhotos.setVisibility(View.GONE);
            layoutEmptyScreen.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResponseSuccess(long tempIdTemp) {

    }

    @Override
    public void onResponseFailed(String message) {
        Log.e(TAG, "onResponseFailed: " + message);
        CommonUtils.showToast(this, message);
        showEmptyStateNoInternet();
    }

    @Override
    public void onShowProgress(boolean isShow) {
        if (isShow) {
            showProgressBar();
        } else {
            showContent();
        }
    }

    @Override
    public void onGetPhotosItemsSuccess(ArrayList<GalleryFeed> galleryFeedList) {
        Log.d(TAG, "onGetPhotosItemsSuccess: " + galleryFeedList.size());
        if (!galleryFeedList.isEmpty()) {
            showContentLayout();
            setupGalleryAdapter(galleryFeedList);
        } else {
            hideContentLayout();
        }
    }

    @Override
    public void onGetPhotosItemsFailed(String timeMessage) {
        Log.e(TAG, "onGetPhotosItemsFailed: " + timeMessage);
        CommonUtils.showToast(this, timeMessage);
    }

    @Override
    public void onItemClick(int position, String feedId, int galleryType) {
        Intent intent = new Intent(this, DetailsViewActivity.class);
        intent.putExtra("items_id", feedId);
        intent.putExtra("gallery_type", galleryType);
        intent.putExtra("show_popup_menu", true);
        startActivityForResult(intent, PROFILE_GALLERY_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for this request reloads; cancelling or going back keeps the current
        // grid.
        if (requestCode == PROFILE_GALLERY_REQUEST && resultCode == Activity.RESULT_OK) {
            onCallPhotosService();
        }
    }
}
