/*
 * Result methods for the mutual-friend request: the parsed friend list on success, or the server's
 * error message on failure.
 */
package com.evrevo.tempzter.ui.main.notification.mutual_friends;

import com.evrevo.tempzter.ui.ICommonControllerCallback;
import com.evrevo.tempzter.ui.main.notification.mutual_friends.model.ModelMutualFriends;

import java.util.ArrayList;

public interface IMutualControllerCallback extends ICommonControllerCallback {
    void onMutualListSuccess(ArrayList<ModelMutualFriends> arrayList);
    void onMutualListFailed(String message);
}
