package com.evrevo.tempzter.ui.account.login;

import com.evrevo.tempzter.ui.ICommonControllerCallback;
import com.google.gson.JsonObject;

/**
 * onLoginSuccess gets the whole server reply, whose root holds the session fields.
 */
public interface ILoginFragmentControllerCallback extends ICommonControllerCallback {
    void onLoginSuccess(JsonObject response);
    void onLoginFailed(String errorMsg);
}
