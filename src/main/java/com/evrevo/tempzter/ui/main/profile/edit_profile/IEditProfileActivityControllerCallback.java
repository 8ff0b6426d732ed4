/*
 * Result notifications for the edit-profile requests, one success and one failure method per
 * request. Progress and network-failure notifications come from the inherited
 * ICommonControllerCallback.
 */
package com.evrevo.tempzter.ui.main.profile.edit_profile;

import com.evrevo.tempzter.pojo.Profile;
import com.evrevo.tempzter.ui.ICommonControllerCallback;

public interface IEditProfileActivityControllerCallback extends ICommonControllerCallback {
    void onGetProfileSuccess(Profile profile);

    void onGetProfileFailed(String message);

    void onUpdateProfileSuccess(String message);

    void onUpdateProfileFailed(String message);

    void onEmailChangedSuccess();

    void onEmailChangedFailed(String message);

    void onUsernameVerificationSuccess();

    void onUsernameVerificationFailed(String message);

    void onRemovePhotoSuccess(String message);

    void onRemovePhotoFailed(String message);
}
