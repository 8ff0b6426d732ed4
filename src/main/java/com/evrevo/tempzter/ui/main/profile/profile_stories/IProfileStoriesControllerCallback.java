/*
 * Receives profile story results: a FeedDetail list on success, or a failure reason.
 */
package com.evrevo.tempzter.ui.main.profile.profile_stories;

import com.evrevo.tempzter.pojo.FeedDetail;
import com.evrevo.tempzter.ui.ICommonControllerCallback;

import java.util.ArrayList;

public interface IProfileStoriesControllerCallback extends ICommonControllerCallback {

    void onSuccess(ArrayList<FeedDetail> feedDetail);
    void onFailed(String reason);

}
