/*
 * Contract for requesting a user's saved gallery items by user id.
 */
package com.evrevo.tempzter.ui.main.navigation.saved_items;

public interface ISavedItemsActivityController {
    void getSavedItems(String userId);
}
