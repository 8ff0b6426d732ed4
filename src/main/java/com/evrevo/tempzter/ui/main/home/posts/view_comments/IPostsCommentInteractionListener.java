/*
 * Lets comment rows report long presses, reply taps and profile taps back to the screen, with the
 * row position and comment or user identifiers.
 */
package com.evrevo.tempzter.ui.main.home.posts.view_comments;

public interface IPostsCommentInteractionListener
{
    void onLongClickComment(int pos, String cid, String user_id, boolean isOwnPost);

    void onClickReply(int pos, String cid, String username);

    void onClickProfile(int adapterPosition, String authorUid);
}
