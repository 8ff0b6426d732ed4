/*
 * Sends a password-reset request to the credentials server and turns the reply into a single
 * callback. resetPassword builds a form-encoded POST from a RegistrationData and hands it to the
 * app's shared Volley request queue. When the reply parses, reports success and carries
 * is_registered, the user fields are written to GlobalPreferManager through setupPreferenceData
 * and the caller is told of success. Every other outcome (a negative reply, a parse error or a
 * network error) reaches the same DirectAuthCallBacks method with success false.
 */
package com.evrevo.tempzter.ui.account;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.evrevo.tempzter.App;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.ui.account.model.RegistrationData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordController {

    /**
     * Receives one outcome for each request, from the success branch, the JSON-error branch or the
     * Volley error listener.
     */
    private DirectAuthCallBacks mCallBack;
    /**
     * Used only to look up the shared request queue when a request is sent.
     */
    private Context mContext;


    public ResetPasswordController(Context context, DirectAuthCallBacks callBack) {
        mContext = context;
        mCallBack = callBack;

    }


    /**
     * success is true only when the server reports both success and is_registered; sleepStatus
     * comes from user_data on that path and is 0 on every failure path.
     */
    public interface DirectAuthCallBacks {
        void onPasswordResetResponse(boolean success, String message, int sleepStatus);
    }


    public void resetPassword(final RegistrationData registrationData) {


        String url = new App().getCredentialUrl("auth/mobile/reset/");

        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            // Any missing key or wrong type below throws JSONException, which
                            // lands in the catch and reports the generic network message.
                            JSONObject responseObj = new JSONObject(response);
                            boolean isSuccess = responseObj.getBoolean("success");

                            if (isSuccess) {
                                String message = responseObj.getString("message");
                                boolean isLogged = responseObj.getBoolean("is_registered");
                                // A successful reply without is_registered still counts as
                                // failure, but it passes on the server's own message instead of
                                // the generic one.
                                if (isLogged) {
                                    JSONObject userdata = responseObj.getJSONObject("user_data");
                                    String userId = userdata.getString("user_id");
                                    String name = userdata.getString("user_profile_name");
                                    String userName = userdata.getString("user_name");
                                    String email = userdata.getString("email_id");
                                    String photoCount = userdata.getString("photo_count");
                                    String savedCount = userdata.getString("saved_item_count");
                                    String storyControl = userdata.getString("story_controll");
                                    int sleepStatus = userdata.getInt("sleep_status");

                                    // Every user_data field is read before anything is stored, so
                                    // a reply missing any one of them writes no preferences at
                                    // all.
                                    String accessToken = userdata.getString("access_token");
                                    String serverKey = userdata.getString("server_key");

                                    // Preferences are written before the callback, so a listener
                                    // that reads the session straight away sees the new token and
                                    // server key.
                                    setupPreferenceData(accessToken, serverKey, userId, name, userName, email, photoCount, savedCount, storyControl);

                                    mCallBack.onPasswordResetResponse(true, message, sleepStatus);

                                } else {
                                    mCallBack.onPasswordResetResponse(false, message, 0);
                                }
                            } else {
                                mCallBack.onPasswordResetResponse(false, "Something went wrong. Please check with network", 0);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                            mCallBack.onPasswordResetResponse(false, "Something went wrong. Please check with network", 0);

                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mCallBack.onPasswordResetResponse(false, "Something went wrong. Please check with network", 0);

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("access_token", String.valueOf(registrationData.getAccessToken()));
                params.put("country_code", String.valueOf(registrationData.getCountryCode()));
                params.put("mobile_number", String.valueOf(registrationData.getPhoneNo()));
                params.put("password", String.valueOf(registrationData.getPassword()));

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };


        // Queues the request; resetPassword returns at once and the outcome arrives later through
        // mCallBack.
        App.getRequestQueue(mContext).add(postRequest);

    }

    /**
     * Also sets is_logged_in to true, so a reset for a registered account leaves the user signed
     * in with the stored fields.
     */
    private void setupPreferenceData(String accessToken, String serverKey, String loggedId, String profilePic, String userName, String emailId, String photosCount, String savedCount, String storyControl) {
        GlobalPreferManager.setString("access_token", accessToken);
        GlobalPreferManager.setString("server_key", serverKey);
        GlobalPreferManager.setString("logged_id", loggedId);
        GlobalPreferManager.setString("user_profile_pic", profilePic);
        GlobalPreferManager.setString("user_name", userName);
        GlobalPreferManager.setString("email_id", emailId);
        GlobalPreferManager.setString("photos_count", photosCount);
        GlobalPreferManager.setString("saved_count", savedCount);
        GlobalPreferManager.setString("story_controll", storyControl);
        GlobalPreferManager.setBoolean("is_logged_in", true);
    }

}
