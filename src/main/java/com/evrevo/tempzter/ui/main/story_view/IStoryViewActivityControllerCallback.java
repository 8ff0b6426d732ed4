/*
 * Receives the results of the story-view requests: each of the three requests has a success method
 * and a failed method, and the shared progress and failure methods are inherited from the parent
 * interface.
 */
package com.evrevo.tempzter.ui.main.story_view;

import com.evrevo.tempzter.ui.ICommonControllerCallback;
import com.evrevo.tempzter.ui.main.viewstories.view_name.ViewNameModel;

import java.util.ArrayList;

public interface IStoryViewActivityControllerCallback extends ICommonControllerCallback {

    void onGetUserListSuccess(ArrayList<ViewNameModel> followListModels);

    void onGetUserListFailed(String message);

    void onFollowSuccess(String message);

    void onFollowFailed(String message);

    void onRemoveSuccess(String message);

    void onRemoveFailed(String message);

}
