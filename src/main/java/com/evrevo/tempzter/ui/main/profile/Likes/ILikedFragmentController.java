/*
 * Declares the two requests the likes screen makes: load the likers, and follow or unfollow a
 * user.
 */
package com.evrevo.tempzter.ui.main.profile.Likes;

public interface ILikedFragmentController {
    public void getLikes(String userid, String timezone);

    public void followUser(String user_id, String notification_userid);
}
