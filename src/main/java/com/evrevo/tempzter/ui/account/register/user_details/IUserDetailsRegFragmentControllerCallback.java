/*
 * Receives the result of a username check, adding accepted and rejected events to the shared
 * response callbacks.
 */
package com.evrevo.tempzter.ui.account.register.user_details;

import com.evrevo.tempzter.ui.ICommonControllerCallback;

public interface IUserDetailsRegFragmentControllerCallback extends ICommonControllerCallback {

    void onUsernameVerificationSuccess();

    void onUsernameVerificationFailed(String errorMessage);
}
