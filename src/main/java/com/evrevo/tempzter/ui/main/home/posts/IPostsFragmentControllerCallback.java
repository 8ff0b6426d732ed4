package com.evrevo.tempzter.ui.main.home.posts;

import com.evrevo.tempzter.ui.ICommonControllerCallback;

import java.util.ArrayList;

/**
 * Results the controller sends back to the posts screen; pos and postId are echoed so the screen
 * can update the matching list item.
 */
public interface IPostsFragmentControllerCallback extends ICommonControllerCallback {
    void onGetPosts(ArrayList<ItemPostsData> list);
    void onGetPostsFailed(String error);
    void onLikeUpdate(int pos,boolean isLiked,String likeCount,String postId);

    void onDeleteSuccess();
    void onDeleteFailed();

    void onCommentsUpdate(int pos, String postId, String commentCount);
}
