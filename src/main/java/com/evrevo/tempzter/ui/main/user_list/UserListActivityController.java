/*
 * Sends user-list, follow and remove requests through the service from App.getService() and
 * reports every outcome to the one callback passed to the constructor. Each of the four list
 * methods shows progress, enqueues a call carrying the stored access_token and server_key, and
 * hides progress when the call ends. It then branches on the JSON "status" field: "success" turns
 * the "data" array into Follow objects through getFollowList, and "error" forwards the "message"
 * text. Follow and remove skip the progress signal and pass the server's "message" on for both
 * outcomes. Non-2xx responses and transport failures all end in onResponseFailed with one fixed
 * text.
 */
package com.evrevo.tempzter.ui.main.user_list;

import com.evrevo.tempzter.App;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.pojo.Follow;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserListActivityController implements IUserListActivityController {

    /**
     * Receives every result this controller produces. It must be non-null, because each method and
     * response handler calls it without checking.
     */
    private IUserListActivityControllerCallback mCallback;

    public UserListActivityController(IUserListActivityControllerCallback callback) {
        mCallback = callback;

    }

    @Override
    public void getFollowersList(String userId, String pageno) {

        // Progress is switched on before the request is enqueued. Each path through onResponse and
        // onFailure switches it off again, so the indicator never stays up after the call ends.
        mCallback.onShowProgress(true);

        // Credentials are read from preferences on each call rather than cached, so a token saved
        // after login is used by the next request. A key that was never stored is sent as the
        // empty default. The request runs asynchronously and this method returns before any
        // response arrives.
        App.getService().getFollowers(userId, pageno,
                GlobalPreferManager.getString("access_token", ""),
                GlobalPreferManager.getString("server_key", ""))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // Progress is hidden before the body is parsed, so it is already off even
                        // if parsing fails.
                        mCallback.onShowProgress(false);

                        // isSuccessful is true only for HTTP 2xx codes. The code then expects a
                        // JSON body with a string "status" field.
                        if (response.isSuccessful()) {
                            JsonObject object = response.body();

                            String status = object.get("status").getAsString();

                            // Any status other than "success" or "error" matches neither branch,
                            // so the view gets no result callback beyond the progress-off call.
                            if (status.equals("success")) {
                                JsonArray array = object.get("data").getAsJsonArray();
                                // Each element of "data" becomes one Follow, in server order. An
                                // empty array yields an empty list, which still arrives through
                                // the success callback.
                                mCallback.onGetUserListSuccess(getFollowList(array));

                            } else if (status.equals("error")) {
                                String failure = object.get("message").getAsString();
                                mCallback.onGetUserListFailed(failure);
                            }
                        } else {
                            // A non-2xx reply such as 401 or 500 gets this fixed text, and the
                            // server's error body is not read.
                            mCallback.onResponseFailed("Something went wrong. Please check with network");
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {

                        mCallback.onShowProgress(false);
                        // Covers cases where no HTTP response was received, such as a network
                        // error or timeout. The text is the same as for HTTP errors, so the view
                        // cannot tell the two apart.
                        mCallback.onResponseFailed("Something went wrong. Please check with network");
                    }
                });
    }

    /**
     * Same flow as getFollowersList against the followings endpoint. It also reports through
     * onGetUserListSuccess, so the view knows which list it received only from the method it
     * called.
     */
    @Override
    public void getFollowingList(String userId, String pageno) {

        mCallback.onShowProgress(true);

        App.getService().getFollowings(userId, pageno,
                GlobalPreferManager.getString("access_token", ""),
                GlobalPreferManager.getString("server_key", ""))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                        mCallback.onShowProgress(false);

                        if (response.isSuccessful()) {
                            JsonObject object = response.body();

                            String status = object.get("status").getAsString();

                            if (status.equals("success")) {
                                JsonArray array = object.get("data").getAsJsonArray();
                                mCallback.onGetUserListSuccess(getFollowList(array));

                            } else if (status.equals("error")) {
                                String failure = object.get("message").getAsString();
                                mCallback.onGetUserListFailed(failure);
                            }
                        } else {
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

    /**
     * Same flow as the follower list, but keyed by a post id. It fetches the users who liked that
     * post, one page at a time.
     */
    @Override
    public void getLikesList(String PostId, String pageno) {
        mCallback.onShowProgress(true);

        App.getService().getLikes(PostId, pageno,
                GlobalPreferManager.getString("access_token", ""),
                GlobalPreferManager.getString("server_key", ""))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                        mCallback.onShowProgress(false);

                        if (response.isSuccessful()) {
                            JsonObject object = response.body();

                            String status = object.get("status").getAsString();

                            if (status.equals("success")) {
                                JsonArray array = object.get("data").getAsJsonArray();
                                mCallback.onGetUserListSuccess(getFollowList(array));

                            } else if (status.equals("error")) {
                                String failure = object.get("message").getAsString();
                                mCallback.onGetUserListFailed(failure);
                            }
                        } else {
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

    /**
     * Same flow again, keyed by a post id, for the users tagged in that post. Its results also
     * arrive as Follow objects through onGetUserListSuccess.
     */
    @Override
    public void getTagPeoples(String PostId, String pageno) {
        mCallback.onShowProgress(true);

        App.getService().getTagPeoples(PostId, pageno,
                GlobalPreferManager.getString("access_token", ""),
                GlobalPreferManager.getString("server_key", ""))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                        mCallback.onShowProgress(false);

                        if (response.isSuccessful()) {
                            JsonObject object = response.body();

                            String status = object.get("status").getAsString();

                            if (status.equals("success")) {
                                JsonArray array = object.get("data").getAsJsonArray();
                                mCallback.onGetUserListSuccess(getFollowList(array));

                            } else if (status.equals("error")) {
                                String failure = object.get("message").getAsString();
                                mCallback.onGetUserListFailed(failure);
                            }
                        } else {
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

    /**
     * No progress signal is shown for this call. The outcome is passed to onFollowSuccess or
     * onFollowFailed with the server's own message text.
     */
    @Override
    public void onFollow(String userId, String followId) {

        App.getService().followUser(userId, followId,
                GlobalPreferManager.getString("access_token", ""),
                GlobalPreferManager.getString("server_key", ""))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                        if (response.isSuccessful()) {
                            JsonObject object = response.body();

                            String status = object.get("status").getAsString();
                            // "message" is read before the status is checked. Both outcomes
                            // therefore need that field, for example
                            // {"status":"success","message":"..."} leads to onFollowSuccess with
                            // that text.
                            String message = object.get("message").getAsString();

                            if (status.equals("success")) {
                                mCallback.onFollowSuccess(message);

                            } else if (status.equals("error")) {

                                mCallback.onFollowFailed(message);
                            }
                        } else {
                            // A non-2xx follow reply uses the same shared onResponseFailed path as
                            // the list requests, not onFollowFailed.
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
     * apiName is passed to RemoveUser as given, next to userId. As with onFollow, there is no
     * progress signal, and "message" is read before the status branch.
     */
    @Override
    public void onRemove(String userId, String apiName) {

        App.getService().RemoveUser(userId, apiName,
                GlobalPreferManager.getString("access_token", ""),
                GlobalPreferManager.getString("server_key", ""))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                        if (response.isSuccessful()) {
                            JsonObject object = response.body();

                            String status = object.get("status").getAsString();
                            String message = object.get("message").getAsString();

                            if (status.equals("success")) {

                                mCallback.onRemoveSuccess(message);

                            } else if (status.equals("error")) {

                                mCallback.onRemoveFailed(message);
                            }
                        } else {
                            // HTTP errors and transport failures for a removal both go to
                            // onResponseFailed, not onRemoveFailed.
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
     * Shared by all four list requests to map the JSON "data" array into Follow objects.
     */
    private ArrayList<Follow> getFollowList(JsonArray array) {
        // The anonymous TypeToken subclass keeps the generic type ArrayList<Follow> at runtime.
        // With ArrayList.class alone, Gson would not know the element type and would build generic
        // maps instead of Follow objects.
        Type type = new TypeToken<ArrayList<Follow>>() {
        }.getType();

        Gson gson = new Gson();
        // Gson maps each JSON object's keys onto the Follow fields with matching names. Keys that
        // have no matching field are ignored.
        ArrayList<Follow> list = gson.fromJson(array, type);

        return list;
    }
}
