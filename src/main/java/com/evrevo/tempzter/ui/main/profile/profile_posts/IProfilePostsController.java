/*
 * Declares requests for a user's posts: one for the user's own posts and one for another user's
 * posts seen by a given viewer, each paged by a start offset and a time zone.
 */
package com.evrevo.tempzter.ui.main.profile.profile_posts;

public interface IProfilePostsController {

    void profilePosts(String logged_id, String startFrom,String time_zone);

    void profileOtherPosts(String logged_id, String user_id, String startFrom,String time_zone);
}
