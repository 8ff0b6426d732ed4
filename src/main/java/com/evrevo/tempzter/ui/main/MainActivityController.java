/*
 * Sends the main screen's account requests through the app's Retrofit service and passes parsed
 * results to the callback given at construction. Each request attaches the stored access_token and
 * server_key preferences and is queued asynchronously, so results come back through the callback.
 * The privacy, sleep-mode and navigation requests share one pattern. An HTTP success with status
 * "success" yields the result, status "error" becomes a generic failure text, and an HTTP error or
 * transport failure becomes a network text. The notification-count request is sent only for a
 * logged-in user; otherwise zeros are reported at once.
 */
package com.evrevo.tempzter.ui.main;

import com.evrevo.tempzter.App;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.pojo.Navigation;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivityController implements IMainActivityController {

    /**
     * Set once in the constructor; every asynchronous reply reports through it.
     */
    private IMainActivityControllerCallback mCallback;

    public MainActivityController(IMainActivityControllerCallback mCallback) {
        this.mCallback = mCallback;
    }

    @Override
    public void updateAccPrivacy(String privacyStatus) {
        App.getService().updateAccountPrivacy(privacyStatus,
                GlobalPreferManager.getString("access_token", ""),
                GlobalPreferManager.getString("server_key", "")).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JsonObject object = response.body();
                    // A successful body is expected to carry status and message, and privacy_status
                    // is read only when status is "success"; if one is absent, the read throws.
                    String status = object.get("status").getAsString();
                    String message = object.get("message").getAsString();
                    if (status.equals("success")) {
                        mCallback.onUpdatedAccPrivacy(message, object.get("privacy_status").getAsString());
                    } else if (status.equals("error")) {
                        // The server's own message is not passed on for an error status; the
                        // callback gets a fixed text instead.
                        mCallback.onResponseFailed("Sorry, something went wrong.");
                    }
                } else {
                    // An HTTP error status sends the network text, the same one a transport
                    // failure sends in onFailure.
                    mCallback.onResponseFailed("Something went wrong. Please check with network");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable throwable) {
                mCallback.onResponseFailed("Something went wrong. Please check with network");
            }
        });
    }

    @Override
    public void sleepMode(String userId) {
        App.getService().sleepMode(userId,
                GlobalPreferManager.getString("access_token", ""),
                GlobalPreferManager.getString("server_key", "")).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JsonObject object = response.body();
                    String status = object.get("status").getAsString();
                    String message = object.get("message").getAsString();
                    if (status.equals("success")) {
                        // Only the message is forwarded on success; nothing else in the body is
                        // read.
                        mCallback.onSleepMode(message);
                    } else if (status.equals("error")) {
                        mCallback.onResponseFailed("Sorry, something went wrong.");
                    }
                } else {
                    mCallback.onResponseFailed("Something went wrong. Please check with network");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable throwable) {
                mCallback.onResponseFailed("Something went wrong. Please check with network");
            }
        });
    }

    @Override
    public void sideNavigation(String userId) {
        App.getService().sideNavigation(userId,
                GlobalPreferManager.getString("access_token", ""),
                GlobalPreferManager.getString("server_key", "")).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JsonObject object = response.body();
                    String status = object.get("status").getAsString();
                    if (status.equals("success")) {
                        // The data object is mapped to a Navigation by getNavigationData; a body
                        // without a data object throws inside this callback.
                        mCallback.onSideNavigation(getNavigationData(object.get("data").getAsJsonObject()));
                    } else if (status.equals("error")) {
                        mCallback.onResponseFailed("Sorry, something went wrong.");
                    }
                } else {
                    mCallback.onResponseFailed("Something went wrong. Please check with network");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable throwable) {
                mCallback.onResponseFailed("Something went wrong. Please check with network");
            }
        });
    }

    @Override
    public void notificationCount(String id) {
        // When is_logged_in is false, no request is made and the callback gets all zeros
        // synchronously, before this method returns.
        if (GlobalPreferManager.getBoolean("is_logged_in", false)) {
            App.getService().getNotificationCount(id,
                    GlobalPreferManager.getString("access_token", ""),
                    GlobalPreferManager.getString("server_key", "")).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    if (response.isSuccessful()) {
                        JsonObject object = response.body();
                        String status = object.get("status").getAsString();
                        // Only "success" is handled; any other status, an HTTP error or a
                        // transport failure leaves the callback uncalled.
                        if (status.equals("success")) {
                            // JSON fields map to arguments by position: notification_count becomes
                            // core_count and chat_count becomes imp_count, both passed after
                            // total. For total 5, notification_count 3 and chat_count 2, the call
                            // is onGetNotificationCount(5, 3, 2).
                            int core_count = object.get("notification_count").getAsInt();
                            int total = object.get("total").getAsInt();
                            int imp_count = object.get("chat_count").getAsInt();
                            mCallback.onGetNotificationCount(total, core_count, imp_count);
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable throwable) {

                }
            });
        } else {
            mCallback.onGetNotificationCount(0, 0, 0);
        }
    }

    /**
     * Gson builds a Navigation directly from the JSON tree by matching field names, without first
     * turning it into text as the follow-request list does.
     */
    private Navigation getNavigationData(JsonObject object) {
        Gson gson = new Gson();
        return gson.fromJson(object, new TypeToken<Navigation>() {
        }.getType());
    }
}
