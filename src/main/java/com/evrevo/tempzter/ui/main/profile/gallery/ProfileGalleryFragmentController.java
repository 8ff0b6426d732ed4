/*
 * Fetches a user's saved, photo and video gallery items over the network and reports each result
 * through the callback passed to the constructor. Each of the three public methods follows the
 * same steps. It turns the progress indicator on and enqueues an asynchronous call on the service
 * from App.getService(), passing the user id plus the "access_token" and "server_key" preference
 * values, which default to an empty string. Its reply handler then hides the progress indicator
 * and maps the JSON envelope to a success or failure callback. On success, getGalleryFeedList
 * converts the "data" array into GalleryFeed objects.
 */
package com.evrevo.tempzter.ui.main.profile.gallery;

import com.evrevo.tempzter.App;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.pojo.GalleryFeed;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileGalleryFragmentController implements IProfileGalleryFragmentController {

    /**
     * Receives every progress and result notification. It is set once in the constructor and
     * dereferenced by every method and reply handler, so it must not be null.
     */
    IProfileGalleryFragmentControllerCallback mCallback;

    public ProfileGalleryFragmentController(IProfileGalleryFragmentControllerCallback mCallback) {
        this.mCallback = mCallback;
    }

    @Override
    public void getSavedItems(String userId) {
        // Progress is switched on before the call is enqueued, and every path through onResponse
        // and onFailure switches it off again before any result callback.
        mCallback.onShowProgress(true);
        Call<JsonObject> call = App.getService().getSavedItems(userId, GlobalPreferManager.getString("access_token", ""), GlobalPreferManager.getString("server_key", ""));

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A 2xx reply carries a status envelope. "success" delivers the parsed "data"
                // array and "error" delivers the server's "message". Any other status value
                // reaches no result callback, although progress is already hidden.
                if (response.isSuccessful()) {
                    mCallback.onShowProgress(false);
                    JsonObject jsonObject = response.body();
                    String status = jsonObject.get("status").getAsString();

                    if (status.equals("success"))
                        mCallback.onGetSavedItemsSuccess(getGalleryFeedList(jsonObject.get("data").getAsJsonArray()));
                    else if (status.equals("error")) {
                        String messagesAsString = jsonObject.get("message").getAsString();
                        mCallback.onGetSavedItemsFailed(messagesAsString);
                    }
                } else {
                    // A non-2xx HTTP reply goes to the saved-items failure callback with a fixed
                    // text.
                    mCallback.onShowProgress(false);
                    mCallback.onGetSavedItemsFailed("Something went wrong. Please check with network");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // onFailure covers requests that got no HTTP reply at all, such as a dropped
                // connection. These go to the shared onResponseFailed rather than to the
                // saved-items failure callback.
                mCallback.onShowProgress(false);
                mCallback.onResponseFailed("Something went wrong. Please check with network");
            }
        });
    }

    @Override
    public void getPhotosItems(String userId) {
        // Same flow as getSavedItems, with the results routed to the photos callbacks.
        mCallback.onShowProgress(true);
        Call<JsonObject> call = App.getService().getPhotosItems(userId, GlobalPreferManager.getString("access_token", ""), GlobalPreferManager.getString("server_key", ""));

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    mCallback.onShowProgress(false);
                    JsonObject jsonObject = response.body();
                    String status = jsonObject.get("status").getAsString();

                    if (status.equals("success"))
                        mCallback.onGetPhotosItemsSuccess(getGalleryFeedList(jsonObject.get("data").getAsJsonArray()));
                    else if (status.equals("error")) {
                        String messagesAsString = jsonObject.get("message").getAsString();
                        mCallback.onGetPhotosItemsFailed(messagesAsString);
                    }
                } else {
                    mCallback.onShowProgress(false);
                    mCallback.onGetPhotosItemsFailed("Something went wrong. Please check with network");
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
    public void getVideosItems(String userId) {
        // Same flow again for videos; only the service call and the result callbacks differ.
        mCallback.onShowProgress(true);
        Call<JsonObject> call = App.getService().getVideosItems(userId, GlobalPreferManager.getString("access_token", ""), GlobalPreferManager.getString("server_key", ""));

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    mCallback.onShowProgress(false);
                    JsonObject jsonObject = response.body();
                    String status = jsonObject.get("status").getAsString();

                    if (status.equals("success"))
                        mCallback.onGetVideosItemsSuccess(getGalleryFeedList(jsonObject.get("data").getAsJsonArray()));
                    else if (status.equals("error")) {
                        String messagesAsString = jsonObject.get("message").getAsString();
                        mCallback.onGetVideosItemsFailed(messagesAsString);
                    }
                } else {
                    mCallback.onShowProgress(false);
                    mCallback.onGetVideosItemsFailed("Something went wrong. Please check with network");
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
     * Converts the reply's "data" array into a list of GalleryFeed with Gson. The anonymous
     * TypeToken subclass keeps the generic ArrayList<GalleryFeed> type, which a plain class
     * literal would lose to erasure. An empty array yields an empty list.
     */
    private ArrayList<GalleryFeed> getGalleryFeedList(JsonArray jsonArray) {
        ArrayList<GalleryFeed> list;
        Gson gson = new Gson();
        list = gson.fromJson(jsonArray, new TypeToken<ArrayList<GalleryFeed>>() {
        }.getType());
        return list;
    }
}
