/*
 * Receives the results of IPostsController: a page of posts, a failure message, or one post's new
 * like state and count.
 */
package com.evrevo.tempzter.ui.posts;

import com.evrevo.tempzter.ui.main.home.posts.ItemPostsData;

import java.util.ArrayList;

public interface IPostsControllerCallback {
    void onSuccess(ArrayList<ItemPostsData> posts);

    void onFailed(String message);

    void onLikeUpdate(boolean isLiked, String likeCount, String postId);
}
