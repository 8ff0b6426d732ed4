/*
 * Builds and sends the multipart report request. Non-empty image paths are collected in slot order
 * and each becomes a file part named screen_short[index]. The user id, the problem text, and the
 * stored access token and server key go as text/plain parts. Retrofit's asynchronous callback
 * parses the body as JSON. Status "success" goes to onReportProblemSentSuccess and any other
 * status to onReportProblemSentFailed, both with the server's message. An unreadable body, a JSON
 * error or a non-2xx reply gives a generic failure message, and a transport failure goes to
 * onResponseFailed.
 */
package com.evrevo.tempzter.ui.main.navigation.report_problem;

import com.evrevo.tempzter.App;
import com.evrevo.tempzter.apis.Apis;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReportProblemActivityController implements  IReportProblemActivityController {


    public static  String MEDIA_TYPE_IMAGE_ALL="image/*";
    public static String MEDIA_TYPE_TEXT_PLAIN="text/plain";

    /*
    * Instance Variables
    */
    IReportProblemActivityControllerCallback callback;


    /*
     * Instance Methods
     */
    public ReportProblemActivityController(IReportProblemActivityControllerCallback callback) {
        this.callback=callback;
    }


    /*
     * Override Methods
     */
    @Override
    public void sentReportProblem(String userId, String problem, String imagePathOne, String imagePathTwo, String imagePathThree) {

        Apis apis = App.getService();

        ArrayList<String> paths=new ArrayList<>();

        // Empty slots are dropped and the rest are packed together. Example: only slots one and
        // three set gives two paths, sent as screen_short[0] and screen_short[1].
        if(!imagePathOne.equals(""))
        {
            paths.add(imagePathOne);
        }
        if(!imagePathTwo.equals(""))
        {
            paths.add(imagePathTwo);
        }
        if(!imagePathThree.equals(""))
        {
            paths.add(imagePathThree);
        }

        RequestBody text_userId = RequestBody.create(MediaType.parse(MEDIA_TYPE_TEXT_PLAIN), userId);

        RequestBody text_problem = RequestBody.create(MediaType.parse(MEDIA_TYPE_TEXT_PLAIN), problem);

        final List<MultipartBody.Part> parts=new ArrayList<>();

        if (paths.size() > 0 && !paths.isEmpty()) {
            for(int l=0;l<paths.size();l++)
            {
                File file1=new File(paths.get(l));
                RequestBody attachmentObj =
                        RequestBody.create(okhttp3.MediaType.parse(MEDIA_TYPE_IMAGE_ALL), file1);
                // The part's filename is the last segment of the file path.
                parts.add(MultipartBody.Part.createFormData("screen_short["+l+"]", file1.getName(), attachmentObj));

            }
        }

        // The access token and server key are read from preferences at send time, with "" when
        // either is absent.
        apis.updatereportProblem(text_userId,text_problem,parts, RequestBody.create(MediaType.parse(MEDIA_TYPE_TEXT_PLAIN), GlobalPreferManager.getString("access_token", "")),
                RequestBody.create(MediaType.parse(MEDIA_TYPE_TEXT_PLAIN), GlobalPreferManager.getString("server_key", ""))).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.isSuccessful()) {

                    try {
                        String successResult = null;
                        // The response body can only be read once, so it is read into a string
                        // before parsing.
                        successResult = response.body().string();
                        JSONObject jsonObject = new JSONObject(successResult);

                        // getString throws JSONException when "status" or "message" is missing;
                        // the catch below turns that into a generic failure.
                        if (jsonObject.getString("status").equals("success")) {
                            String message = jsonObject.getString("message");
                            callback.onReportProblemSentSuccess(message);

                        } else {
                            String message = jsonObject.getString("message");
                            callback.onReportProblemSentFailed(message);

                        }

                    } catch (IOException | JSONException e) {
                        callback.onReportProblemSentFailed("Something went wrong. Please check with network");

                        e.printStackTrace();
                    }

                } else {
                    callback.onReportProblemSentFailed("Something went wrong. Please check with network");

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport failure goes to onResponseFailed instead of
                // onReportProblemSentFailed; the activity handles both by hiding progress and
                // showing a toast.
                callback.onResponseFailed("Something went wrong. Please check with network");
            }
        });



    }
}
