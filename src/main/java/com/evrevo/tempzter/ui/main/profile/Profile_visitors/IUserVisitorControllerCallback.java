/*
 * Results the controller reports back to the visitors screen: the follow outcome and the profile
 * load outcome, plus the progress and failure hooks inherited from ICommonControllerCallback.
 */
package com.evrevo.tempzter.ui.main.profile.Profile_visitors;

import com.evrevo.tempzter.pojo.Profile;
import com.evrevo.tempzter.ui.ICommonControllerCallback;

public interface IUserVisitorControllerCallback extends ICommonControllerCallback {
    /**
     * message is the server's message text, and status is its privacy_status value, or empty when
     * the response has none.
     */
    void onFollowUserSuccess(String message, String status);

    void onFollowUserFailed(String message);

    void onShowProfileSuccess(Profile profile);

    void onShowProfileFailed(String message);
}
