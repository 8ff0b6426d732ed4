/*
 * Fetches the user's gallery items and reports the result to the callback. getPhotosItems shows
 * progress, then makes an asynchronous call with the user id plus the access token and server key
 * from preferences. On an HTTP success it hides progress and routes by status: "success" parses
 * the "data" array into a GalleryFeed list, and "error" forwards the server's "message". An
 * unsuccessful HTTP reply goes to onGetPhotosItemsFailed, while a transport failure goes to
 * onResponseFailed. Any other status value only hides progress.
 */
package com.evrevo.tempzter.ui.main.navigation.photos;

import com.evrevo.tempzter.App;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.pojo.GalleryFeed;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PhotosActivityController implements IPhotosActivityController {
    /**
     * Callback supplied at construction; every outcome is delivered here.
     */
    IPhotosActivityControllerCallback mCallback;

    public PhotosActivityController(IPhotosActivityControllerCallback mCallback) {
        this.mCallback = mCallback;
    }

    @Override
    public void getPhotosItems(String userId) {
        mCallback.onShowProgress(true);
        App.getService().getPhotosItems(userId, GlobalPreferManager.getString("access_token", ""),
                GlobalPreferManager.getString("server_key", "")).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    // Progress is hidden first, so every branch below leaves the spinner off.
                    mCallback.onShowProgress(false);
                    JsonObject jsonObject = response.body();
                    String status = jsonObject.get("status").getAsString();
                    if (status.equals("success")) {

                        ArrayList<GalleryFeed> galleryFeedList = getGalleryFeedList(jsonObject.get("data").getAsJsonArray());

                        mCallback.onGetPhotosItemsSuccess(galleryFeedList);
                    } else if (status.equals("error")) {
                        // The server's own message field is passed through to the screen.
                        String message = jsonObject.get("message").getAsString();
                        mCallback.onGetPhotosItemsFailed(message);
                    }
                } else {
                    mCallback.onShowProgress(false);
                    // Unlike onFailure, an unsuccessful reply is reported through the items-failed
                    // path, so the activity shows only a toast and not the no-internet state.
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

    /**
     * TypeToken keeps the GalleryFeed element type, which a plain ArrayList class would lose to
     * erasure, so Gson builds GalleryFeed objects rather than generic maps. An empty array gives
     * an empty list, which leads the activity to its empty screen.
     */
    private ArrayList<GalleryFeed> getGalleryFeedList(JsonArray jsonArray) {
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<GalleryFeed>>() {
        }.getType();
        ArrayList<GalleryFeed> galleryFeedList = gson.fromJson(jsonArray, type);
        return galleryFeedList;
    }
}
