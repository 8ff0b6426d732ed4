/*
 * Receives email results: one pair reports whether a typed code was accepted, the other whether
 * sending a code succeeded.
 */
package com.evrevo.tempzter.ui.account.register.verification;

import com.evrevo.tempzter.ui.ICommonControllerCallback;

public interface IVerificationFragmentControllerCallback extends ICommonControllerCallback {

    void onEmailVerificationCodeSuccess();

    void onEmailVerificationCodeFailed(String errorMessage);

    void onEmailVerificationSuccess();

    void onEmailVerificationFailed(String errorMessage);
}
