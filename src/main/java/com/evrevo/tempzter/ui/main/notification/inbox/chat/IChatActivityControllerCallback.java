/*
 * Lists the result methods a chat screen implements: a success and a failure method for each of
 * the four chat requests, while transport failures arrive through methods inherited from
 * ICommonControllerCallback.
 */
package com.evrevo.tempzter.ui.main.notification.inbox.chat;

import com.evrevo.tempzter.pojo.Message;
import com.evrevo.tempzter.ui.ICommonControllerCallback;

import java.util.ArrayList;

public interface IChatActivityControllerCallback extends ICommonControllerCallback {

    void onGetChatListSuccess(ArrayList<Message> chatList, int accept_status);
    void onGetChatListFailed(String message);

    void onSendMessageSuccess(Message message);
    void onSendMessageFailed(String message);

    void onDeleteMessageSuccess(String message);
    void onDeleteMessageFailed(String message);

    void onAcceptStatusSuccess(String message);
    void onAcceptStatusFailed(String message);
}
