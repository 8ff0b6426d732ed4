/*
 * Receives the outcomes of a username check, each carrying the server's message, alongside the
 * shared progress and error callbacks.
 */
package com.evrevo.tempzter.ui.account.register.register_username;

import com.evrevo.tempzter.ui.ICommonControllerCallback;

public interface IRegisterNameFragmentControllerCallback extends ICommonControllerCallback{
    void onVerifyUserNameSuccess(final String message);
    void onVerifyUserNameFailed(final String message);
}
