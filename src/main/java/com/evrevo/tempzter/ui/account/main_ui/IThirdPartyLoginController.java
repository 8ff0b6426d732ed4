/*
 * Declares the two entry points that validate a third-party login token, one for a Facebook access
 * token and one for a Google ID token.
 */
package com.evrevo.tempzter.ui.account.main_ui;

public interface IThirdPartyLoginController {
    void validateFbLogin(String accessToken);

    void validateGoogleLogin(String idToken);
}
