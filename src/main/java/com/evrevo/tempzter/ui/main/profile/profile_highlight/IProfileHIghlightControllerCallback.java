/*
 * Callback for profile highlight loading: onSuccess receives the parsed feed details, and onFailed
 * receives an error message.
 */
package com.evrevo.tempzter.ui.main.profile.profile_highlight;

import com.evrevo.tempzter.pojo.FeedDetail;
import com.evrevo.tempzter.ui.ICommonControllerCallback;

import java.util.ArrayList;

public interface IProfileHIghlightControllerCallback extends ICommonControllerCallback {

    void onSuccess(ArrayList<FeedDetail> feedDetailList);

    void onFailed(String message);
}
