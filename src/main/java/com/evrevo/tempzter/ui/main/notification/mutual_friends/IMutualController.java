/*
 * Declares the single request that loads the mutual-friend list for a user id.
 */
package com.evrevo.tempzter.ui.main.notification.mutual_friends;

public interface IMutualController {
    void getMutualList(String loggedid);
}
