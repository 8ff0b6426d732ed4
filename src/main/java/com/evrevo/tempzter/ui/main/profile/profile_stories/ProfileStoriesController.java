/*
 * Fetches a page of profile stories from the backend, either by slug or for another profile seen
 * by the logged-in user, and hands the parsed FeedDetail list or an error message to an
 * IProfileStoriesControllerCallback. Both requests follow one path: show progress, enqueue an
 * asynchronous Retrofit call carrying the stored access token and server key, then hide progress
 * and report. A 2xx body is read by its status field, with "success" mapping the data array to
 * FeedDetail through Gson and "error" forwarding the message. Non-2xx responses go to onFailed and
 * failures without a response to onResponseFailed.
 */
package com.evrevo.tempzter.ui.main.profile.profile_stories;

import android.content.Context;

import com.evrevo.tempzter.App;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.pojo.Explore;
import com.evrevo.tempzter.pojo.ExploreRCProfile;
import com.evrevo.tempzter.pojo.Feed;
import com.evrevo.tempzter.pojo.FeedDetail;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileStoriesController implements IProfileStoriesController {
    /**
     * Receives every progress, success and failure event; it is set in the constructor and used
     * without null checks.
     */
    IProfileStoriesControllerCallback mCallback;
    private Context context;

    public ProfileStoriesController(Context context, IProfileStoriesControllerCallback callback) {
        this.context = context;
        mCallback = callback;
    }

    @Override
    public void profileStories(String slug, String page_no, String per_page) {

        mCallback.onShowProgress(true);
        // The service takes per_page before page_no, the reverse of this method's parameter order;
        // a token or key missing from preferences is sent as an empty string.
        Call<JsonObject> call = App.getService().getPhotosItems(slug, per_page, page_no, GlobalPreferManager.getString("access_token", ""), GlobalPreferManager.getString("server_key", ""));

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    mCallback.onShowProgress(false);

                    JsonObject jsonObject = response.body();
                    // Expects a 2xx body with a string status field; any status other than
                    // "success" or "error" only hides progress and reports nothing.
                    String status = jsonObject.get("status").getAsString();

                    if (status.equals("success")) {
                        ArrayList<FeedDetail> explore = getExploreDetailList(jsonObject.get("data").getAsJsonArray());
                        mCallback.onSuccess(explore);

                    } else if (status.equals("error")) {
                        String message = jsonObject.get("message").getAsString();
                        mCallback.onFailed(message);
                    }

                } else {
                    mCallback.onShowProgress(false);
                    // Non-2xx HTTP codes go to onFailed, while calls that produced no response go
                    // to onResponseFailed, so the host can tell the two apart.
                    mCallback.onFailed("Something went wrong. Please check with network");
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
    public void profileOtherStories(String profile_id, String logged_in_user, String page_no, String per_page) {

        mCallback.onShowProgress(true);
        // Same flow as profileStories, sending the logged-in user's id along with the viewed
        // profile id.
        Call<JsonObject> call = App.getService().getOtherPhotosItems(profile_id, logged_in_user, per_page, page_no, GlobalPreferManager.getString("access_token", ""), GlobalPreferManager.getString("server_key", ""));

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    mCallback.onShowProgress(false);

                    JsonObject jsonObject = response.body();
                    String status = jsonObject.get("status").getAsString();
                    if (status.equals("success")) {
                        ArrayList<FeedDetail> explore = getExploreDetailList(jsonObject.get("data").getAsJsonArray());
                        mCallback.onSuccess(explore);

                    } else if (status.equals("error")) {
                        String message = jsonObject.get("message").getAsString();
                        mCallback.onFailed(message);
                    }

                } else {
                    mCallback.onShowProgress(false);
                    mCallback.onFailed("Something went wrong. Please check with network");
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
     * Maps a single object to Explore; the helpers below do the same for arrays of FeedDetail,
     * Feed and ExploreRCProfile.
     */
    private Explore getExplore(JsonObject jsonObject) {
        Gson gson = new Gson();
        Type type = new TypeToken<Explore>() {
        }.getType();
        return gson.fromJson(jsonObject, type);
    }

    private ArrayList<FeedDetail> getExploreDetailList(JsonArray jsonArray) {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic list type, so Gson builds FeedDetail
        // elements rather than plain maps.
        Type type = new TypeToken<ArrayList<FeedDetail>>() {
        }.getType();
        return gson.fromJson(jsonArray, type);
    }

    private ArrayList<Feed> getExploreList(JsonArray jsonArray) {
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<Feed>>() {
        }.getType();
        return gson.fromJson(jsonArray, type);
    }

    private ArrayList<ExploreRCProfile> getExploreProfileList(JsonArray jsonArray) {
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<ExploreRCProfile>>() {
        }.getType();
        return gson.fromJson(jsonArray, type);
    }

}
