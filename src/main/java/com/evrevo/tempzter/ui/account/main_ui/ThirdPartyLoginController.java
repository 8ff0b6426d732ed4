/*
 * Sends a Facebook access token or a Google ID token to the app's Retrofit service and reports the
 * outcome to one callback. Each call turns progress on and enqueues an asynchronous request. On an
 * HTTP success, the body's status field chooses between onFbSuccess with the whole JSON and
 * onFbFailed with its message. HTTP errors and network failures give onFbFailed with the
 * unknown_error string. Both providers report through the Fb-named methods.
 */
package com.evrevo.tempzter.ui.account.main_ui;

import android.content.Context;

import com.evrevo.tempzter.App;
import com.evrevo.tempzter.R;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ThirdPartyLoginController implements IThirdPartyLoginController {

    private IThirdPartyLoginControllerCallback mCallback;
    /**
     * The context is used only to read the unknown_error string.
     */
    private Context mContext;

    public ThirdPartyLoginController(Context context, IThirdPartyLoginControllerCallback callback) {
        mCallback = callback;
        this.mContext = context;
    }

    @Override
    public void validateFbLogin(String accessToken) {
        // Progress is turned on before the request. Every branch of onResponse and onFailure turns
        // it off.
        mCallback.onShowProgress(true);

        App.getService().loginWithFaceBook(accessToken).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    mCallback.onShowProgress(false);

                    JsonObject jsonObject = response.body();
                    // The body must contain a "status" string.
                    String status = jsonObject.get("status").getAsString();
                    // A status other than success or error turns progress off and calls neither
                    // result method.
                    if (status.equals("success")) {

                        mCallback.onFbSuccess(jsonObject);

                    } else if (status.equals("error")) {
                        String failureMessage = jsonObject.get("message").getAsString();
                        mCallback.onFbFailed(failureMessage);
                    }

                } else {
                    mCallback.onShowProgress(false);
                    mCallback.onFbFailed(mContext.getString(R.string.unknown_error));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                mCallback.onShowProgress(false);
                mCallback.onFbFailed(mContext.getString(R.string.unknown_error));
            }
        });
    }

    @Override
    public void validateGoogleLogin(String idToken) {
        mCallback.onShowProgress(true);

        // Same handling as validateFbLogin, but it calls loginWithGoogle and still reports through
        // onFbSuccess and onFbFailed.
        App.getService().loginWithGoogle(idToken).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    mCallback.onShowProgress(false);

                    JsonObject jsonObject = response.body();
                    String status = jsonObject.get("status").getAsString();
                    if (status.equals("success")) {
                        mCallback.onFbSuccess(jsonObject);
                    } else if (status.equals("error")) {
                        String failureMessage = jsonObject.get("message").getAsString();
                        mCallback.onFbFailed(failureMessage);
                    }

                } else {
                    mCallback.onShowProgress(false);
                    mCallback.onFbFailed(mContext.getString(R.string.unknown_error));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                mCallback.onShowProgress(false);
                mCallback.onFbFailed(mContext.getString(R.string.unknown_error));
            }
        });
    }
}
