package com.evrevo.tempzter.ui.account.forgot_password;

/**
 * Implemented by ForgotPasswordFragmentController, which reports through
 * IForgotPasswordFragmentControllerCallback.
 */
public interface IForgotPasswordFragmentController {
    void forgotPassword(String email);
}
