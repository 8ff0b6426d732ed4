package com.evrevo.tempzter.ui.main.explore;

/**
 * Explore screen requests. Results come back through IExploreControllerCallback rather than as
 * return values.
 */
public interface IExploreController {

    /*  explorePageRecommended             == EXPLORE PAGE RECOMMENDED INTERFACE     */
    void explorePageRecommended(String userId, String type, String offset);

    /* explorePage                         == EXPLORE PAGE INTERFACE      */
    void explorePage(String userId, String type, String offset);

    /* exploreBannersPage                       == EXPLORE BANNERS PAGE INTERFACE      */
    void exploreBannersPage(String type);

    /* onFollowUser                        == Follow User function      */
    void onFollowUser(String created_ownerId, String follow_id);

}
