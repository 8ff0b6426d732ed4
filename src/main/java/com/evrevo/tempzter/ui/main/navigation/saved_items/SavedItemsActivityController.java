/*
 * Fetches saved items asynchronously through Retrofit, passing the user id and the stored access
 * token and server key. Progress is shown before the call and hidden on every reply or failure
 * before any result callback. For a 2xx reply, status "success" maps the "data" array into a
 * GalleryFeed list, and status "error" passes on the server's message. A non-2xx reply gives a
 * generic failure message, and a transport failure goes to onResponseFailed.
 */
package com.evrevo.tempzter.ui.main.navigation.saved_items;

import com.evrevo.tempzter.App;
import com.evrevo.tempzter.apis.Apis;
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

public class SavedItemsActivityController implements ISavedItemsActivityController {


    /*
     * Instance Variables
     */
    ISavedItemsActivityControllerCallback mCallback;


    /*
     * Instance Methods
     */
    public SavedItemsActivityController(ISavedItemsActivityControllerCallback callback) {
        mCallback  = callback;
    }


    /*
     * Override Methods
     */
    @Override
    public void getSavedItems(String userId) {
        mCallback.onShowProgress(true);
        Apis apis = App.getService();
        apis.getSavedItems(userId, GlobalPreferManager.getString("access_token", ""),
                GlobalPreferManager.getString("server_key", "")).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    // Progress is hidden first, so the screen leaves its loading state whatever
                    // the status is. A status other than "success" or "error" only hides progress
                    // and fires no other callback.
                    mCallback.onShowProgress(false);
                    JsonObject jsonObject = response.body();
                    String status = jsonObject.get( "status" ).getAsString();

                    if(status.equals("success") ){

                        JsonArray dataJsonArray = jsonObject.get( "data" ).getAsJsonArray();

                        mCallback.onGetSavedItemsSuccess(getGalleryFeedList(dataJsonArray));
                    }
                    else if (status.equals("error"))
                    {
                        String msg = jsonObject.get( "message" ).getAsString();
                        mCallback.onGetSavedItemsFailed(msg);
                    }
                }else {
                    mCallback.onShowProgress(false);
                    mCallback.onGetSavedItemsFailed("Something went wrong. Please check with network");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                mCallback.onShowProgress(false);
                mCallback.onResponseFailed("Something went wrong. Please check with network");
            }
        });
    }


    /*
     * Private Methods
     */
    private ArrayList<GalleryFeed> getGalleryFeedList(JsonArray list) {

        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic type ArrayList<GalleryFeed>, which
        // erasure would otherwise lose, so Gson builds GalleryFeed elements.
        Type type = new TypeToken<ArrayList<GalleryFeed>>(){}.getType();
        // Gson fills each GalleryFeed from the matching fields of one JSON object in the array, in
        // array order.
        ArrayList<GalleryFeed> eventList = gson.fromJson(list, type);
        return eventList;
    }
}
