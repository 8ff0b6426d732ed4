/*
 * Sends a story upload and hashtag lookups to the server and reports the results through
 * IStoriesControllerCallback. uploadFile first checks the file path and expire date. It then
 * builds a multipart request from the media file, an optional thumbnail and form fields, including
 * credentials from preferences, and enqueues it. onGetHashTags queries tags and converts the
 * "data" array to HashTags with Gson. Both paths hide progress on every answer and pass the
 * server's "status" result on.
 */
package com.evrevo.tempzter.ui.main.stories;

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

public class StoriesController implements IStoriesController {
    private IStoriesControllerCallback mCallback;
    private static final String TAG = "ViewStories";
    /**
     * Used only to reach the cache directory during a video upload.
     */
    private Context mContext;

    public StoriesController(IStoriesControllerCallback callback, Context context){
        this.mCallback = callback;
        this.mContext = context;
    }

    /*Upload default story posts*/
    @Override
    public void uploadFile(UploadData uploadData, String userId, ProgressRequestBody.UploadCallbacks uploadCallbacks) {

        File file = null;
        String newFileName = "";
        RequestBody filePart = null;
        MultipartBody.Part file_upload = null;
        MultipartBody.Part thumbnail_upload = null;

        // An empty file path stops the upload before any request is built.
        if (TextUtils.isEmpty(uploadData.getFile())){
            mCallback.onResponseFailed("Something went wrong!");
            return;
        }

        // A story needs an expire date; without one the user gets this prompt and nothing is sent.
        if (TextUtils.isEmpty(uploadData.getPostExpDate())){
            mCallback.onResponseFailed("Please select expire date!");
            return;
        }

        // Media type 0 uploads the file as a video and 1 as an image. Any other value leaves
        // filePart null and the name empty.
        switch (uploadData.getMediaType()) {
            case 0: {
                String savePath = mContext.getCacheDir().getPath();
                file = new File(uploadData.getFile());
                filePart = RequestBody.create(MediaType.parse("video/*"), file);
                // The uploaded name is the prefix plus the current time in milliseconds plus
                // whatever FileUtil.getExtension returns for the source path.
                newFileName = "VID_" + System.currentTimeMillis() + FileUtil.getExtension(uploadData.getFile());
                break;
            }
            case 1: {
                file = new File(uploadData.getFile());
                filePart = RequestBody.create(MediaType.parse("image/*"), file);
                newFileName = "IMG_" + System.currentTimeMillis() + FileUtil.getExtension(uploadData.getFile());
                break;
            }
        }

        // The server receives the media under the indexed field name "file_upload[0]".
        file_upload = MultipartBody.Part.createFormData("file_upload[0]", newFileName, filePart);

        // The thumbnail part is built only for a non-empty path, so thumbnail_upload stays null
        // otherwise; it uses the full local path as its filename.
        if (!uploadData.getThumbnail().equals("")) {
            RequestBody thumbnailPart = null;
            file = new File(uploadData.getThumbnail());
            thumbnailPart = RequestBody.create(MediaType.parse("image/*"), file);
            thumbnail_upload = MultipartBody.Part.createFormData(
                    "thumbnail",
                    uploadData.getThumbnail(),
                    thumbnailPart);
        }

        // Location, caption and watermark are added only when non-empty, while the fields after
        // them are always sent.
        Map<String, RequestBody> data = new HashMap<>();

        if (!TextUtils.isEmpty(uploadData.getLocation())) {
            data.put("location", CommonUtils.createRequestBody(uploadData.getLocation()));
        }

        if (!TextUtils.isEmpty(uploadData.getDescription())) {
            data.put("file_caption", CommonUtils.createRequestBody(uploadData.getDescription()));
        }

        if (!TextUtils.isEmpty(uploadData.getWatermark())) {
            data.put("watermark", CommonUtils.createRequestBody(uploadData.getWatermark()));
        }

        String mAccessToken = GlobalPreferManager.getString("access_token", "");
        data.put("server_key", CommonUtils.createRequestBody(
                GlobalPreferManager.getString("server_key", "")));
        data.put("access_token", CommonUtils.createRequestBody(mAccessToken));
        data.put("expire_date", CommonUtils.createRequestBody(uploadData.getPostExpDate()));
        data.put("logged_id", CommonUtils.createRequestBody(userId));
        // The media length goes out as its decimal string.
        data.put("duration", CommonUtils.createRequestBody(String.valueOf(uploadData.getMediaLength())));
        Log.e("tags",uploadData.getTags().toString());
        // Tags are sent as the list's toString() text, not as separate fields.
        data.put("tags", CommonUtils.createRequestBody(uploadData.getTags().toString()));

        // Uses the uploader service rather than the general one; uploadCallbacks is not passed on
        // here.
        Call<JsonObject> uploadFileCall = App.getUploaderService().uploadFile(file_upload, thumbnail_upload, data);

        uploadFileCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    // Progress is hidden on every outcome before the result is examined.
                    mCallback.onShowProgress(false);
                    JsonObject object = response.body();
                    String status = object.get("status").getAsString();
                    // A status other than "success" or "error" hides progress but gives no result
                    // callback.
                    if (status.equals("success")) {
                        // A successful upload stores the server's updated "user_photos" count
                        // under "photos_count" in preferences.
                        GlobalPreferManager.setString("photos_count", object.get("user_photos").getAsString());
                        mCallback.onUploadFileSuccess("File uploaded");
                    } else if (status.equals("error")) {
                        String msg = object.get("message").getAsString();
                        mCallback.onUploadFileFailed(msg);
                    }
                } else {
                    mCallback.onShowProgress(false);
                    mCallback.onUploadFileFailed("Sorry, something went wrong.");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                mCallback.onShowProgress(false);
                Log.e(TAG,"onFailure");
                // A network failure goes to the general onResponseFailed, not onUploadFileFailed,
                // so the screen must handle both.
                mCallback.onResponseFailed("Something went wrong. Please check with network");
            }
        });
    }

    /*Get hashtag details*/
    @Override
    public void onGetHashTags(String hashTag) {
        // The hashtag is sent first; the stored token and server key are sent as well.
        App.getService().hashTags(hashTag,
                GlobalPreferManager.getString("access_token", ""),
                GlobalPreferManager.getString("server_key", "")).enqueue(new Callback<JsonObject>() {
            // Follows the same pattern as the upload: hide progress, then branch on "status".
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    mCallback.onShowProgress(false);
                    JsonObject object = response.body();
                    String status = object.get("status").getAsString();
                    if (status.equals("success")) {
                        // The "data" array is mapped to HashTags objects; an empty array gives an
                        // empty list.
                        JsonArray hashtags = object.get("data").getAsJsonArray();
                        mCallback.onGetHashTagsSuccess(getHashTags(hashtags));
                    } else if (status.equals("error")) {
                        String msg = object.get("message").getAsString();
                        mCallback.onGetHashTagsFailed(msg);
                    }
                } else {
                    mCallback.onShowProgress(false);
                    // HTTP error codes are reported through onGetHashTagsFailed, while network
                    // failures below use onResponseFailed.
                    mCallback.onGetHashTagsFailed("Sorry, something went wrong.");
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
     * The TypeToken keeps the HashTags element type so Gson builds the right list.
     */
    private ArrayList<HashTags> getHashTags(JsonArray data) {
        Gson gson = new Gson();
        ArrayList<HashTags> hashTagsArrayList = gson.fromJson(data,
                new TypeToken<ArrayList<HashTags>>() {
                }.getType());
        return hashTagsArrayList;
    }
}
