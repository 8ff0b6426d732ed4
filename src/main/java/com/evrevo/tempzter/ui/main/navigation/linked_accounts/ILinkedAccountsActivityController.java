/*
 * Single entry point the linked accounts screen uses to request a user's social media ids by user
 * id.
 */
package com.evrevo.tempzter.ui.main.navigation.linked_accounts;

public interface ILinkedAccountsActivityController {
    void onGetSocialMedia(String userId);
}
