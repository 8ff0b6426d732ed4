/*
 * Requests one page of a post's likes, where limit is the starting offset.
 */
package com.evrevo.tempzter.ui.main.home.posts.view_likes;

public interface IPostsLikesDialogController
{
    void getPostLikes(String postId, String timeZone, int limit);
}
