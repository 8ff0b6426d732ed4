/*
 * Sends the share dialog's two network requests through the app's service and turns each JSON
 * reply into a callback. Both requests carry the access token and server key from preferences. A
 * successful HTTP reply is judged by its "status" field: "success" yields the result, and "error"
 * forwards the server's "message". A non-2xx reply gives a generic failure, while a transport
 * failure goes to onResponseFailed instead. Calls are queued with enqueue, so results arrive
 * later, after the method has returned.
 */
package com.evrevo.tempzter.ui.main.home.stories.share;

import com.evrevo.tempzter.App;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.pojo.User;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShareDialogController implements IShareDialogController {

    /**
     * The dialog that receives the results; it is set once, in the constructor.
     */
    IShareDialogControllerCallback mCallback;

    public ShareDialogController(IShareDialogControllerCallback callback) {
        this.mCallback = callback;
    }

    @Override
    public void getShareUsers(String userId) {
        App.getService().getUserFriends(userId, GlobalPreferManager.getString("access_token", ""),
                GlobalPreferManager.getString("server_key", ""))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (response.isSuccessful()) {
                            JsonObject jsonRootObject = response.body();
                            String responseStatus = jsonRootObject.get("status").getAsString();
                            // Only "success" and "error" are handled; any other status value
                            // produces no callback.
                            if (responseStatus.equals("success")) {
                                JsonArray jsonArray = jsonRootObject.get("data").getAsJsonArray();
                                // The "data" array is parsed into User objects before it reaches
                                // the dialog.
                                mCallback.onGetShareUsers(getShareUserList(jsonArray));
                            } else if (responseStatus.equals("error")) {
                                String message = jsonRootObject.get("message").getAsString();
                                mCallback.onGetShareUsersFailed(message);
                            }
                        } else {
                            // A non-2xx HTTP code is reported as a user-list failure, unlike the
                            // transport errors handled below.
                            mCallback.onGetShareUsersFailed("Something went wrong. Please check with network");
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // Transport errors, such as having no connection, use the shared
                        // onResponseFailed, which the dialog shows as a toast.
                        mCallback.onResponseFailed("Something went wrong. Please check with network");
                    }
                });
    }

    @Override
    public void onShareFile(String itemId, ArrayList<Integer> shareUsers, String userId) {
        App.getService().shareFile(itemId, shareUsers, userId,
                GlobalPreferManager.getString("access_token", ""),
                GlobalPreferManager.getString("server_key", ""))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (response.isSuccessful()) {
                            JsonObject jsonRootObject = response.body();
                            String responseStatus = jsonRootObject.get("status").getAsString();
                            if (responseStatus.equals("success")) {
                                mCallback.onShareFileSuccess("File Shared!");
                            } else if (responseStatus.equals("error")) {
                                String message = jsonRootObject.get("message").getAsString();
                                mCallback.onShareFileFailed(message);
                            }
                        } else {
                            // A non-2xx HTTP code goes to the same share-failure path as a server
                            // "error" status.
                            mCallback.onShareFileFailed("Something went wrong. Please check with network");
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        mCallback.onResponseFailed("Something went wrong. Please check with network");
                    }
                });
    }

    /**
     * Maps each array element to a User by matching field names. The TypeToken keeps the element
     * type that erasure would otherwise drop, so Gson builds a list of User rather than a list of
     * generic maps.
     */
    private ArrayList<User> getShareUserList(JsonArray uList) {
        ArrayList<User> userList;
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<User>>() {
        }.getType();
        userList = gson.fromJson(uList, type);
        return userList;
    }
}
