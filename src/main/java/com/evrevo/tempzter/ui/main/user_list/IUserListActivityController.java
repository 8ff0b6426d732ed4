/*
 * Declares the requests the user list screen can make: follower, following, likes and
 * tagged-people lists for a profile or story, plus follow and remove actions between two register
 * ids.
 */
package com.evrevo.tempzter.ui.main.user_list;

/**
 * This is an Interface to access methods of UserListActivityController
 */
public interface IUserListActivityController {

    void getFollowersList(String userId, String profileId);

    void getFollowingList(String userId, String profileId);

    void getLikesList(String userId, String storyId);

    void onFollow(String followerRegisterId, String followedRegisterId);

    void onRemove(String registerId, String removeId);

    void getTagPeoples(String userId, String storyId);
}
