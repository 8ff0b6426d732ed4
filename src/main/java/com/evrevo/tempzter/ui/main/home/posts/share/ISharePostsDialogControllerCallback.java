/*
 * Results the share controller hands back to its dialog: the friend list or a failure to load it,
 * and the outcome of sharing.
 */
package com.evrevo.tempzter.ui.main.home.posts.share;

import com.evrevo.tempzter.pojo.User;
import com.evrevo.tempzter.ui.ICommonControllerCallback;

import java.util.ArrayList;

public interface ISharePostsDialogControllerCallback extends ICommonControllerCallback {
    void onGetShareUsers(ArrayList<User> userList);

    void onGetShareUsersFailed(String msg);

    void onShareFileSuccess(String msg);

    void onShareFileFailed(String msg);
}
