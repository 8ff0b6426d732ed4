/*
 * Fetches the viewers of an item asynchronously through Retrofit and reports the result through
 * the callback. On success, the reply's "data" array is turned into ViewNameModel objects with
 * Gson. Unlike ViewStoriesController, this request sends no access token or server key, only the
 * item id, the user id and the timezone.
 */
package com.evrevo.tempzter.ui.main.viewstories.view_name;

import com.evrevo.tempzter.App;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViewNameController implements IViewNameController {

    IViewNameControllerCallback mCallback;

    public ViewNameController(IViewNameControllerCallback callback) {
        this.mCallback = callback;
    }

    @Override
    public void onGetViewNames(String item_id, String user_id, String timezone) {
        App.getService().getViewName(item_id, user_id, timezone).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A non-2xx reply only hides progress; neither onFailed nor onResponseFailed is
                // called.
                if (response.isSuccessful()) {
                    mCallback.onShowProgress(false);
                    JsonObject responseObj = response.body();
                    String status = responseObj.get("status").getAsString();
                    if (status.equals("success")) {
                        // The data array is parsed only on the "success" branch and handed over
                        // with an empty message.
                        mCallback.onSuccess("", getViewsList(responseObj.get("data").getAsJsonArray()));
                    } else if (status.equals("error")) {
                        mCallback.onFailed("");
                    }
                } else {
                    mCallback.onShowProgress(false);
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
     * The anonymous TypeToken subclass keeps the full generic type ArrayList<ViewNameModel> at
     * runtime, so Gson builds ViewNameModel elements. For example,
     * [{"register_id":"7","user_name":"a"}] becomes one model with registerId "7", userName "a"
     * and all other fields null.
     */
    private ArrayList<ViewNameModel> getViewsList(JsonArray dataArray) {
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<ViewNameModel>>() {
        }.getType();
        ArrayList<ViewNameModel> arraylist = gson.fromJson(dataArray, type);
        return arraylist;
    }
}
