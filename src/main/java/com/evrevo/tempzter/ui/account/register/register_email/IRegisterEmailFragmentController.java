/*
 * Declares the one request the email step makes: verifying an email.
 */
package com.evrevo.tempzter.ui.account.register.register_email;

public interface IRegisterEmailFragmentController {
    void verifyEmailId(String emailid);
}
