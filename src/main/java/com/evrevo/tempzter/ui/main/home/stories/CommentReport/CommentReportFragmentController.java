/*
 * Runs the two network calls behind the comment-report dialog and turns their JSON replies into
 * callback calls. getReports fetches every report reason and decodes the "data" array into Report
 * objects with Gson. sendReport posts the chosen reason for a comment, together with the stored
 * access token and server key. Every failure path goes through onResponseFailed with either the
 * server's message or a fixed network text.
 */
package com.evrevo.tempzter.ui.main.home.stories.CommentReport;

import com.evrevo.tempzter.App;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.pojo.Report;
import com.evrevo.tempzter.ui.main.report.IReportDialogFragmentController;
import com.evrevo.tempzter.ui.main.report.IReportDialogFragmentControllerCallback;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentReportFragmentController implements IReportDialogFragmentController {

    private IReportDialogFragmentControllerCallback mCallback;

    public CommentReportFragmentController(IReportDialogFragmentControllerCallback iReportDialogFragmentControllerCallback) {
        mCallback = iReportDialogFragmentControllerCallback;
    }

    @Override
    public void getReports() {
        // The call is asynchronous, and the result arrives later through mCallback. The reasons
        // are not filtered here, so the fragment picks out the comment ones itself.
        App.getService().getReports().enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JsonObject responseObject = response.body();
                    // Only "success" and "error" lead to a callback; any other status leaves the
                    // caller waiting with no reply.
                    String status = responseObject.get("status").getAsString();
                    if (status.equals("success")) {
                        JsonArray reportData = responseObject.get("data").getAsJsonArray();
                        mCallback.onGetReportSuccess(getReportData(reportData));
                    } else if (status.equals("error")) {
                        String message = responseObject.get("message").getAsString();
                        mCallback.onResponseFailed(message);
                    }
                } else {
                    // An HTTP error code and a transport failure both give the same fixed text, so
                    // the user cannot tell the two apart.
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
        // The token and server key come from preferences at call time and default to an empty
        // string when none is stored.
        App.getService().sendcommentReport(userId, postId, reportId,GlobalPreferManager.getString("access_token", ""),GlobalPreferManager.getString("server_key", ""))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (response.isSuccessful()) {
                            JsonObject responseObject = response.body();
                            String status = responseObject.get("status").getAsString();
                            // The message is read before branching because both the success and
                            // the error callbacks pass it on.
                            String message = responseObject.get("message").getAsString();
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
     * A TypeToken keeps the generic element type, so Gson builds Report objects instead of plain
     * maps.
     */
    private ArrayList<Report> getReportData(JsonArray jsonArray) {
        Gson gson = new Gson();
        TypeToken<ArrayList<Report>> token = new TypeToken<ArrayList<Report>>() {
        };
        ArrayList<Report> list = (ArrayList<Report>) gson.fromJson(jsonArray, token.getType());
        return list;
    }
}
