/*
 * Declares the results the likes controller reports back. Progress display and transport failures
 * come through the inherited common callback, which supplies onShowProgress and onResponseFailed.
 */
package com.evrevo.tempzter.ui.main.profile.Likes;

import com.evrevo.tempzter.ui.ICommonControllerCallback;
import com.evrevo.tempzter.ui.main.profile.Likes.model.LikeModel;

import java.util.ArrayList;

public interface ILikedFragmentControllerCallback extends ICommonControllerCallback {

    void onGetlikeslistsSuccess(ArrayList<LikeModel> notifications);

    void onGetlikeslistsFailed(String error);

    /**
     * Called for both follow and unfollow with the server's message; privacy_status is empty when
     * the reply omits it.
     */
    void onFollowUserSuccess(String message,String privacy_status);

    void onFollowUserFailed(String error);
}
