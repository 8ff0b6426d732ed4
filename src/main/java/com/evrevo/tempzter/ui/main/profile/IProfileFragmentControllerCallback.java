/*
 * Receives the outcome of a profile request: either the parsed Profile or a message explaining the
 * failure.
 */
package com.evrevo.tempzter.ui.main.profile;

import com.evrevo.tempzter.pojo.Profile;
import com.evrevo.tempzter.ui.ICommonControllerCallback;

public interface IProfileFragmentControllerCallback extends ICommonControllerCallback {

    void onShowProfileSuccess(Profile profile);

    void onShowProfileFailed(String message);
}
