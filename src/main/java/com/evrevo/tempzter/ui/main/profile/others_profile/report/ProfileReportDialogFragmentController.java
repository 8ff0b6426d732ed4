/*
 * Fetches the report reasons and posts a profile report through the app's Retrofit service,
 * turning each JSON reply into calls on the callback given to the constructor. Both requests run
 * asynchronously with enqueue. A reply with status "success" goes to the matching success method.
 * Status "error" passes the server's message to onResponseFailed, and an HTTP error or network
 * failure passes a fixed network message there instead. The reason list is read from the reply's
 * data array with Gson.
 */
package com.evrevo.tempzter.ui.main.profile.others_profile.report;

import com.evrevo.tempzter.App;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.pojo.Report;
import com.evrevo.tempzter.ui.main.report.IReportDialogFragmentControllerCallback;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileReportDialogFragmentController implements IProfileReportDialogFragmentController {

    /**
     * Set once in the constructor and shared by both requests.
     */
    private IReportDialogFragmentControllerCallback mCallback;
    public ProfileReportDialogFragmentController(IReportDialogFragmentControllerCallback mCallback) {
        this.mCallback = mCallback;
    }

    /// get report dialog data from server ///
    @Override
    public void getReports() {

        Call<JsonObject> call = App.getService().getReports();
        // Retrofit runs the request off the main thread and on Android delivers onResponse and
        // onFailure on the main thread, so the callback can update views directly.
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Only HTTP 2xx replies are parsed; any other code goes to the else branch with
                // the fixed message.
                if (response.isSuccessful()) {
                    JsonObject responseObject =  response.body();
                    String result = responseObject.get("status").getAsString();
                    // A status other than "success" or "error" calls no callback method.
                    if (result.equals("success")) {
                        JsonArray dataObject = responseObject.get("data").getAsJsonArray();
                        mCallback.onGetReportSuccess(getReportData(dataObject));
                    } else if (result.equals("error")) {
                        String message = responseObject.get("message").getAsString();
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

    /// send profile report ///
    @Override
    public void sendProfileReport(String signed_id, String profile_id, String report_id) {
        // Unlike getReports, this request also carries access_token and server_key from
        // preferences, each falling back to an empty string when not stored.
        Call<JsonObject> call = App.getService().sendProfileReport(signed_id, profile_id, report_id,
                GlobalPreferManager.getString("access_token", ""),
                GlobalPreferManager.getString("server_key", ""));
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JsonObject responseObject =  response.body();
                    String result = responseObject.get("status").getAsString();
                    // The message is read before the status is checked, so both the success branch
                    // and the error branch pass on the server's own text.
                    String message = responseObject.get("message").getAsString();
                    if (result.equals("success")) {
                        mCallback.onSendReportSuccess(message);
                    } else if (result.equals("error")) {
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

    /// parse report list from json array ///
    private ArrayList<Report> getReportData(JsonArray dataArray) {
        // Gson maps each array element onto a Report by field name; an empty array gives an empty
        // list.
        Gson gson = new Gson();
        return gson.fromJson(dataArray, new TypeToken<ArrayList<Report>>() {}.getType());
    }
}
