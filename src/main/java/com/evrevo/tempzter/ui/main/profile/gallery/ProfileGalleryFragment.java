/*
 * Shows one gallery tab of a user's profile as a three-column grid. The gallery type and user id
 * come from the arguments. initProfileContent picks the matching controller request and
 * empty-state texts, and each success callback either fills the grid or swaps in the empty screen.
 * Clicking an item opens the detail screen for a result, and an OK result reruns the same load so
 * the grid refreshes. The owner-specific texts and the detail popup flag depend on whether the
 * profile's user id equals the logged-in id.
 */
package com.evrevo.tempzter.ui.main.profile.gallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.pojo.GalleryFeed;
import com.evrevo.tempzter.ui.BaseFragment;
import com.evrevo.tempzter.ui.main.detail_view.DetailsViewActivity;
import com.evrevo.tempzter.ui.main.profile.adapters.ProfileGalleryAdapter;
import com.evrevo.tempzter.utils.CommonUtils;

import java.util.ArrayList;

public class ProfileGalleryFragment extends BaseFragment implements IProfileGalleryFragmentControllerCallback, ProfileGalleryAdapter.OnProfileGalleryAdapterInteractionListener {

    public static final String TAG = "ProfileGalleryFragment";

    // the fragment initialization parameters, e.g. ARG_GALLERY_TYPE and ARG_USER_ID
    public static final String ARG_GALLERY_TYPE = "gallery_type";
    public static final String ARG_USER_ID = "user_id";

    // Profile types
    public static final int PROFILE_OWN = 10;
    public static final int PROFILE_OTHERS = 11;

    //Request Codes
    public static final int PROFILE_GALLERY_REQUEST = 104;

    /**
     * 0 means saved, 1 photos and 2 videos, as branched in initProfileContent; any other value
     * loads nothing.
     */
    private int galleryType;
    private String userId;
    /**
     * The logged-in user's id from preferences, "0" when absent; compared with userId to tell the
     * user's own profile from others'.
     */
    private String loggedId;

    //Interface Controller
    private IProfileGalleryFragmentController iProfileGalleryFragmentController;

    //Views
    private TextView emptySateTitle;
    private TextView emptySateDesc;

    //ViewGroups
    private RecyclerView rvProfileGallery;
    private ViewGroup layoutEmptyScreen;
    private ViewGroup contentLayout;

    public ProfileGalleryFragment() {
        // Required empty public constructor
    }

    public static ProfileGalleryFragment newInstance(int galleryType, String userId) {
        ProfileGalleryFragment fragment = new ProfileGalleryFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_GALLERY_TYPE, galleryType);
        args.putString(ARG_USER_ID, userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "onCreate");
        if (getArguments() != null) {
            galleryType = getArguments().getInt(ARG_GALLERY_TYPE);
            userId = getArguments().getString(ARG_USER_ID);
        }
        // The controller is created before the view exists; its callbacks only fire once
        // initProfileContent runs from onViewCreated.
        iProfileGalleryFragmentController = new ProfileGalleryFragmentController(this);
        loggedId = GlobalPreferManager.getString("logged_id", "0");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_gallery, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        Log.e(TAG, "onViewCreated");
        // Runs before initProfileContent, whose request reports progress through the inherited
        // showProgressBar and showContent.
        initProgressBarUtil(R.id.progressBar, R.id.content_layout, view);

