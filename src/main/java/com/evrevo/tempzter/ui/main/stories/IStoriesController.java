/*
 * Declares the story upload and hashtag lookup requests that the stories screen asks its
 * controller to make.
 */
package com.evrevo.tempzter.ui.main.stories;

import com.evrevo.tempzter.ui.main.compose.compose_share_to.upload_progress.ProgressRequestBody;
import com.evrevo.tempzter.ui.main.compose.model.UploadData;

public interface IStoriesController {
    void uploadFile(UploadData uploadData, String userId, ProgressRequestBody.UploadCallbacks uploadCallbacks);
    void onGetHashTags(String hashTag);
}
