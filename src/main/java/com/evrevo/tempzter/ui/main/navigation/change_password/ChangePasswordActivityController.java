/*
 * Sends a change-password request through the app's Retrofit service, adding the access token and
 * server key from preferences. It then turns the result into callback calls. Progress is shown
 * before the call is queued and hidden on every result path. A "success" status reports success,
 * and an "error" status reports a wrong old password. An HTTP error response reports a network
 * message through onChangePasswordFailed, and a transport failure reports one through
 * onResponseFailed.
 */
package com.evrevo.tempzter.ui.main.navigation.change_password;

import com.evrevo.tempzter.App;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePasswordActivityController implements IChangePasswordActivityController {
    IChangePasswordActivityControllerCallback mCallback;

    public ChangePasswordActivityController(IChangePasswordActivityControllerCallback iCallback) {
        this.mCallback = iCallback;
    }

    @Override
    public void changePassword(String currentPassword, String newPassword, String userId) {
        mCallback.onShowProgress(true);
        Call<JsonObject> call = App.getService().changePassword(
                currentPassword,
                newPassword,
                userId,
                GlobalPreferManager.getString("access_token", ""),
                GlobalPreferManager.getString("server_key", ""));
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    mCallback.onShowProgress(false);
                    String status = response.body().get("status").getAsString();
                    // A status other than "success" or "error" only hides the progress, so the
                    // user sees no message.
                    if (status.equals("success")) {
                        mCallback.onChangePasswordSuccess("Password changed!");
                    } else if (status.equals("error")) {
                        mCallback.onChangePasswordFailed("Your old password was entered incorrectly. Please enter it again");
                    }
                } else {
                    mCallback.onShowProgress(false);
                    mCallback.onChangePasswordFailed("Something went wrong. Please check with network");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                mCallback.onShowProgress(false);
                mCallback.onResponseFailed("Something went wrong. Please check with network");
            }
        });
    }
}
