/*
 * Declares the requests the story-view screen makes: load its viewer list, follow a viewer, and
 * remove a viewer.
 */
package com.evrevo.tempzter.ui.main.story_view;

public interface IStoryViewActivityController {

   void getStoryViewList(String user_id, String item_id);

   void onFollow(String user_id, String followUserId);

   void onRemove(String user_id, String followUserId);

}
