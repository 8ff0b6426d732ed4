/*
 * Sends the story-view list, follow and remove requests through the app's Retrofit service and
 * turns each reply into a call on the screen callback. Every reply body is a JSON object whose
 * "status" string picks the path: "success" goes to the matching success method, "error" goes to
 * the failed method with the server's "message", and any other status reaches no callback. Non-2xx
 * responses and network failures report a fixed text through onResponseFailed instead. Only the
 * list request shows and hides progress, while follow and remove also send the stored access token
 * and server key.
 */
package com.evrevo.tempzter.ui.main.story_view;

import com.evrevo.tempzter.App;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.ui.main.viewstories.view_name.ViewNameModel;
import com.evrevo.tempzter.utils.CommonUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StoryViewActivityController implements IStoryViewActivityController {

    /**
     * This is the screen that receives every result, and it is set once in the constructor.
     */
    private IStoryViewActivityControllerCallback mCallback;

    public StoryViewActivityController(IStoryViewActivityControllerCallback callback) {
        this.mCallback = callback;
    }

    @Override
    public void getStoryViewList(String user_id, String item_id) {
        mCallback.onShowProgress(true);
        // enqueue runs the call in the background, and on Android Retrofit delivers the callbacks
        // on the main thread, so the screen may update views from them.
        App.getService().getViewName(item_id, user_id, CommonUtils.getTimeZone())
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // Progress is hidden before any branch, so it also ends on an error or an
                        // unexpected status.
                        mCallback.onShowProgress(false);
                        if (response.isSuccessful()) {
                            JsonObject jsonObject = response.body();
                            String status = jsonObject.get("status").getAsString();
                            // The "data" array is read only on success, and "message" is read only
                            // on error.
                            if (status.equals("success")) {
                                /**Api call success*/
                                mCallback.onGetUserListSuccess(getFollowList(jsonObject.get("data").getAsJsonArray()));
                            } else if (status.equals("error")) {
                                /**Api call error*/
                                String message = jsonObject.get("message").getAsString();
                                mCallback.onGetUserListFailed(message);
                            }
                        } else {
                            // A non-2xx reply is treated like a network failure rather than as a
                            // failed list load.
                            mCallback.onResponseFailed("Something went wrong. Please check with network");
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        mCallback.onShowProgress(false);
                        mCallback.onResponseFailed("Something went wrong. Please check with network");
                    }
                });
    }

    @Override
    public void onFollow(String user_id, String followUserId) {
        // The access token and server key are read from stored preferences at call time, not taken
        // from the caller.
        App.getService().followUser(user_id, followUserId, GlobalPreferManager.getString("access_token", ""), GlobalPreferManager.getString("server_key", ""))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (response.isSuccessful()) {
                            JsonObject jsonObject = response.body();
                            String status = jsonObject.get("status").getAsString();
                            // Unlike the list call, "message" is read before the status check, so
                            // both success and error replies must carry it.
                            String message = jsonObject.get("message").getAsString();
                            if (status.equals("success")) {
                                /**Api call success*/
                                mCallback.onFollowSuccess(message);
                            } else if (status.equals("error")) {
                                /**Api call error*/
                                mCallback.onFollowFailed(message);
                            }
                        } else {
                            mCallback.onResponseFailed("Something went wrong. Please check with network");
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // No progress is shown for follow, so only the failure text is reported.
                        mCallback.onResponseFailed("Something went wrong. Please check with network");
                    }
                });
    }

    @Override
    public void onRemove(String user_id, String followUserId) {
        // Follows the same flow as onFollow, against the remove endpoint.
        App.getService().RemoveUser(user_id, followUserId, GlobalPreferManager.getString("access_token", ""), GlobalPreferManager.getString("server_key", ""))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (response.isSuccessful()) {
                            JsonObject jsonObject = response.body();
                            String status = jsonObject.get("status").getAsString();
                            String message = jsonObject.get("message").getAsString();
                            if (status.equals("success")) {
                                /**Api call success*/
                                mCallback.onRemoveSuccess(message);
                            } else if (status.equals("error")) {
                                /**Api call error*/
                                mCallback.onRemoveFailed(message);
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


    /**
     * Gson maps each array element onto a ViewNameModel, and the anonymous TypeToken subclass
     * keeps the ArrayList<ViewNameModel> type that erasure would otherwise lose.
     */
    private ArrayList<ViewNameModel> getFollowList(JsonArray jsonArray) {
        Gson gson = new Gson();
        ArrayList<ViewNameModel> viewerListArrayList;
        Type collectionType = new TypeToken<ArrayList<ViewNameModel>>() {
        }.getType();
        // An empty array gives an empty list, which onGetUserListSuccess still shows as content.
        viewerListArrayList = gson.fromJson(jsonArray, collectionType);
        return viewerListArrayList;
    }

}
