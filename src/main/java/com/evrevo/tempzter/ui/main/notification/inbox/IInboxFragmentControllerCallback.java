/*
 * Receives the results of the inbox controller's requests. There is one success and one failure
 * method for each request, alongside the shared methods of ICommonControllerCallback.
 */
package com.evrevo.tempzter.ui.main.notification.inbox;

import com.evrevo.tempzter.pojo.Inbox;
import com.evrevo.tempzter.ui.ICommonControllerCallback;

import java.util.ArrayList;

public interface IInboxFragmentControllerCallback extends ICommonControllerCallback {

    void onGetInboxListSuccess(ArrayList<Inbox> inboxList);

    void onGetInboxListFailed(String errMsg);

    /**
     * chatCount is the chat_count value the server returns after a delete, which the fragment
     * passes on as the new badge count.
     */
    void onDeleteChatSuccess(String success, int chatCount);

    void onDeleteChatFailed(String errMsg);

    void onAcceptIgnoreMessageSuccess(String message);

    void onAcceptIgnoreMessageFailure(String message);

    void onGetChatListSuccess();

    void onGetChatListFailed(String message);
}
