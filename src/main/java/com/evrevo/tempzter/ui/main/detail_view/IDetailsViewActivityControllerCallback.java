/*
 * Receives the detail controller's results, with a success and a failure method for each
 * operation; each failure carries a message. It extends ICommonControllerCallback, whose
 * onShowProgress and onResponseFailed the controller uses for the progress indicator and for
 * transport failures.
 */
package com.evrevo.tempzter.ui.main.detail_view;

import com.evrevo.tempzter.pojo.Feed;
import com.evrevo.tempzter.pojo.HashTags;
import com.evrevo.tempzter.ui.ICommonControllerCallback;

import java.util.ArrayList;

public interface IDetailsViewActivityControllerCallback extends ICommonControllerCallback {
    void onGetViewFileSuccess(Feed details);
    void onGetViewFileFailed(String message);
    void onLike(int liked, String totalLikes);
    void onLikeFailed(String message);
    void onItemDeletedSuccess(String message);
    void onItemDeletedFailed(String message);
    void onItemEditedSuccess(String message);
    void onItemEditedFailed(String message);
    void onSaved(String message);
    void onSaveFailed(String message);
    void onHighlight(String message, int highlightStatus);
    void onHighlightFailed(String message);
    void onGetHashTagsSuccess(ArrayList<HashTags> hashTags);
    void onGetHashTagsFailed(String message);
}
