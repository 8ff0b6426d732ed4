/*
 * Operations on another user's profile; each takes two user ids, userId and otherUserId, in that
 * order.
 */
package com.evrevo.tempzter.ui.main.profile.others_profile;

public interface IOthersProfileActivityController {

    void showProfile(String userId, String otherUserId);

    void followUser(String userId, String otherUserId);

    void likeUser(String userId, String otherUserId);

    void blockProfile(String userId, String otherUserId);

    void unblockProfile(String userId, String otherUserId);

}
