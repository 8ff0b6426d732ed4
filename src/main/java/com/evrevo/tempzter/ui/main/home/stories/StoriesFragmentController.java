/*
 * Runs the network calls behind the stories feed, namely loading a page of the feed, bumping a
 * count, liking, saving and highlighting. Each method starts an asynchronous Retrofit call with
 * the access token and server key from preferences. It reads "status" from the JSON reply and
 * forwards the result to the IStoriesFragmentControllerCallback given to the constructor. A status
 * of "error" and a non-success HTTP code usually go to the method's own failure callback, while
 * transport failures go to onResponseFailed. Only getHomeFeed and updateCount turn the progress
 * indicator off.
 */
package com.evrevo.tempzter.ui.main.home.stories;

import com.evrevo.tempzter.App;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.pojo.Feed;
import com.evrevo.tempzter.pojo.FeedDetail;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StoriesFragmentController implements IStoriesFragmentController {

    /**
     * Set once in the constructor. All the replies from every request go to this one callback.
     */
    IStoriesFragmentControllerCallback mCallback;

    public StoriesFragmentController(IStoriesFragmentControllerCallback iStoriesFragmentControllerCallback) {
        mCallback = iStoriesFragmentControllerCallback;
    }

    @Override
    public void getHomeFeed(String log_id, String curr_id, String page,String type) {
        // The arguments go to the service in its own order, with curr_id and type placed before
        // page, not in the order of this method's parameters.
        App.getService()
                .getHomeFeed(log_id, GlobalPreferManager.getString("access_token", ""),GlobalPreferManager.getString("server_key", ""), curr_id,type, page)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (response.isSuccessful()) {
                            JsonObject responseObject = response.body();
                            String status = responseObject.get("status").getAsString();
                            if (status.equals("success")) {
                                JsonArray data = responseObject.get("data").getAsJsonArray();
                                JsonArray home = responseObject.get("home").getAsJsonArray();
                                // The "data" and "home" arrays are decoded separately, and the
                                // feed details and feed list reach the UI together with the
                                // server's "total_count".
                                mCallback.onGetHomeFeed(getFeedDetailList(data), getFeedList(home), responseObject.get("total_count").getAsInt());
                            } else if (status.equals("error")) {
                                String message = responseObject.get("message").getAsString();
                                mCallback.onGetHomeFeedFailed(message);
                            }
                        } else {
                            mCallback.onGetHomeFeedFailed("Something went wrong. Please check with network");
                        }
                        // Runs after every onResponse branch, including an unrecognised status, so
                        // the spinner is always cleared once a reply arrives.
                        mCallback.onShowProgress(false);
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // On transport failure the progress indicator is hidden first, then the
                        // generic error is reported.
                        mCallback.onShowProgress(false);
                        mCallback.onResponseFailed("Something went wrong. Please check with network");
                    }
                });
    }

    @Override
    public void updateCount(String item_id, String type) {
        App.getService().updateCount(item_id, type,GlobalPreferManager.getString("access_token", ""),GlobalPreferManager.getString("server_key", ""))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (response.isSuccessful()) {
                            // The progress indicator is cleared before the body is parsed, so it
                            // is hidden even when the status is unrecognised.
                            mCallback.onShowProgress(false);
                            JsonObject responseObject = response.body();
                            String status = responseObject.get("status").getAsString();
                            if (status.equals("success")) {
                                // The success and error callbacks both get an empty string,
                                // because the reply's message is not read here.
                                mCallback.onCountUpdateSuccess("");
                            } else if (status.equals("error")) {
                                mCallback.onCountUpdateFailed("");
                            }
                        } else {
                            mCallback.onShowProgress(false);
                            // A non-success HTTP code is reported through onCountUpdateFailed.
                            mCallback.onCountUpdateFailed("Something went wrong. Please check with network");
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // A transport failure reports through onResponseFailed, not
                        // onCountUpdateFailed.
                        mCallback.onShowProgress(false);
                        mCallback.onResponseFailed("Something went wrong. Please check with network");
                    }
                });
    }

    @Override
    public void onClickLike(String feed_id, String userId) {
        App.getService().onClickLike(feed_id, userId,GlobalPreferManager.getString("access_token", ""),GlobalPreferManager.getString("server_key", ""))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (response.isSuccessful()) {
                            JsonObject responseObject = response.body();
                            String status = responseObject.get("status").getAsString();
                            if (status.equals("success")) {
                                String message = responseObject.get("message").getAsString();
                                // The like state comes from the message text: "liked" gives 1,
                                // while "unliked" or any other text leaves it at 0.
                                int hasLiked = 0;
                                if (message.equals("liked")) {
                                    hasLiked = 1;
                                } else if (message.equals("unliked")) {
                                    hasLiked = 0;
                                }
                                // The key contains a space, and the count is passed on as a
                                // string. For example, a message of "liked" with a "total like" of
                                // "12" calls onLike(1, "12").
                                String likeCount = responseObject.get("total like").getAsString();

                                mCallback.onLike(hasLiked, likeCount);
                            } else if (status.equals("error")) {
                                String message = responseObject.get("message").getAsString();
                                mCallback.onLikeFailed(message);
                            }
                        } else {
                            mCallback.onLikeFailed("Something went wrong. Please check with network");
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        mCallback.onResponseFailed("Something went wrong. Please check with network");
                    }
                });
    }

    @Override
    public void onClickSaveItem(String logged_id, String feed_id) {
        App.getService().onClickSaveItem(logged_id, feed_id,GlobalPreferManager.getString("access_token", ""),GlobalPreferManager.getString("server_key", ""))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (response.isSuccessful()) {
                            JsonObject responseObject = response.body();
                            String status = responseObject.get("status").getAsString();
                            // The message is read before branching because both the saved and the
                            // failed callbacks use it.
                            String message = responseObject.get("message").getAsString();
                            if (status.equals("success")) {
                                String saveCount = responseObject.get("saved_items").getAsString();
                                // The new saved-item total is stored under "saved_count" before
                                // the UI is told, so other screens reading that preference see the
                                // updated value.
                                GlobalPreferManager.setString("saved_count", saveCount);
                                mCallback.onSaved(message);
                            } else if (status.equals("error")) {
                                mCallback.onSaveFailed(message);
                            }
                        } else {
                            mCallback.onSaveFailed("Something went wrong. Please check with network");
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        mCallback.onResponseFailed("Something went wrong. Please check with network");
                    }
                });
    }

    @Override
    public void onClickHighlightItem(String logged_id, String feed_id) {
        App.getService().onClickHighlightItem(logged_id, feed_id,GlobalPreferManager.getString("access_token", ""),GlobalPreferManager.getString("server_key", ""))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (response.isSuccessful()) {
                            JsonObject responseObject = response.body();
                            String status = responseObject.get("status").getAsString();
                            String message = responseObject.get("message").getAsString();
                            if (status.equals("success")) {
                                // The server's highlight state is passed to onHighlight along with
                                // the message, so the UI can show whether the item is now
                                // highlighted.
                                int highlightStatus = responseObject.get("highlight_status").getAsInt();
                                mCallback.onHighlight(message, highlightStatus);
                            } else if (status.equals("error")) {
                                mCallback.onHighlightFailed(message);
                            }
                        } else {
                            // Unlike the other calls, a non-success HTTP code here goes to
                            // onResponseFailed rather than onHighlightFailed.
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
     * Decodes an array of arrays, so each inner list holds the FeedDetail entries for one element
     * of the "data" array.
     */
    private ArrayList<ArrayList<FeedDetail>> getFeedDetailList(JsonArray jsonArray) {
        Gson gson = new Gson();
        TypeToken<ArrayList<ArrayList<FeedDetail>>> token = new TypeToken<ArrayList<ArrayList<FeedDetail>>>() {
        };
        ArrayList<ArrayList<FeedDetail>> list = (ArrayList<ArrayList<FeedDetail>>) gson.fromJson(jsonArray, token.getType());
        return list;
    }

    /**
     * The TypeToken keeps the Feed element type, so Gson builds Feed objects for the "home" array.
     */
    private ArrayList<Feed> getFeedList(JsonArray jsonArray) {
        Gson gson = new Gson();
        TypeToken<ArrayList<Feed>> token = new TypeToken<ArrayList<Feed>>() {
        };
        ArrayList<Feed> list = (ArrayList<Feed>) gson.fromJson(jsonArray, token.getType());
        return list;
    }
}
