/*
 * Declares the request a sign-up screen makes to check an email address.
 */
package com.evrevo.tempzter.ui.account.register;

public interface ISignUpFragmentController {
    void verifyEmail(String data);
}
