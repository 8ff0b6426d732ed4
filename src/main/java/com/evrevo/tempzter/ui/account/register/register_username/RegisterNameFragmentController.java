/*
 * Checks a username against the server asynchronously and reports the outcome to the callback
 * passed to the constructor. verifyUserName turns progress on and enqueues the Retrofit call. The
 * response handler then reads the JSON body's status field: success or error map to the matching
 * callback with the server message. An HTTP error or a transport failure goes to onResponseFailed
 * instead, and progress is switched off at the end of each response path.
 */
package com.evrevo.tempzter.ui.account.register.register_username;

import android.content.Context;
import android.util.Log;

import com.evrevo.tempzter.App;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterNameFragmentController implements IRegisterNameFragmentController{

    private Context context;
    private IRegisterNameFragmentControllerCallback iRegitserNameFragmentControllerCallback;

    public RegisterNameFragmentController(Context context, IRegisterNameFragmentControllerCallback iRegitserNameFragmentControllerCallback){
        this.context = context;
        this.iRegitserNameFragmentControllerCallback = iRegitserNameFragmentControllerCallback;
    }

    @Override
    public void verifyUserName(String userName) {

        Log.e("Verify Username",userName);
        iRegitserNameFragmentControllerCallback.onShowProgress(true);
        // enqueue returns at once; Retrofit on Android delivers onResponse or onFailure on the
        // main thread, so the callbacks can touch views.
        App.getService().verifyUsername(userName).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JsonObject jsonObject = response.body();
                    // A status other than success or error fires neither result callback, though
                    // progress is still turned off below.
                    String status = jsonObject.get("status").getAsString();
                    if (status.equals("success")) {
                        String message = jsonObject.get("message").getAsString();
                        iRegitserNameFragmentControllerCallback.onVerifyUserNameSuccess(message);
                    } else if (status.equals("error")) {
                        String errorMessage = jsonObject.get("message").getAsString();
                        iRegitserNameFragmentControllerCallback.onVerifyUserNameFailed(errorMessage);
                    }
                } else {
                    iRegitserNameFragmentControllerCallback.onResponseFailed("Something went wrong. Please check with network");
                }
                iRegitserNameFragmentControllerCallback.onShowProgress(false);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                iRegitserNameFragmentControllerCallback.onResponseFailed("Something went wrong. Please check with network");
                iRegitserNameFragmentControllerCallback.onShowProgress(false);
            }
        });
    }
}
