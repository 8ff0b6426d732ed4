/*
 * Declares the results the user list controller reports back. Each request has a success or
 * failure method: the list arrives as Follow objects, and follow or remove outcomes arrive as
 * message strings.
 */
package com.evrevo.tempzter.ui.main.user_list;

import com.evrevo.tempzter.pojo.Follow;
import com.evrevo.tempzter.ui.ICommonControllerCallback;

import java.util.ArrayList;

/**
 * This is an Interface to access callback methods from UserListActivityController
 */
public interface IUserListActivityControllerCallback extends ICommonControllerCallback {

    void onGetUserListSuccess(ArrayList<Follow> followList);

    void onGetUserListFailed(String message);

    void onFollowSuccess(String message);

    void onFollowFailed(String message);

    void onRemoveSuccess(String message);

    void onRemoveFailed(String message);
}
