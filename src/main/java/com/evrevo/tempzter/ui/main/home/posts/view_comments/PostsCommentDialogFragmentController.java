/*
 * Sends comment requests through the Retrofit service from App.getService() and reports each
 * outcome to the callback given at construction. Each public method builds its request, enqueues
 * it asynchronously and returns at once. The enqueued callback then reads the JSON "status" field:
 * "success" goes to the operation's success method, and "error" goes to its failure method with
 * the server message. A non-2xx HTTP response goes to that same failure method with a fixed text,
 * and a call that gets no response at all goes to onResponseFailed. The access_token and
 * server_key credentials are read from GlobalPreferManager on every call, and reply deletion
 * reports through the same callbacks as comment deletion.
 */
package com.evrevo.tempzter.ui.main.home.posts.view_comments;

import android.util.Log;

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
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PostsCommentDialogFragmentController implements IPostsCommentDialogFragmentController
{
    /**
     * Receives every outcome from every request; it is set once in the constructor.
     */
    IPostsCommentDialogFragmentControllerCallback mCallback;

    public PostsCommentDialogFragmentController(IPostsCommentDialogFragmentControllerCallback callback)
    {
        this.mCallback = callback;
    }

    @Override
    public void onSendComment(String itemId, String userComment, String userId, int commentType, String voicePath)
    {
        Apis apis = App.getService();
        MultipartBody.Part filePart = null;
        // An empty voicePath means a text-only comment: filePart stays null and no file is read.
        // voicePath must not be null, because equals is called on it.
        if(!voicePath.equals(""))
        {
            File file = new File(voicePath);
            RequestBody requestBody = RequestBody.create(MediaType.parse("audio/*"), file);
            filePart = MultipartBody.Part.createFormData("voice_comment", "AUD_" + System.currentTimeMillis() + ".mp3", requestBody);
        }
        Map<String, RequestBody> map = new HashMap<>();
        map.put("items_id", CommonUtils.createRequestBody(itemId));
        // user_comment is sent only when non-empty, so a voice-only comment carries no text field.
        // userComment must not be null.
        if(!userComment.equals(""))
        {
            map.put("user_comment", CommonUtils.createRequestBody(userComment));
        }
        map.put("logged_id", CommonUtils.createRequestBody(userId));
        // commentType travels as its decimal string, e.g. 2 becomes "2".
        map.put("comment_type", CommonUtils.createRequestBody(String.valueOf(commentType)));
        // Credentials fall back to empty strings when the preference is absent.
        String access_token = GlobalPreferManager.getString("access_token", "");
        map.put("server_key", CommonUtils.createRequestBody(GlobalPreferManager.getString("server_key", "")));
        map.put("access_token", CommonUtils.createRequestBody(access_token));

        Call<JsonObject> call = apis.sendPostComment(filePart, map);
        call.enqueue(new Callback<JsonObject>()
        {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response)
            {
                if (response.isSuccessful())
                {
                    JsonObject jsonObject = response.body();
                    // The body and its status field must be present, and a status other than
                    // "success" or "error" produces no callback at all.
                    String status = jsonObject.get("status").getAsString();
                    if (status.equals("success"))
                    {
                        String message = jsonObject.get("message").getAsString();
                        mCallback.onSendComment(message);
                    } else if (status.equals("error"))
                    {
                        String error = jsonObject.get("message").getAsString();
                        mCallback.onSendCommentFailed(error);
                    }
                } else
                {
                    // A non-2xx HTTP response is reported as a send failure with a fixed message,
                    // not the server's.
                    mCallback.onSendCommentFailed("Something went wrong. Please check with network");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t)
            {
                // Failures that produce no HTTP response go to the generic onResponseFailed rather
                // than to onSendCommentFailed.
                mCallback.onResponseFailed("Something went wrong. Please check with network");
            }
        });
    }

    @Override
    public void onReplyComment(String commentId, String comment, String userId, int commentType, String voicePath)
    {
        Apis apis = App.getService();
        MultipartBody.Part filePart = null;
        if(!voicePath.equals(""))
        {
            File file = new File(voicePath);
            RequestBody requestBody = RequestBody.create(MediaType.parse("audio/*"), file);
            filePart = MultipartBody.Part.createFormData("voice_comment", "AUD_" + System.currentTimeMillis() + ".mp3", requestBody);
        }
        Map<String, RequestBody> map = new HashMap<>();
        map.put("comment_id", CommonUtils.createRequestBody(commentId));
        if(!comment.equals(""))
        {
            map.put("comment", CommonUtils.createRequestBody(comment));
        }
        map.put("logged_id", CommonUtils.createRequestBody(userId));
        map.put("comment_type", CommonUtils.createRequestBody(String.valueOf(commentType)));
        String access_token = GlobalPreferManager.getString("access_token", "");
        map.put("server_key", CommonUtils.createRequestBody(GlobalPreferManager.getString("server_key", "")));
        map.put("access_token", CommonUtils.createRequestBody(access_token));

        Call<JsonObject> call = apis.replyPostComment(filePart, map);
        call.enqueue(new Callback<JsonObject>()
        {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response)
            {
                if (response.isSuccessful())
                {
                    JsonObject jsonObject = response.body();
                    String status = jsonObject.get("status").getAsString();
                    // message is read before the status check, so the response must carry it
                    // whatever the status.
                    String message = jsonObject.get("message").getAsString();
                    if (status.equals("success"))
                    {
                        mCallback.onReplyComment(message);
                    } else if (status.equals("error"))
                    {
                        mCallback.onReplyCommentFailed(message);
                    }
                } else
                {
                    mCallback.onReplyCommentFailed("Something went wrong. Please check with network");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t)
            {
                mCallback.onResponseFailed("Something went wrong. Please check with network");
            }
        });
    }

    @Override
    public void onDeleteComment(String cid)
    {
        // The comment id and both credentials go as plain call arguments to deletePostComment
        // rather than as multipart fields.
        Call<JsonObject> call = App.getService().deletePostComment(cid, GlobalPreferManager.getString("access_token", ""), GlobalPreferManager.getString("server_key", ""));
        call.enqueue(new Callback<JsonObject>()
        {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response)
            {
                if (response.isSuccessful())
                {
                    JsonObject jsonObject = response.body();
                    String status = jsonObject.get("status").getAsString();
                    String message = jsonObject.get("message").getAsString();
                    if (status.equals("success"))
                    {
                        mCallback.onDeleteComment(message);
                    } else if (status.equals("error"))
                    {
                        mCallback.onDeleteCommentFailed(message);
                    }
                } else
                {
                    mCallback.onDeleteCommentFailed("Something went wrong. Please check with network");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t)
            {
                mCallback.onResponseFailed("Something went wrong. Please check with network");
            }
        });
    }

    @Override
    public void onDeleteReplyComment(String cid)
    {
        Call<JsonObject> call = App.getService().deletePostReplyComment(cid, GlobalPreferManager.getString("access_token", ""), GlobalPreferManager.getString("server_key", ""));
        call.enqueue(new Callback<JsonObject>()
        {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response)
            {
                if (response.isSuccessful())
                {
                    JsonObject jsonObject = response.body();
                    String status = jsonObject.get("status").getAsString();
                    String message = jsonObject.get("message").getAsString();
                    if (status.equals("success"))
                    {
                        mCallback.onDeleteComment(message);
                    } else if (status.equals("error"))
                    {
                        mCallback.onDeleteCommentFailed(message);
                    }
                } else
                {
                    mCallback.onDeleteCommentFailed("Something went wrong. Please check with network");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t)
            {
                mCallback.onResponseFailed("Something went wrong. Please check with network");
            }
        });
    }

    @Override
    public void getComments(String itemId, String timezone, String authToken)
    {
        // timezone and authToken are forwarded in that order to getPostComments, followed by the
        // stored access_token and server_key.
        Call<JsonObject> call = App.getService().getPostComments(itemId, timezone, authToken, GlobalPreferManager.getString("access_token", ""), GlobalPreferManager.getString("server_key", ""));
        call.enqueue(new Callback<JsonObject>()
        {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response)
            {
                if (response.isSuccessful())
                {
                    JsonObject jsonObject = response.body();
                    Log.e("response", "" + jsonObject);
                    String status = jsonObject.get("status").getAsString();
                    if (status.equals("success"))
                    {
                        // On success the comments are in the data array, which getCommentList
                        // turns into Comment objects.
                        ArrayList<Comment> comments = getCommentList(jsonObject.get("data").getAsJsonArray());
                        mCallback.onGetComments(comments);
                    } else if (status.equals("error"))
                    {
                        String error = jsonObject.get("message").getAsString();
                        mCallback.onGetCommentsFailed(error);
                    }
                } else
                {
                    mCallback.onGetCommentsFailed("Something went wrong. Please check with network");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t)
            {
                mCallback.onResponseFailed("Something went wrong. Please check with network");
            }
        });
    }

    private ArrayList<Comment> getCommentList(JsonArray array)
    {
        // The anonymous TypeToken subclass keeps the ArrayList<Comment> element type at runtime,
        // which a plain class literal would lose to erasure.
        Type type = new TypeToken<ArrayList<Comment>>()
        {
        }.getType();
        return new Gson().fromJson(array, type);
    }

}
