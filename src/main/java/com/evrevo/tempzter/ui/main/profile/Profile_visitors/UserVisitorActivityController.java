/*
 * Sends the visitors screen's network requests through the app's Retrofit service and turns the
 * JSON replies into callback calls. Each request carries the access token and server key from
 * preferences, with empty strings when these are unset. Retrofit runs each call asynchronously and
 * delivers the result on Android's main thread. A reply's "status" field picks the success or
 * failure callback, and transport failures go to onResponseFailed with a fixed message.
 */
package com.evrevo.tempzter.ui.main.profile.Profile_visitors;

import com.evrevo.tempzter.App;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.pojo.Profile;
import com.evrevo.tempzter.utils.CommonUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserVisitorActivityController implements IUserVisitorController {
    /**
     * Receives every result; on this screen that is UserVisitorActivity.
     */
    IUserVisitorControllerCallback mCallback;

    public UserVisitorActivityController(IUserVisitorControllerCallback mCallback) {
        this.mCallback = mCallback;
    }

    @Override
    public void getProfileVisitors(String id) {
        mCallback.onShowProgress(true);
        App.getService().showProfile(id,
                GlobalPreferManager.getString("access_token", ""),
                GlobalPreferManager.getString("server_key", ""),
                CommonUtils.getTimeZone()).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Progress is hidden before any branch runs, so every HTTP response clears it.
                mCallback.onShowProgress(false);
                if (response.isSuccessful()) {
                    JsonObject jsonObject = response.body();
                    String status = jsonObject.get("status").getAsString();
                    // "success" parses the "data" object into a Profile, and "error" passes the
                    // server message on. Any other status value triggers no callback.
                    if (status.equals("success")) {
                        mCallback.onShowProfileSuccess(getProfile(jsonObject.get("data").getAsJsonObject()));

                    } else if (status.equals("error")) {
                        String errorMsg = jsonObject.get("message").getAsString();
                        mCallback.onShowProfileFailed(errorMsg);
                    }
                } else {
                    // A non-2xx HTTP code reports a fixed message instead of reading the body.
                    mCallback.onShowProfileFailed("Something went wrong. Please check with network");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Progress is cleared on transport failure too, so it never stays visible.
                mCallback.onShowProgress(false);
                mCallback.onResponseFailed("Something went wrong. Please check with network");
            }
        });
    }

    /**
     * Follow user
     */
    @Override
    public void followUser(String user_id, String followed_id) {
        // Unlike getProfileVisitors, this request shows no progress indicator.
        App.getService().followUser(user_id, followed_id, GlobalPreferManager.getString("access_token", ""),
                GlobalPreferManager.getString("server_key", "")).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JsonObject jsonObject = response.body();
                    String status = jsonObject.get("status").getAsString();
                    String message = jsonObject.get("message").getAsString();
                    // privacy_status is optional. An empty value later makes the adapter label the
                    // row "Following".
                    String follow_status = "";
                    if (jsonObject.has("privacy_status")) {
                        follow_status = jsonObject.get("privacy_status").getAsString();
                    }

                    // Only a body status of "success" or "error" reaches the callback.
                    if (status.equals("success")) {
                        mCallback.onFollowUserSuccess(message, follow_status);

                    } else if (status.equals("error")) {
                        mCallback.onFollowUserFailed(message);
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // The fixed message goes to onResponseFailed, which also removes the oldest queued
                // row in the activity.
                mCallback.onResponseFailed("Something went wrong. Please check with network");
            }
        });
    }

    /**
     * Parsing the profile detail
     */
    private Profile getProfile(JsonObject jsonObject) {
        // A TypeToken of the non-generic Profile resolves to Profile itself, so Gson maps the data
        // object's members onto a new Profile.
        Gson gson = new Gson();
        return gson.fromJson(jsonObject, new TypeToken<Profile>() {
        }.getType());
    }
}
