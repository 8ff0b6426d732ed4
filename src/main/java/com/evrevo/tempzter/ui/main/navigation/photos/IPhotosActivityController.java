/*
 * Entry point the photos screen uses to request a user's gallery items by user id.
 */
package com.evrevo.tempzter.ui.main.navigation.photos;

public interface IPhotosActivityController {
    void getPhotosItems(String userId);
}
