/*
 * Runs the two network requests behind the hashtag screen and reports their outcome to one
 * callback. Each request reads the access token and server key from preferences and queues a
 * Retrofit call. The JSON reply is read by its "status" field. On "success", Gson decodes "data":
 * an array becomes a list of ExplorePost for the search, and an object becomes a FeedDetail for
 * viewFile. On "error", the reply's "message" goes to the matching failed callback. Only the
 * search turns the progress indicator on; both requests turn it off on some of their paths.
 */
package com.evrevo.tempzter.ui.main.explore.search.hashtag;

import com.evrevo.tempzter.App;
import com.evrevo.tempzter.apis.Apis;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.pojo.ExplorePost;
import com.evrevo.tempzter.pojo.FeedDetail;
import com.evrevo.tempzter.utils.CommonUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Search hashtag activity controller
 */
public class SearchHashtagActivityController implements ISearchHashtagActivityController {

    /**
     * The one receiver of every result from both requests, set once in the constructor.
     */
    ISearchHashtagActivityControllerCallback mCallback;

    public SearchHashtagActivityController(ISearchHashtagActivityControllerCallback callback) {
        mCallback = callback;
    }

    /**
     * Function to get Explore Search Hashtag list
     *
     * @param search
     */
    @Override
    public void getSearchHashtag(String type, String search) {
        // The progress indicator is shown before the call is queued; both onResponse and onFailure
        // hide it again.
        mCallback.onShowProgress(true);

        Apis service = App.getService();
        // Read on every call, so the most recently stored token and key are the ones sent.
        String authToken = GlobalPreferManager.getString("access_token", "");
        String server_key = GlobalPreferManager.getString("server_key", "");
        // enqueue returns at once; Retrofit on Android delivers these callbacks on the main
        // thread.
        service.hashtagSearch(type, search, CommonUtils.getTimeZone(), authToken, server_key).enqueue(new Callback<JsonObject>() {

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                mCallback.onShowProgress(false);

                if (response.isSuccessful()) {
                    JsonObject jsonObject = response.body();
                    // Only "success" and "error" lead to a callback; any other status ends with
                    // progress hidden and nothing else reported.
                    String status = jsonObject.get("status").getAsString();

                    if (status.equals("success")) {

                        // On success "data" has to be a JSON array; here it is decoded into
                        // ExplorePost objects.
                        JsonArray hashtagArray = jsonObject.get("data").getAsJsonArray();
                        ArrayList<ExplorePost> exploreList = getHashtagList(hashtagArray);
                        mCallback.onGetSearchHashtagSuccess(exploreList);


                    } else if (status.equals("error")) {
                        String message = jsonObject.get("message").getAsString();
                        mCallback.onGetSearchHashtagFailed(message);

                    }

                } else {
                    // For a non-2xx HTTP status the body is not read, and a generic message goes
                    // to onResponseFailed.
                    mCallback.onResponseFailed("Sorry, something went wrong.");

                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                mCallback.onShowProgress(false);
                // Reached when no HTTP response was obtained, for example when there is no
                // network.
                mCallback.onResponseFailed("Something went wrong. Please check with network");
            }
        });
    }

    @Override
    public void viewFile(String itemId, String loginId, String timeZone) {
        Apis service = App.getService();
        String access_token = GlobalPreferManager.getString("access_token", "");
        String server_key = GlobalPreferManager.getString("server_key", "");
        service.viewFile(itemId, loginId, timeZone, access_token, server_key).enqueue(new Callback<JsonObject>() {

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    // Progress is hidden here only on the HTTP-success path of viewFile.
                    mCallback.onShowProgress(false);
                    JsonObject jsonObject = response.body();
                    String status = jsonObject.get("status").getAsString();
                    if (status.equals("success")) {
                        // Unlike the search, here "data" is a single object that maps to one
                        // FeedDetail.
                        JsonObject data = jsonObject.get("data").getAsJsonObject();
                        FeedDetail mFeed = getFeed(data);
                        mCallback.onGetViewFileSuccess(mFeed);

                    } else if (status.equals("error")) {
                        String message = jsonObject.get("message").getAsString();
                        mCallback.onGetViewFileFailed(message);
                    }
                } else {
                    // A non-2xx status goes to onGetViewFileFailed rather than to
                    // onResponseFailed, which the search uses.
                    mCallback.onGetViewFileFailed("Something went wrong. Please check with network");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A network failure of viewFile is reported through the shared onResponseFailed.
                mCallback.onResponseFailed("Something went wrong. Please check with network");
            }
        });
    }


    /**
     * Function to parse feed from JsonObject
     *
     * @param data
     * @return
     */
    private FeedDetail getFeed(JsonObject data) {
        // Gson fills FeedDetail fields from the JSON members whose names match.
        return new Gson().fromJson(data, (new TypeToken<FeedDetail>() {
        }).getType());
    }

    /**
     * Function to get hashtag array list from json array
     *
     * @param jsonArray
     * @return
     */
    private ArrayList<ExplorePost> getHashtagList(JsonArray jsonArray) {
        // The anonymous TypeToken subclass keeps the element type ArrayList<ExplorePost> at
        // runtime, so Gson builds ExplorePost elements rather than generic maps.
        return new Gson().fromJson(jsonArray, (new TypeToken<ArrayList<ExplorePost>>() {
        }).getType());
    }

}
