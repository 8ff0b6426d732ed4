/*
 * Receives the tag-user request result: a parsed user list on success, a message on failure, plus
 * the common controller callbacks.
 */
package com.evrevo.tempzter.ui.main.compose.tag_people;

import com.evrevo.tempzter.pojo.User;
import com.evrevo.tempzter.ui.ICommonControllerCallback;

import java.util.ArrayList;

public interface ITagPeopleActivityControllerCallback extends ICommonControllerCallback {

    void onGetTagUsersSuccess(ArrayList<User> userArr_data);

    void onGetTagUsersFailed(String message);
}