        initProfileContent(galleryType, userId);

    }

    @Override
    protected void initViews(View view) {
        emptySateTitle = view.findViewById(R.id.tv_empty_state_title);
        emptySateDesc = view.findViewById(R.id.tv_empty_state_desc);
        rvProfileGallery = view.findViewById(R.id.rv_profile_gallery);
        layoutEmptyScreen = view.findViewById(R.id.layout_empty_screen);
        contentLayout = view.findViewById(R.id.content_layout);
    }

    @Override
    public void onResponseFailed(String message) {
        Log.e(TAG, "onResponseFailed: " + message);
        // Skips the toast when the view is already gone, since the response can arrive after the
        // view is destroyed.
        if (getView() != null) {
            CommonUtils.showToast(getContext(), message);
        }
    }

    @Override
    public void onResponseSuccess(long responseCode) {

    }

    @Override
    public void onShowProgress(boolean showProgress) {
        if (showProgress) {
            showProgressBar();
        } else {
            showContent();
        }
    }

    @Override
    public void onGetSavedItemsSuccess(ArrayList<GalleryFeed> galleryFeeds) {
        Log.d(TAG, "onGetSavedItemsSuccess: " + galleryFeeds.size());

        // A non-empty feed shows the grid and builds a new adapter; an empty one switches to the
        // empty-state screen, whose texts were set in initProfileContent.
        if (!galleryFeeds.isEmpty()) {
            showContentLayout();
            setupGalleryAdapter(galleryFeeds);
        } else {
            hideContentLayout();
        }
    }

    @Override
    public void onGetSavedItemsFailed(String errorMessage) {
        // Failures are only logged, leaving whatever the layout showed before.
        Log.e(TAG, "onGetSavedItemsFailed: " + errorMessage);
    }

    @Override
    public void onGetPhotosItemsSuccess(ArrayList<GalleryFeed> galleryFeeds) {
        Log.d(TAG, "onGetPhotosItemsSuccess: " + galleryFeeds.size());

        if (!galleryFeeds.isEmpty()) {
            showContentLayout();
            setupGalleryAdapter(galleryFeeds);
        } else {
            hideContentLayout();
        }
    }

    @Override
    public void onGetPhotosItemsFailed(String errorMessage) {
        Log.e(TAG, "onGetPhotosItemsFailed: " + errorMessage);
    }

    @Override
    public void onGetVideosItemsSuccess(ArrayList<GalleryFeed> galleryFeeds) {
        Log.d(TAG, "onGetVideosItemsSuccess: " + galleryFeeds.size());

        if (!galleryFeeds.isEmpty()) {
            showContentLayout();
            setupGalleryAdapter(galleryFeeds);
        } else {
            hideContentLayout();
        }
    }

    @Override
    public void onGetVideosItemsFailed(String errorMessage) {
        Log.e(TAG, "onGetVideosItemsFailed: " + errorMessage);
    }

    /**
     * Starts the request for the chosen type and sets the empty-state title and description in the
     * same step; the description differs on the logged-in user's own profile. Example: with
     * loggedId "5", userId "5" and type 1 the own-photos description shows, while userId "8" gets
     * the shared description for others' profiles. A type outside 0 to 2 sends no request and
     * leaves the texts unchanged.
     */
    private void initProfileContent(int galleryType, String userId) {
        if (galleryType == 0) {
            Log.d(TAG, "GALLERY_TYPE: SAVED");
            iProfileGalleryFragmentController.getSavedItems(userId);
            emptySateTitle.setText(getString(R.string.empty_state_profile_saved_title));
            if (loggedId.equals(userId)) {
                emptySateDesc.setText(getString(R.string.empty_state_profile_saved_description));
            } else {
                emptySateDesc.setText(getString(R.string.empty_state_others_profile_gallery_desc));
            }
        } else if (galleryType == 1) {
            Log.d(TAG, "GALLERY_TYPE: PHOTOS");
            iProfileGalleryFragmentController.getPhotosItems(userId);
            emptySateTitle.setText(getString(R.string.empty_state_profile_photos_title));
            if (loggedId.equals(userId)) {
                emptySateDesc.setText(getString(R.string.empty_state_profile_photos_description));
            } else {
                emptySateDesc.setText(getString(R.string.empty_state_others_profile_gallery_desc));
            }
        } else if (galleryType == 2) {
            Log.d(TAG, "GALLERY_TYPE: VIDEOS");
            iProfileGalleryFragmentController.getVideosItems(userId);
            emptySateTitle.setText(getString(R.string.empty_state_profile_videos_title));
            if (loggedId.equals(userId)) {
                emptySateDesc.setText(getString(R.string.empty_state_profile_videos_description));
            } else {
                emptySateDesc.setText(getString(R.string.empty_state_others_profile_gallery_desc));
            }
        }
    }

    /**
     * Acts only when the content layout is exactly GONE; if it is INVISIBLE or already VISIBLE,
     * neither view changes.
     */
    private void showContentLayout() {
        if (contentLayout.getVisibility() == View.GONE) {
            contentLayout.setVisibility(View.VISIBLE);
            layoutEmptyScreen.setVisibility(View.GONE);
        }
    }

    /**
     * Mirrors showContentLayout: only a VISIBLE content layout is replaced by the empty screen.
     */
    private void hideContentLayout() {
        if (contentLayout.getVisibility() == View.VISIBLE) {
            contentLayout.setVisibility(View.GONE);
            layoutEmptyScreen.setVisibility(View.VISIBLE);
        }
    }


    /**
     * A fresh adapter is built for each load, which is how a refresh after the detail screen
     * replaces the old items; this fragment listens for its item clicks.
     */
    private void setupGalleryAdapter(ArrayList<GalleryFeed> galleryFeeds) {

        ProfileGalleryAdapter mProfileGalleryAdapter = new ProfileGalleryAdapter(getContext(), galleryFeeds, galleryType, userId);

        GridLayoutManager linearLayoutManager = new GridLayoutManager(getActivity(), 3);

        rvProfileGallery.setLayoutManager(linearLayoutManager);
        mProfileGalleryAdapter.setOnItemClickListener(this);
        // Tells the recycler that adapter changes will not alter its own size.
        rvProfileGallery.setHasFixedSize(true);
        rvProfileGallery.setAdapter(mProfileGalleryAdapter);
    }


    @Override
    public void onItemClick(int position, String itemId, int galleryType) {

        // Uses the clicked item's gallery type, which shadows the field. The popup menu is offered
        // only on the user's own profile and never for saved items: an own profile with type 2
        // gives true, and type 0 gives false.
        boolean showPopupMenu = loggedId.equals(userId) && galleryType != 0  ;

        Intent detailsViewIntent = new Intent(getActivity(), DetailsViewActivity.class);
        detailsViewIntent.putExtra("items_id", itemId);
        detailsViewIntent.putExtra("gallery_type", galleryType);
        detailsViewIntent.putExtra("show_popup_menu", showPopupMenu);
        // The request code lets onActivityResult pick out this screen's result.
        startActivityForResult(detailsViewIntent, PROFILE_GALLERY_REQUEST);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the detail screen triggers a reload; a cancelled return keeps the
        // current grid.
        if (requestCode == PROFILE_GALLERY_REQUEST && resultCode == Activity.RESULT_OK) {
            Log.e(TAG, "onActivityResult: refreshed");
            // Reloading sends the request again and rewrites the empty-state texts, as on first
            // display.
            initProfileContent(galleryType, userId);
        }
    }
}
