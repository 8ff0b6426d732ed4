/*
 * Sends the email check as an asynchronous call through the app's shared service and turns the
 * JSON reply into one callback on the screen. A successful HTTP reply is read by its "status"
 * field: "success" and "error" map to the two email callbacks, and any other value produces no
 * callback. Non-2xx replies and transport failures both report the same generic network message.
 */
package com.evrevo.tempzter.ui.account.register;

import com.evrevo.tempzter.App;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignUpFragmentController implements ISignUpFragmentController {
    private ISignUpFragmentControllerCallback mCallback;

    SignUpFragmentController(ISignUpFragmentControllerCallback callback) {
        mCallback = callback;
    }

    @Override
    public void verifyEmail(String email) {
        // enqueue returns at once; Retrofit delivers onResponse or onFailure later, on the Android
        // main thread by default.
        App.getService().verifyEmail(email).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {


                if (response.isSuccessful()) {
                    JsonObject responseObject = response.body();
                    String status = responseObject.get("status").getAsString();
                    if (status.equals("success")) {
                        mCallback.onEmailVerificationSuccess();
                    } else if (status.equals("error")) {
                        String errorMessage = responseObject.get("message").getAsString();
                        mCallback.onEmailVerificationFailed(errorMessage);
                    }
                } else {
                    mCallback.onResponseFailed("Something went wrong. Please check with network");
                }

            }


            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                mCallback.onResponseFailed("Something went wrong. Please check with network");
            }
        });

    }
}
