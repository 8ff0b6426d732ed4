/*
 * Declares the results a sign-up screen receives from an email check, beyond the shared response
 * callbacks.
 */
package com.evrevo.tempzter.ui.account.register;

import com.evrevo.tempzter.ui.ICommonControllerCallback;

public interface ISignUpFragmentControllerCallback extends ICommonControllerCallback {
    void onEmailVerificationSuccess();

    /**
     * Receives the server's "message" text.
     */
    void onEmailVerificationFailed(String data);
}
