package com.evrevo.tempzter.ui.main.explore;

import com.evrevo.tempzter.pojo.Banners;
import com.evrevo.tempzter.pojo.Explore;
import com.evrevo.tempzter.pojo.Feed;
import com.evrevo.tempzter.pojo.FeedDetail;
import com.evrevo.tempzter.ui.ICommonControllerCallback;

import java.util.ArrayList;

/**
 * Each request has a success and a failed callback. A failed callback receives either the server's
 * message or a fixed network message. Page-load transport failures arrive through onResponseFailed
 * from ICommonControllerCallback.
 */
public interface IExploreControllerCallback extends ICommonControllerCallback {

    /* onGetExplorePageRecommendedSuccess                    == EXPLORE PAGE RECOMMENDED SUCCESS CALLBACK      */
    void onGetExplorePageRecommendedSuccess(Explore exploredata);

    /* onGetExplorePageRecommendedFailed                    ==  EXPLORE PAGE RECOMMENDED FAILED CALLBACK     */
    void onGetExplorePageRecommendedFailed(String reason);

    /* onGetExplorePageSuccess                           == EXPLORE PAGE SUCCESS CALLBACK      */
    void onGetExplorePageSuccess(ArrayList<ArrayList<FeedDetail>> resId, ArrayList<Feed> memId, int maxId);

    /* onGetExplorePageFailed                           == EXPLORE PAGE FAILED CALLBACK      */
    void onGetExplorePageFailed(String reason);

    /* onGetBannersPageSuccess                           == EXPLORE BANNERS PAGE SUCCESS CALLBACK      */
    void onGetBannersPageSuccess(ArrayList<Banners> bannerslist);

    /* onGetBannersPageFailed                           == EXPLORE BANNERS PAGE FAILED CALLBACK      */
    void onGetBannersPageFailed(String reason);

    /*------------------------FOLLOW USER-------------------------------*/
    void onFollowUserSuccess(String follow_status, String user_id);

    /**
     * Also receives transport failures for follow, which the page loads route elsewhere.
     */
    void onFollowUserFailed(String reason);

}
