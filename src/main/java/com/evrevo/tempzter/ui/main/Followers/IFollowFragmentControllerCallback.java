/*
 * Results of the follow-request calls: the loaded list or its failure message, and the server
 * message after an accept or ignore succeeds or fails.
 */
package com.evrevo.tempzter.ui.main.Followers;

import com.evrevo.tempzter.pojo.Notification;
import com.evrevo.tempzter.ui.ICommonControllerCallback;

import java.util.ArrayList;

public interface IFollowFragmentControllerCallback extends ICommonControllerCallback {
    void onGetRequestsSuccess(ArrayList<Notification> feeds);

    void onGetRequestsFailed(String message);

    void onAcceptIgnoreSuccess(String message);

    void onAcceptIgnoreFailure(String message);
}
