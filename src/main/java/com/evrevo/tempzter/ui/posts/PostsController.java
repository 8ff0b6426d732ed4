/*
 * Loads pages of posts from the server and sends like or unlike requests, reporting every outcome
 * to one IPostsControllerCallback. The two listing methods send the same form-encoded POST through
 * the app-wide Volley queue to different endpoints, one keyed by hashtag and one by music id. They
 * parse the JSON array reply into ItemPostsData objects and call onSuccess with a non-empty page,
 * or onFailed with a message. onLikePost goes through the Retrofit service instead, using
 * credentials read from GlobalPreferManager, and reports the server's like state through
 * onLikeUpdate.
 */
package com.evrevo.tempzter.ui.posts;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evrevo.tempzter.App;
import com.evrevo.tempzter.apis.Apis;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.ui.main.home.posts.ItemPostsData;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

public class PostsController implements IPostsController {

    /**
     * Used only to reach the shared Volley request queue when a request is submitted.
     */
    private Context context;
    /**
     * Receives every result of this controller: onSuccess or onFailed for listings, and
     * onLikeUpdate for like changes.
     */
    IPostsControllerCallback mCallback;

    public PostsController(Context context, IPostsControllerCallback mCallback){
        this.context = context;
        this.mCallback = mCallback;
    }

