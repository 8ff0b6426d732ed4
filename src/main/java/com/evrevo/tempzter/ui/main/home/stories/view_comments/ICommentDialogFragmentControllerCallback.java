/*
 * Receives results of comment operations, with one success and one failure method per kind of
 * operation. Transport failures come through the inherited ICommonControllerCallback methods.
 */
package com.evrevo.tempzter.ui.main.home.stories.view_comments;

import com.evrevo.tempzter.pojo.Comment;
import com.evrevo.tempzter.ui.ICommonControllerCallback;

import java.util.ArrayList;

public interface ICommentDialogFragmentControllerCallback extends ICommonControllerCallback {
    void onGetComments(ArrayList<Comment> items);

    void onSendComment(String msg);

    void onReplyComment(String msg);

    void onDeleteComment(String msg);

    void onGetCommentsFailed(String error_msg);

    void onSendCommentFailed(String error_msg);

    void onReplyCommentFailed(String error_msg);

    void onDeleteCommentFailed(String error_msg);
}
