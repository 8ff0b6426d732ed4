/*
 * Click events from a comment list item, each carrying the item's adapter position and the ids
 * needed to act on it.
 */
package com.evrevo.tempzter.ui.main.home.stories.view_comments;

public interface ICommentInteractionListener {

    void onClickProfile(int item_position, String user_id);

    void onClickReply(int item_position, String user_id, String comment_id);

    void onLongClickComment(int item_position, String username,String commentId, boolean isReply);
}
