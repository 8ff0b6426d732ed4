/*
 * Contract the share-to screen uses to start uploading prepared post data and to look up hashtags,
 * with results arriving later through IComposeShareToFragmentControllerCallback.
 */
package com.evrevo.tempzter.ui.main.compose.compose_share_to;

import com.evrevo.tempzter.ui.main.compose.compose_share_to.upload_progress.ProgressRequestBody;
import com.evrevo.tempzter.ui.main.compose.model.UploadData;

public interface IComposeShareToFragmentController {
    void uploadFile(UploadData data, String id, ProgressRequestBody.UploadCallbacks uploadCallbacks);

    void onGetHashTags(String tag_name);
}
