/*
 * Declares the single request that changes a user's story status.
 */
package com.evrevo.tempzter.ui.main.navigation.story_control;

public interface IStory_ControlActivityController {

    void changeStoryControl(String story_status,String userid);
}
