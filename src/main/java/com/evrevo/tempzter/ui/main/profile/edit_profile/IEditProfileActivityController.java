/*
 * Edit-profile requests, each answered later through IEditProfileActivityControllerCallback by the
 * implementation in this package.
 */
package com.evrevo.tempzter.ui.main.profile.edit_profile;

import com.evrevo.tempzter.pojo.Profile;

public interface IEditProfileActivityController {
    void getProfileData(String loggedUserId);

    void updateProfile(Profile profile,String userId);

    void changeEmailId(String emailId, String userId);

    void verifyUsername(String username);

    void removePhoto(String photoType, String userId);
}
