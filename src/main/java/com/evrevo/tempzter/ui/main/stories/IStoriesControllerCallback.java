/*
 * Receives the results of story uploads and hashtag lookups, on top of the shared callback methods
 * inherited from ICommonControllerCallback.
 */
package com.evrevo.tempzter.ui.main.stories;

import com.evrevo.tempzter.pojo.HashTags;
import com.evrevo.tempzter.ui.ICommonControllerCallback;

import java.util.ArrayList;

public interface IStoriesControllerCallback extends ICommonControllerCallback {
    void onUploadFileSuccess(String resposne);
    void onUploadFileFailed(String error);

    void onGetHashTagsSuccess(ArrayList<HashTags> hashTags);

    void onGetHashTagsFailed(String msg);
}
