/*
 * Runs the report requests through App.getService() with Retrofit and turns each JSON reply into a
 * call on the callback given to the constructor. Both requests are enqueued asynchronously. A
 * "status" of "success" leads to the matching success callback, and "error" leads to
 * onResponseFailed with the server's "message". An HTTP error or transport failure also leads to
 * onResponseFailed, with a fixed network message. Any other status value produces no callback at
 * all, so the view is left as it was.
 */
package com.evrevo.tempzter.ui.main.home.posts.CommentReport;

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

public class PostsCommentReportFragmentController implements IReportDialogFragmentController {

    private IReportDialogFragmentControllerCallback mCallback;

    public PostsCommentReportFragmentController(IReportDialogFragmentControllerCallback mCallback) {
        this.mCallback = mCallback;
    }

    @Override
    public void getReports() {
        App.getService().getReports().enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JsonObject jsonObject = response.body();
                    // The body is read as an object that carries a "status" string, which decides
                    // the branch below.
                    String status = jsonObject.get("status").getAsString();

                    if (status.equals("success")) {
                        // Only on success is the "data" array read and converted to Report objects
                        // through getReportData.
                        JsonArray jsonArray = jsonObject.get("data").getAsJsonArray();
                        mCallback.onGetReportSuccess(getReportData(jsonArray));
                    } else if (status.equals("error")) {
                        String message = jsonObject.get("message").getAsString();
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
    public void sendReport(String logged_id, String item_id, String report) {
        // The access token and server key are read from preferences at call time and sent as empty
        // strings when absent.
        App.getService().sendcommentReport(logged_id,item_id,report,
                GlobalPreferManager.getString("access_token",""),
                GlobalPreferManager.getString("server_key","")
        ).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JsonObject jsonObject = response.body();
                    String status = jsonObject.get("status").getAsString();
                    // The message is read before the status check because both the success and
                    // error branches report it.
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

    private ArrayList<Report> getReportData(JsonArray jsonArray) {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic type ArrayList<Report>, so Gson
        // builds Report objects rather than generic maps.
        return gson.fromJson(jsonArray,new TypeToken<ArrayList<Report>>(){}.getType());
    }
}
