/*
 * Callback through which story-status changes report success, with the applied status, or failure.
 */
package com.evrevo.tempzter.ui.main.navigation.story_control;

import com.evrevo.tempzter.ui.ICommonControllerCallback;

public interface IStory_ControlActivityControllerCallback extends ICommonControllerCallback{

    void onChangestorysuccess(String message, String story_status);

    void onChangestoryFailed(String message);
}
