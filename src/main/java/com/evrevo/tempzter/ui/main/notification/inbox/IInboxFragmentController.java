/*
 * Declares the four inbox requests: list, delete, accept or ignore, and chat list. Their results
 * come back through IInboxFragmentControllerCallback.
 */
package com.evrevo.tempzter.ui.main.notification.inbox;

public interface IInboxFragmentController {
    void getInboxList(String userId, String timezone);

    void deleteChat(String userId, String profileId);

    void onAcceptIgnoreMessage(String userId, String profileId, String status);

    void getChatList(String userId, String profileId, String timezone);
}
