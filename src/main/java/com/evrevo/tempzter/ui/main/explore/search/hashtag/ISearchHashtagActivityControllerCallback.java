package com.evrevo.tempzter.ui.main.explore.search.hashtag;

import com.evrevo.tempzter.pojo.ExplorePost;
import com.evrevo.tempzter.pojo.FeedDetail;
import com.evrevo.tempzter.ui.ICommonControllerCallback;

import java.util.ArrayList;

/**
 * Search Hashtag activity callback interface
 */
public interface ISearchHashtagActivityControllerCallback extends ICommonControllerCallback {

    /**
     * Function to notify Explore Search Hashtag list received successfully.
     *
     * @param storyList
     */
    void onGetSearchHashtagSuccess(ArrayList<ExplorePost> storyList);

    /**
     * Function to notify if we can't fetch hashtag list
     *
     * @param message
     */
    void onGetSearchHashtagFailed(String message);


    /**
     * Function to notify view file received successfully
     *
     * @param feedDetail
     */
    void onGetViewFileSuccess(FeedDetail feedDetail);


    /**
     * Function to notify view file failed
     *
     * @param message
     */
    void onGetViewFileFailed(String message);
}
