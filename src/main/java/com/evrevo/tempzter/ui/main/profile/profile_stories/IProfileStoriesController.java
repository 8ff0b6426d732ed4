package com.evrevo.tempzter.ui.main.profile.profile_stories;

/**
 * Requests profile stories page by page; offset and timezone are passed as strings.
 */
public interface IProfileStoriesController {
    /**
     * requests the logged profile stories
     * @param user_id -user_id of loggedIn profile
     * @param offset -for pagination
     * @param timezone -time zone
     */
    void profileStories(String user_id,String offset,
                        String timezone);

    /**
     * requests the stories of another profile
     * @param user_id - user_id of loggedIn profile
     * @param hero_id - user_id of the other profile
     * @param offset -for pagination
     * @param timezone -time zone
     */
    void profileOtherStories(String user_id,String hero_id,String offset,
                             String timezone);
}
