/*
 * Loads the mutual-friend list for a user and reports it to the screen through the callback given
 * at construction. It shows the progress indicator, reads the saved access token and server key,
 * and enqueues an asynchronous Retrofit call. A success status converts the data array to
 * ModelMutualFriends with Gson, an error status forwards the server's message, and HTTP or
 * transport failures go to onResponseFailed. Every completion path hides the progress indicator
 * again.
 */
package com.evrevo.tempzter.ui.main.notification.mutual_friends;

import com.evrevo.tempzter.App;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.ui.main.notification.mutual_friends.model.ModelMutualFriends;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MutualController implements IMutualController {

    private IMutualControllerCallback mCallback;

    public MutualController(IMutualControllerCallback callback) {
        mCallback = callback;
    }


    @Override
    public void getMutualList(String logged_id) {

        // Progress is shown before the call is enqueued, and each branch below turns it off, so
        // show and hide calls stay paired.
        mCallback.onShowProgress(true);

        String access_token = GlobalPreferManager.getString("access_token", "");
        String server_key = GlobalPreferManager.getString("server_key", "");

        App.getService().MutualList(logged_id,  access_token, server_key)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if(response.isSuccessful()) {
                            JsonObject jsonObject = response.body();
                            String status = jsonObject.get("status").getAsString();

                            if(status.equals("success")) {
                                JsonArray array = jsonObject.get("data").getAsJsonArray();
                                mCallback.onMutualListSuccess(getMutualList(array));
                            }
                            else if(status.equals("error")) {
                                String message = jsonObject.get("message").getAsString();
                                mCallback.onMutualListFailed(message);
                            }
                        }
                        else {
                            // Hidden before reporting the failure; the early return keeps the
                            // shared hide below from running a second time.
                            mCallback.onShowProgress(false);
                            mCallback.onResponseFailed("Something went wrong. Please check with network");
                            return;
                        }

                        // Progress is hidden after every successful onResponse path, whether the status was
                        // success, error or unrecognised.
                        mCallback.onShowProgress(false);
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        mCallback.onShowProgress(false);
                        mCallback.onResponseFailed("Something went wrong. Please check with network");
                    }
                });
    }

    private ArrayList<ModelMutualFriends> getMutualList(JsonArray array){
        // The TypeToken keeps the element type so each JSON element becomes a ModelMutualFriends;
        // an empty array yields an empty list.
        return new Gson().fromJson(array, new TypeToken<ArrayList<ModelMutualFriends>>(){}.getType());
    }
}
