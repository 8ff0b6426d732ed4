/*
 * Callbacks that report search results, follow outcomes and recent-search results, on top of the
 * common callbacks of ICommonControllerCallback.
 */
package com.evrevo.tempzter.ui.main.explore.search;

import com.evrevo.tempzter.pojo.Search;
import com.evrevo.tempzter.ui.ICommonControllerCallback;

import java.util.ArrayList;

public interface IFilterSearchFragmentCallback extends ICommonControllerCallback
{
    void searchsuccess(ArrayList<Search> data);

    void searchfailure(String s);

    void followsuccess(String login_id,String follow_id);

    void onRecentSearchSuccess(String msg);

    void onRecentSearchFailed(String msg);

}
