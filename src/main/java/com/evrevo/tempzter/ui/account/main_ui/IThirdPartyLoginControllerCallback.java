/*
 * Receives third-party login outcomes on top of the common progress and response callbacks.
 * ThirdPartyLoginController reports Google results through these Fb-named methods too.
 */
package com.evrevo.tempzter.ui.account.main_ui;

import com.evrevo.tempzter.ui.ICommonControllerCallback;
import com.google.gson.JsonObject;

public interface IThirdPartyLoginControllerCallback extends ICommonControllerCallback {
    void onFbSuccess(JsonObject jsonObject);
    void onFbFailed(String failureMessage);
}
