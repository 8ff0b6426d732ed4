/*
 * Results the linked accounts controller reports back: a parsed SocialMedia on success, or a
 * message on a server-reported error. These come in addition to the shared progress and failure
 * callbacks.
 */
package com.evrevo.tempzter.ui.main.navigation.linked_accounts;

import com.evrevo.tempzter.pojo.SocialMedia;
import com.evrevo.tempzter.ui.ICommonControllerCallback;

public interface ILinkedAccountsActivityControllerCallback extends ICommonControllerCallback {
    void onGetSocialMediaSuccess(SocialMedia socialMedia);

    void onGetSocialMediaFailed(String message);
}
