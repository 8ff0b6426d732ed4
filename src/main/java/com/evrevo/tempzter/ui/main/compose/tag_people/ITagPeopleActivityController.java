/*
 * Declares the request that loads taggable users for a given user id.
 */
package com.evrevo.tempzter.ui.main.compose.tag_people;

public interface ITagPeopleActivityController {

    void getTagUsers(String currentUserId);
}
