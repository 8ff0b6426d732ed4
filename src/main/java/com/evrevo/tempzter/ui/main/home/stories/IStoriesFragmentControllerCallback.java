/*
 * Results of the feed, like, save, highlight and count requests reach the screen through these
 * success and failure methods, on top of the common callbacks. onGetHomeFeed hands over story
 * groups and feeds in two lists, together with a count.
 */
package com.evrevo.tempzter.ui.main.home.stories;

import com.evrevo.tempzter.pojo.Feed;
import com.evrevo.tempzter.pojo.FeedDetail;
import com.evrevo.tempzter.ui.ICommonControllerCallback;

import java.util.ArrayList;

public interface IStoriesFragmentControllerCallback extends ICommonControllerCallback {

    void onGetHomeFeed(ArrayList<ArrayList<FeedDetail>> array ,ArrayList<Feed> response, int totoalNumber);

    void onGetHomeFeedFailed(String msg);

    void onLike(int likeCount, String likeStatus);

    void onLikeFailed(String msg);

    void onHighlightFailed(String msg);

    void onSaved(String msg);

    void onSaveFailed(String msg);

    void onHighlight(String msg, int highlightStatus);

    void onCountUpdateSuccess(String msg);

    void onCountUpdateFailed(String msg);
}
