package com.evrevo.tempzter.ui.main.explore.search.hashtag;

/**
 * Search Hashtag activity interface
 */
public interface ISearchHashtagActivityController {

    /**
     * Function to get Explore Search Hashtag list
     */
    void getSearchHashtag(String type, String search);

    /**
     * Function to view file
     */
    void viewFile(String itemId, String loginId, String timeZone);
}
