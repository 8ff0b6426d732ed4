/*
 * Sends a full phone number to the app's service through an asynchronous Retrofit call and turns
 * the reply into calls on the fragment's callback. Progress is shown before the request and hidden
 * once a response or failure arrives.
 */
package com.evrevo.tempzter.ui.account.register.register_phone;

import com.evrevo.tempzter.App;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MobileFragmentController implements IMobileFragmentController {
    private IMobileFragmentControllerCallback mCallback;

    MobileFragmentController(IMobileFragmentControllerCallback iCallback) {
        mCallback = iCallback;
    }

    @Override
    public void verifyMobile(String fullPhoneNumber) {
        mCallback.onShowProgress(true);
        App.getService().verifyMobile(fullPhoneNumber).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JsonObject responseJsonObject = response.body();
                    // In a 2xx body, "status" picks the branch: "success" and "error" each pass
                    // the server's "message" on; any other status reaches neither callback and
                    // only hides progress.
                    String resStatus = responseJsonObject.get("status").getAsString();
                    if (resStatus.equals("success")) {
                        String resMessage = responseJsonObject.get("message").getAsString();
                        mCallback.onMobileVerificationSuccess(resMessage);
                    } else if (resStatus.equals("error")) {
                        String failMessage = responseJsonObject.get("message").getAsString();
                        mCallback.onMobileVerificationFailed(failMessage);
                    }
                } else {
                    // A non-2xx HTTP status is reported through onResponseFailed, the same as a
                    // transport failure.
                    mCallback.onResponseFailed("Something went wrong. Please check with network");
                }
                mCallback.onShowProgress(false);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Transport failures such as a lost connection land here and get the same message
                // as a non-2xx reply.
                mCallback.onShowProgress(false);
                mCallback.onResponseFailed("Something went wrong. Please check with network");
            }
        });
    }
}
