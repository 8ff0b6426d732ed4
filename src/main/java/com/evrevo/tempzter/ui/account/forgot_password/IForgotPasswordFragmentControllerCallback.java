package com.evrevo.tempzter.ui.account.forgot_password;

import com.evrevo.tempzter.ui.ICommonControllerCallback;

/**
 * Outcome of the reset mail request; both carry the server's message.
 */
public interface IForgotPasswordFragmentControllerCallback extends ICommonControllerCallback {
    void onForgotPasswordSuccess(String message);
    void onForgotPasswordFailed(String message);
}
