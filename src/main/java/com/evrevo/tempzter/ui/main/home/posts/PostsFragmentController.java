/*
 * Talks to the backend for the posts screen and reports results through
 * IPostsFragmentControllerCallback. Feed, single-post and comment-count reads are form-encoded
 * Volley POSTs, and their JSON array replies are parsed into ItemPostsData. Likes, views and
 * deletes go through the Retrofit service from App, with the access token and server key kept in
 * GlobalPreferManager. Each method only enqueues a request and returns; results arrive later in
 * the callbacks. Field values stay strings as the server sends them, except item_type.
 */
package com.evrevo.tempzter.ui.main.home.posts;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evrevo.tempzter.App;
import com.evrevo.tempzter.apis.Apis;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

public class PostsFragmentController implements IPostsFragmentController {
    /**
     * Receives every result this controller reports; it is set once in the constructor.
     */
    IPostsFragmentControllerCallback mCallback;
    /**
     * Used only to get the shared Volley request queue.
     */
    private Context mContext;
    public PostsFragmentController(IPostsFragmentControllerCallback callback, Context context) {
        mContext = context;
        mCallback = callback;
    }

    @Override
    public void getPublicPosts(String user_id,String time_zone,int start_val) {
        // start_val is sent as the form field start_from, and time_zone and user_id go as sent.
        String urlMain = new App().getCredentialUrl("posts/getPublicPosts");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlMain,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The reply must be a top-level JSON array; an object or a non-JSON
                            // body throws JSONException and ends in onGetPostsFailed.
                            JSONArray jsonMainArray = new JSONArray(response);
                            ArrayList<ItemPostsData> postData = new ArrayList<>();

                            for (int i = 0; i < jsonMainArray.length(); i++) {
                                ItemPostsData data = new ItemPostsData();
                                // Every key read below is required: getString throws on a missing
                                // key, which drops the whole page rather than one post and reports
                                // the network message.
                                JSONObject postObject = jsonMainArray.getJSONObject(i);
                                data.post_id = postObject.getString("post_id");
                                data.user_id = postObject.getString("user_id");
                                data.user_name = postObject.getString("user_name");
                                data.is_original_music = postObject.getString("is_original_music");
                                data.music_title = postObject.getString("music_title");
                                data.music_id = postObject.getString("music_id");
                                data.is_following = postObject.getString("is_following");
                                data.post_views = postObject.getString("post_views");
                                data.post_title = postObject.getString("post_title");
                                data.hash_tags = postObject.getString("hash_tags");
                                data.file_path = postObject.getString("file_path");
                                data.thumbnail_path = postObject.getString("thumbnail_path");
                                data.created_on = postObject.getString("created_on");
                                data.post_likes = postObject.getString("post_likes");
                                data.is_liked = postObject.getString("is_liked");
                                data.profile_image_path = postObject.getString("profile_image_path");
                                data.hash_tags = postObject.getString("hash_tags");
                                data.post_comments = postObject.getString("post_comments");
                                data.share_data = postObject.getString("share_data");
                                // The server's video_height, video_width and video_duration keys
                                // are stored in height, width and duration.
                                data.height = postObject.getString("video_height");
                                data.width = postObject.getString("video_width");
                                data.duration = postObject.getString("video_duration");
                                data.music_url = postObject.getString("music_url");
                                // getInt also accepts a numeric string such as "1"; a non-numeric
                                // value throws and fails the page, as a missing key does.
                                data.item_type = postObject.getInt("item_type");
                                data.is_avail_download = postObject.getString("is_avail_download");
                                data.download_path  = postObject.getString("download_path");
                                postData.add(data);

                            }
                            // An empty array is reported as a failure with the no-more-posts
                            // message instead of an empty list, so onGetPosts always gets at least
                            // one item from this path.
                            if (postData.size() > 0) {
                                mCallback.onGetPosts(postData);
                            } else {
                                mCallback.onGetPostsFailed("Sorry no more posts available");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mCallback.onGetPostsFailed("Something went wrong. Please check with network");
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Volley errors, which include HTTP error statuses and timeouts, get the
                        // same message as a parse failure.
                        mCallback.onGetPostsFailed("Something went wrong. Please check with network");
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley reads this map when it builds the request body, and it is sent
                // form-encoded to match the Content-Type header.
                Map<String, String> paramsMain = new HashMap<>();
                paramsMain.put("user_id", user_id);
                paramsMain.put("start_from", String.valueOf(start_val));
                paramsMain.put("time_zone", time_zone);
                Log.e("POST PARAMS", paramsMain.toString());
                return paramsMain;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };
        // Adding to the shared queue starts the request, and this method returns before any reply
        // arrives.
        RequestQueue requestQueue = App.getRequestQueue(mContext);
        requestQueue.add(stringRequest);
    }

