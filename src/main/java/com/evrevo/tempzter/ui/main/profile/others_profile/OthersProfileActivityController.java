/*
 * Runs the network requests behind another user's profile screen: loading the profile, and
 * following, liking, blocking or unblocking that user. Each method enqueues an asynchronous call
 * on the service from App.getService(), passing both user ids plus the "access_token" and
 * "server_key" preference values, which default to an empty string. Reply handlers read the JSON
 * "status" field to choose a success or failure callback, and calls that get no HTTP reply go to
 * onResponseFailed. Only showProfile toggles the progress indicator; the other four methods leave
 * it untouched.
 */
package com.evrevo.tempzter.ui.main.profile.others_profile;

import com.evrevo.tempzter.App;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.pojo.Profile;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OthersProfileActivityController implements IOthersProfileActivityController {

    /**
     * Receives every result; set once in the constructor and shared by all reply handlers.
     */
    private IOthersProfileActivityControllerCallback mCallback;

    public OthersProfileActivityController(IOthersProfileActivityControllerCallback mCallback) {
        this.mCallback = mCallback;
    }

    @Override
    public void showProfile(String userId, String otherUserId) {
        // Progress is switched on here and switched off on every path of both reply handlers
        // before any result callback runs.
        mCallback.onShowProgress(true);
        Call<JsonObject> call = App.getService().showUserProfile(userId,otherUserId, GlobalPreferManager.getString("access_token", ""), GlobalPreferManager.getString("server_key", ""));

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    mCallback.onShowProgress(false);
                    JsonObject jsonObject = response.body();
                    String status = jsonObject.get("status").getAsString();
                    // "url" is read only on a "success" reply.
                    if (status.equals("success"))
                        mCallback.onShowUserProfileSuccess(getProfile(jsonObject.get("data").getAsJsonObject()), jsonObject.get("url").getAsString());
                    else if (status.equals("error")) {
                        String messagesAsString = jsonObject.get("message").getAsString();
                        mCallback.onShowUserProfileFailed(messagesAsString);
                    }
                } else {
                    // A non-2xx reply goes to the profile failure callback with a fixed text,
                    // while a transport failure below goes to onResponseFailed instead.
                    mCallback.onShowProgress(false);
                    mCallback.onShowUserProfileFailed("Something went wrong. Please check with network");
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
    public void followUser(String userId, String otherUserId) {
        // No progress toggling here, so the caller hears back only through the follow callbacks or
        // onResponseFailed.
        Call<JsonObject> call = App.getService().followUser(userId, otherUserId, GlobalPreferManager.getString("access_token", ""), GlobalPreferManager.getString("server_key", ""));

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JsonObject jsonObject = response.body();
                    String status = jsonObject.get("status").getAsString();
                    // "message" is read before status is checked, so it must be present in every
                    // reply body, error replies included; "privacy_status" is read only on success.
                    String message = jsonObject.get("message").getAsString();

                    // The second argument to onFollowUserSuccess is the reply's "privacy_status"
                    // string, handed through without parsing.
                    if (status.equals("success"))
                        mCallback.onFollowUserSuccess(message, jsonObject.get("privacy_status").getAsString());
                    else if (status.equals("error"))
                        mCallback.onFollowUserFailed(message);
                } else {
                    // A non-2xx follow reply is routed to onFollowUserFailed.
                    mCallback.onFollowUserFailed("Something went wrong. Please check with network");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A transport failure bypasses the follow-specific callbacks entirely.
                mCallback.onResponseFailed("Something went wrong. Please check with network");
            }
        });
    }

    @Override
    public void likeUser(String userId, String otherUserId) {
        // Like, block and unblock share one shape. Status and message are both read before
        // branching, so every 2xx body must carry both fields. On success the message is passed
        // through whatever its text, because both inner branches make the same call.
        Call<JsonObject> call = App.getService().likeUser(userId, otherUserId, GlobalPreferManager.getString("access_token", ""), GlobalPreferManager.getString("server_key", ""));

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JsonObject jsonObject = response.body();
                    String status = jsonObject.get("status").getAsString();
                    String message = jsonObject.get("message").getAsString();
                    if (status.equals("success")) {
                        if (message.equals("message")) {
                            mCallback.onLikedUserSuccess(message);
                        } else {
                            mCallback.onLikedUserSuccess(message);
                        }
                    } else if (status.equals("error")) {
                        mCallback.onFollowUserFailed(message);
                    }
                } else {
                    mCallback.onFollowUserFailed("Something went wrong. Please check with network");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                mCallback.onResponseFailed("Something went wrong. Please check with network");
            }
        });
    }

    @Override
    public void blockProfile(String userId, String otherUserId) {
        // Block reports success, "error" replies and non-2xx replies through the block callbacks,
        // each carrying a message.
        Call<JsonObject> call = App.getService().blockUser(userId, otherUserId, GlobalPreferManager.getString("access_token", ""), GlobalPreferManager.getString("server_key", ""));

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JsonObject jsonObject = response.body();
                    String status = jsonObject.get("status").getAsString();
                    String message = jsonObject.get("message").getAsString();
                    if (status.equals("success")) {
                        if (message.equals("message")) {
                            mCallback.onBlockUserSuccess(message);
                        } else {
                            mCallback.onBlockUserSuccess(message);
                        }
                    } else if (status.equals("error")) {
                        mCallback.onBlockUserFailed(message);
                    }
                } else {
                    mCallback.onBlockUserFailed("Something went wrong. Please check with network");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                mCallback.onResponseFailed("Something went wrong. Please check with network");
            }
        });
    }

    @Override
    public void unblockProfile(String userId, String otherUserId) {
        // Mirrors blockProfile but uses the unblock callbacks and the unblockProfile service call.
        Call<JsonObject> call = App.getService().unblockProfile(userId, otherUserId, GlobalPreferManager.getString("access_token", ""), GlobalPreferManager.getString("server_key", ""));

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JsonObject jsonObject = response.body();
                    String status = jsonObject.get("status").getAsString();
                    String message = jsonObject.get("message").getAsString();
                    if (status.equals("success")) {
                        if (message.equals("message")) {
                            mCallback.onUnBlockUserSuccess(message);
                        } else {
                            mCallback.onUnBlockUserSuccess(message);
                        }
                    } else if (status.equals("error")) {
                        mCallback.onUnBlockUserFailed(message);
                    }
                } else {
                    mCallback.onUnBlockUserFailed("Something went wrong. Please check with network");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                mCallback.onResponseFailed("Something went wrong. Please check with network");
            }
        });
    }

    /**
     * Maps the reply's "data" object onto a Profile with a fresh Gson instance; Gson fills only
     * the fields it finds in the JSON.
     */
    private Profile getProfile(JsonObject jsonObject) {
        Gson gson = new Gson();
        return gson.fromJson(jsonObject, new TypeToken<Profile>() {
        }.getType());
    }
}
