/*
 * Sends the inbox requests through the Retrofit service from App.getService(), adding the stored
 * access_token and server_key to each, and turns the JSON replies into callback calls. A reply's
 * "status" field chooses the branch: "success" or "error" each call a callback, and any other
 * value calls none. Only the list and delete requests show and hide progress. A network-level
 * failure of any request goes to onResponseFailed, while a non-2xx reply goes to the request's own
 * failure method, except for accept/ignore, which reports nothing.
 */
package com.evrevo.tempzter.ui.main.notification.inbox;

import com.evrevo.tempzter.App;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.pojo.Inbox;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InboxFragmentController implements IInboxFragmentController {
    /**
     * The single receiver of every result; the controller holds no other state.
     */
    private IInboxFragmentControllerCallback mCallback;

    public InboxFragmentController(IInboxFragmentControllerCallback mCallback) {
        this.mCallback = mCallback;
    }

    @Override
    public void getInboxList(String userId, String timeZone) {
        // Progress is turned on before the request and off again in each reply branch.
        mCallback.onShowProgress(true);
        App.getService().getInboxList(
                userId,
                timeZone,
                GlobalPreferManager.getString("access_token", ""),
                GlobalPreferManager.getString("server_key", "")

        ).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    mCallback.onShowProgress(false);
                    JsonObject jsonObject = response.body();
                    // The reply body is expected to carry "status"; a value other than success or
                    // error ends with progress hidden and no result callback.
                    String status = jsonObject.get("status").getAsString();
                    if (status.equals("success")) {
                        // The "data" array is parsed by Gson into Inbox objects before being
                        // handed over.
                        ArrayList<Inbox> data = getInboxList((jsonObject.get("data").getAsJsonArray()));
                        mCallback.onGetInboxListSuccess(data);
                    } else if (status.equals("error")) {
                        String errMsg = jsonObject.get("message").getAsString();
                        mCallback.onGetInboxListFailed(errMsg);
                    }
                } else {
                    mCallback.onShowProgress(false);
                    // A non-2xx reply is reported as a list failure, so the fragment shows its
                    // empty state.
                    mCallback.onGetInboxListFailed("Something went wrong. Please check with network");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                mCallback.onShowProgress(false);
                // Network failures go to the generic onResponseFailed, which shows a toast and the
                // no-internet state instead of the empty-list state.
                mCallback.onResponseFailed("Something went wrong. Please check with network");
            }
        });
    }

    @Override
    public void deleteChat(String userId, String profileId) {
        mCallback.onShowProgress(true);
        // Uses the same progress and status handling as getInboxList.
        App.getService().deleteChat(
                userId,
                profileId,
                GlobalPreferManager.getString("access_token", ""),
                GlobalPreferManager.getString("server_key", "")
        ).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    mCallback.onShowProgress(false);
                    JsonObject jsonObject = response.body();
                    String status = jsonObject.get("status").getAsString();
                    if (status.equals("success")) {
                        // chat_count comes only with a success; an error reply carries the message.
                        int chatCount =jsonObject.get("chat_count").getAsInt();
                        mCallback.onDeleteChatSuccess("success",chatCount);
                    } else if (status.equals("error")) {
                        String errMsg = jsonObject.get("message").getAsString();
                        mCallback.onDeleteChatFailed(errMsg);
                    }
                } else {
                    mCallback.onShowProgress(false);
                    // A non-2xx reply goes to onDeleteChatFailed, which makes the fragment restore
                    // the swiped row.
                    mCallback.onDeleteChatFailed("Something went wrong. Please check with network");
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
    public void onAcceptIgnoreMessage(String userId, String profileId, String status) {
        // No progress indicator is shown for this request.
        App.getService().acceptOrIgnoreMessage(
                userId,
                profileId,
                status,
                GlobalPreferManager.getString("access_token", ""),
                GlobalPreferManager.getString("server_key", "")
        ).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A non-2xx reply falls through with no callback.
                if (response.isSuccessful()) {

                    JsonObject jsonObject = response.body();
                    String status = jsonObject.get("status").getAsString();
                    // "message" is read before the status check because both the success and error
                    // branches pass it on.
                    String message = jsonObject.get("message").getAsString();
                    if (status.equals("success")) {
                        mCallback.onAcceptIgnoreMessageSuccess(message);
                    } else if (status.equals("error")) {
                        mCallback.onAcceptIgnoreMessageFailure(message);
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                mCallback.onResponseFailed("Something went wrong. Please check with network");
            }
        });
    }

    @Override
    public void getChatList(String userId, String profileId, String timezone) {
        // No progress indicator is shown here either; a non-2xx reply reaches onGetChatListFailed.
        App.getService().getChatList(
                userId,
                profileId,
                timezone,
                GlobalPreferManager.getString("access_token", ""),
                GlobalPreferManager.getString("server_key", "")
        ).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {

                    JsonObject jsonObject = response.body();
                    String status = jsonObject.get("status").getAsString();
                    if (status.equals("success")) {
                        // The success callback carries no data; the fragment shows the message it
                        // saved before the request.
                        mCallback.onGetChatListSuccess();
                    } else if (status.equals("error")) {
                        String message = jsonObject.get("message").getAsString();
                        mCallback.onGetChatListFailed(message);
                    }
                } else {
                    mCallback.onGetChatListFailed("Something went wrong. Please check with network");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                mCallback.onResponseFailed("Something went wrong. Please check with network");
            }
        });
    }

    private ArrayList<Inbox> getInboxList(JsonArray data) {
        // The anonymous TypeToken keeps the generic element type, which a plain ArrayList class
        // literal would lose to erasure.
        ArrayList<Inbox> inboxData = new Gson().fromJson(data, new TypeToken<ArrayList<Inbox>>() {
        }.getType());
        return inboxData;
    }
}
