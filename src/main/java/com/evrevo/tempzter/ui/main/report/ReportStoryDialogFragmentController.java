/*
 * Runs the two network requests behind the report dialog and passes results back through
 * IReportDialogFragmentControllerCallback. getReports fetches the list of reasons. sendReport
 * posts one chosen reason together with the stored access token and server key. Both read the
 * response's "status" field. On "success" they call the matching success method; on "error", an
 * unsuccessful HTTP code or a network failure they call onResponseFailed.
 */
package com.evrevo.tempzter.ui.main.report;

import com.evrevo.tempzter.App;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.pojo.Report;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReportStoryDialogFragmentController implements IReportDialogFragmentController {

    /**
     * The dialog that receives every result; callbacks run when Retrofit delivers them, after the
     * request was enqueued.
     */
    private IReportDialogFragmentControllerCallback mCallback;

    public ReportStoryDialogFragmentController(IReportDialogFragmentControllerCallback callback) {
        this.mCallback = callback;
    }

    @Override
    public void getReports() {
        Call<JsonObject> registerCall = App.getService()
                .getReports();

        // Asynchronous; the result arrives later through the callback below, never as a return
        // value.
        registerCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JsonObject jsonObject = response.body();
                    String status = jsonObject.get("status").getAsString();
                    // A status other than "success" or "error" produces no callback at all, so the
                    // dialog would keep showing its progress bar.
                    if (status.equals("success")) {

                        // "data" must be a JSON array of report objects; Gson maps it in
                        // getReportData.
                        JsonArray data = jsonObject.get("data").getAsJsonArray();
                        mCallback.onGetReportSuccess(getReportData(data));
                    } else if (status.equals("error")) {
                        String error = jsonObject.get("message").getAsString();
                        mCallback.onResponseFailed(error);
                    }
                } else {
                    // HTTP error codes get a fixed message instead of anything from the response
                    // body.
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
    public void sendReport(String userId, String itemId, String reportId) {
        // The token and server key come from preferences and default to empty strings when not
        // stored.
        Call<JsonObject> reportCall = App.getService()
                .sendReport(userId, itemId, reportId,
                        GlobalPreferManager.getString("access_token", ""),
                        GlobalPreferManager.getString("server_key", ""));

        reportCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JsonObject jsonObject = response.body();
                    String status = jsonObject.get("status").getAsString();
                    // The message is read before the status check, so the response must carry
                    // "message" on success too.
                    String message = jsonObject.get("message").getAsString();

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

    /**
     * Uses a TypeToken so Gson keeps the Report element type of the generic list.
     */
    private ArrayList<Report> getReportData(JsonArray data) {
        Gson gson = new Gson();
        ArrayList<Report> reportArrayList = gson.fromJson(data,
                new TypeToken<ArrayList<Report>>() {
                }.getType());
        return reportArrayList;
    }
}
