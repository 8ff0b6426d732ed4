/*
 * Sends three story actions to the remote service: recording a view, toggling a highlight and
 * deleting an item. Each outcome is reported through the callback given to the constructor. Every
 * request reads the access token and server key from preferences at call time, using an empty
 * string if either is unset. Requests run asynchronously with Retrofit's enqueue, so results
 * arrive later on the callback rather than as return values. The JSON reply's "status" field picks
 * the success or error branch, and any other value triggers no callback.
 */
package com.evrevo.tempzter.ui.main.viewstories;

import com.evrevo.tempzter.App;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViewStoriesController implements IViewStoriesController {

    /**
     * Receives the results of all three request methods; it is set once in the constructor and
     * never replaced.
     */
    IViewStoriesControllerCallback mCallback;

    public ViewStoriesController(IViewStoriesControllerCallback callback) {
        this.mCallback = callback;
    }

    @Override
    public void updateViewCount(String itemId, String viewId) {
        App.getService()
                .updateCount(itemId, viewId,
                        GlobalPreferManager.getString("access_token", ""),
                        GlobalPreferManager.getString("server_key", ""))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // A non-2xx HTTP reply only hides the progress indicator here; unlike the
                        // transport failure in onFailure, it reports nothing else.
                        if (response.isSuccessful()) {
                            mCallback.onShowProgress(false);
                            JsonObject responseObj = response.body();
                            String status = responseObj.get("status").getAsString();
                            // "success" and "error" are both reported with an empty message; any
                            // other status still hides progress but notifies nothing more.
                            if (status.equals("success")) {
                                mCallback.onCountUpdateSuccess("");
                            } else if (status.equals("error")) {
                                mCallback.onCountUpdateFailed("");
                            }
                        }
                        else {
                            mCallback.onShowProgress(false);
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // Reached when no HTTP reply was received, such as a network error;
                        // progress is hidden first so the screen does not stay busy.
                        mCallback.onShowProgress(false);
                        mCallback.onResponseFailed("Something went wrong. Please check with network");
                    }
                });
    }

    @Override
    public void onClickHighlightItem(String itemId, String userId) {
        App.getService().onClickHighlightItem(itemId, userId, GlobalPreferManager.getString("access_token", ""),
                GlobalPreferManager.getString("server_key", ""))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                        if (response.isSuccessful()) {
                            JsonObject responseObj = response.body();
                            String status = responseObj.get("status").getAsString();
                            // The message is read before branching because both the success and
                            // the error branch pass it on.
                            String message = responseObj.get("message").getAsString();
                            if (status.equals("success")) {
                                // highlight_status is read only on success and passed through
                                // unchanged with the message; for example, a reply with status
                                // "success" and highlight_status 1 becomes onHighlight(message,
                                // 1).
                                int highlightStatus = responseObj.get("highlight_status").getAsInt();
                                mCallback.onHighlight(message, highlightStatus);
                            } else if (status.equals("error")) {
                                mCallback.onHighlightFailed(message);
                            }
                        } else {
                            // Unlike updateViewCount, a non-2xx reply here is reported through
                            // onResponseFailed.
                            mCallback.onResponseFailed("Something went wrong. Please check with network");
                        }

                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        mCallback.onResponseFailed("Something went wrong. Please check with network");
                    }
                });
    }

    @Override
    public void onDeleteItem(String itemId, String userId) {
        App.getService().deleteItem(itemId, userId, GlobalPreferManager.getString("access_token", ""),
                GlobalPreferManager.getString("server_key", ""))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (response.isSuccessful()) {
                            JsonObject responseObj = response.body();
                            String status = responseObj.get("status").getAsString();
                            if (status.equals("success")) {
                                String message = responseObj.get("message").getAsString();
                                // The server returns the updated counts as strings; they are
                                // stored in preferences before onDeleteSuccess so that anything
                                // the callback reads from preferences already sees the new values.
                                String image_count = responseObj.get("image_count").getAsString();
                                String saved_count = responseObj.get("saved_count").getAsString();
                                GlobalPreferManager.setString("photos_count", image_count);
                                GlobalPreferManager.setString("saved_count", saved_count);
                                mCallback.onDeleteSuccess(message);
                            } else if (status.equals("error")) {
                                String message = responseObj.get("message").getAsString();
                                mCallback.onDeleteFailed(message);
                            }

                        } else {
                            // A non-2xx reply to a delete goes to onDeleteFailed, while a
                            // transport failure below goes to onResponseFailed instead.
                            mCallback.onDeleteFailed("Something went wrong. Please check with network");
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        mCallback.onResponseFailed("Something went wrong. Please check with network");
                    }
                });
    }
}
