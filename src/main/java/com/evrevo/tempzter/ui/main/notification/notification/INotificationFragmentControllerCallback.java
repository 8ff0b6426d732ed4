/*
 * Replies to the requests in INotificationFragmentController, mostly as a success and failure pair
 * per request. NotificationFragment implements them to update its list, the follow-request banner
 * and its pending-request state.
 */
package com.evrevo.tempzter.ui.main.notification.notification;

import com.evrevo.tempzter.pojo.FeedDetail;
import com.evrevo.tempzter.pojo.Notification;
import com.evrevo.tempzter.ui.ICommonControllerCallback;

import java.util.ArrayList;

public interface INotificationFragmentControllerCallback extends ICommonControllerCallback {

    void onGetNotificationSuccess(ArrayList<Notification> notifications);

    void onGetNotificationFailed(String message);

    void onFollowUserSuccess(String message, String acceptStatus);

    void onFollowUserFailed(String message);

    /**
     * Carries a follow-request summary; NotificationFragment uses its count and user image for the
     * banner.
     */
    void onGetFollowSuccess(Notification notififications);

    void onAcceptIgnoreSuccess(String message);

    void onAcceptIgnoreFailure(String message);

    void onAcceptIgnoreMessageSuccess(String message);

    void onAcceptIgnoreMessageFailure(String message);

    void onGetViewFileSuccess(FeedDetail feedDetail);

    void onGetViewFileFailed(String message);
}
