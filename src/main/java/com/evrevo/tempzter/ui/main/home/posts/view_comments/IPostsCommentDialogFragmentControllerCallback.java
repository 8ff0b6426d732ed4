/*
 * Receives the outcome of each comment request through one success method and one failure method
 * per operation. Successes carry the server message or the parsed comment list, and transport
 * failures arrive through the inherited onResponseFailed.
 */
package com.evrevo.tempzter.ui.main.home.posts.view_comments;

import com.evrevo.tempzter.pojo.Comment;
import com.evrevo.tempzter.ui.ICommonControllerCallback;

import java.util.ArrayList;

public interface IPostsCommentDialogFragmentControllerCallback extends ICommonControllerCallback
{
    void onSendComment(String message);

    void onSendCommentFailed(String error);

    void onGetComments(ArrayList<Comment> feedItems);

    void onGetCommentsFailed(String error);

    void onDeleteComment(String message);

    void onDeleteCommentFailed(String error);

    void onReplyComment(String message);

    void onReplyCommentFailed(String error);
}
