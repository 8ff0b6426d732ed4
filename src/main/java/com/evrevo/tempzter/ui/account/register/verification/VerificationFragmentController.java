/*
 * Runs the two email requests for the verification screen and maps each reply onto its own
 * callback pair. Both methods turn progress on before sending and turn it off first in each
 * response and failure handler, so the indicator clears before any result is reported. A
 * successful HTTP reply is read as JSON: status "success" or "error" selects the success or
 * failure callback, the latter carrying the server's message. A failing HTTP code gives a fixed
 * text, and a transport error goes to onResponseFailed.
 */
package com.evrevo.tempzter.ui.account.register.verification;

import com.evrevo.tempzter.App;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VerificationFragmentController implements IVerificationFragmentController {

    private IVerificationFragmentControllerCallback mCallback;

    VerificationFragmentController(IVerificationFragmentControllerCallback callback) {
        this.mCallback = callback;
    }

    /**
     * Checks a typed code for the email; acceptance lets the screen move on to user details.
     */
    @Override
    public void verifyEmail(String email, String code) {
        mCallback.onShowProgress(true);
        App.getService().verifyEmail(email, code).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                mCallback.onShowProgress(false);
                if (response.isSuccessful()) {
                    JsonObject jsonObject = response.body();
                    // An unknown status leaves progress off but reports no result.
                    String status = jsonObject.get("status").getAsString();
                    if (status.equals("success")) {
                        mCallback.onEmailVerificationCodeSuccess();
                    } else if (status.equals("error")) {
                        String errorMsg = jsonObject.get("message").getAsString();
                        mCallback.onEmailVerificationCodeFailed(errorMsg);
                    }
                } else {
                    mCallback.onEmailVerificationCodeFailed("Something went wrong. Please check with network");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                mCallback.onShowProgress(false);
                mCallback.onResponseFailed("Something went wrong. Please check with network");
            }
        });
    }

    /**
     * Asks the server to send a code to the email; results go to the sending pair, not the
     * code-check pair.
     */
    @Override
    public void verifyEmail(String email) {
        mCallback.onShowProgress(true);
        App.getService().verifyEmail(email).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                mCallback.onShowProgress(false);
                if (response.isSuccessful()) {
                    JsonObject jsonObject = response.body();
                    String status = jsonObject.get("status").getAsString();
                    if (status.equals("success")) {
                        mCallback.onEmailVerificationSuccess();
                    } else if (status.equals("error")) {
                        String errorMsg = jsonObject.get("message").getAsString();
                        mCallback.onEmailVerificationFailed(errorMsg);
                    }
                } else {
                    mCallback.onEmailVerificationFailed("Something went wrong. Please check with network");
                }
            }

            // Transport failures use the shared onResponseFailed rather than the email-specific
            // failure callbacks.
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                mCallback.onShowProgress(false);
                mCallback.onResponseFailed("Something went wrong. Please check with network");
            }
        });
    }
}
