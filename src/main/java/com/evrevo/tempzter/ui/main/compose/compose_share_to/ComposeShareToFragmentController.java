/*
 * Builds and sends a multipart post upload from an UploadData, and fetches hashtag suggestions,
 * reporting every outcome to the callback given at construction. uploadFile checks the file path
 * and expiry date, shows progress, then creates a video or image body from the media type. It adds
 * an optional thumbnail part and a map of text parts: optional caption fields plus credentials
 * read from GlobalPreferManager. Both requests go through the shared App service asynchronously.
 * Each JSON response is judged by its "status" field, and errors go to the matching failure
 * callback, or to onResponseFailed on network failure.
 */
package com.evrevo.tempzter.ui.main.compose.compose_share_to;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.evrevo.tempzter.App;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.pojo.HashTags;
import com.evrevo.tempzter.ui.main.compose.compose_share_to.upload_progress.ProgressRequestBody;
import com.evrevo.tempzter.ui.main.compose.model.UploadData;
import com.evrevo.tempzter.utils.CommonUtils;
import com.evrevo.tempzter.utils.FileUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ComposeShareToFragmentController implements IComposeShareToFragmentController {

    private static final String TAG = "ComposeShareToFragmentC";

    private IComposeShareToFragmentControllerCallback mCallback;
    private Context mContext;

    public ComposeShareToFragmentController(IComposeShareToFragmentControllerCallback callback, Context con) {
        mCallback = callback;
        mContext = con;
    }

    @Override
    public void uploadFile(UploadData data, String id, ProgressRequestBody.UploadCallbacks uploadCallbacks) {
        
        // Both checks return before onShowProgress(true), so a rejected upload never shows
        // progress that would later need hiding.
        if (TextUtils.isEmpty(data.getFile())) {
            mCallback.onResponseFailed("Something went wrong!");
            return;
        }

        if (TextUtils.isEmpty(data.getPostExpDate())) {
            mCallback.onResponseFailed("Please select expire date!");
            return;
        }

        mCallback.onShowProgress(true);

        RequestBody mFileToUpload = null;
        String mFileName = "";
        MultipartBody.Part rPart = null;
        // Type 0 is sent as video and type 1 as image. The server-side name is a prefix plus
        // current millis plus the extension FileUtil returns; for example, at 1000 ms with ".mp4"
        // a video becomes "VID_1000.mp4".
        switch (data.getMediaType()) {
            case 0: {
                File fileToUpload;
                String dir = mContext.getCacheDir().getPath();
                fileToUpload = new File(data.getFile());
                mFileToUpload = RequestBody.create(MediaType.parse("video/*"), fileToUpload);
                mFileName = "VID_" + System.currentTimeMillis() + FileUtil.getExtension(data.getFile());
                break;
            }
            case 1: {
                File fileToUpload;
                fileToUpload = new File(data.getFile());
                mFileToUpload = RequestBody.create(MediaType.parse("image/*"), fileToUpload);
                mFileName = "IMG_" + System.currentTimeMillis() + FileUtil.getExtension(data.getFile());
                break;
            }

        }

        // The media always goes under form field "file_upload[0]" with the generated name rather
        // than the local file name.
        MultipartBody.Part fileToUpload1 = MultipartBody.Part.createFormData("file_upload[0]", mFileName,
                mFileToUpload);
        // An empty thumbnail path leaves rPart null, and that null is what gets passed to the
        // service call.
        if (!data.getThumbnail().equals("")) {
            File rFile = new File(data.getThumbnail());
            RequestBody rRequestBody = RequestBody.create(MediaType.parse("image/*"), rFile);
            rPart = MultipartBody.Part.createFormData("thumbnail", data.getThumbnail(), rRequestBody);
        }
        // Optional text fields are added only when non-empty, so the request has no key at all for
        // a missing location, caption or watermark.
        Map<String, RequestBody> fileToUpload2 = new HashMap<>();
        if (!TextUtils.isEmpty(data.getLocation())) {
            RequestBody video = CommonUtils.createRequestBody(data.getLocation());
            fileToUpload2.put("location", video);
        }
        if (!TextUtils.isEmpty(data.getDescription())) {
            RequestBody video = CommonUtils.createRequestBody(data.getDescription());
            fileToUpload2.put("file_caption", video);
        }
        if (!TextUtils.isEmpty(data.getWatermark())) {
            RequestBody video = CommonUtils.createRequestBody(data.getWatermark());
            fileToUpload2.put("watermark", video);
        }


        // Credentials are read from preferences on every upload and default to empty strings. They
        // are always sent together with the expiry date, the user id and the tags.
        String accessToken = GlobalPreferManager.getString("access_token", "");
        fileToUpload2.put("server_key", CommonUtils.createRequestBody(GlobalPreferManager.getString("server_key", "")));
        fileToUpload2.put("access_token", CommonUtils.createRequestBody(accessToken));
        fileToUpload2.put("expire_date", CommonUtils.createRequestBody(data.getPostExpDate()));
        fileToUpload2.put("logged_id", CommonUtils.createRequestBody(id));
        // JsonArray.toString gives the array's JSON text, for example ["a","b"], so tags travel as
        // one text part.
        fileToUpload2.put("tags", CommonUtils.createRequestBody(data.getTags().toString()));

        // enqueue returns at once, and the callbacks below run later when the request completes.
        App.getService().uploadFile(fileToUpload1, rPart, fileToUpload2).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Progress is hidden before the body is parsed, and the body's "status" then picks
                // the success or error path.
                if (response.isSuccessful()) {
                    mCallback.onShowProgress(false);
                    JsonObject responseBody = response.body();
                    String status = responseBody.get("status").getAsString();
                    if (status.equals("success")) {
                        mCallback.onUploadFileSuccess("File uploaded");
                        // The server's updated user_photos count is stored as a string under
                        // photos_count.
                        GlobalPreferManager.setString("photos_count", responseBody.get("user_photos").getAsString());
                    } else if (status.equals("error")) {
                        String message = responseBody.get("message").getAsString();
                        mCallback.onUploadFileFailed(message);
                    }
                } else {
                    mCallback.onShowProgress(false);
                    mCallback.onUploadFileFailed("Sorry, something went wrong.");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Transport failures report through the common onResponseFailed rather than
                // onUploadFileFailed.
                mCallback.onShowProgress(false);
                Log.e(TAG, "onFailure");
                mCallback.onResponseFailed("Something went wrong. Please check with network");
            }
        });

    }

    /**
     * Requests tags matching the given text using the stored access token and server key. It hides
     * progress on any successful HTTP response but never shows progress itself.
     */
    @Override
    public void onGetHashTags(String mHashTag) {
        App.getService().hashTags(mHashTag, GlobalPreferManager.getString("access_token", ""),
                GlobalPreferManager.getString("server_key", ""))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (response.isSuccessful()) {
                            mCallback.onShowProgress(false);
                            JsonObject responseBody = response.body();
                            String status = responseBody.get("status").getAsString();
                            if (status.equals("success")) {
                                // On success the "data" array is converted to HashTags objects by
                                // getHashTags before being handed to the callback.
                                JsonArray tagsArray = responseBody.get("data").getAsJsonArray();
                                mCallback.onGetHashTagsSuccess(getHashTags(tagsArray));
                            } else if (status.equals("error")) {
                                String message = responseBody.get("message").getAsString();
                                mCallback.onGetHashTagsFailed(message);
                            }
                        } else {
                            mCallback.onGetHashTagsFailed("Sorry, something went wrong.");
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        mCallback.onResponseFailed("Something went wrong. Please check with network");
                    }
                });
    }

    /**
     * The anonymous TypeToken subclass keeps the generic ArrayList<HashTags> type at runtime, so
     * Gson maps each array element to a HashTags by field name.
     */
    private ArrayList<HashTags> getHashTags(JsonArray tagsArray) {
        return new Gson().fromJson(tagsArray, new TypeToken<ArrayList<HashTags>>() {
        }.getType());
    }
}
