/*
 * Fetches the interest catalogue through the app's Retrofit service and reports back through the
 * callback it was built with. getInterest turns progress on and enqueues the call. Every response
 * or failure branch turns progress off, then hands the callback either a Gson-parsed list or an
 * error message.
 */
package com.evrevo.tempzter.ui.main.profile.edit_profile.show_interests;

import com.evrevo.tempzter.App;
import com.evrevo.tempzter.pojo.Interests;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShowInterestDialogFragmentController implements IShowInterestDialogFragmentController {
    IShowInterestDialogFragmentControllerCallback mCallback;

    public ShowInterestDialogFragmentController(IShowInterestDialogFragmentControllerCallback mCallback) {
        this.mCallback = mCallback;
    }

    @Override
    public void getInterest() {
        mCallback.onShowProgress(true);
        Call<JsonObject> call = App.getService().getInterests();
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    mCallback.onShowProgress(false);
                    JsonObject jsonObject = response.body();
                    // The body must carry a string status; a status other than success or error
                    // produces no result callback once progress is hidden.
                    String status = jsonObject.get("status").getAsString();

                    if (status.equals("success")) {
                        ArrayList<Interests> interestArrayList = getInterestList(jsonObject.get("interestes").getAsJsonArray());
                        mCallback.onGetInterestSuccess(interestArrayList);
                    } else if (status.equals("error")) {
                        String errorMsg = jsonObject.get("message").getAsString();
                        mCallback.onGetInterestFailed(errorMsg);
                    }
                } else {
                    mCallback.onShowProgress(false);
                    // A non-2xx response gets a fixed message, since no body is parsed.
                    mCallback.onGetInterestFailed("Sorry, something went wrong.");

                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                mCallback.onShowProgress(false);
                // Reached on network errors, or when the body cannot be converted.
                mCallback.onGetInterestFailed("Something went wrong. Please check with network");
            }
        });
    }

    private ArrayList<Interests> getInterestList(JsonArray interests) {
        Gson gson = new Gson();
        // The TypeToken subclass keeps the generic ArrayList<Interests> type that erasure would
        // drop, so Gson builds Interests objects rather than maps.
        Type listType = new TypeToken<ArrayList<Interests>>() {
        }.getType();
        return gson.fromJson(interests, listType);
    }


}
