/*
 * Fetches one profile from the app's Retrofit service and reports the result to a callback.
 * showProfile turns progress on and sends the id together with the stored access token, server key
 * and time zone. Progress is turned off as soon as a response or failure arrives. A body with
 * status "success" has its data mapped to Profile with Gson, and "error" passes the server's
 * message on. Non-2xx replies and network failures each report a fixed message through different
 * callback methods.
 */
package com.evrevo.tempzter.ui.main.profile;

import android.util.Log;

import com.evrevo.tempzter.App;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.pojo.Profile;
import com.evrevo.tempzter.utils.CommonUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileFragmentController implements IProfileFragmentController {

    IProfileFragmentControllerCallback mCallback;

    public ProfileFragmentController(IProfileFragmentControllerCallback callback) {
        this.mCallback = callback;
    }

    @Override
    public void showProfile(String profileId) {
        mCallback.onShowProgress(true);

        // Missing preferences are sent as empty strings. The call is asynchronous, and on Android
        // Retrofit delivers the callbacks below on the main thread.
        App.getService().showProfile(profileId,
                GlobalPreferManager.getString("access_token", ""),
                GlobalPreferManager.getString("server_key", ""),
                CommonUtils.getTimeZone())
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // Turned off before branching, so the indicator ends whichever result
                        // follows.
                        mCallback.onShowProgress(false);
                        if (response.isSuccessful()) {
                            JsonObject jobResponse = response.body();
                            Log.e("jobResponse", jobResponse.toString());
                            // The body must contain a string status; data is read as an object
                            // only in the success branch.
                            String status = jobResponse.get("status").getAsString();
                            if (status.equals("success")) {
                                Profile profile = getProfile(jobResponse.get("data").getAsJsonObject());
                                mCallback.onShowProfileSuccess(profile);

                            } else if (status.equals("error")) {
                                String msg = jobResponse.get("message").getAsString();
                                mCallback.onShowProfileFailed(msg);
                            }
                        } else {
                            // Non-2xx HTTP replies go to onShowProfileFailed, while transport
                            // failures below use onResponseFailed from the common callback.
                            mCallback.onShowProfileFailed("Something went wrong. Please check with network");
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
     * Maps the data object onto Profile using Gson's field mapping; the TypeToken yields the plain
     * Profile type.
     */
    private Profile getProfile(JsonObject data) {
        Gson gson = new Gson();
        Type profileType = new TypeToken<Profile>() {
        }.getType();
        Profile profiles = gson.fromJson(data, profileType);
        return profiles;
    }
}
