/*
 * Fetches taggable friends for a user through the app's Retrofit service, sending the stored
 * access token and server key. It reports back to the callback asynchronously. A successful HTTP
 * body is read as JSON with a status field. "success" parses the data array into User objects, and
 * "error" forwards the server's message. A non-2xx response calls onGetTagUsersFailed, while a
 * transport failure calls onResponseFailed instead.
 */
package com.evrevo.tempzter.ui.main.compose.tag_people;

import com.evrevo.tempzter.App;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.pojo.User;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TagPeopleActivityController implements ITagPeopleActivityController {

    ITagPeopleActivityControllerCallback mCallback;

    public TagPeopleActivityController(ITagPeopleActivityControllerCallback callback) {
        this.mCallback = callback;
    }

    @Override
    public void getTagUsers(String currentUserId) {


        App.getService().getTagFriends(currentUserId, GlobalPreferManager.getString("access_token", ""),
                GlobalPreferManager.getString("server_key", "")).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                if (response.isSuccessful()) {

                    JsonObject jobj = response.body();
                    String status = jobj.get("status").getAsString();
                    // A status other than "success" or "error" reaches no callback at all.
                    if (status.equals("success")) {
                        JsonArray data = jobj.get("data").getAsJsonArray();
                        mCallback.onGetTagUsersSuccess(getTagUserList(data));
                    } else if (status.equals("error")) {
                        String error_message = jobj.get("message").getAsString();
                        mCallback.onGetTagUsersFailed(error_message);
                    }

                } else {
                    mCallback.onGetTagUsersFailed("Something went wrong. Please check with network");
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                mCallback.onResponseFailed("Something went wrong. Please check with network");

            }
        });


    }


    /**
     * The anonymous TypeToken subclass keeps the generic type ArrayList<User>, which Gson needs
     * because the element type is erased at runtime.
     */
    private ArrayList<User> getTagUserList(JsonArray userList) {
        Type listType = new TypeToken<ArrayList<User>>() {
        }.getType();
        ArrayList<User> userArr_data = new Gson().fromJson(userList, listType);
        return userArr_data;
    }
}
