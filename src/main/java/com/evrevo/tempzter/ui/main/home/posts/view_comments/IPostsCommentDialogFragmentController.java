/*
 * Declares the comment operations a comments screen can request: listing, sending, replying to and
 * deleting comments. Sends and replies take text, a voice file path, or both.
 */
package com.evrevo.tempzter.ui.main.home.posts.view_comments;

public interface IPostsCommentDialogFragmentController
{
    void onSendComment(String itemId, String userComment, String userId, int commentType, String voicePath);

    void getComments(String itemId, String userId, String authToken);

    void onDeleteComment(String cid);

    void onDeleteReplyComment(String cid);

    void onReplyComment(String commentId, String comment, String userId, int commentType, String voicePath);
}
