/*
 * Fetches a user's posts from the "posts/getuserposts" endpoint with Volley and reports them to an
 * IProfilePostsControllerCallback. Both methods call onShowProgress(true), send form parameters
 * with a fixed limit of 40, and parse the JSON array reply into ItemPostsData. They then call
 * onSuccess with a non-empty list, or onFailed for an empty array, a parse error or a network
 * error. The only difference is that profileOtherPosts also sends the viewer's id as guest_id.
 */
package com.evrevo.tempzter.ui.main.profile.profile_posts;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evrevo.tempzter.App;
import com.evrevo.tempzter.ui.main.home.posts.ItemPostsData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfilePostsController implements IProfilePostsController {
    /**
     * Receives every result and progress call from both methods; it is set once in the
     * constructor.
     */
    IProfilePostsControllerCallback mCallback;
    private Context context;

    public ProfilePostsController(Context context, IProfilePostsControllerCallback feedControllerCallback) {
        this.context = context;
        this.mCallback = feedControllerCallback;
    }


    @Override
    public void profilePosts(final String user_id, final String startFrom, final String timeZone) {
        Log.e("profilePosts", "START FROM = " + startFrom);
        mCallback.onShowProgress(true);
        // The full endpoint URL comes from App.getCredentialUrl applied to the path.
        String url = new App().getCredentialUrl("posts/getuserposts");
        // Volley calls these listeners on the main thread by default, so the callback can update
        // views directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The reply must be a top-level JSON array; an object or malformed text throws
                    // JSONException and ends in onFailed.
                    JSONArray jsonArray = new JSONArray(response);
                    ItemPostsData currentFeedData;
                    ArrayList<ItemPostsData> feedDatas = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        currentFeedData = new ItemPostsData();
                        // getString throws on any missing key, so one incomplete element fails the
                        // whole page; numeric JSON values are returned as their string form.
                        JSONObject feedObj = jsonArray.getJSONObject(i);
                        currentFeedData.post_id = feedObj.getString("post_id");
                        currentFeedData.user_id = feedObj.getString("user_id");
                        currentFeedData.user_name = feedObj.getString("user_name");

                        currentFeedData.is_original_music = feedObj.getString("is_original_music");
                        currentFeedData.music_title = feedObj.getString("music_title");
                        currentFeedData.music_id = feedObj.getString("music_id");
                        currentFeedData.is_following = feedObj.getString("is_following");
                        currentFeedData.post_views = feedObj.getString("post_views");
                        currentFeedData.post_title = feedObj.getString("post_title");
                        currentFeedData.hash_tags = feedObj.getString("hash_tags");
                        currentFeedData.file_path = feedObj.getString("file_path");
                        currentFeedData.thumbnail_path = feedObj.getString("thumbnail_path");
                        currentFeedData.created_on = feedObj.getString("created_on");
                        currentFeedData.post_likes = feedObj.getString("post_likes");
                        currentFeedData.is_liked = feedObj.getString("is_liked");
                        currentFeedData.profile_image_path = feedObj.getString("profile_image_path");
                        currentFeedData.post_comments = feedObj.getString("post_comments");
                        currentFeedData.share_data = feedObj.getString("share_data");
                        feedDatas.add(currentFeedData);
                    }

                    // An empty array is reported through onFailed with the "no more posts" message
                    // rather than as an empty success.
                    if (feedDatas.size() > 0) {
                        mCallback.onSuccess(feedDatas);
                    } else
                        mCallback.onFailed("Sorry no more posts available");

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
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("user_id", user_id);
                params.put("start_from", String.valueOf(startFrom));
                params.put("time_zone", timeZone);
                params.put("limit", "40");
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        // Queued on the application-wide request queue; the reply arrives later through the
        // listeners above.
        App.getRequestQueue(context).add(stringRequest);
    }


    @Override
    public void profileOtherPosts(final String guest_id, final String user_id, final String startFrom, final String timeZone) {

        mCallback.onShowProgress(true);
        String url = new App().getCredentialUrl("posts/getuserposts");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONArray jsonArray = new JSONArray(response);
                    ItemPostsData currentFeedData;
                    ArrayList<ItemPostsData> feedDatas = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        currentFeedData = new ItemPostsData();
                        JSONObject feedObj = jsonArray.getJSONObject(i);

                        currentFeedData.post_id = feedObj.getString("post_id");
                        currentFeedData.user_id = feedObj.getString("user_id");
                        currentFeedData.user_name = feedObj.getString("user_name");
                        currentFeedData.is_original_music = feedObj.getString("is_original_music");
                        currentFeedData.music_title = feedObj.getString("music_title");
                        currentFeedData.music_id = feedObj.getString("music_id");
                        currentFeedData.is_following = feedObj.getString("is_following");
                        currentFeedData.post_views = feedObj.getString("post_views");
                        currentFeedData.post_title = feedObj.getString("post_title");
                        currentFeedData.hash_tags = feedObj.getString("hash_tags");
                        currentFeedData.file_path = feedObj.getString("file_path");
                        currentFeedData.thumbnail_path = feedObj.getString("thumbnail_path");
                        currentFeedData.created_on = feedObj.getString("created_on");
                        currentFeedData.post_likes = feedObj.getString("post_likes");
                        currentFeedData.is_liked = feedObj.getString("is_liked");
                        currentFeedData.profile_image_path = feedObj.getString("profile_image_path");
                        currentFeedData.post_comments = feedObj.getString("post_comments");
                        currentFeedData.share_data = feedObj.getString("share_data");
                        feedDatas.add(currentFeedData);
                    }

                    if (feedDatas.size() > 0) {
                        mCallback.onSuccess(feedDatas);
                    } else
                        mCallback.onFailed("Sorry no more posts available");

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
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("user_id", user_id);
                // This extra parameter is what makes the request differ from profilePosts.
                params.put("guest_id", guest_id);
                params.put("start_from", String.valueOf(startFrom));
                params.put("time_zone", timeZone);
                params.put("limit", "40");
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        // Uses the same shared queue as profilePosts, so the two requests can be in flight at once
        // and their replies reach the one callback.
        App.getRequestQueue(context).add(stringRequest);
    }
}
