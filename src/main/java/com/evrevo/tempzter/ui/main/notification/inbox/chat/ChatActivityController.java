/*
 * Sends the chat screen's server requests (loading a conversation, posting a text or image
 * message, deleting a message, and accepting or declining a chat) and reports each outcome to the
 * callback passed in at construction. Every request reads the access token and server key from
 * saved preferences, then enqueues an asynchronous Retrofit call. Each reply is read as a JSON
 * object whose status field picks the callback: success goes to the matching success method, and
 * error goes to the matching failure method with the server's message. Transport failures go to
 * onResponseFailed, and payloads are mapped to Message objects with Gson.
 */
package com.evrevo.tempzter.ui.main.notification.inbox.chat;

import android.text.TextUtils;

import com.evrevo.tempzter.App;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.pojo.Message;
import com.evrevo.tempzter.utils.CommonUtils;
import com.evrevo.tempzter.utils.FileUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChatActivityController implements IChatActivityController {

    /**
     * Receiver of every result, set once in the constructor; all four requests report through it
     * from their asynchronous Retrofit callbacks.
     */
    IChatActivityControllerCallback mCallback;

    public ChatActivityController(IChatActivityControllerCallback callback) {
        mCallback = callback;
    }

    @Override
    public void getChatList(String logged_id, String send_to, final String post_id) {

        // Credentials are read on each call with an empty-string default, so a token saved after
        // construction is picked up by the next request.
        String access_token = GlobalPreferManager.getString("access_token", "");
        String server_key = GlobalPreferManager.getString("server_key", "");

        App.getService().getChatList(logged_id, send_to, post_id, access_token, server_key)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (response.isSuccessful()) {
                            JsonObject jsonObject = response.body();

                            // Only the exact strings success and error lead to a callback; any
                            // other status value ends the response without calling the callback at
                            // all.
                            String status = jsonObject.get("status").getAsString();
                            if (status.equals("success")) {
                                // accept_status and data are read only on success, and the whole
                                // data array is converted in one Gson pass by the private
                                // getChatList overload.
                                int accept_status = jsonObject.get("accept_status").getAsInt();
                                JsonArray array = jsonObject.get("data").getAsJsonArray();
                                mCallback.onGetChatListSuccess(getChatList(array), accept_status);
                            } else if (status.equals("error")) {
                                String message = jsonObject.get("message").getAsString();
                                mCallback.onGetChatListFailed(message);
                            }
                        } else {
                            // A non-2xx HTTP reply is reported as a chat-list failure, while a
                            // transport failure in onFailure goes to onResponseFailed instead.
                            mCallback.onGetChatListFailed("Something went wrong. Please check with network");
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        mCallback.onResponseFailed("Something went wrong. Please check with network");
                    }
                });
    }

    @Override
    public void sendMessage(String logged_id, String send_to, final int chat_type, String message, File image_file, String post_id) {

        // Stays null when image_file is null; this is the only place the file enters the request.
        MultipartBody.Part part = null;

        if (image_file != null) {
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), image_file);
            // The uploaded name uses only the IMG_ prefix, the current time in milliseconds and
            // the local file's extension, so the local file name itself is not sent; for example a
            // file sent at 1700000000000 ms gets a name beginning IMG_1700000000000.
            String filename = "IMG_" + System.currentTimeMillis() + FileUtil.getExtension(image_file.getAbsolutePath());
            part = MultipartBody.Part.createFormData("image", filename, requestBody);
        }

        // Each text field becomes its own RequestBody keyed by form field name; chat_type and the
        // time zone are turned into strings first.
        HashMap<String, RequestBody> bodyHashMap = new HashMap<>();
        bodyHashMap.put("logged_id", CommonUtils.createRequestBody(logged_id));
        bodyHashMap.put("send_to", CommonUtils.createRequestBody(send_to));
        bodyHashMap.put("chat_type", CommonUtils.createRequestBody(String.valueOf(chat_type)));
        bodyHashMap.put("time_zone", CommonUtils.createRequestBody(String.valueOf(CommonUtils.getTimeZone())));

        // TextUtils.isEmpty treats null and empty alike, so an image-only message leaves out the
        // message field rather than sending an empty one.
        if (!TextUtils.isEmpty(message))
            bodyHashMap.put("message", CommonUtils.createRequestBody(message));

        // post_id is likewise left out when null or empty.
        if (!TextUtils.isEmpty(post_id))
            bodyHashMap.put("post_id", CommonUtils.createRequestBody(post_id));

        String access_token = GlobalPreferManager.getString("access_token", "");
        String server_key = GlobalPreferManager.getString("server_key", "");

        // Here the credentials travel as multipart fields, whereas the other three requests pass
        // them as separate service arguments.
        bodyHashMap.put("server_key", CommonUtils.createRequestBody(server_key));
        bodyHashMap.put("access_token", CommonUtils.createRequestBody(access_token));

        App.getService().sendMessage(part, bodyHashMap)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (response.isSuccessful()) {
                            JsonObject jsonObject = response.body();
                            // Same status dispatch as getChatList: success maps the data object
                            // through getMessage, error forwards the server's message, and any
                            // other status produces no callback.
                            String status = jsonObject.get("status").getAsString();
                            if (status.equals("success")) {
                                JsonObject data = jsonObject.get("data").getAsJsonObject();
                                mCallback.onSendMessageSuccess(getMessage(data));
                            } else if (status.equals("error")) {
                                String message = jsonObject.get("message").getAsString();
                                mCallback.onSendMessageFailed(message);
                            }
                        } else {
                            mCallback.onSendMessageFailed("Something went wrong. Please check with network");
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        mCallback.onResponseFailed("Something went wrong. Please check with network");
                    }
                });
    }

    @Override
    public void deleteMessage(String logged_id, String message_id) {

        String access_token = GlobalPreferManager.getString("access_token", "");
        String server_key = GlobalPreferManager.getString("server_key", "");

        App.getService().deleteMessage(logged_id, message_id, access_token, server_key)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (response.isSuccessful()) {
                            JsonObject jsonObject = response.body();
                            String status = jsonObject.get("status").getAsString();
                            String message = jsonObject.get("message").getAsString();
                            if (status.equals("success")) {
                                mCallback.onDeleteMessageSuccess(message);
                            } else if (status.equals("error")) {
                                mCallback.onDeleteMessageFailed(message);
                            }
                        } else {
                            mCallback.onDeleteMessageFailed("Something went wrong. Please check with network");
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        mCallback.onResponseFailed("Something went wrong. Please check with network");
                    }
                });
    }

    @Override
    public void acceptOrDeclineMessage(String logged_id, String user_id, int status) {

        String access_token = GlobalPreferManager.getString("access_token", "");
        String server_key = GlobalPreferManager.getString("server_key", "");

        App.getService().acceptOrDeclineMessage(logged_id, user_id, status, access_token, server_key)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (response.isSuccessful()) {
                            JsonObject jsonObject = response.body();

                            String responseStatus = jsonObject.get("status").getAsString();
                            String message = jsonObject.get("message").getAsString();
                            if (responseStatus.equals("success")) {
                                mCallback.onAcceptStatusSuccess(message);
                            } else if (responseStatus.equals("error")) {
                                mCallback.onAcceptStatusFailed(message);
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
     * Gson needs the TypeToken to keep the ArrayList element type; each array element becomes one
     * Message, and an empty array gives an empty list.
     */
    private ArrayList<Message> getChatList(JsonArray jsonArray) {
        return new Gson().fromJson(jsonArray, new TypeToken<ArrayList<Message>>() {
        }.getType());
    }

    /**
     * Converts one data object into a Message; the TypeToken here has the same effect as passing
     * Message.class.
     */
    private Message getMessage(JsonObject jsonObject) {
        return new Gson().fromJson(jsonObject, new TypeToken<Message>() {
        }.getType());
    }
}
