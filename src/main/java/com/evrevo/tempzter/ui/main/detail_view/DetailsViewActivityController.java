/*
 * Connects the item detail screen to the remote service. Each controller method sends one
 * asynchronous request through App.getService(), attaching the access_token and server_key stored
 * in GlobalPreferManager. It then reports the outcome to the single callback given at
 * construction. Responses are JSON objects whose "status" field selects a success or error
 * callback, while non-2xx codes and transport failures are reported with fixed messages. Deleting
 * and saving also write the updated counts the server returns back into preferences.
 */
package com.evrevo.tempzter.ui.main.detail_view;

import com.evrevo.tempzter.App;
import com.evrevo.tempzter.apis.Apis;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.pojo.Feed;
import com.evrevo.tempzter.pojo.HashTags;
import com.evrevo.tempzter.utils.CommonUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DetailsViewActivityController implements IDetailsViewActivityController{

    /**
     * This is the only state the controller holds, so each request is independent and its result
     * is delivered whenever the service responds.
     */
    private IDetailsViewActivityControllerCallback mCallback;

    public DetailsViewActivityController(
            IDetailsViewActivityControllerCallback callback) {
        mCallback = callback;
    }

    @Override
    public void viewFile(String items_id, String logged_id, String viewer_id) {
        // Only this request turns the progress indicator on; the success, HTTP-error and failure
        // paths below each turn it off before reporting anything else.
        mCallback.onShowProgress(true);
        App.getService().viewFile(
                items_id,
                logged_id,
                viewer_id,
                GlobalPreferManager.getString("access_token", ""),
                GlobalPreferManager.getString("server_key", "")
        ).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                // isSuccessful covers HTTP 2xx codes; other codes go to onGetViewFileFailed with a
                // fixed message, while a transport failure in onFailure goes to onResponseFailed
                // instead.
                if (response.isSuccessful()){
                    mCallback.onShowProgress(false);

                    JsonObject object = response.body();
                    String status = object.get("status").getAsString();

                    // The outcome is taken from the body's status field rather than the HTTP code;
                    // a status other than "success" or "error" triggers no callback, though
                    // progress has already been hidden.
                    if (status.equals("success")){
                        // getFeed converts the "data" object into a Feed before it is handed to
                        // the screen.
                        mCallback.onGetViewFileSuccess(getFeed(object.get("data").getAsJsonObject()));
                    }else if (status.equals("error")){
                        String message = object.get("message").getAsString();
                        mCallback.onGetViewFileFailed(message);
                    }

                }else {
                    mCallback.onShowProgress(false);
                    mCallback.onGetViewFileFailed("Something went wrong. Please check with network");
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
    public void onClickLike(String items_id, String logged_id) {
        // Unlike viewFile, this request does not touch the progress indicator.
        App.getService().onClickLike(
                items_id,
                logged_id,
                GlobalPreferManager.getString("access_token", ""),
                GlobalPreferManager.getString("server_key", "")
        ).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()){
                    JsonObject object = response.body();
                    String status = object.get("status").getAsString();

                    if (status.equals("success")){
                        String message = object.get("message").getAsString();
                        // Maps the message text to a flag: "liked" gives 1, while "unliked" or any
                        // other text gives 0; e.g. message "unliked" with total like "12" results
                        // in onLike(0, "12").
                        int liked = message.equals("liked") ? 1 : message.equals("unliked") ? 0 : 0;
                        // The key contains a space and must match the response field exactly; the
                        // count is passed on as text, not parsed.
                        String totalLikes = object.get("total like").getAsString();

                        mCallback.onLike(liked, totalLikes);
                    }else if (status.equals("error")){
                        String message = object.get("message").getAsString();
                        mCallback.onLikeFailed(message);
                    }
                }else {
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
    public void onDeleteItem(String items_id, String logged_id) {

        App.getService().deleteItem(
                items_id,
                logged_id,
                GlobalPreferManager.getString("access_token", ""),
                GlobalPreferManager.getString("server_key", "")
        ).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()){
                    JsonObject object = response.body();
                    String status = object.get("status").getAsString();

                    if (status.equals("success")){

                        String message = object.get("message").getAsString();

                        // After a deletion the server returns fresh totals, which are stored as
                        // strings under photos_count and saved_count before onItemDeletedSuccess
                        // fires, so a handler reading those preferences sees the new values.
                        String photosCount = object.get("image_count").getAsString();
                        String savedCount = object.get("saved_count").getAsString();

                        GlobalPreferManager.setString("photos_count", photosCount);
                        GlobalPreferManager.setString("saved_count", savedCount);


                        mCallback.onItemDeletedSuccess(message);
                    }else if (status.equals("error")){
                        String message = object.get("message").getAsString();
                        mCallback.onItemDeletedFailed(message);
                    }
                }
                else {
                    mCallback.onItemDeletedFailed("Something went wrong. Please check with network");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                mCallback.onResponseFailed("Something went wrong. Please check with network");
            }
        });

    }

    @Override
    public void onEditItem(String items_id, String caption, String logged_id,
                                    String tags, String location, String watermark) {

        Apis service = App.getService();
        // Unlike the other requests, edit sends every field, credentials included, as a map of
        // named RequestBody parts built with CommonUtils.createRequestBody.
        Map<String, RequestBody> hash = new HashMap<>();

        // Missing credentials default to empty strings and are still sent as parts.
        String accessToken = GlobalPreferManager.getString("access_token", "");
        String serverKey = GlobalPreferManager.getString("server_key", "");

        hash.put("access_token", CommonUtils.createRequestBody(accessToken));
        hash.put("server_key", CommonUtils.createRequestBody(serverKey));
        hash.put("items_id", CommonUtils.createRequestBody(items_id));
        hash.put("caption", CommonUtils.createRequestBody(caption));
        hash.put("logged_id", CommonUtils.createRequestBody(logged_id));
        hash.put("tags", CommonUtils.createRequestBody(tags));
        hash.put("location", CommonUtils.createRequestBody(location));
        hash.put("watermark", CommonUtils.createRequestBody(watermark));


        service.editItem(hash).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, final Response<JsonObject> response) {
                if (response.isSuccessful()){
                    JsonObject object = response.body();
                    String status = object.get("status").getAsString();

                    if (status.equals("success")){

                        String message = object.get("message").getAsString();


                        // Only the server message is forwarded; the edited values are not read
                        // back from the response.
                        mCallback.onItemEditedSuccess(message);
                    }else if (status.equals("error")){
                        String message = object.get("message").getAsString();
                        mCallback.onItemEditedFailed(message);
                    }
                }else {
                    mCallback.onItemEditedFailed("Something went wrong. Please check with network");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, final Throwable t) {
                mCallback.onResponseFailed("Something went wrong. Please check with network");
            }
        });

    }

    @Override
    public void onSaveItem(String item_id, String logged_id) {
        App.getService().onClickSaveItem(
                item_id,
                logged_id,
                GlobalPreferManager.getString("access_token", ""),
                GlobalPreferManager.getString("server_key", "")
        ).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()){
                    JsonObject object = response.body();
                    String status = object.get("status").getAsString();
                    // The message is read before branching because both the success and error
                    // callbacks use it.
                    String message = object.get("message").getAsString();

                    if (status.equals("success")){

                        String saved_items = object.get("saved_items").getAsString();

                        // saved_items replaces the saved_count preference, the same key that
                        // onDeleteItem updates.
                        GlobalPreferManager.setString("saved_count", saved_items);

                        mCallback.onSaved(message);
                    }else if (status.equals("error")){
                        mCallback.onSaveFailed(message);
                    }

                }else {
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
    public void onHighlightItem(String items_id, String logged_id) {

        App.getService().onClickHighlightItem(
                items_id,
                logged_id,
                GlobalPreferManager.getString("access_token", ""),
                GlobalPreferManager.getString("server_key", "")
        ).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()){
                    JsonObject object = response.body();
                    String status = object.get("status").getAsString();
                    String message = object.get("message").getAsString();

                    if (status.equals("success")){

                        // highlight_status is read as an int and passed through unchanged together
                        // with the message.
                        int highlightStatus = object.get("highlight_status").getAsInt();

                        mCallback.onHighlight(message, highlightStatus);
                    }else if (status.equals("error")){
                        mCallback.onHighlightFailed(message);
                    }

                }else {
                    // A non-2xx response here is reported through the shared onResponseFailed
                    // rather than onHighlightFailed.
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
    public void onGetHashTags(String letter) {
        // letter is sent as given, and each call issues a separate request, so overlapping calls
        // may complete in any order.
        App.getService().hashTags(
                letter,
                GlobalPreferManager.getString("access_token", ""),
                GlobalPreferManager.getString("server_key", "")
        ).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()){
                    // Progress is turned off on a 2xx response even though this method never turns
                    // it on.
                    mCallback.onShowProgress(false);

                    JsonObject object = response.body();
                    String status = object.get("status").getAsString();

                    if (status.equals("success")){
                        // getHashTags converts the "data" array into a list of HashTags.
                        mCallback.onGetHashTagsSuccess(getHashTags(object.get("data").getAsJsonArray()));
                    }else if (status.equals("error")){
                        String message = object.get("message").getAsString();
                        mCallback.onGetHashTagsFailed(message);
                    }
                }else {
                    // This HTTP-error message differs from the network message used by the other
                    // requests.
                    mCallback.onGetHashTagsFailed("Sorry, something went wrong.");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                mCallback.onResponseFailed("Something went wrong. Please check with network");
            }
        });
    }

    /**
     *
     * @param hashTagsArray JsonArray
     * @return list of HashTags
     */
    private ArrayList<HashTags> getHashTags(JsonArray hashTagsArray) {
        // The anonymous TypeToken carries the generic ArrayList<HashTags> type that Gson needs,
        // since a plain class literal would lose the element type; each array element becomes one
        // HashTags object.
        Gson gson = new Gson();
        return gson.fromJson(hashTagsArray, new TypeToken<ArrayList<HashTags>>(){}.getType());
    }

    /**
     *
     * @param jsonObject JsonObject
     * @return Feed
     */
    private Feed getFeed(JsonObject jsonObject) {
        Gson gson = new Gson();
        // For a non-generic type like Feed, the TypeToken yields the same type as Feed.class, and
        // Gson maps the object's fields into it.
        return gson.fromJson(jsonObject, new TypeToken<Feed>(){}.getType());
    }

}
