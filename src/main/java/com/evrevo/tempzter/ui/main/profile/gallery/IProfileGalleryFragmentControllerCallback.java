/*
 * Results of the three gallery requests: each kind has a success method carrying its feed list and
 * a failure method carrying a message, alongside the inherited progress hooks.
 */
package com.evrevo.tempzter.ui.main.profile.gallery;

import com.evrevo.tempzter.pojo.GalleryFeed;
import com.evrevo.tempzter.ui.ICommonControllerCallback;

import java.util.ArrayList;

public interface IProfileGalleryFragmentControllerCallback extends ICommonControllerCallback {

    void onGetSavedItemsSuccess(ArrayList<GalleryFeed> galleryFeeds);

    void onGetSavedItemsFailed(String errorMessage);

    void onGetPhotosItemsSuccess(ArrayList<GalleryFeed> galleryFeeds);

    void onGetPhotosItemsFailed(String errorMessage);

    void onGetVideosItemsSuccess(ArrayList<GalleryFeed> galleryFeeds);

    void onGetVideosItemsFailed(String errorMessage);
}
