/*
 * Declares the comment operations a view can request: fetching, sending and replying, and deleting
 * comments and replies. Their results arrive asynchronously through a separate callback interface.
 */
package com.evrevo.tempzter.ui.main.home.stories.view_comments;

public interface ICommentDialogFragmentController {

    void onSendComment(String id, String comment_text, String logged_id, int comment_type, String voice);

    void onReplyComment(String id, String comment_text, String logged_id, int comment_type, String voice);

    void onDeleteComment(String id);

    void onDeleteReplyComment(String id);

    void getComments(String id, String type, String user_id);
}
