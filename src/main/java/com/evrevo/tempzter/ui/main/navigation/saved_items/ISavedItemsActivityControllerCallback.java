/*
 * Results of the saved-items request: parsed gallery entries on success, or the server's message
 * or a generic message on failure.
 */
package com.evrevo.tempzter.ui.main.navigation.saved_items;

import com.evrevo.tempzter.pojo.GalleryFeed;
import com.evrevo.tempzter.ui.ICommonControllerCallback;

import java.util.ArrayList;

public interface ISavedItemsActivityControllerCallback extends ICommonControllerCallback {
    void onGetSavedItemsSuccess(ArrayList<GalleryFeed> items);
    void onGetSavedItemsFailed(String message);
}
