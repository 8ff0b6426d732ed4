/*
 * Sends a username to the server and turns the reply into callbacks on the owning screen. A
 * successful HTTP reply is read as JSON: status "success" reports the name as accepted, and status
 * "error" forwards the server's "message" as a failure. A non-successful HTTP code reports failure
 * with a fixed text. A transport failure goes to onResponseFailed instead.
 */
package com.evrevo.tempzter.ui.account.register.user_details;

import com.evrevo.tempzter.App;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserDetailsRegFragmentController implements IUserDetailsRegFragmentController {

    private IUserDetailsRegFragmentControllerCallback mCallback;

    UserDetailsRegFragmentController(IUserDetailsRegFragmentControllerCallback callback) {
        this.mCallback = callback;
    }

    @Override
    public void verifyUsername(String username) {

        App.getService().verifyUsername(username).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                if (response.isSuccessful()) {
                    JsonObject jsonObject = response.body();
                    // A status other than "success" or "error" leads to no callback at all.
                    String status = jsonObject.get("status").getAsString();
                    if (status.equals("success")) {
                        mCallback.onUsernameVerificationSuccess();
                    } else if (status.equals("error")) {
                        String errorMsg = jsonObject.get("message").getAsString();
                        mCallback.onUsernameVerificationFailed(errorMsg);
                    }
                } else {
                    mCallback.onUsernameVerificationFailed("Something went wrong. Please check with network");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                mCallback.onResponseFailed("Something went wrong. Please check with network");
            }
        });
    }
}
