/*
 * Receives the controller's asynchronous outcomes: an upload message, a parsed hashtag list, or
 * error text. Progress changes and network failures arrive through inherited
 * ICommonControllerCallback methods.
 */
package com.evrevo.tempzter.ui.main.compose.compose_share_to;

import com.evrevo.tempzter.pojo.HashTags;
import com.evrevo.tempzter.ui.ICommonControllerCallback;

import java.util.ArrayList;

public interface IComposeShareToFragmentControllerCallback extends ICommonControllerCallback {

    void onUploadFileSuccess(String string);

    void onUploadFileFailed(String string);

    void onGetHashTagsSuccess(ArrayList<HashTags> hashTags);

    void onGetHashTagsFailed(String string);
}
