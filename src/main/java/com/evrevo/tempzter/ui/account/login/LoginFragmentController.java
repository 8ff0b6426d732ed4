/*
 * Checks and sends password logins and social registrations through App.getService(), reporting
 * each result to ILoginFragmentControllerCallback. Both requests are enqueued asynchronously;
 * progress is shown before each request and hidden at the start of every response or failure
 * callback. A 2xx reply's "status" chooses the path: "success" passes the whole object to
 * onLoginSuccess, and "error" passes its "message" to onLoginFailed. A non-2xx reply or network
 * failure goes to onLoginFailed for login but to onResponseFailed for registration.
 */
package com.evrevo.tempzter.ui.account.login;

import android.content.Context;
import android.text.TextUtils;

import com.evrevo.tempzter.App;
import com.evrevo.tempzter.R;
import com.evrevo.tempzter.ui.account.model.RegistrationData;
import com.evrevo.tempzter.utils.CommonUtils;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginFragmentController implements ILoginFragmentController {
    private ILoginFragmentControllerCallback mCallback;
    private Context mContext;

    public LoginFragmentController(Context context, ILoginFragmentControllerCallback callback) {
        mCallback = callback;
        mContext = context;
    }

    @Override
    public void login(String username, String password) {
        // TextUtils.isEmpty accepts null or "", so a username of only spaces still passes; the
        // password check uses isEmpty on the string itself.
        if (TextUtils.isEmpty(username)) {
            mCallback.onLoginFailed("Please enter your username");
        } else if (password.isEmpty()) {
            mCallback.onLoginFailed("Please enter your password!");
        } else {
            // Show Loading indicator...
            mCallback.onShowProgress(true);
            Call<JsonObject> response = App.getService().loginV2(username, password);
            response.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // Hide Loading indicator...
                    mCallback.onShowProgress(false);
                    // A status other than "success" or "error" matches neither branch, so only the
                    // progress hide is reported.
                    if (response.isSuccessful()) {
                        JsonObject responseObject = response.body();
                        String status = responseObject.get("status").getAsString();
                        if (status.equals("success")) {
                            mCallback.onLoginSuccess(responseObject);
                        } else if (status.equals("error")) {
                            String message = responseObject.get("message").getAsString();
                            mCallback.onLoginFailed(message);
                        }
                    } else {
                        // A non-2xx reply gets the generic unknown-error message, not the server's
                        // text.
                        mCallback.onLoginFailed(mContext.getString(R.string.unknown_error));
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    mCallback.onShowProgress(false);
                    mCallback.onLoginFailed(mContext.getString(R.string.unknown_error));
                }
            });
        }
    }

    @Override
    public void register(RegistrationData registrationData) {
        // Progress is shown before the multipart parts are built, and each response path hides it
        // again.
        mCallback.onShowProgress(true);
        File mProfilePic = null, mCoverPic = null;
        MultipartBody.Part profileImagePart = null;
        MultipartBody.Part coverImagePart = null;
        if (registrationData.getmProfilePic() != null) {
            mProfilePic = registrationData.getmProfilePic();
            RequestBody fp = RequestBody.create(MediaType.parse("image/*"), mProfilePic);
            profileImagePart = MultipartBody.Part.createFormData("profileimage", "IMG_" + System.currentTimeMillis() + ".jpg", fp);
        }
        if (registrationData.getmCoverPic() != null) {
            mCoverPic = registrationData.getmCoverPic();
            // The cover part is built in the same way under the "coverimage" name; it stays null
            // when there is no cover file.
            RequestBody fp = RequestBody.create(MediaType.parse("image/*"), mCoverPic);
            coverImagePart = MultipartBody.Part.createFormData("coverimage", "IMG_" + System.currentTimeMillis() + ".jpg", fp);

        }
        Map<String, RequestBody> partMap = new HashMap<>();
        // A null name is sent as ""; the email and type are sent as they are.
        partMap.put("register_name", CommonUtils.createRequestBody(registrationData.getName() == null ? "" : registrationData.getName()));
        partMap.put("register_email", CommonUtils.createRequestBody(registrationData.getEmail()));
        // The type is sent as text: "1" from the Facebook flow or "2" from the Google flow.
        partMap.put("type", CommonUtils.createRequestBody(String.valueOf(registrationData.getType())));
        Call<JsonObject> response = App.getService().registerIntegration(profileImagePart, coverImagePart, partMap);
        response.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                mCallback.onShowProgress(false);
                if (response.isSuccessful()) {
                    JsonObject responseData = response.body();
                    String responseStatus = responseData.get("status").getAsString();
                    if (responseStatus.equals("success")) {
                        // A successful registration reuses onLoginSuccess, so the same preference
                        // setup and navigation follow.
                        mCallback.onLoginSuccess(responseData);
                    } else if (responseStatus.equals("error")) {
                        String errorMessage = responseData.get("message").getAsString();
                        mCallback.onLoginFailed(errorMessage);
                    }
                } else {
                    // Unlike login, HTTP errors here go to onResponseFailed, which the fragment
                    // only logs.
                    mCallback.onResponseFailed(mContext.getString(R.string.unknown_error));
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
