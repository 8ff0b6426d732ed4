/*
 * Requests the notification screen sends: loading notifications, following, accepting or ignoring
 * invites and messages, and fetching a notification's file. NotificationFragment calls these, and
 * replies come back through INotificationFragmentControllerCallback.
 */
package com.evrevo.tempzter.ui.main.notification.notification;

public interface INotificationFragmentController {

    void getNotification(String user_id, String timeZone);

    void followUser(String logged_user_id, String following_id);

    void onAcceptIgnoreInvite(String logged_user_id, String invite_id,String action);

    void onAcceptIgnoreMessage(String logged_user_id, String message_id,String action);

    void viewFile(String notification_id, String logged_user_id, String timeZone);
}
