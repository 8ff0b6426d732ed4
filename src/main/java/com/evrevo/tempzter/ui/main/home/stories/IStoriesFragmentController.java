/*
 * Requests a stories screen can make: a feed page chosen by offset, and like, save, highlight and
 * count updates for a user.
 */
package com.evrevo.tempzter.ui.main.home.stories;

public interface IStoriesFragmentController {

    void getHomeFeed(String userId, String timeZone, String deviceId ,String offset);

    void onClickLike(String storyId, String userId);

    void onClickSaveItem(String storyId, String userId);

    void onClickHighlightItem(String storyId, String userId);

    void updateCount(String itemId, String userId);
}
