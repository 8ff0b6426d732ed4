/*
 * Fetches one page of a post's likes with a Volley form POST and hands the parsed rows to the
 * callback. getParams supplies post_id, start_from and time_zone, and the response body must be a
 * bare JSON array of objects. Each object becomes an ItemPostLikes. A JSON error, an empty array
 * and a Volley error all end in onGetLikesFailed.
 */
package com.evrevo.tempzter.ui.main.home.posts.view_likes;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evrevo.tempzter.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostsLikesDialogFragmentController implements IPostsLikesDialogController
{
    private Context mContext;
    IPostsLikesDialogControllerCallback mCallback;

    public PostsLikesDialogFragmentController(IPostsLikesDialogControllerCallback callback, Context context)
    {
        this.mContext = context;
        this.mCallback = callback;
    }

    @Override
    public void getPostLikes(String post_id, String time_zone, int limit)
    {
        String url = new App().getCredentialUrl("posts/getPostLikes");
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new com.android.volley.Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        try
                        {
                            JSONArray array = new JSONArray(response);
                            ArrayList<ItemPostLikes> itemLikes = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++)
                            {
                                ItemPostLikes itemPostLikes = new ItemPostLikes();
                                JSONObject object = array.getJSONObject(i);
                                // getString throws JSONException when a field is missing, which
                                // abandons the whole page through the catch below rather than
                                // skipping that row.
                                itemPostLikes.user_name = object.getString("user_name");
                                itemPostLikes.profile_image = object.getString("profile_image");
                                itemPostLikes.user_id = object.getString("user_id");
                                itemPostLikes.liked_on = object.getString("liked_time");
                                itemLikes.add(itemPostLikes);
                            }
                            // An empty array is reported as a failure rather than as an empty
                            // success.
                            if (itemLikes.size() > 0)
                            {
                                mCallback.onGetLikes(itemLikes);
                            } else
                            {
                                mCallback.onGetLikesFailed("Sorry no more posts available");
                            }
                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                            mCallback.onGetLikesFailed("Something went wrong. Please check with network");
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        mCallback.onGetLikesFailed("Something went wrong. Please check with network");
                    }
                }
        )
        {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<String, String>();
                params.put("post_id", post_id);
                // limit is the offset of the first row wanted. The fragment passes the number of
                // likes already loaded, e.g. 0 for the first page and 20 once 20 are held.
                params.put("start_from", String.valueOf(limit));
                params.put("time_zone", time_zone);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {

                Map<String, String> map = new HashMap<String, String>();
                // Declares form encoding, matching the params map that Volley encodes into the
                // POST body.
                map.put("Content-Type", "application/x-www-form-urlencoded");
                return map;
            }

        };
        // The request runs asynchronously once queued, and results come back through the listeners
        // above.
        App.getRequestQueue(mContext).add(postRequest);
    }
}
