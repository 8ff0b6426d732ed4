/*
 * Sends comment requests for a story to the server through the Retrofit service from
 * App.getService() and reports each outcome to the callback passed to the constructor. Each public
 * method reads the access token and server key from GlobalPreferManager, enqueues one asynchronous
 * call, and returns at once. The reply is routed later. A 2xx response is split on its "status"
 * field into a success or a failure callback. A non-2xx code goes to the matching failure callback
 * with a fixed network message. A transport failure goes to onResponseFailed. Send and reply build
 * multipart bodies with an optional audio file, and fetching parses the returned array into
 * Comment objects.
 */
package com.evrevo.tempzter.ui.main.home.stories.view_comments;

import com.evrevo.tempzter.App;
import com.evrevo.tempzter.apis.Apis;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.pojo.Comment;
import com.evrevo.tempzter.utils.CommonUtils;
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

public class CommentDialogFragmentController implements ICommentDialogFragmentController {

    /**
     * Receiver for every result; it is set once in the constructor and used from Retrofit
     * callbacks that run after the calling method has already returned.
     */
    ICommentDialogFragmentControllerCallback mCallback;

    public CommentDialogFragmentController(ICommentDialogFragmentControllerCallback mCallback) {
        this.mCallback = mCallback;
    }

    @Override
    public void getComments(String id, String type, String user_id) {
        // Arguments reach the service by position: id, type, access token, server key, then
        // user_id; both preference values fall back to an empty string when unset.
        App.getService().getComments(id, type,
                GlobalPreferManager.getString("access_token","" ),
                GlobalPreferManager.getString("server_key","" ),
                user_id).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JsonObject data = response.body();
                    // The body must carry a string "status"; only "success" and "error" produce a
                    // callback, and any other value ends the call with no callback at all.
                    String status = data.get("status").getAsString();

                    if (status.equals("success")) {
                        // The "data" array goes through getCommentList, so the receiver gets
                        // Comment objects rather than raw JSON.
                        mCallback.onGetComments(getCommentList(data.get("data").getAsJsonArray()));
                    } else if (status.equals("error")) {
                        String errorMsg = data.get("message").getAsString();
                        mCallback.onGetCommentsFailed(errorMsg);
                    }
                }else {
                    // A non-2xx HTTP code is reported as a fetch failure with a fixed message;
                    // onResponseFailed is kept for calls that never got a response.
                    mCallback.onGetCommentsFailed("Something went wrong. Please check with network");
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                mCallback.onResponseFailed("Something went wrong. Please check with network");
            }
        });
    }

    @Override
    public void onSendComment(String id, String comment_text, String logged_id, int comment_type, String voice) {
        Apis service = App.getService();
        MultipartBody.Part audio;

        if (!voice.equals("")) {
            File file = new File(voice);
            RequestBody reqFile = RequestBody.create(MediaType.parse("audio/*"), file);
            // The part is named "voice_comment" and its file name is "AUD_" plus the current time
            // in milliseconds plus ".mp3", whatever format the recorded file itself has.
            audio = MultipartBody.Part.createFormData("voice_comment", "AUD_" + System.currentTimeMillis() + ".mp3", reqFile);
        } else {
            audio = null;
        }

        // Every text field travels as its own multipart part built by
        // CommonUtils.createRequestBody, keyed by the server's field name.
        Map<String, RequestBody> params = new HashMap<>();
        params.put("items_id", CommonUtils.createRequestBody(id));

        // comment text
        if (!comment_text.equals("")) {
            // user_comment is left out rather than sent empty, so a voice-only comment carries
            // just the audio part and the other fields.
            params.put("user_comment", CommonUtils.createRequestBody(comment_text));
        }

        String access_token = GlobalPreferManager.getString("access_token","" );
        String server_key = GlobalPreferManager.getString("server_key","" );

        params.put("access_token", CommonUtils.createRequestBody(access_token));
        params.put("server_key", CommonUtils.createRequestBody(server_key));
        params.put("logged_id", CommonUtils
                .createRequestBody(logged_id));
        // The int comment_type is sent as its decimal text, for example 2 becomes "2".
        params.put("comment_type", CommonUtils
                .createRequestBody(String.valueOf(comment_type)));

        service.sendComment(audio, params).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JsonObject data = response.body();
                    String status = data.get("status").getAsString();
                    if (status.equals("success")) {
                        // On success only the server's message is passed on; no comment object is
                        // read from the reply.
                        String msg = data.get("message").getAsString();
                        mCallback.onSendComment(msg);
                    } else if (status.equals("error")){
                        String errorMsg = data.get("message").getAsString();
                        mCallback.onSendCommentFailed(errorMsg);
                    }
                } else {
                    mCallback.onSendCommentFailed("Something went wrong. Please check with network");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                mCallback.onResponseFailed("Something went wrong. Please check with network");
            }
        });
    }

    @Override
    public void onReplyComment(String id, String comment_text, String logged_id, int comment_type, String voice) {
        Apis service = App.getService();

        // Reply builds the same audio part as onSendComment, but keys the target as "comment_id"
        // and the text as "comment" instead of "items_id" and "user_comment".
        MultipartBody.Part audio;
        if (!voice.equals("")) {
            File file = new File(voice);
            RequestBody reqFile = RequestBody.create(MediaType.parse("audio/*"), file);
            audio = MultipartBody.Part.createFormData("voice_comment", "AUD_" + System.currentTimeMillis() + ".mp3", reqFile);
        } else {
            audio = null;
        }

        Map<String, RequestBody> params = new HashMap<>();
        params.put("comment_id", CommonUtils.createRequestBody(id));
        if (!comment_text.equals("")) {
            params.put("comment", CommonUtils.createRequestBody(comment_text));
        }

        String access_token = GlobalPreferManager.getString("access_token","" );
        String server_key = GlobalPreferManager.getString("server_key","" );

        params.put("access_token", CommonUtils.createRequestBody(access_token));
        params.put("server_key", CommonUtils.createRequestBody(server_key));
        params.put("logged_id", CommonUtils
                .createRequestBody(logged_id));
        params.put("comment_type", CommonUtils
                .createRequestBody(String.valueOf(comment_type)));

        service.replyComment(audio, params).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JsonObject data = response.body();
                    String status = data.get("status").getAsString();
                    // The one message field feeds both the success and the failure callback.
                    String msg = data.get("message").getAsString();
                    if (status.equals("success")) {
                        mCallback.onReplyComment(msg);
                    } else if (status.equals("error")){
                        mCallback.onReplyCommentFailed(msg);
                    }
                } else {
                    mCallback.onReplyCommentFailed("Something went wrong. Please check with network");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                mCallback.onResponseFailed("Something went wrong. Please check with network");
            }
        });
    }

    @Override
    public void onDeleteComment(String id) {
        Apis service = App.getService();

        String access_token = GlobalPreferManager.getString("access_token","" );
        String server_key = GlobalPreferManager.getString("server_key","" );
        // The user id comes from preferences ("logged_id", empty string if unset) rather than from
        // a parameter, unlike send and reply.
        String logged_id = GlobalPreferManager.getString("logged_id","" );

        // Positional order for this endpoint is id, logged_id, access token, server key.
        service.deleteComment(id, logged_id, access_token, server_key).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JsonObject data = response.body();

                    String status = data.get("status").getAsString();
                    String msg = data.get("message").getAsString();

                    if (status.equals("success")) {
                        mCallback.onDeleteComment(msg);
                    } else if (status.equals("error")){
                        mCallback.onDeleteCommentFailed(msg);
                    }
                } else {
                    mCallback.onDeleteCommentFailed("Something went wrong. Please check with network");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                mCallback.onResponseFailed("Something went wrong. Please check with network");
            }

        });
    }

    /**
     * Deleting a reply calls a different endpoint but reports through the same onDeleteComment and
     * onDeleteCommentFailed callbacks as deleting a comment, so the receiver cannot tell the two
     * apart from the callback alone.
     */
    @Override
    public void onDeleteReplyComment(String id) {
        Apis service = App.getService();

        String access_token = GlobalPreferManager.getString("access_token","" );
        String server_key = GlobalPreferManager.getString("server_key","" );
        String logged_id = GlobalPreferManager.getString("logged_id","" );

        service.deleteReplyComment(id, logged_id, access_token,server_key).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JsonObject data = response.body();

                    String status = data.get("status").getAsString();
                    String msg = data.get("message").getAsString();

                    if (status.equals("success")) {
                        mCallback.onDeleteComment(msg);
                    } else if (status.equals("error")){
                        mCallback.onDeleteCommentFailed(msg);
                    }
                } else {
                    mCallback.onDeleteCommentFailed("Something went wrong. Please check with network");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                mCallback.onResponseFailed("Something went wrong. Please check with network");
            }
        });
    }

    /**
     * The anonymous TypeToken subclass keeps the ArrayList<Comment> element type that erasure
     * would otherwise drop; an empty array yields an empty list.
     */
    private ArrayList<Comment> getCommentList(JsonArray jsonArray) {
        Gson gson = new Gson();
        return gson.fromJson(jsonArray, new TypeToken<ArrayList<Comment>>(){}.getType());
    }
}
