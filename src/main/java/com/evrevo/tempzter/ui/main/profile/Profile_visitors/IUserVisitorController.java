/*
 * Requests the visitors screen sends; each answer returns through IUserVisitorControllerCallback.
 */
package com.evrevo.tempzter.ui.main.profile.Profile_visitors;

public interface IUserVisitorController {
    void getProfileVisitors(String user_id);

    void followUser(String user_id, String followed_id);
}
