/*
 * Reports a tap on a liker's profile image with that user's id.
 */
package com.evrevo.tempzter.ui.main.home.posts.view_likes;

public interface IPostsLikesInteractionListener
{
    void onClickUserImage(String uid);
}
