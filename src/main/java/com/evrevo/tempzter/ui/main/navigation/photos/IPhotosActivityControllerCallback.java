/*
 * Results of the photos request: the parsed gallery list on success, or a message when the server
 * reports an error or the HTTP reply is unsuccessful. These come in addition to the shared
 * progress and failure callbacks.
 */
package com.evrevo.tempzter.ui.main.navigation.photos;

import com.evrevo.tempzter.pojo.GalleryFeed;
import com.evrevo.tempzter.ui.ICommonControllerCallback;

import java.util.ArrayList;

public interface IPhotosActivityControllerCallback extends ICommonControllerCallback {
    void onGetPhotosItemsSuccess(ArrayList<GalleryFeed> galleryFeedList);

    void onGetPhotosItemsFailed(String timeMessage);
}
