/*
 * Sends the explore screen's network requests through App.getService() and passes the results to
 * the IExploreControllerCallback given at construction. Replies are decoded into Explore,
 * FeedDetail, Feed and Banners objects. Each request attaches the stored access_token and
 * server_key, or an empty string when one is missing. A reply's "status" decides the outcome:
 * "success" decodes "data" with Gson, "error" forwards "message", and HTTP or transport failures
 * report a fixed network message. The three page loads show and hide the progress indicator around
 * the call, but the follow request does not.
 */
package com.evrevo.tempzter.ui.main.explore;

import android.content.Context;

import com.evrevo.tempzter.App;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.pojo.Banners;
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

public class ExploreController implements IExploreController {

    /**
     * Receives every result and every progress change from the enqueued requests.
     */
    IExploreControllerCallback mCallback;
    private Context context;

    public ExploreController(Context context, IExploreControllerCallback callback) {
        this.context = context;
        this.mCallback = callback;
    }

    @Override
    public void explorePageRecommended(String userId, String type, String offset) {


        // Progress is switched on before enqueueing and switched off in every outcome. A 2xx reply
        // whose status is neither "success" nor "error" hides progress but sends no result.
        mCallback.onShowProgress(true);

        // Arguments go in the service's order: userId, offset, then the two stored tokens.
        App.getService().explorePageRecommended(userId,
                offset,
                GlobalPreferManager.getString("access_token", ""),
                GlobalPreferManager.getString("server_key", ""))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                        // A non-2xx reply reports through the page-specific failed callback.
                        // onFailure, where no reply arrived at all, uses onResponseFailed from the
                        // common callback interface instead.
                        if (response.isSuccessful()) {

                            mCallback.onShowProgress(false);

                            JsonObject returnedData = response.body();

                            String status = returnedData.get("status").getAsString();


                            if (status.equals("success")) {
                                JsonObject postjsonobj = returnedData.get("data").getAsJsonObject();

                                // Here "data" is a JSON object and is decoded whole into a single
                                // Explore.
                                mCallback.onGetExplorePageRecommendedSuccess(getExplorecontentDetailList(postjsonobj));

                            } else if (status.equals("error")) {
                                String message = returnedData.get("message").getAsString();
                                mCallback.onGetExplorePageRecommendedFailed(message);

                            }

                        } else {

                            mCallback.onShowProgress(false);

                            // This is fixed text; the body of a non-2xx reply is not read.
                            mCallback.onGetExplorePageRecommendedFailed("Something went wrong. Please check with network");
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
    public void explorePage(String userId, String type, String offset) {


        mCallback.onShowProgress(true);

        App.getService().explorePage(userId,
                type,
                offset,
                GlobalPreferManager.getString("access_token", ""),
                GlobalPreferManager.getString("server_key", ""))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                        if (response.isSuccessful()) {

                            mCallback.onShowProgress(false);

                            JsonObject returnedData = response.body();

                            String status = returnedData.get("status").getAsString();


                            if (status.equals("success")) {
                                // In this reply "data" is an array of arrays, with one inner
                                // FeedDetail list per group. "search" is a flat Feed array and
                                // "total_count" is read as an int. All three must be present when
                                // status is success.
                                JsonArray postjsonobj = returnedData.get("data").getAsJsonArray();
                                JsonArray searchjsonobj = returnedData.get("search").getAsJsonArray();
                                int total_count = returnedData.get("total_count").getAsInt();
                                mCallback.onGetExplorePageSuccess(getExploreDetailList(postjsonobj), getExploreList(searchjsonobj), total_count);

                            } else if (status.equals("error")) {
                                String message = returnedData.get("message").getAsString();
                                mCallback.onGetExplorePageFailed(message);

                            }

                        } else {

                            mCallback.onShowProgress(false);

                            mCallback.onGetExplorePageFailed("Something went wrong. Please check with network");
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
    public void exploreBannersPage(String type) {

        mCallback.onShowProgress(true);

        // Banners need only a type and the two tokens, with no user id or offset.
        App.getService().exploreBanners(type,
                GlobalPreferManager.getString("access_token", ""),
                GlobalPreferManager.getString("server_key", ""))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                        if (response.isSuccessful()) {

                            mCallback.onShowProgress(false);

                            JsonObject returnedData = response.body();

                            String status = returnedData.get("status").getAsString();


                            if (status.equals("success")) {
                                JsonArray postjsonobj = returnedData.get("data").getAsJsonArray();

                                // The array is turned back into JSON text because getBannersList
                                // parses a string, not a JsonArray.
                                mCallback.onGetBannersPageSuccess(getBannersList(postjsonobj.toString()));

                            } else if (status.equals("error")) {
                                String message = returnedData.get("message").getAsString();
                                mCallback.onGetBannersPageFailed(message);

                            }

                        } else {

                            mCallback.onShowProgress(false);

                            mCallback.onGetBannersPageFailed("Something went wrong. Please check with network");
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
    public void onFollowUser(String created_ownerId, String follow_id) {

        // The service takes follow_id first and created_ownerId second, the reverse of this
        // method's parameter order.
        App.getService().followUser(follow_id,
                created_ownerId,
                GlobalPreferManager.getString("access_token", ""),
                GlobalPreferManager.getString("server_key", ""))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                        if (response.isSuccessful()) {

                            JsonObject returnedData = response.body();

                            String status = returnedData.get("status").getAsString();


                            if (status.equals("success")) {

                                // This local shadows the follow_id parameter. The id passed to
                                // onFollowUserSuccess comes from the reply's user_id field, not
                                // from the request.
                                String follow_id = returnedData.get("user_id").getAsString();
                                String message = returnedData.get("message").getAsString();


                                mCallback.onFollowUserSuccess(message, follow_id);
                            } else if (status.equals("error")) {
                                String message = returnedData.get("message").getAsString();
                                mCallback.onFollowUserFailed(message);

                            }

                        } else {
                            // Follow requests never touch the progress indicator. HTTP failures
                            // and transport failures both go to onFollowUserFailed.
                            mCallback.onFollowUserFailed("Something went wrong. Please check with network");
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        mCallback.onFollowUserFailed("Something went wrong. Please check with network");

                    }
                });

    }

    /**
     * Decodes a JSON object into an Explore with a fresh Gson instance, the same steps as
     * getExplorecontentDetailList.
     */
    private Explore getExplore(JsonObject array) {

        Explore userlist;

        Gson gson = new Gson();

        Type type = new TypeToken<Explore>() {
        }.getType();

        userlist = gson.fromJson(array, type);

        return userlist;
    }

    /**
     * The TypeToken keeps the nested generic type, so Gson builds ArrayList<ArrayList<FeedDetail>>
     * rather than raw maps. The empty list created first is replaced by Gson's result.
     */
    private ArrayList<ArrayList<FeedDetail>> getExploreDetailList(JsonArray array) {

        ArrayList<ArrayList<FeedDetail>> userlist = new ArrayList<ArrayList<FeedDetail>>();

        Gson gson = new Gson();

        Type type = new TypeToken<ArrayList<ArrayList<FeedDetail>>>() {
        }.getType();

        userlist = gson.fromJson(array, type);

        return userlist;
    }

    private Explore getExplorecontentDetailList(JsonObject array) {

        Explore explore;

        Gson gson = new Gson();

        Type type = new TypeToken<Explore>() {
        }.getType();

        explore = gson.fromJson(array, type);

        return explore;
    }

    /**
     * Decodes the search array into Feed objects; an empty JSON array gives an empty list.
     */
    private ArrayList<Feed> getExploreList(JsonArray array) {

        ArrayList<Feed> userlist = new ArrayList<Feed>();

        Gson gson = new Gson();

        Type type = new TypeToken<ArrayList<Feed>>() {
        }.getType();

        userlist = gson.fromJson(array, type);

        return userlist;
    }

    /**
     * Uses the same TypeToken pattern for ExploreRCProfile entries.
     */
    private ArrayList<ExploreRCProfile> getExploreProfileList(JsonArray array) {

        ArrayList<ExploreRCProfile> userlist = new ArrayList<ExploreRCProfile>();

        Gson gson = new Gson();

        Type type = new TypeToken<ArrayList<ExploreRCProfile>>() {
        }.getType();

        userlist = gson.fromJson(array, type);

        return userlist;
    }

    /**
     * Parses JSON text. For example, the string [] yields an empty list of Banners.
     */
    private ArrayList<Banners> getBannersList(String array) {

        ArrayList<Banners> bannerslist = new ArrayList<Banners>();

        Gson gson = new Gson();

        Type type = new TypeToken<ArrayList<Banners>>() {
        }.getType();

        bannerslist = gson.fromJson(array, type);

        return bannerslist;
    }
}
