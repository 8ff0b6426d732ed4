/*
 * Turns edit-profile actions into asynchronous requests on the service from App.getService() and
 * reports each outcome through the one callback given at construction. Every request method
 * enqueues a Retrofit call and returns at once, so results arrive later in onResponse or
 * onFailure. Responses are JSON objects whose "status" field is checked for "success" or "error";
 * any other status gives no success or failure callback. Authenticated requests read access_token
 * and server_key from GlobalPreferManager, defaulting to empty strings. A successful profile
 * update writes the returned picture, username and email back into those preferences.
 */
package com.evrevo.tempzter.ui.main.profile.edit_profile;

import android.util.Log;

import com.evrevo.tempzter.App;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.pojo.Interests;
import com.evrevo.tempzter.pojo.Profile;
import com.evrevo.tempzter.utils.CommonUtils;
import com.evrevo.tempzter.utils.FileUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditProfileActivityController implements IEditProfileActivityController {
    /**
     * Receives every progress, result and failure notification. It is set only in the constructor
     * and used without a null check, so it must be non-null.
     */
    IEditProfileActivityControllerCallback mCallback;

    public EditProfileActivityController(IEditProfileActivityControllerCallback callback) {

        this.mCallback = callback;
    }

    @Override
    public void getProfileData(String loggedId) {
        // The indicator is shown before the request. onResponse and onFailure both hide it before
        // anything else, so it is cleared on every path, including an unknown status.
        mCallback.onShowProgress(true);

        // The request carries the user id, the stored token and key, and the device time zone from
        // CommonUtils.
        Call<JsonObject> call = App.getService().showProfile(
                loggedId,
                GlobalPreferManager.getString("access_token", ""),
                GlobalPreferManager.getString("server_key", ""),
                CommonUtils.getTimeZone());
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                mCallback.onShowProgress(false);
                // Only HTTP 2xx counts as a response here. Other codes go to onGetProfileFailed
                // with a fixed text, while transport errors reach onResponseFailed in onFailure,
                // so the screen can tell the two apart.
                if (response.isSuccessful()) {
                    JsonObject jsonObject = response.body();
                    String mStatus = jsonObject.get("status").getAsString();
                    if (mStatus.equals("success")) {

                        // The "data" object is mapped onto Profile by getProfile.
                        JsonObject innerJsonObject = jsonObject.get("data").getAsJsonObject();

                        Profile profile = getProfile(innerJsonObject);

                        mCallback.onGetProfileSuccess(profile);

                    } else if (mStatus.equals("error")) {
                        String message = jsonObject.get("message").getAsString();
                        mCallback.onGetProfileFailed(message);
                    }
                } else {
                    mCallback.onGetProfileFailed("Something went wrong. Please check with network");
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
    public void updateProfile(Profile profile, String userId) {
        mCallback.onShowProgress(true);

        // The size of this list controls how many indexed interest fields the loop below adds.
        ArrayList<Interests> interests = profile.getInterest();

        MultipartBody.Part profileImage = null;

        // An empty path means no new image was picked, and the part stays null. getProfilePic must
        // not return null, because equals is called on it.
        if (!profile.getProfilePic().equals("")) {
            File profileImgFile = new File(profile.getProfilePic());
            profileImage = MultipartBody.Part.createFormData("profileimage",
                    "IMG_" + System.currentTimeMillis() + FileUtil.getExtension(profile.getProfilePic()),
                    RequestBody.create(MediaType.parse("image/*"), profileImgFile));
        }

        MultipartBody.Part coverImage = null;

        if (!profile.getCoverPic().equals("")) {
            File coverImgFile = new File(profile.getCoverPic());
            // The cover image follows the same rules as the profile image, under the field
            // "coverimage".
            coverImage = MultipartBody.Part.createFormData("coverimage",
                    "IMG_" + System.currentTimeMillis() + FileUtil.getExtension(profile.getCoverPic()),
                    RequestBody.create(MediaType.parse("image/*"), coverImgFile));
        }

        // Text fields are sent as multipart parts keyed by the server's field names. Each value is
        // wrapped by CommonUtils.createRequestBody.
        Map<String, RequestBody> params = new HashMap<>();
        params.put("register_name", CommonUtils.createRequestBody(profile.getName()));
        params.put("username", CommonUtils.createRequestBody(profile.getUsername()));
        params.put("register_email", CommonUtils.createRequestBody(profile.getEmail()));
        params.put("register_phone", CommonUtils.createRequestBody(profile.getPhoneNo()));
        params.put("register_location", CommonUtils.createRequestBody(profile.getLocation()));
        params.put("register_gender", CommonUtils.createRequestBody(profile.getGender()));
        params.put("facebook", CommonUtils.createRequestBody(profile.getFacebookId()));
        params.put("instagram", CommonUtils.createRequestBody(profile.getInstagramId()));
        params.put("twitter", CommonUtils.createRequestBody(profile.getTwitterId()));
        params.put("youtube", CommonUtils.createRequestBody(profile.getYoutubeId()));
        params.put("snapchat", CommonUtils.createRequestBody(profile.getSnapchatId()));
        params.put("status", CommonUtils.createRequestBody(profile.getMyStatus()));
        params.put("country_code", CommonUtils.createRequestBody(profile.getCountry_code()));

        // The caller's userId is sent as logged_id.
        params.put("logged_id", CommonUtils.createRequestBody(userId));

        // Here the token and key travel inside the multipart map, whereas the other requests pass
        // them as separate service arguments.
        String accessToken=GlobalPreferManager.getString("access_token", "");
        String serverKey=GlobalPreferManager.getString("server_key", "");
        params.put("server_key", CommonUtils.createRequestBody(serverKey));
        params.put("access_token", CommonUtils.createRequestBody(accessToken));

        // This is logged before the interest entries are added, so the log shows only the fields
        // above.
        Log.e("params",params.toString());


        // Each interest becomes its own entry holding its id as text. For example, two interests
        // with ids 4 and 9 give interest[0]=4 and interest[1]=9. An empty list adds no entries.
        for (int i = 0; i < interests.size(); i++) {
            params.put("interest[" + i + "]", CommonUtils.createRequestBody(String.valueOf(profile.getInterest().get(i).getInterestId())));
        }

        Call<JsonObject> call = App.getService().updateProfile(
                profileImage,
                coverImage,
                params
        );
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Log.e("response",""+response.body());
                if (response.isSuccessful()) {
                    JsonObject jsonObject = response.body();
                    String mStatus = jsonObject.get("status").getAsString();
                    if (mStatus.equals("success")) {
                        // On success, three values from user_details are cached under the
                        // preference keys, so later reads of those keys see the updated profile.
                        JsonObject innerJsonObject = jsonObject.get("user_details").getAsJsonObject();
                        String profilePic = innerJsonObject.get("profile_pic").getAsString();
                        String username = innerJsonObject.get("username").getAsString();
                        String email = innerJsonObject.get("email").getAsString();

                        GlobalPreferManager.setString("user_profile_pic", profilePic);
                        GlobalPreferManager.setString("user_name", username);
                        GlobalPreferManager.setString("email_id", email);
                        mCallback.onUpdateProfileSuccess("Successfully updated");

                    } else if (mStatus.equals("error")) {
                        String message = jsonObject.get("message").getAsString();
                        mCallback.onUpdateProfileFailed(message);
                    }
                } else {
                    mCallback.onShowProgress(false);
                    mCallback.onUpdateProfileFailed("Something went wrong. Please check with network");
                }
                // The indicator is hidden here after every onResponse branch, including a status
                // that is neither success nor error.
                mCallback.onShowProgress(false);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                mCallback.onShowProgress(false);
                mCallback.onResponseFailed("Something went wrong. Please check with network");
            }
        });
    }

    @Override
    public void changeEmailId(String emailId, String userId) {

        // Unlike the profile fetch, the profile update and photo removal, this request does not
        // toggle the progress indicator.
        Call<JsonObject> call = App.getService().changeMail(
                emailId,
                userId,
                GlobalPreferManager.getString("access_token", ""),
                GlobalPreferManager.getString("server_key", ""));
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JsonObject jsonObject = response.body();
                    String mStatus = jsonObject.get("status").getAsString();
                    if (mStatus.equals("success")) {
                        mCallback.onEmailChangedSuccess();
                    } else if (mStatus.equals("error")) {
                        // An error status is reported with a fixed text, not with the server's
                        // message field.
                        mCallback.onEmailChangedFailed("Something went wrong. Please check with network");
                    }
                } else {
                    mCallback.onEmailChangedFailed("Something went wrong. Please check with network");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                mCallback.onResponseFailed("Something went wrong. Please check with network");
            }
        });
    }

    @Override
    public void verifyUsername(String username) {
        // Only the username is sent, with no token, key or progress indicator.
        Call<JsonObject> call = App.getService().verifyUsername(
                username);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JsonObject jsonObject = response.body();
                    String mStatus = jsonObject.get("status").getAsString();
                    if (mStatus.equals("success")) {
                        mCallback.onUsernameVerificationSuccess();
                    } else if (mStatus.equals("error")) {
                        String message = jsonObject.get("message").getAsString();
                        mCallback.onUsernameVerificationFailed(message);
                    }
                } else {
                    mCallback.onUsernameVerificationFailed("Something went wrong. Please check with network");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                mCallback.onResponseFailed("Something went wrong. Please check with network");
            }
        });
    }

    @Override
    public void removePhoto(String photoType, String userId) {
        mCallback.onShowProgress(true);

        Call<JsonObject> call = App.getService().removePhoto(
                photoType,
                userId,
                GlobalPreferManager.getString("access_token", ""),
                GlobalPreferManager.getString("server_key", ""));
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JsonObject jsonObject = response.body();
                    String mStatus = jsonObject.get("status").getAsString();
                    // The message is read before branching, so both success and error pass the
                    // server's text on. The field must be present in both cases.
                    String message = jsonObject.get("message").getAsString();
                    if (mStatus.equals("success")) {
                        mCallback.onRemovePhotoSuccess(message);
                    } else if (mStatus.equals("error")) {
                        mCallback.onRemovePhotoFailed(message);
                    }
                } else {
                    mCallback.onRemovePhotoFailed("Something went wrong. Please check with network");
                    mCallback.onShowProgress(false);
                }
                mCallback.onShowProgress(false);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                mCallback.onResponseFailed("Something went wrong. Please check with network");
                mCallback.onShowProgress(false);
            }
        });

    }

    /**
     * Gson fills Profile from the JSON fields. For a non-generic class, the TypeToken type is the
     * same as Profile.class.
     */
    private Profile getProfile(JsonObject innerJsonObject) {
        Gson gson = new Gson();
        Type type = new TypeToken<Profile>() {
        }.getType();
        Profile profileData = gson.fromJson(innerJsonObject, type);
        return profileData;
    }
}
