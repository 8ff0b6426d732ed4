/*
 * Sends a story-status change for a user through the app's service, adding the access token and
 * server key from preferences, and relays the outcome to the callback. Progress is switched on
 * before the request is queued and off in every response path. On success the callback receives
 * the status that was sent.
 */
package com.evrevo.tempzter.ui.main.navigation.story_control;

import com.evrevo.tempzter.App;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Story_ControlActivityController implements IStory_ControlActivityController {
    /**
     * Set once in the constructor and receives every progress and result call.
     */
    IStory_ControlActivityControllerCallback mCallback;

    public Story_ControlActivityController(IStory_ControlActivityControllerCallback Callback) {
        mCallback = Callback;
    }

    @Override
    public void changeStoryControl(String storyStatus,String userId) {
        // Progress turns on before enqueue, and each branch below turns it off again.
        mCallback.onShowProgress(true);
        App.getService().changeStorycontrol(storyStatus,userId,
                GlobalPreferManager.getString("access_token", ""),
                GlobalPreferManager.getString("server_key", ""))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (response.isSuccessful()) {
                            mCallback.onShowProgress(false);
                            JsonObject r = response.body();
                            // The body is expected to hold "status" and "message". A status other
                            // than "success" or "error" only hides progress and fires no result
                            // callback.
                            String status = r.get("status").getAsString();
                            String message = r.get("message").getAsString();
                            if (status.equals("success")) {
                                // The requested storyStatus is passed on, so the UI shows what was
                                // asked for, confirmed by the "success" status.
                                mCallback.onChangestorysuccess(message,storyStatus);
                            } else if (status.equals("error")) {
                                mCallback.onChangestoryFailed(message);
                            }
                        } else {
                            mCallback.onShowProgress(false);
                            mCallback.onChangestoryFailed("Something went wrong. Please check with network");
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        mCallback.onShowProgress(false);
                        // A transport failure goes to onResponseFailed rather than
                        // onChangestoryFailed, so the activity handles it in that method.
                        mCallback.onResponseFailed("Something went wrong. Please check with network");
                    }
                });
    }
}
