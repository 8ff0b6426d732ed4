/*
 * Declares the request a username registration screen uses to ask whether a username is available.
 */
package com.evrevo.tempzter.ui.account.register.user_details;

public interface IUserDetailsRegFragmentController {

    void verifyUsername(String username);

}
