/*
 * Reports the email check's outcome as success or failure, each with a server message.
 */
package com.evrevo.tempzter.ui.account.register.register_email;

import com.evrevo.tempzter.ui.ICommonControllerCallback;

public interface IRegisterEmailFragmentControllerCallback extends ICommonControllerCallback {
    void onVerifyUserNameSuccess(String msg);

    void onVerifyUserNameFailed(String msg);
}
