/*
 * Receives a page of likes or a failure message; an empty page also arrives as a failure.
 */
package com.evrevo.tempzter.ui.main.home.posts.view_likes;

import com.evrevo.tempzter.ui.ICommonControllerCallback;

import java.util.ArrayList;

public interface IPostsLikesDialogControllerCallback extends ICommonControllerCallback
{
    void onGetLikes(ArrayList<ItemPostLikes> itemLikes);

    void onGetLikesFailed(String error);
}
