/*
 * Declares the two email requests: sending a verification code and checking a typed code.
 */
package com.evrevo.tempzter.ui.account.register.verification;

public interface IVerificationFragmentController {

    void verifyEmail(String email, String code);

    void verifyEmail(String email);
}
