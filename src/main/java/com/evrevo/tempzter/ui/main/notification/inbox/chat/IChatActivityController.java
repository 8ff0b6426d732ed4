/*
 * Declares the four chat requests a screen can start; their results arrive asynchronously through
 * IChatActivityControllerCallback instead of being returned.
 */
package com.evrevo.tempzter.ui.main.notification.inbox.chat;

import java.io.File;

public interface IChatActivityController {
    void getChatList(String logged_id, String send_to, String post_id);
    void sendMessage(String logged_id, String send_to, int chat_type, String message, File image_file, String post_id);
    void deleteMessage(String logged_id, String message_id);
    void acceptOrDeclineMessage(String logged_id, String user_id, int status);
}