    /**
     * Fetches one page of posts tagged with tag, starting at startFrom, for the user logged_id.
     * The call returns at once and the result arrives later through mCallback.
     */
    @Override
    public void getPostsByTag(final String tag, final String logged_id, final String startFrom) {
        Log.e("profilePosts", "START FROM = "+startFrom);
        String URL = new App().getCredentialUrl("posts/getTagPosts");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The whole reply must be a JSON array. An object or a plain-text error body
                    // throws JSONException and ends in the generic network message.
                    JSONArray postsArray = new JSONArray(response);
                    ArrayList<ItemPostsData> items = new ArrayList<>();
                    for (int i = 0; i < postsArray.length(); i++) {
                        ItemPostsData item = new ItemPostsData();
                        // Every element must carry all the keys read below, because getString
                        // throws on a missing key, so one incomplete post discards the whole page.
                        JSONObject postObject = postsArray.getJSONObject(i);
                        item.post_id = postObject.getString("post_id");
                        item.user_id = postObject.getString("user_id");
                        item.user_name = postObject.getString("user_name");
                        item.is_original_music = postObject.getString("is_original_music");
                        item.music_title = postObject.getString("music_title");
                        item.music_id = postObject.getString("music_id");
                        item.is_following = postObject.getString("is_following");
                        item.post_views = postObject.getString("post_views");
                        item.post_title = postObject.getString("post_title");
                        item.hash_tags = postObject.getString("hash_tags");
                        item.file_path = postObject.getString("file_path");
                        item.thumbnail_path = postObject.getString("thumbnail_path");
                        item.created_on = postObject.getString("created_on");
                        item.post_likes = postObject.getString("post_likes");
                        item.is_liked = postObject.getString("is_liked");
                        item.profile_image_path = postObject.getString("profile_image_path");
                        item.hash_tags = postObject.getString("hash_tags");
                        item.post_comments = postObject.getString("post_comments");
                        item.share_data = postObject.getString("share_data");
                        items.add(item);
                    }
                    // An empty array is not passed on as an empty success: it becomes onFailed
                    // with a "no more posts" message, so callers see the end of paging as a
                    // failure text.
                    if (items.size() > 0) {
                        mCallback.onSuccess(items);
                    }else {
                        mCallback.onFailed("Sorry no more posts available");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mCallback.onFailed("Something went wrong. Please check with network");
                }
            }
        }, new Response.ErrorListener() {
            // Connection errors and HTTP error statuses land here and get the same message as a
            // reply that can't be parsed, so the caller cannot tell them apart.
            @Override
            public void onErrorResponse(VolleyError error) {
                mCallback.onFailed("Something went wrong. Please check with network");
            }
        }){
            // Volley form-encodes this map into the POST body. start_from is passed through as
            // given, and limit is fixed at 50 posts per page.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", logged_id);
                params.put("hash_tag", tag);
                // String.valueOf on a String returns it unchanged, and a null startFrom is sent as
                // the text "null".
                params.put("start_from", String.valueOf(startFrom));
                params.put("limit", "50");

                return params;
            }

            // Declares the form encoding that matches the body built by getParams.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };
        // All calls share one request queue.
        App.getRequestQueue(context).add(stringRequest);
    }

    /**
     * Same pipeline as getPostsByTag, including the empty-page and error handling, but it posts
     * music_id to the music endpoint and logs the raw reply before parsing.
     */
    @Override
    public void getPostsByMusic(final String music_id, final String logged_id, String startFrom) {
        Log.e("profilePosts", "START FROM = "+startFrom+" music_id = "+music_id);
        String URL = new App().getCredentialUrl("posts/getMusicPosts");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("getPostsByMus response", response);
                try {
                    JSONArray postsArray = new JSONArray(response);
                    ArrayList<ItemPostsData> items = new ArrayList<>();
                    for (int i = 0; i < postsArray.length(); i++) {
                        ItemPostsData item = new ItemPostsData();
                        JSONObject postObject = postsArray.getJSONObject(i);
                        item.post_id = postObject.getString("post_id");
                        item.user_id = postObject.getString("user_id");
                        item.user_name = postObject.getString("user_name");
                        item.is_original_music = postObject.getString("is_original_music");
                        item.music_title = postObject.getString("music_title");
                        item.music_id = postObject.getString("music_id");
                        item.is_following = postObject.getString("is_following");
                        item.post_views = postObject.getString("post_views");
                        item.post_title = postObject.getString("post_title");
                        item.hash_tags = postObject.getString("hash_tags");
                        item.file_path = postObject.getString("file_path");
                        item.thumbnail_path = postObject.getString("thumbnail_path");
                        item.created_on = postObject.getString("created_on");
                        item.post_likes = postObject.getString("post_likes");
                        item.is_liked = postObject.getString("is_liked");
                        item.profile_image_path = postObject.getString("profile_image_path");
                        item.hash_tags = postObject.getString("hash_tags");
                        item.post_comments = postObject.getString("post_comments");
                        item.share_data = postObject.getString("share_data");
                        items.add(item);
                    }
                    if (items.size() > 0) {
                        mCallback.onSuccess(items);
                    }else {
                        mCallback.onFailed("Sorry no more posts available");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mCallback.onFailed("Something went wrong. Please check with network");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mCallback.onFailed("Something went wrong. Please check with network");
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", logged_id);
                params.put("music_id", music_id);
                params.put("start_from", String.valueOf(startFrom));
                params.put("limit", "50");

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };
        App.getRequestQueue(context).add(stringRequest);
    }

    /**
     * Sends a like when isLiked is true and an unlike when it is false. Both branches share the
     * stored credentials and handle the reply the same way.
     */
    @Override
    public void onLikePost(String loggedId, String postId, boolean isLiked) {
        Apis apis = App.getService();

        /*GET ACCESS TOKEN*/
        String accessToken = GlobalPreferManager.getString("access_token","");

        /*GET SERVER KEY*/
        String serverKey = GlobalPreferManager.getString("server_key","");

        // The access token and server key are read fresh on each call and fall back to an empty
        // string when nothing is stored, so the request is still sent.
        if(isLiked){
            Call<JsonObject> postCall = apis.likePost(loggedId, postId, accessToken, serverKey);
            postCall.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                    // Only a successful HTTP reply reaches the callback, and the values passed on
                    // are the server's is_liked, total_likes and post_id rather than the state
                    // that was requested.
                    if(response.isSuccessful()){
                        JsonObject responseBody = response.body();
                        boolean is_liked_response = responseBody.get("is_liked").getAsBoolean();
                        String likes = responseBody.get("total_likes").getAsString();
                        String post_id = responseBody.get("post_id").getAsString();

                        mCallback.onLikeUpdate(is_liked_response, likes, post_id);
                    }
                }

                // A transport failure produces no callback, so the caller hears nothing about this
                // request.
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) { }
            });
        }else {
            Call<JsonObject> postCall = apis.unlikePost(loggedId, postId, accessToken, serverKey);
            postCall.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                    if(response.isSuccessful()){
                        JsonObject responseBody = response.body();
                        boolean is_liked_response = responseBody.get("is_liked").getAsBoolean();
                        String likes = responseBody.get("total_likes").getAsString();
                        String post_id = responseBody.get("post_id").getAsString();

                        mCallback.onLikeUpdate(is_liked_response, likes, post_id);
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {

                }
            });
        }
    }
}
