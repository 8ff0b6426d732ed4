/*
 * Requests for a user's saved, photo and video gallery items.
 */
package com.evrevo.tempzter.ui.main.profile.gallery;

public interface IProfileGalleryFragmentController {

    void getSavedItems(String userId);

    void getPhotosItems(String userId);

    void getVideosItems(String userId);

}
