/*
 * Fetches a user's highlighted items through the app's Retrofit service and reports the outcome to
 * a callback. The request carries the access token and server key stored in preferences, and
 * progress is shown before the call and hidden in each outcome. When a successful body has status
 * "success", Gson parses its data array into FeedDetail objects for onSuccess. Status "error"
 * passes the server message to onFailed, an HTTP error response also goes to onFailed, and a
 * transport failure goes to onResponseFailed.
 */
package com.evrevo.tempzter.ui.main.profile.profile_highlight;

import android.content.Context;

import com.evrevo.tempzter.App;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.pojo.FeedDetail;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileHighlightController implements IProfileHighlightController {

    private Context context;
    IProfileHIghlightControllerCallback mCallback;

    public ProfileHighlightController(Context context, IProfileHIghlightControllerCallback callback) {
        this.context = context;
        this.mCallback = callback;
    }

    @Override
    public void profileHighlightList(String id, String type, String redpoint) {
        mCallback.onShowProgress(true);
        App.getService().getHighlightedItems(id, type, redpoint, GlobalPreferManager.getString("access_token", ""),
                GlobalPreferManager.getString("server_key", "")).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    mCallback.onShowProgress(false);
                    JsonObject jsonObject = response.body();
                    // Any status other than success or error hides the progress without calling
                    // onSuccess or onFailed.
                    String status = jsonObject.get("status").getAsString();
                    if (status.equals("success")) {
                        mCallback.onSuccess(getHighlightList(jsonObject.get("data").getAsJsonArray()));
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
     * The anonymous TypeToken subclass keeps the full generic list type, which Gson could not get
     * from the erased ArrayList class alone.
     */
    private ArrayList<FeedDetail> getHighlightList(JsonArray jsonArray) {
        return new Gson().fromJson(jsonArray, new TypeToken<ArrayList<FeedDetail>>() {
        }.getType());
    }
}
