/*
 * Runs the search screen's server calls through the app's Retrofit service and reports each
 * outcome to an IFilterSearchFragmentCallback. Every request carries the access_token and
 * server_key stored in GlobalPreferManager, empty when absent. Each reply is read as a JSON object
 * whose "status" is "success" or "error": success passes parsed data on, and error passes the
 * server "message" on. HTTP errors and network failures give a fixed network message through
 * onResponseFailed. Only typesearch drives the progress callback.
 */
package com.evrevo.tempzter.ui.main.explore.search;

import android.content.Context;

import com.evrevo.tempzter.App;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.pojo.Search;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FilterSearchFragmentController implements IFilterSearchFragmentController {

    Context context;
    IFilterSearchFragmentCallback mCallback;

    public FilterSearchFragmentController(Context context, IFilterSearchFragmentCallback callback) {
        this.context = context;
        this.mCallback = callback;
    }

    @Override
    public void typesearch(String userId, String keyword, String searchType) {

        // Progress is shown before enqueueing and hidden first thing in both onResponse and
        // onFailure, so every outcome clears it.
        mCallback.onShowProgress(true);

        Call<JsonObject> call = App.getService().search(userId, keyword, searchType,
                GlobalPreferManager.getString("access_token", ""),
                GlobalPreferManager.getString("server_key", ""));
        // enqueue runs the request in the background, and on Android Retrofit delivers these
        // callbacks on the main thread, so the callback may update views.
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                mCallback.onShowProgress(false);
                if (response.isSuccessful()) {
                    JsonObject jsonObject = response.body();
                    String status = jsonObject.get("status").getAsString();
                    // A status other than "success" or "error" produces no result callback and
                    // leaves the view as it was once progress is hidden.
                    if (status.equals("success")) {
                        JsonArray jsonArray = jsonObject.getAsJsonArray("data");
                        // The data array is turned back into text and parsed by getGeneral into
                        // Search items.
                        ArrayList<Search> arrayList = getGeneral(jsonArray.toString());
                        mCallback.searchsuccess(arrayList);
                    } else if (status.equals("error")) {
                        String message = jsonObject.get("message").getAsString();
                        mCallback.searchfailure(message);
                    }
                } else {
                    mCallback.onResponseFailed("Something went wrong. Please check with network");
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
    public void searchfollow(String recomuserid, String userId) {

        // The logged-in userId goes first and the other user's id second, the reverse of this
        // method's parameter order.
        Call<JsonObject> call = App.getService().followUser(userId, recomuserid,
                GlobalPreferManager.getString("access_token", ""),
                GlobalPreferManager.getString("server_key", ""));
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JsonObject jsonObject = response.body();
                    String status = jsonObject.get("status").getAsString();
                    // The message and user_id are passed on, and the fragment stores the message
                    // as the clicked item's follow state.
                    if (status.equals("success")) {
                        String user_id = jsonObject.get("user_id").getAsString();
                        String message = jsonObject.get("message").getAsString();
                        String accept_status = "";
                        if (jsonObject.has("Accept_status")){
                            accept_status= jsonObject.get("Accept_status").getAsString();
                        }
                        mCallback.followsuccess(message, user_id);
                    } else if (status.equals("error")) {
                        String message = jsonObject.get("message").getAsString();
                        mCallback.onResponseFailed(message);
                    }
                } else {
                    mCallback.onResponseFailed("Something went wrong. Please check with network");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                mCallback.onResponseFailed("Something went wrong. Please check with network");
            }
        });
    }

    @Override
    public void addRecentSearch(Search search, String userId) {
        // Sends every field of the chosen result so the server can store it as a recent search for
        // userId.
        Call<JsonObject> call = App.getService().addRecentSearch(userId, search.getUser_id(), search.getUser_name(),
                search.getUser_image(), search.getFollow(), search.getKey_word(), search.getType(),
                GlobalPreferManager.getString("access_token", ""),
                GlobalPreferManager.getString("server_key", ""));

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JsonObject jsonObject = response.body();
                    String status = jsonObject.get("status").getAsString();
                    if (status.equals("success")) {
                        String message = jsonObject.get("message").getAsString();
                        mCallback.onRecentSearchSuccess(message);
                    } else if (status.equals("error")) {
                        String message = jsonObject.get("message").getAsString();
                        mCallback.onResponseFailed(message);
                    }
                } else {
                    mCallback.onResponseFailed("Something went wrong. Please check with network");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                mCallback.onResponseFailed("Something went wrong. Please check with network");
            }
        });
    }

    /**
     * The TypeToken subclass keeps the generic type ArrayList<Search> at runtime, which Gson needs
     * to build a Search object for each array element.
     */
    private ArrayList<Search> getGeneral(String jsonString) {
        Gson gson = new Gson();
        Type listType = new TypeToken<ArrayList<Search>>() {
        }.getType();
        return gson.fromJson(jsonString, listType);
    }
}
