package com.evrevo.tempzter.ui.account.login;

import com.evrevo.tempzter.ui.account.model.RegistrationData;

/**
 * Implemented by LoginFragmentController: username and password login, and registration of a
 * social account, each reported through ILoginFragmentControllerCallback.
 */
public interface ILoginFragmentController {
    void login(String username, String password);
    void register(RegistrationData registrationData);
}
