/*
 * Fetches a user's social media ids from the app service and reports the outcome to the callback.
 * onGetSocialMedia shows progress, then makes an asynchronous call with the user id plus the
 * access token and server key read from preferences. On an HTTP success it hides progress and
 * routes by status: "success" parses "data" into SocialMedia, "error" goes to
 * onGetSocialMediaFailed, and any other value only hides progress. An unsuccessful reply and a
 * transport failure both go to onResponseFailed with a fixed network message.
 */
package com.evrevo.tempzter.ui.main.navigation.linked_accounts;

import com.evrevo.tempzter.App;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.pojo.SocialMedia;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LinkedAccountsActivityController implements ILinkedAccountsActivityController {

    /**
     * Callback supplied at construction; every outcome of the request is delivered here.
     */
    ILinkedAccountsActivityControllerCallback mCallback;

    public LinkedAccountsActivityController(ILinkedAccountsActivityControllerCallback mCallback) {
        this.mCallback = mCallback;
    }

    @Override
    public void onGetSocialMedia(String userId) {
        mCallback.onShowProgress(true);
        // The token and server key are read from preferences again on each call, so a value stored
        // since the last call is picked up.
        App.getService().getSocialMedia(userId, GlobalPreferManager.getString("access_token", ""),
                GlobalPreferManager.getString("server_key", "")).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    // Progress is hidden before branching, so every path below leaves the spinner
                    // off.
                    mCallback.onShowProgress(false);
                    JsonObject jsonObject = response.body();
                    String status = jsonObject.get("status").getAsString();
                    if (status.equals("success")) {
                        SocialMedia socialMedia = getSocialMedia(jsonObject.get("data").getAsJsonObject());
                        mCallback.onGetSocialMediaSuccess(socialMedia);
                    } else if (status.equals("error")) {
                        mCallback.onGetSocialMediaFailed("Your old password was entered incorrectly. Please enter it again");
                    }
                } else {
                    mCallback.onShowProgress(false);
                    mCallback.onResponseFailed("Something went wrong. Please check with network");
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
     * Gson binds the members of the data object to SocialMedia's fields, and TypeToken supplies
     * the target Type.
     */
    private SocialMedia getSocialMedia(JsonObject jsonObject) {
        Gson gson = new Gson();
        Type type = new TypeToken<SocialMedia>() {
        }.getType();
        SocialMedia socialMedia = gson.fromJson(jsonObject, type);
        return socialMedia;
    }
}
