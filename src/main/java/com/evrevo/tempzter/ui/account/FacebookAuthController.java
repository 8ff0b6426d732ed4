/*
 * Talks to the server's Facebook endpoints in two steps: checking a Facebook access token and, if
 * needed, registering a new account with it. validateAccessToken posts the token and reports
 * through onFbValidationResponse whether the request worked and whether the account already
 * exists. startRegistration posts the token with the form details and reports through
 * onFbRegistrationResponse. Both response paths store the returned session in GlobalPreferManager
 * before calling back, but only when the server says is_registered. Both use the same callback
 * object given at construction, and nothing stops the two requests from running at the same time.
 */
package com.evrevo.tempzter.ui.account;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evrevo.tempzter.App;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.ui.account.model.RegistrationData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookAuthController {


    ////
    ////
    //// Declaration's
    ////
    ////


    private Context mContext;
    /**
     * Shared by both request types. It is invoked without a null check, so it must be set before
     * any reply arrives.
     */
    private FacebookAuthCallBacks mCallBack;


    // Requesting CallBacks
    public interface FacebookAuthCallBacks{
        /**
         * The three outcomes are told apart by the flags. (false,false) means a network error, bad
         * JSON or success:false. (true,false) means the server accepted the token but no account
         * exists yet, with the server's message. (true,true) means the account exists and its
         * session is now stored; only then does sleep_time carry sleep_status.
         */
        public void onFbValidationResponse(boolean request_success,boolean success,String message,int sleep_time);
        /**
         * success is true only for a registered reply, which has its session already saved.
         * sleep_time is 0 on every failure.
         */
        public void onFbRegistrationResponse(boolean success, String message, int sleep_time);
    }



    ////
    ////
    ///// Initialze's
    ////
    ////




    /**
     * Creating new method's for Authentication
     *
     * @param context used while sending request's
     * @param callBacks use to send response
     */
    public FacebookAuthController(Context context, FacebookAuthCallBacks callBacks) {
            this.mContext=context;
            this.mCallBack=callBacks;
    }




    ////
    ////
    //// Validate's AccessToken
    ////
    ////



    /**
     *
     * Validate the register token
     * @param access_token fb access token
     */
    public void validateAccessToken(final String access_token) {
        App app = new App();
        // The token goes both into the path, as auth/facebook/validate/<token>, and into the
        // access_token form field below.
        String Url = app.getCredentialUrl("auth/facebook/validate/" + access_token);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    final JSONObject jsonObject = new JSONObject(response);
                    // A missing or non-boolean success key throws, and the catch turns this into
                    // the (false,false) outcome.
                    if(jsonObject.getBoolean("success")){

                        String str_message =jsonObject.getString("message");

                        // The (true,false) branch is the only case where the server's own message
                        // reaches the caller without a stored session.
                        if(jsonObject.getBoolean("is_registered")){

                            // Retrieving Data's
                            JSONObject userData =jsonObject.getJSONObject("user_data");
                            String s_user_id =userData.getString("user_id");
                            String s_profile_name =userData.getString("user_profile_name");
                            String s_user_name =userData.getString("user_name");
                            String s_email_id =userData.getString("email_id");
                            String s_photo_count =userData.getString("photo_count");
                            String s_saved_count =userData.getString("saved_item_count");
                            String s_story_controll =userData.getString("story_controll");
                            // sleep_status is the only value read as an int. It goes to the
                            // callback and is not saved.
                            int i_sleep_status =userData.getInt("sleep_status");
                            String s_access_token =userData.getString("access_token");
                            String s_server_key =userData.getString("server_key");

                            // Saving Data in Preference
                            setupPreferenceData(s_access_token, s_server_key, s_user_id, s_profile_name,
                                    s_user_name, s_email_id, s_photo_count, s_saved_count, s_story_controll);
                            // This runs only after every user_data field has parsed and been
                            // saved. A missing field throws before any preference is written.
                            mCallBack.onFbValidationResponse(true,true,str_message,i_sleep_status);
                        }else{
                            mCallBack.onFbValidationResponse(true,false,str_message,0);
                        }
                    }else{
                        mCallBack.onFbValidationResponse(false,false,"Something went wrong. Please check with network",0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mCallBack.onFbValidationResponse(false,false,"Something went wrong. Please check with network",0);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Concatenating with an empty string turns a null error message into the text
                // null, so Log.e always receives a non-null String.
                Log.e("VolleyError",""+volleyError.getMessage());
                mCallBack.onFbValidationResponse(false,false,"Something went wrong. Please check with network",0);
            }
        }) {
            @Override
            protected Map<String, String> getParams()  {
                Map<String, String> params = new HashMap<String, String>();
                // The body holds only the token, which repeats the value already in the path.
                params.put("access_token", access_token);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");

                return params;
            }
        };

        App.getRequestQueue(mContext).add(stringRequest);
    }





    ////
    ////
    //// Facebook Registration Request
    ////
    ////





    public void startRegistration(final RegistrationData registrationData){

        App app = new App();
        // The registration endpoint is keyed by the token in the path: a token t posts to
        // auth/facebook/register/t.
        String Url = app.getCredentialUrl("auth/facebook/register/" + registrationData.getAccessToken());


        StringRequest request =new StringRequest(Request.Method.POST, Url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject =new JSONObject(s);
                    // The parsing mirrors validateAccessToken. The server must answer with success
                    // true and is_registered true before anything is stored.
                    if(jsonObject.getBoolean("success")){

                        String message = jsonObject.getString("message");

                        if(jsonObject.getBoolean("is_registered")){

                            // Every field is extracted before setupPreferenceData runs, so a parse
                            // failure leaves earlier saved values unchanged.
                            JSONObject obj_user_data =jsonObject.getJSONObject("user_data");

                            String s_user_id =obj_user_data.getString("user_id");
                            String s_profile_name =obj_user_data.getString("user_profile_name");
                            String s_user_name =obj_user_data.getString("user_name");
                            String s_email_id =obj_user_data.getString("email_id");
                            String s_photo_count =obj_user_data.getString("photo_count");
                            String s_saved_count =obj_user_data.getString("saved_item_count");
                            String s_story_controll =obj_user_data.getString("story_controll");
                            int i_sleep_status =obj_user_data.getInt("sleep_status");
                            String s_access_token =obj_user_data.getString("access_token");
                            String s_server_key =obj_user_data.getString("server_key");

                            setupPreferenceData(s_access_token, s_server_key, s_user_id, s_profile_name,
                                    s_user_name, s_email_id, s_photo_count, s_saved_count, s_story_controll);

                            // The callback fires after the preferences are saved, so the listener
                            // can rely on the stored session.
                            mCallBack.onFbRegistrationResponse(true,message,i_sleep_status);
                        }else{
                            mCallBack.onFbRegistrationResponse(false,message, 0);
                        }
                    }else{
                        // A reply with success false is reported with the fixed text, and any
                        // server message is dropped.
                        mCallBack.onFbRegistrationResponse(false,"Something went wrong. Please check with network", 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mCallBack.onFbRegistrationResponse(false,"Something went wrong. Please check with network", 0);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Every Volley failure, such as a timeout, an HTTP error status or no connection,
                // maps to the same failure result.
                mCallBack.onFbRegistrationResponse(false,"Something went wrong. Please check with network", 0);
            }
        }){
            @Override
            protected Map<String, String> getParams()  {
                // Unlike the direct form, no password or profile_name is sent, so only these seven
                // fields reach the server.
                Map<String, String> params = new HashMap<String, String>();
                params.put("access_token", String.valueOf(registrationData.getAccessToken()));
                params.put("mobile_number", String.valueOf(registrationData.getPhoneNo()));
                params.put("user_dob", String.valueOf(registrationData.getDob()));
                params.put("user_name", String.valueOf(registrationData.getUsername()));
                params.put("user_gender", String.valueOf(registrationData.getGender()));
                // An interest list such as [art, food] is sent as art,food, and an empty list as
                // an empty string.
                params.put("interests", TextUtils.join(",", registrationData.getInterest()));
                params.put("country_code",String.valueOf(registrationData.getCountryCode()));

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");

                return params;
            }
        };

        App.getRequestQueue(mContext).add(request);
    }



    ///
    /// Setting up Data's
    ///
    private void setupPreferenceData(String s_access_token,String s_server_key,String s_user_id,
                                     String s_profile_image,String s_user_name,String s_email_id,
                                     String s_profile_count,String s_saved_count,String s_story_controll){
        // The server's access_token and server_key replace any stored credentials under the same
        // keys.
        GlobalPreferManager.setString("access_token",s_access_token);
        GlobalPreferManager.setString("server_key",s_server_key);
        GlobalPreferManager.setString("logged_id",s_user_id);

        // This parameter receives the value read from user_profile_name, which is stored here
        // under user_profile_pic.
        GlobalPreferManager.setString("user_profile_pic",s_profile_image);
        GlobalPreferManager.setString("user_name",s_user_name);
        GlobalPreferManager.setString("email_id",s_email_id);
        GlobalPreferManager.setString("photos_count",s_profile_count);
        GlobalPreferManager.setString("saved_count",s_saved_count);
        GlobalPreferManager.setString("story_controll",s_story_controll);

        // MainActivity reads sign_in_method to refuse the password change for social accounts.
        GlobalPreferManager.setString("sign_in_method","facebook");
        // Setting the login flag last means it is only true after every other key above has been
        // written.
        GlobalPreferManager.setBoolean("is_logged_in",true);
    }




}
