/*
 * Sends the likes-list and follow requests through the app's Retrofit service and turns each JSON
 * reply into a call on the single callback passed to the constructor. Both requests read
 * access_token and server_key from the stored preferences, falling back to empty strings. Both run
 * asynchronously via enqueue, so results arrive later in the Retrofit callbacks. The reply's
 * status field picks the path: success or error go to the likes- or follow-specific hooks, while
 * transport failures go to the shared onResponseFailed.
 */
package com.evrevo.tempzter.ui.main.profile.Likes;

import com.evrevo.tempzter.App;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.ui.main.profile.Likes.model.LikeModel;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LikedFragmentController implements ILikedFragmentController {

    ILikedFragmentControllerCallback mCallback;


    public LikedFragmentController(ILikedFragmentControllerCallback callback) {
        mCallback = callback;

    }

    @Override
    public void getLikes(String user_id, String timezone) {
        // Progress is shown here and hidden in each of the three outcomes below before any result
        // hook runs.
        mCallback.onShowProgress(true);
        App.getService().getLikeslist(user_id, timezone,
                GlobalPreferManager.getString("access_token", ""),
                GlobalPreferManager.getString("server_key", "")
        ).enqueue(new Callback<JsonObject>() {

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    mCallback.onShowProgress(false);
                    JsonObject responseObject = response.body();
                    String status = responseObject.get("status").getAsString();
                    // A status other than success or error reaches no hook, though progress is
                    // already hidden.
                    if (status.equals("success")) {
                        // The data array is turned back into text so getFeedList can parse it into
                        // LikeModel objects.
                        mCallback.onGetlikeslistsSuccess(getFeedList(responseObject.get("data").getAsJsonArray().toString()));
                    } else if (status.equals("error")) {
                        String message = responseObject.get("message").getAsString();
                        mCallback.onGetlikeslistsFailed(message);
                    }
                } else {
                    mCallback.onShowProgress(false);
                    // A non-2xx HTTP reply goes to the likes failure hook, while a transport
                    // failure goes to onResponseFailed instead.
                    mCallback.onGetlikeslistsFailed("Something went wrong. Please check with network");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                mCallback.onShowProgress(false);
                mCallback.onResponseFailed("Something went wrong. Please check with network");
            }
        });
    }

    @Override
    public void followUser(String user_id, String followedUserId) {
        // No progress indicator here. The same request is sent for follow and unfollow, and the
        // reply's message tells them apart.
        App.getService().followUser(user_id,
                followedUserId,
                GlobalPreferManager.getString("access_token", ""),
                GlobalPreferManager.getString("server_key", "")
        ).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JsonObject responseObject = response.body();
                    // Status and message are both read before branching, so each must be present
                    // in a successful reply.
                    String status = responseObject.get("status").getAsString();
                    String message = responseObject.get("message").getAsString();
                    // privacy_status is optional in the response
                    String privacy_status = "";
                    if (responseObject.has("privacy_status"))
                        privacy_status = responseObject.get("privacy_status").getAsString();

                    if (status.equals("success")) {
                        mCallback.onFollowUserSuccess(message,privacy_status);
                    } else if (status.equals("error")) {
                        mCallback.onFollowUserFailed(message);
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                mCallback.onResponseFailed("Something went wrong. Please check with network");
            }
        });
    }

    private ArrayList<LikeModel> getFeedList(String responseString) {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic ArrayList<LikeModel> type, which a
        // plain class literal would lose to erasure.
        Type type = new TypeToken<ArrayList<LikeModel>>() {
        }.getType();
        return gson.fromJson(responseString, type);
    }
}