    @Override
    public void onClickLikeUpdate(int pos,String post_id, String user_id, boolean isLiked) {
        // isLiked picks the call: true sends likePost and false sends unlikePost, with the same
        // four arguments in both.
        Apis dbTest = App.getService();
        // Missing preferences fall back to empty strings, and the request is sent anyway.
        String new_access_token = GlobalPreferManager.getString("access_token", "");
        String new_server_key = GlobalPreferManager.getString("server_key", "");
        if (isLiked) {
            dbTest.likePost(post_id, user_id, new_access_token, new_server_key).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                    if (response.isSuccessful()) {
                        JsonObject jsonObject = response.body();
                        // These values come from the server and shadow the parameters, so the
                        // screen gets the confirmed like state and a count such as "12" rather
                        // than what was requested.
                        boolean isLiked = jsonObject.get("is_liked").getAsBoolean();
                        String likeCount = jsonObject.get("total_likes").getAsString();
                        String post_id = jsonObject.get("post_id").getAsString();
                        // pos is captured from the method call and not from the reply, so the
                        // callback can update the row the user tapped.
                        mCallback.onLikeUpdate(pos,isLiked,likeCount,post_id);

                    }
                }

                // Transport failures, like non-2xx replies above, lead to no callback, so the
                // screen keeps whatever state it last showed.
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {

                }
            });
        } else {
            // Mirrors the like branch against unlikePost and reads the reply the same way.
            dbTest.unlikePost(post_id, user_id, new_access_token, new_server_key).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                    if (response.isSuccessful()) {
                        JsonObject jsonObject = response.body();
                        boolean isLiked = jsonObject.get("is_liked").getAsBoolean();
                        String likeCount = jsonObject.get("total_likes").getAsString();
                        String post_id = jsonObject.get("post_id").getAsString();
                        mCallback.onLikeUpdate(pos,isLiked,likeCount,post_id);
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {

                }
            });
        }

    }

    @Override
    public void onUpdatePostView(String post_id, String user_id) {
        Apis dbTest = App.getService();
        String new_access_token = GlobalPreferManager.getString("access_token", "");
        String new_server_key = GlobalPreferManager.getString("server_key", "");
        // Sends user_id before post_id, the reverse of likePost's order; both the success and the
        // failure reply are ignored.
        dbTest.updatePostView(user_id, post_id, new_access_token, new_server_key).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, retrofit2.Response<JsonObject> response) {

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }
        });
    }

    @Override
    public void getSinglePosts(String user_id,String post_id) {
        Log.e("fetching post : ",post_id);
        // Uses the feed parsing against posts/getPostData, sending user_id and post_id. Results go
        // to the same onGetPosts and onGetPostsFailed callbacks as getPublicPosts, so the
        // callbacks alone do not tell a single post from a feed page.
        String urlMain = new App().getCredentialUrl("posts/getPostData");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlMain,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray jsonMainArray = new JSONArray(response);
                            ArrayList<ItemPostsData> postData = new ArrayList<>();

                            for (int i = 0; i < jsonMainArray.length(); i++) {
                                ItemPostsData data = new ItemPostsData();
                                JSONObject postObject = jsonMainArray.getJSONObject(i);
                                data.post_id = postObject.getString("post_id");
                                data.user_id = postObject.getString("user_id");
                                data.user_name = postObject.getString("user_name");
                                data.is_original_music = postObject.getString("is_original_music");
                                data.music_title = postObject.getString("music_title");
                                data.music_id = postObject.getString("music_id");
                                data.is_following = postObject.getString("is_following");
                                data.post_views = postObject.getString("post_views");
                                data.post_title = postObject.getString("post_title");
                                data.hash_tags = postObject.getString("hash_tags");
                                data.file_path = postObject.getString("file_path");
                                data.thumbnail_path = postObject.getString("thumbnail_path");
                                data.created_on = postObject.getString("created_on");
                                data.post_likes = postObject.getString("post_likes");
                                data.is_liked = postObject.getString("is_liked");
                                data.profile_image_path = postObject.getString("profile_image_path");
                                data.hash_tags = postObject.getString("hash_tags");
                                data.post_comments = postObject.getString("post_comments");
                                data.share_data = postObject.getString("share_data");
                                data.height = postObject.getString("video_height");
                                data.width = postObject.getString("video_width");
                                data.duration = postObject.getString("video_duration");
                                data.music_url = postObject.getString("music_url");
                                // item_type is set to 0 here, the same as the field's default,
                                // instead of being read from the reply.
                                data.item_type = 0;
                                data.is_avail_download = postObject.getString("is_avail_download");
                                data.download_path  = postObject.getString("download_path");
                                postData.add(data);

                            }
                            if (postData.size() > 0) {
                                mCallback.onGetPosts(postData);
                            } else {
                                // An empty reply also gives the no-more-posts message, even though
                                // a single post was asked for.
                                mCallback.onGetPostsFailed("Sorry no more posts available");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mCallback.onGetPostsFailed("Something went wrong. Please check with network");
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mCallback.onGetPostsFailed("Something went wrong. Please check with network");
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> paramsMain = new HashMap<>();
                paramsMain.put("user_id", user_id);
                paramsMain.put("post_id", post_id);
                Log.e("POST PARAMS", paramsMain.toString());
                return paramsMain;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };
        RequestQueue requestQueue = App.getRequestQueue(mContext);
        requestQueue.add(stringRequest);
    }

    @Override
    public void deletePost(String postId, String userId) {
        Apis dbTest = App.getService();
        String new_access_token = GlobalPreferManager.getString("access_token", "");
        String new_server_key = GlobalPreferManager.getString("server_key", "");
        // deletePost sends userId first and postId second, matching updatePostView's order.
        dbTest.deletePost(userId, postId, new_access_token, new_server_key).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                if (response.isSuccessful()) {

                    JsonObject jsonObject = response.body();
                    // The status string decides the outcome: "success" and "error" each lead to a
                    // callback, and any other value leads to none.
                    String status = jsonObject.get("status").getAsString();
                    if(status.equals("success")){


                        String message = jsonObject.get("message").getAsString();

                        // The reply carries updated totals, which are stored under photos_count
                        // and saved_count before onDeleteSuccess runs, so anything reading those
                        // preferences after the callback sees the new counts.
                        String image_count = jsonObject.get("image_count").getAsString();
                        String saved_count = jsonObject.get("saved_count").getAsString();

                        GlobalPreferManager.setString("photos_count",image_count);
                        GlobalPreferManager.setString("saved_count",saved_count);

                        mCallback.onDeleteSuccess();
                    }else if(status.equals("error")){

                        String msg = jsonObject.get("message").getAsString();
                        mCallback.onDeleteFailed();

                    }
                } else {
                    // A non-2xx HTTP reply counts as a failed delete.
                    mCallback.onDeleteFailed();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Transport failures go to onResponseFailed, inherited from
                // ICommonControllerCallback, instead of onDeleteFailed.
                mCallback.onResponseFailed("Something went wrong. Please check with network");
            }
        });
    }

    @Override
    public void syncCommentCount(String post_id, int pos) {
        // Calls the same endpoint as getSinglePosts but keeps only post_comments from the first
        // element.
        String urlMain = new App().getCredentialUrl("posts/getPostData");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlMain,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray jsonMainArray = new JSONArray(response);
                            // An empty array, a parse error or a Volley error leads to no
                            // callback, so the shown count stays as it was.
                            if (jsonMainArray.length() > 0) {

                                JSONObject postObject = jsonMainArray.getJSONObject(0);
                                String comments = postObject.getString("post_comments");
                                // pos and post_id come from the call and not from the reply, so
                                // the screen can match the update to the row it asked about.
                                mCallback.onCommentsUpdate(pos,post_id,comments);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> paramsMain = new HashMap<>();
                // user_id is sent as the fixed string "0", since only the comment count is read
                // from the reply.
                paramsMain.put("user_id", "0");
                paramsMain.put("post_id", post_id);
                return paramsMain;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };
        RequestQueue requestQueue = App.getRequestQueue(mContext);
        requestQueue.add(stringRequest);

    }

}
