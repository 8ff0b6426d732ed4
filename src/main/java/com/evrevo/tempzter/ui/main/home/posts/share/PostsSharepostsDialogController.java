/*
 * Turns share-dialog requests into Retrofit calls through App.getService(), adding the stored
 * access token and server key, or empty strings when they are absent. Results go to the callback
 * given in the constructor. Both calls run asynchronously. A body whose "status" is "success" or
 * "error" maps to the matching callback, a non-successful HTTP response maps to the request's own
 * failure callback, and a transport failure maps to onResponseFailed. A status with any other
 * value produces no callback.
 */
package com.evrevo.tempzter.ui.main.home.posts.share;

import com.evrevo.tempzter.App;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.pojo.User;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PostsSharepostsDialogController implements ISharepostsDialogController {

    ISharePostsDialogControllerCallback mCallback;

    public PostsSharepostsDialogController(ISharePostsDialogControllerCallback mCallback) {
        this.mCallback = mCallback;
    }

    @Override
    public void getShareUsers(String logged_id) {
        Call<JsonObject> call = App.getService()
                .getUserFriends(logged_id,
                        GlobalPreferManager.getString("access_token", ""),
                        GlobalPreferManager.getString("server_key", ""));

        // enqueue runs the call off the calling thread, and Retrofit on Android delivers these
        // callbacks on the main thread.
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JsonObject jsonObject = response.body();

                    String apiStatus = jsonObject.get("status").getAsString();
                    if (apiStatus.equals("success")) {
                        // The "data" array is parsed by getShareUserList into User objects before
                        // it is passed on.
                        JsonArray jsonArray = jsonObject.get("data").getAsJsonArray();

                        mCallback.onGetShareUsers(getShareUserList(jsonArray));
                    } else if (apiStatus.equals("error")) {
                        String error_msg = jsonObject.get("message").getAsString();

                        mCallback.onGetShareUsersFailed(error_msg);
                    }
                } else {
                    // Reached when the HTTP code is outside 2xx, so no body is parsed.
                    mCallback.onGetShareUsersFailed("Something went wrong. Please check with network");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Reached when no response arrived at all.
                mCallback.onResponseFailed("Something went wrong. Please check with network");
            }
        });
    }

    @Override
    public void onShareFile(String file_id, ArrayList<Integer> selected_friends_id,
                            String logged_id) {

        Call<JsonObject> call = App.getService()
                .shareFile(file_id,
                        selected_friends_id,
                        logged_id,
                        GlobalPreferManager.getString("access_token", ""),
                        GlobalPreferManager.getString("server_key", ""));

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JsonObject jsonObject = response.body();
                    String apiStatus = jsonObject.get("status").getAsString();

                    if (apiStatus.equals("success")) {
                        // The success text is fixed, and any message in the body is ignored.
                        mCallback.onShareFileSuccess("File Shared!");
                    } else if (apiStatus.equals("error")) {
                        String error_msg = jsonObject.get("message").getAsString();
                        mCallback.onShareFileFailed(error_msg);
                    }

                } else {
                    mCallback.onShareFileFailed("Something went wrong. Please check with network");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                mCallback.onResponseFailed("Something went wrong. Please check with network");
            }
        });
    }

    /**
     * The anonymous TypeToken subclass keeps the generic type, so Gson builds an ArrayList<User>,
     * mapping each array element to a User by field name.
     */
    private ArrayList<User> getShareUserList(JsonArray jsonArray) {
        Gson gson = new Gson();
        ArrayList<User> userList = gson.fromJson(jsonArray, new TypeToken<ArrayList<User>>() {
        }.getType());

        return userList;
    }
}
