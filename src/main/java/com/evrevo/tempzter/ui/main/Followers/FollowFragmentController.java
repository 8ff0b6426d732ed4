/*
 * Fetches pending follow requests and sends accept or ignore decisions through the app's Retrofit
 * service, reporting each outcome to the callback given at construction. Both requests attach the
 * stored access_token and server_key preferences and are queued with enqueue, so results arrive
 * later through the callback rather than as return values. A reply counts as success only when the
 * HTTP call succeeds and the JSON status is "success". The list request turns the progress
 * indicator on and off around its call, while the accept/ignore request leaves progress alone.
 */
package com.evrevo.tempzter.ui.main.Followers;

import com.evrevo.tempzter.App;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.pojo.Notification;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FollowFragmentController implements IFollowFragmentController {

    /**
     * Receives every result; it is set once in the constructor and called from the asynchronous
     * Retrofit callbacks.
     */
    IFollowFragmentControllerCallback mCallback;

    public FollowFragmentController(IFollowFragmentControllerCallback mCallback) {
        this.mCallback = mCallback;
    }

    @Override
    public void getRequests(String userId, String timezone) {
        // Progress is shown before the call is queued and hidden in each response or failure
        // branch before any result is delivered.
        mCallback.onShowProgress(true);
        App.getService().getRequest(userId, timezone,
                GlobalPreferManager.getString("access_token", ""),
                GlobalPreferManager.getString("server_key", "")).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    mCallback.onShowProgress(false);
                    JsonObject object = response.body();
                    String status = object.get("status").getAsString();
                    // A status other than "success" or "error" reaches neither result method, so
                    // only the progress indicator changes.
                    if (status.equals("success")) {
                        mCallback.onGetRequestsSuccess(getFeedList(object.get("data").getAsJsonArray().toString()));
                    } else if (status.equals("error")) {
                        String message = object.get("message").getAsString();
                        mCallback.onGetRequestsFailed(message);
                    }
                } else {
                    mCallback.onShowProgress(false);
                    mCallback.onGetRequestsFailed("Something went wrong. Please check with network");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable throwable) {
                mCallback.onShowProgress(false);
                // Transport failures go to the shared onResponseFailed rather than to
                // onGetRequestsFailed.
                mCallback.onResponseFailed("Something went wrong. Please check with network");
            }
        });
    }

    /**
     * Turns the JSON text of the data array into a list of Notification with Gson; the TypeToken
     * keeps the element type that erasure would otherwise drop. For "[]" the result is an empty
     * list.
     */
    private ArrayList<Notification> getFeedList(String dataArray) {
        Gson gson = new Gson();
        return gson.fromJson(dataArray, new TypeToken<ArrayList<Notification>>() {
        }.getType());
    }

    @Override
    public void onAcceptIgnoreInvite(String loggedId, String followedId, String actionType) {
        App.getService()
                .acceptOrIgnoreFollow(loggedId, followedId, actionType,
                        GlobalPreferManager.getString("access_token", ""),
                        GlobalPreferManager.getString("server_key", ""))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (response.isSuccessful()) {
                            JsonObject object = response.body();
                            String status = object.get("status").getAsString();
                            // message is read before the status check, so a successful body
                            // without a message field throws even when status is "success".
                            String message = object.get("message").getAsString();
                            if (status.equals("success")) {
                                mCallback.onAcceptIgnoreSuccess(message);
                            } else if (status.equals("error")) {
                                mCallback.onAcceptIgnoreFailure(message);
                            }
                        } else {
                            mCallback.onAcceptIgnoreFailure("Something went wrong. Please check with network");
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable throwable) {
                        mCallback.onResponseFailed("Something went wrong. Please check with network");
                    }
                });
    }

}
