/*
 * Contract the username screen uses to ask for a username check.
 */
package com.evrevo.tempzter.ui.account.register.register_username;

public interface IRegisterNameFragmentController{
    void verifyUserName(String userName);
}
