/*
 * Talks to the server's Google endpoints in two steps: checking a Google token id and registering
 * a new account with it. validateAccessToken posts the id and reports through
 * onGoogleValidationResponse whether the request succeeded and whether the account already exists.
 * startRegistration posts the form details and reports through onGoogleRegistrationResponse. On a
 * registered reply, both paths read the whole user_data object, write it to GlobalPreferManager
 * with sign_in_method set to google_plus, and then call back. Every error and parse path ends in a
 * failure callback with a zero sleep time.
 */
package com.evrevo.tempzter.ui.account;

import android.content.Context;
import android.text.TextUtils;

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

public class GoogleAuthController {


    ////
    ////
    //// Declaration's
    ////
    ////


    private Context mContext;
    /**
     * Receives both Google results. It is used without a null check, so it must be non-null when a
     * reply is delivered.
     */
    private FacebookAuthCallBacks mCallBack;


    // Requesting CallBacks
    public interface FacebookAuthCallBacks{
        /**
         * request_success false covers network errors, malformed JSON and success:false.
         * (true,false) means the id is valid but no account exists yet. (true,true) means the
         * session was stored, and sleep_time is sleep_status from the reply.
         */
        public void onGoogleValidationResponse(boolean request_success,boolean success,String message,int sleep_time);
        /**
         * success is true only when the server answers registered and the session has been saved,
         * and sleep_time is 0 otherwise.
         */
        public void onGoogleRegistrationResponse(boolean success, String message, int sleep_time);
    }



    ////
    ////
    ///// Initialze's
    ////
    ////




    public GoogleAuthController(Context context, FacebookAuthCallBacks callBacks) {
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
     * @param id token id of google
     */
    public void validateAccessToken(final String id) {
        App app = new App();
        // The id is placed in the path, so id g42 posts to auth/google/validate/g42, and it is
        // repeated as the access_token form field below.
        String Url = app.getCredentialUrl("auth/google/validate/" + id);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    final JSONObject jsonObject = new JSONObject(response);
                    // getBoolean throws JSONException for a missing or non-boolean success key,
                    // which the catch reports as (false,false).
                    if(jsonObject.getBoolean("success")){

                        String str_message =jsonObject.getString("message");

                        // When is_registered is false, the server's message is passed on with
                        // request_success true, so the caller can tell this case apart from a
                        // failed request.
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
                            // sleep_status is read as an int and only forwarded to the callback.
                            int i_sleep_status =userData.getInt("sleep_status");
                            String s_access_token =userData.getString("access_token");
                            String s_server_key =userData.getString("server_key");

                            // Saving Data in Preference
                            setupPreferenceData(s_access_token, s_server_key, s_user_id, s_profile_name,
                                    s_user_name, s_email_id, s_photo_count, s_saved_count, s_story_controll);
                            // This is reached only after all ten fields have parsed and been
                            // saved. A missing field aborts before any write.
                            mCallBack.onGoogleValidationResponse(true,true,str_message,i_sleep_status);
                        }else{
                            mCallBack.onGoogleValidationResponse(true,false,str_message,0);
                        }
                    }else{
                        mCallBack.onGoogleValidationResponse(false,false,"Something went wrong. Please check with network",0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mCallBack.onGoogleValidationResponse(false,false,"Something went wrong. Please check with network",0);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Unlike the Facebook validator, the error is not logged here and is reported only
                // through the callback.
                mCallBack.onGoogleValidationResponse(false,false,"Something went wrong. Please check with network",0);
            }
        }) {
            @Override
            protected Map<String, String> getParams()  {
                Map<String, String> params = new HashMap<String, String>();
                // The Google id is sent under the key access_token, the same form field name the
                // Facebook validator uses.
                params.put("access_token", id);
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
    //// Google Registration Request
    ////
    ////





    public void startRegistration(final RegistrationData registrationData){

        App app = new App();
        // The registration endpoint takes the token in its path, in the form
        // auth/google/register/<token>.
        String Url = app.getCredentialUrl("auth/google/register/" + registrationData.getAccessToken());

        StringRequest request =new StringRequest(Request.Method.POST, Url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject =new JSONObject(s);
                    // Only success true together with is_registered true stores a session and
                    // reports success.
                    if(jsonObject.getBoolean("success")){

                        String message = jsonObject.getString("message");

                        if(jsonObject.getBoolean("is_registered")){

                            // Reading every field first means a missing one throws before
                            // setupPreferenceData, so partial sessions are never saved.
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

                            // The callback runs after the preferences are written, so the new
                            // session is readable when it fires.
                            mCallBack.onGoogleRegistrationResponse(true,message,i_sleep_status);
                        }else{
                            mCallBack.onGoogleRegistrationResponse(false,message, 0);
                        }
                    }else{
                        // A reply with success false is reported with the fixed text, and the
                        // server message is not used.
                        mCallBack.onGoogleRegistrationResponse(false,"Something went wrong. Please check with network", 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mCallBack.onGoogleRegistrationResponse(false,"Something went wrong. Please check with network", 0);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Any Volley error ends in the same failure result as malformed JSON.
                mCallBack.onGoogleRegistrationResponse(false,"Something went wrong. Please check with network", 0);
            }
        }){
            @Override
            protected Map<String, String> getParams()  {
                Map<String, String> params = new HashMap<String, String>();
                // The form matches the Facebook registration form: no password or profile_name,
                // and the token is repeated from the path.
                params.put("access_token", String.valueOf(registrationData.getAccessToken()));
                params.put("mobile_number", String.valueOf(registrationData.getPhoneNo()));
                params.put("user_dob", String.valueOf(registrationData.getDob()));
                params.put("user_name", String.valueOf(registrationData.getUsername()));
                params.put("user_gender", String.valueOf(registrationData.getGender()));
                // Interests are comma-joined, so [run, swim] becomes run,swim and an empty list
                // gives an empty string.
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
        // The new credentials overwrite any previously stored ones under the same keys.
        GlobalPreferManager.setString("access_token",s_access_token);
        GlobalPreferManager.setString("server_key",s_server_key);
        GlobalPreferManager.setString("logged_id",s_user_id);

        // The value stored as user_profile_pic is the one read from user_profile_name.
        GlobalPreferManager.setString("user_profile_pic",s_profile_image);
        GlobalPreferManager.setString("user_name",s_user_name);
        GlobalPreferManager.setString("email_id",s_email_id);
        GlobalPreferManager.setString("photos_count",s_profile_count);
        GlobalPreferManager.setString("saved_count",s_saved_count);
        GlobalPreferManager.setString("story_controll",s_story_controll);

        // MainActivity reads sign_in_method to refuse the password change for social accounts.
        GlobalPreferManager.setString("sign_in_method","google_plus");
        // The login flag is written after all other keys, including sign_in_method.
        GlobalPreferManager.setBoolean("is_logged_in",true);
    }



}
