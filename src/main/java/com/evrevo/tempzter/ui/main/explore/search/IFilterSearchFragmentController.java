/*
 * Requests a filtered search for a user, a follow between two ids, and storing a recent search.
 */
package com.evrevo.tempzter.ui.main.explore.search;

import com.evrevo.tempzter.pojo.Search;

public interface IFilterSearchFragmentController
{
    void typesearch(String search,String filtertype, String user_id);

    void searchfollow(String login_id,String follow_id);

    void addRecentSearch(Search search,String user_id);
}
