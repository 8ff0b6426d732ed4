/*
 * Sends the entered email to the server's verify endpoint through Retrofit and turns the JSON
 * reply into calls on the fragment's callback. Progress is shown before the request is queued and
 * hidden once any reply or failure arrives.
 */
package com.evrevo.tempzter.ui.account.register.register_email;

import android.content.Context;

import com.evrevo.tempzter.App;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterEmailFragmentController implements IRegisterEmailFragmentController {
    private Context context;
    private IRegisterEmailFragmentControllerCallback iRegisterEmailFragmentControllerCallback;

    public RegisterEmailFragmentController(Context context, IRegisterEmailFragmentControllerCallback iRegisterEmailFragmentControllerCallback) {
        this.context = context;
        this.iRegisterEmailFragmentControllerCallback = iRegisterEmailFragmentControllerCallback;
    }

    @Override
    public void verifyEmailId(String emailid) {
        iRegisterEmailFragmentControllerCallback.onShowProgress(true);
        Call<JsonObject> call = App.getService().verifyEmail(emailid);
        // enqueue runs the request asynchronously, so verifyEmailId returns before any callback
        // fires.
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JsonObject jobj = response.body();
                    // A successful HTTP reply is expected to carry string fields named status and
                    // message.
                    String status = jobj.get("status").getAsString();
                    if (status.equals("success")) {
                        String msg = jobj.get("message").getAsString();
                        iRegisterEmailFragmentControllerCallback.onVerifyUserNameSuccess(msg);
                    } else if (status.equals("error")) {
                        String emailmsg = jobj.get("message").getAsString();
                        iRegisterEmailFragmentControllerCallback.onVerifyUserNameFailed(emailmsg);
                    }
                } else {
                    // Non-2xx HTTP codes get the same generic message as network failures; the
                    // response body is not read.
                    iRegisterEmailFragmentControllerCallback.onResponseFailed("Something went wrong. Please check with network");
                }
                iRegisterEmailFragmentControllerCallback.onShowProgress(false);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Reached for transport errors such as no connection or a timeout, not for HTTP
                // error codes.
                iRegisterEmailFragmentControllerCallback.onResponseFailed("Something went wrong. Please check with network");
                iRegisterEmailFragmentControllerCallback.onShowProgress(false);
            }
        });
    }
}
