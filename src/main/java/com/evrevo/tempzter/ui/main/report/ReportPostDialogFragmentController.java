/*
 * Calls the report endpoints through the shared Retrofit service from App.getService() and passes
 * results to one callback. Both calls are enqueued, so they return at once and the callback runs
 * later. A successful HTTP reply is read as JSON with a "status" field. "success" goes to the
 * matching success method, "error" passes the reply's "message" to onResponseFailed, and any other
 * status produces no callback. Non-2xx replies and transport failures report a fixed network
 * message instead.
 */
package com.evrevo.tempzter.ui.main.report;

import com.evrevo.tempzter.App;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.pojo.Report;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReportPostDialogFragmentController implements IReportDialogFragmentController {

    /**
     * The screen that receives each outcome; set once in the constructor.
     */
    private IReportDialogFragmentControllerCallback mCallback;

    public ReportPostDialogFragmentController(IReportDialogFragmentControllerCallback callback) {
        this.mCallback = callback;
    }

    @Override
    public void getReports() {
        Call<JsonObject> call = App.getService().getReports();
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JsonObject responseObj = response.body();
                    String status = responseObj.get("status").getAsString();
                    if (status.equals("success")) {
                        // The "data" array is converted into Report objects before being handed
                        // over.
                        mCallback.onGetReportSuccess(getReportData(responseObj.get("data").getAsJsonArray()));
                    } else if (status.equals("error")) {
                        String message = responseObj.get("message").getAsString();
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
    public void sendReport(String userId, String postId, String reportId) {
        // Along with the three ids, sends the stored access token and server key, which are empty
        // strings when not stored.
        Call<JsonObject> call = App.getService().sendPostsReport(userId, postId, reportId,
                GlobalPreferManager.getString("access_token", ""),
                GlobalPreferManager.getString("server_key", ""));
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JsonObject responseObj = response.body();
                    String status = responseObj.get("status").getAsString();
                    // Read before status is checked, so both success and error replies must carry
                    // "message"; on success it is passed to onSendReportSuccess.
                    String message = responseObj.get("message").getAsString();
                    if (status.equals("success")) {
                        mCallback.onSendReportSuccess(message);
                    } else if (status.equals("error")) {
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

    private ArrayList<Report> getReportData(JsonArray data) {
        Gson gson = new Gson();
        // The TypeToken keeps the ArrayList<Report> element type that erasure would lose, so Gson
        // builds Report objects rather than generic maps.
        Type listType = new TypeToken<ArrayList<Report>>(){}.getType();
        return gson.fromJson(data, listType);
    }
}
