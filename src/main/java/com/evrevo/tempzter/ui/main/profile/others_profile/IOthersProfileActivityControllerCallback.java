/*
 * Results of the others-profile requests: success and failure methods per operation, plus the
 * inherited progress and onResponseFailed methods that the controller also calls.
 */
package com.evrevo.tempzter.ui.main.profile.others_profile;

import com.evrevo.tempzter.pojo.Profile;
import com.evrevo.tempzter.ui.ICommonControllerCallback;

public interface IOthersProfileActivityControllerCallback extends ICommonControllerCallback {

    /**
     * url is the reply's top-level "url" string, passed unchanged alongside the parsed profile.
     */
    void onShowUserProfileSuccess(Profile profile, String url);

    void onShowUserProfileFailed(String message);

    void onFollowUserSuccess(String message, String status);

    void onFollowUserFailed(String message);

    void onLikedUserSuccess(String message);

    void onBlockUserSuccess(String message);

    void onBlockUserFailed(String message);

    void onUnBlockUserSuccess(String message);

    void onUnBlockUserFailed(String message);
}
