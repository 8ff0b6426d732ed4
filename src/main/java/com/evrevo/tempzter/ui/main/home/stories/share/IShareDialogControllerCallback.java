/*
 * Results the share controller reports back: the user list, a share confirmation, or a failure
 * message; transport failures arrive through the inherited onResponseFailed.
 */
package com.evrevo.tempzter.ui.main.home.stories.share;

import com.evrevo.tempzter.pojo.User;
import com.evrevo.tempzter.ui.ICommonControllerCallback;

import java.util.ArrayList;

public interface IShareDialogControllerCallback extends ICommonControllerCallback {
    void onGetShareUsers(ArrayList<User> userList);

    void onGetShareUsersFailed(String msg);

    void onShareFileSuccess(String msg);

    void onShareFileFailed(String msg);
}
