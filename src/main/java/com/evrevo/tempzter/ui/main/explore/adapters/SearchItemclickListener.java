/*
 * Receives the three kinds of click a search result row can produce, each with the row position.
 */
package com.evrevo.tempzter.ui.main.explore.adapters;

import com.evrevo.tempzter.pojo.Search;

public interface SearchItemclickListener {

    void onClickFollow(int position, String followerID, String profile_name, int status);
    void onClickHashtag(int position, Search model);
    void onItemClick(int position, Search model);
}
