/*
 * Runs the email password reset. It validates the address, turns progress on and calls the
 * forgotPassword service through Retrofit. It then turns the JSON reply into calls on
 * IForgotPasswordFragmentControllerCallback. A successful HTTP reply is split on its status field
 * into success or failure, carrying the message from the reply. Unsuccessful replies and transport
 * failures both give a generic network message. Progress is turned off at the end of both the
 * response path and the failure path.
 */
package com.evrevo.tempzter.ui.account.forgot_password;

import android.text.TextUtils;
import android.util.Patterns;

import com.evrevo.tempzter.App;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotPasswordFragmentController implements IForgotPasswordFragmentController {

    IForgotPasswordFragmentControllerCallback mCallback;

    public ForgotPasswordFragmentController(IForgotPasswordFragmentControllerCallback mCallback) {
        this.mCallback = mCallback;
    }

    @Override
    public void forgotPassword(String email) {
        // These checks run before progress is shown, so rejected input produces only
        // onResponseFailed.
        if (TextUtils.isEmpty(email)) {
            mCallback.onResponseFailed("Please enter your email address!");
            return;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            mCallback.onResponseFailed("Invalid email address");
            return;
        }

        mCallback.onShowProgress(true);

        App.getService()
                .forgotPassword(email)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (response.isSuccessful()) {
                            JsonObject jsonObject = response.body();
                            // A status other than success or error calls neither result callback;
                            // only progress is turned off below.
                            String strStatus = jsonObject.get("status").getAsString(); // success, error
                            if (strStatus.equals("success")) {
                                String strMessage = jsonObject.get("message").getAsString();

                                mCallback.onForgotPasswordSuccess(strMessage);
                            } else if (strStatus.equals("error")) {
                                String strMessage = jsonObject.get("message").getAsString();

                                mCallback.onForgotPasswordFailed(strMessage);
                            }
                        } else {
                            // Reached for HTTP codes outside the 2xx range.
                            mCallback.onResponseFailed("Something went wrong. Please check with network");
                        }
                        mCallback.onShowProgress(false);
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        mCallback.onResponseFailed("Something went wrong. Please check with network");
                        mCallback.onShowProgress(false);
                    }
                });
    }
}
