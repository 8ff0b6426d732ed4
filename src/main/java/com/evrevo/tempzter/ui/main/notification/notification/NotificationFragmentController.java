/*
 * Sends the notification screen's server requests through App.getService() and turns each JSON
 * reply into calls on the single INotificationFragmentControllerCallback given to the constructor.
 * Each of the five request methods adds the stored access_token and server_key from
 * GlobalPreferManager, which default to an empty string when unset. It then enqueues the call
 * asynchronously and branches on the reply's "status" field, sending "success" and "error" to
 * matching callback methods. A non-2xx HTTP reply gets a fixed network message, and a transport
 * failure always goes to onResponseFailed. Three private helpers turn JSON into FeedDetail and
 * Notification objects with Gson.
 */
package com.evrevo.tempzter.ui.main.notification.notification;

import com.evrevo.tempzter.App;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.pojo.FeedDetail;
import com.evrevo.tempzter.pojo.Notification;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationFragmentController implements INotificationFragmentController {

    /**
     * Every response handler below reports through this reference, so it is set once in the
     * constructor and must be non-null before any request method runs.
     */
    INotificationFragmentControllerCallback mCallback;

    public NotificationFragmentController(INotificationFragmentControllerCallback callback) {
        this.mCallback = callback;
    }

    @Override
    public void getNotification(String user_id, String limit) {

        // Progress is shown before the request is queued. It is switched off again in both HTTP
        // branches of onResponse and in onFailure, so each outcome clears it.
        mCallback.onShowProgress(true);

        App.getService().getNotification(user_id, limit,
                GlobalPreferManager.getString("access_token", ""),
                GlobalPreferManager.getString("server_key", "")).
                enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {


                        // Retrofit's isSuccessful is true only for HTTP codes 200 to 299. A 404 or
                        // 500, for example, falls to the else branch with the fixed network
                        // message.
                        if (response.isSuccessful()){

                            mCallback.onShowProgress(false);

                            JsonObject rootObj = response.body();
                            String status = rootObj.get("status").getAsString();

                            if (status.equals("success")){

                                // The "data" array is written back to JSON text and parsed by
                                // getFeedList into an ArrayList of Notification. The separate
                                // "follow_request" object is then parsed into one Notification, so
                                // the list reaches the callback before the follow request does.
                                mCallback.onGetNotificationSuccess(getFeedList(rootObj
                                        .get("data").getAsJsonArray().toString()));

                                mCallback.onGetFollowSuccess(getRequest(
                                        rootObj.get("follow_request").getAsJsonObject()));

                            }else if (status.equals("error")){

                                String error = rootObj.get("message").getAsString();
                                mCallback.onGetNotificationFailed(error);

                            }else if (status.equals("no_data")){

                                // A "no_data" reply still carries a follow_request object. It is
                                // delivered first, then the failure callback gets the fixed text
                                // "No notifications yet".
                                mCallback.onGetFollowSuccess(getRequest(
                                        rootObj.get("follow_request").getAsJsonObject()));
                                mCallback.onGetNotificationFailed("No notifications yet");
                            }

                        }else {

                            // A non-2xx reply is reported through onGetNotificationFailed, while a
                            // transport failure in onFailure goes to onResponseFailed instead, so
                            // the callback can tell the two apart.
                            mCallback.onShowProgress(false);
                            mCallback
                                    .onGetNotificationFailed("Something went wrong. Please check with network");
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {

                        mCallback.onShowProgress(false);
                        mCallback
                                .onResponseFailed("Something went wrong. Please check with network");
                    }
                });
    }

    @Override
    public void followUser(final String user_id, String follower_id) {

        // Unlike getNotification, this request never calls onShowProgress.
        App.getService().followUser(user_id, follower_id,
                GlobalPreferManager.getString("access_token", ""),
                GlobalPreferManager.getString("server_key", ""))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                        if (response.isSuccessful()){

                            JsonObject rootObj = response.body();

                            String status = rootObj.get("status").getAsString();
                            // The message is read before status is checked, so both the success
                            // and the error replies are expected to include a "message" field.
                            String message = rootObj.get("message").getAsString();
                            // Accept_status is optional and matched case-sensitively. Without it
                            // the success callback gets an empty string. With
                            // {"status":"success","message":"m","Accept_status":"a"} it gets ("m",
                            // "a").
                            String acceptStatus = "";

                            if (rootObj.has("Accept_status")){

                                acceptStatus = rootObj.get("Accept_status").getAsString();
                            }

                            if (status.equals("success")){

                                mCallback.onFollowUserSuccess(message, acceptStatus);

                            }else if (status.equals("error")){

                                mCallback.onFollowUserFailed(message);
                            }
                        }else {

                            mCallback.onFollowUserFailed("Something went wrong. Please check with network");
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {

                        mCallback
                                .onResponseFailed("Something went wrong. Please check with network");
                    }
                });
    }

    @Override
    public void onAcceptIgnoreInvite(String user_id, String invite_id, String status) {

        // The caller's status argument is sent to the server as the chosen action. Only the reply
        // decides which callback runs.
        App.getService().acceptOrIgnoreFollow(user_id, invite_id, status,
                GlobalPreferManager.getString("access_token", ""),
                GlobalPreferManager.getString("server_key", "")).
                enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                        if (response.isSuccessful()){

                            JsonObject rootObj = response.body();
                            // This local status shadows the method parameter of the same name, so
                            // inside this handler "status" always means the server's reply field.
                            String status = rootObj.get("status").getAsString();
                            String message = rootObj.get("message").getAsString();

                            if (status.equals("success")){

                                mCallback.onAcceptIgnoreSuccess(message);

                            }else if (status.equals("error")){

                                mCallback.onAcceptIgnoreFailure(message);
                            }
                        }else {

                            // A non-2xx reply uses this method's own failure callback with the
                            // fixed network text. A transport failure still goes to the shared
                            // onResponseFailed.
                            mCallback.onAcceptIgnoreFailure("Something went wrong. Please check with network");
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        mCallback
                                .onResponseFailed("Something went wrong. Please check with network");
                    }
                });
    }

    @Override
    public void onAcceptIgnoreMessage(String user_id, String message_id, String status) {

        App.getService().acceptOrIgnoreMessage(user_id, message_id, status,
                GlobalPreferManager.getString("access_token", ""),
                GlobalPreferManager.getString("server_key", ""))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                        if (response.isSuccessful()){

                            JsonObject rootObj = response.body();
                            // This local status shadows the status parameter sent with the
                            // request, as in onAcceptIgnoreInvite.
                            String status = rootObj.get("status").getAsString();
                            String message = rootObj.get("message").getAsString();

                            if (status.equals("success")){

                                mCallback.onAcceptIgnoreMessageSuccess(message);

                            }else if (status.equals("error")){

                                mCallback.onAcceptIgnoreMessageFailure(message);
                            }

                        }else {

                            mCallback.onAcceptIgnoreMessageFailure("Something went wrong. Please check with network");
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        mCallback
                                .onResponseFailed("Something went wrong. Please check with network");
                    }
                });
    }

    @Override
    public void viewFile(String file_id, String user_id, String type) {

        App.getService().viewFile(file_id, user_id, type,
                GlobalPreferManager.getString("access_token",""),
                GlobalPreferManager.getString("server_key","")).
                enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                        if (response.isSuccessful()){

                            // On a 2xx reply progress is cleared before the status is inspected,
                            // whichever branch follows.
                            mCallback.onShowProgress(false);

                            JsonObject rootObj = response.body();
                            String status = rootObj.get("status").getAsString();

                            if (status.equals("success")){

                                // The "data" object is parsed straight from the JsonObject by
                                // getFeed into one FeedDetail, with no round trip through a
                                // string.
                                mCallback.onGetViewFileSuccess(
                                        getFeed(rootObj.get("data").getAsJsonObject()));

                            }else if (status.equals("error")){

                                String error = rootObj.get("message").getAsString();
                                mCallback.onGetViewFileFailed(error);
                            }

                        }else {

                            mCallback.onGetViewFileFailed("Something went wrong. Please check with network");
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {

                        mCallback
                                .onResponseFailed("Something went wrong. Please check with network");
                    }
                });
    }

    /**
     * A new Gson is built per call. fromJson copies the object's fields onto FeedDetail fields
     * with matching names, and keys with no matching field are ignored.
     */
    private FeedDetail getFeed(JsonObject jsonObject) {

        Gson gson=new Gson();
        Type type=new TypeToken<FeedDetail>(){}.getType();

        return gson.fromJson(jsonObject,type);
    }

    /**
     * Takes JSON array text and needs a TypeToken because ArrayList's element type is erased at
     * runtime. Without it Gson could not tell that each element should become a Notification
     * rather than a generic map.
     */
    private ArrayList<Notification> getFeedList(String jsonObject) {

        Gson gson=new Gson();
        Type type=new TypeToken<ArrayList<Notification>>(){}.getType();

        return gson.fromJson(jsonObject,type);

    }

    /**
     * Parses the single follow_request object that getNotification delivers in both its "success"
     * and "no_data" branches.
     */
    private Notification getRequest(JsonObject request) {

        Gson gson=new Gson();
        Type type=new TypeToken<Notification>(){}.getType();

        return gson.fromJson(request,type);

    }
}
