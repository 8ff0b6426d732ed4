/*
 * Sends a direct sign-up form to the server and turns the JSON reply into a single callback.
 * startRegistration builds a form-encoded POST that carries the registration access token in both
 * the URL path and the body, then adds it to the app's request queue. The response listener saves
 * the returned session and profile fields to GlobalPreferManager only when the server reports the
 * account as registered, and then calls onDirectRegistrationResponse. A registered reply, a
 * not-registered reply, a success:false reply, malformed JSON and a network error each end in one
 * call to that callback.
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

public class DirectAuthController {


    ////
    ////
    //// Declaration's
    ////
    ////


    private Context mContext;
    /**
     * Receives every result. It is called without a null check, so it must be non-null before any
     * request completes.
     */
    private DirectAuthCallBacks mCallBack;


    // Requesting CallBacks
    public interface DirectAuthCallBacks{
        /**
         * success is true only when the reply has success and is_registered both true. In that
         * case sleep_time carries the server's sleep_status. Otherwise it is 0, and message holds
         * either the server text or a fixed network-error text.
         */
        public void onDirectRegistrationResponse(boolean success,String message,int sleep_time);
    }



    ////
    ////
    ///// Initialze's
    ////
    ////




    public DirectAuthController(Context context, DirectAuthCallBacks callBacks) {
        this.mContext=context;
        this.mCallBack=callBacks;
    }




    ////
    ////
    //// Direct Registration Request
    ////
    ////





    public void startRegistration(final RegistrationData registrationData){

        App app = new App();
        // The registration token is appended to the path: token abc123 gives auth/register/abc123,
        // which getCredentialUrl turns into the full address. The same token is sent again as the
        // access_token form field.
        String Url = app.getCredentialUrl("auth/register/" + registrationData.getAccessToken());


        StringRequest request =new StringRequest(Request.Method.POST, Url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject =new JSONObject(s);
                    // getBoolean throws JSONException when success is missing or not a boolean.
                    // That lands in the catch below and is reported as the generic failure.
                    if(jsonObject.getBoolean("success")){

                        String message = jsonObject.getString("message");

                        if(jsonObject.getBoolean("is_registered")){

                            // All ten user fields are read before anything is stored. A missing or
                            // mistyped field throws here and leaves the saved preferences
                            // untouched.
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

                            // The arguments are positional Strings, so their order must match
                            // setupPreferenceData exactly, or values end up under the wrong keys.
                            // The profile name goes into the parameter that is stored as
                            // user_profile_pic.
                            setupPreferenceData(s_access_token, s_server_key, s_user_id, s_profile_name,
                                    s_user_name, s_email_id, s_photo_count, s_saved_count, s_story_controll);

                            // The callback fires after the preferences are written, so the
                            // listener can read the new session values at once.
                            mCallBack.onDirectRegistrationResponse(true,message,i_sleep_status);
                        }else{
                            mCallBack.onDirectRegistrationResponse(false,message, 0);
                        }
                    }else{
                        // A reply with success false gets the fixed text, and any server message
                        // in it is ignored.
                        mCallBack.onDirectRegistrationResponse(false,"Something went wrong. Please check with network", 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mCallBack.onDirectRegistrationResponse(false,"Something went wrong. Please check with network", 0);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Timeouts, HTTP error statuses and connection failures all produce the same
                // failure result as malformed JSON.
                mCallBack.onDirectRegistrationResponse(false,"Something went wrong. Please check with network", 0);
            }
        }){
            @Override
            protected Map<String, String> getParams()  {
                Map<String, String> params = new HashMap<String, String>();
                // Volley form-encodes this map into the POST body, and String.valueOf turns each
                // getter result into its text form.
                params.put("access_token", String.valueOf(registrationData.getAccessToken()));
                params.put("country_code", String.valueOf(registrationData.getCountryCode()));
                params.put("mobile_number", String.valueOf(registrationData.getPhoneNo()));
                params.put("user_dob", String.valueOf(registrationData.getDob()));
                params.put("user_name", String.valueOf(registrationData.getUsername()));
                params.put("profile_name", String.valueOf(registrationData.getName()));
                params.put("password", String.valueOf(registrationData.getPassword()));
                params.put("user_gender", String.valueOf(registrationData.getGender()));
                // Interests are sent as one comma-joined field: [music, travel] becomes
                // music,travel, and an empty list sends an empty string.
                params.put("interests", TextUtils.join(",", registrationData.getInterest()));

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");

                return params;
            }
        };

        // The request starts once it is added to the app's shared queue.
        App.getRequestQueue(mContext).add(request);
    }


    // Setting up Data's
    private void setupPreferenceData(String s_access_token,String s_server_key,String s_user_id,
                                     String s_profile_image,String s_user_name,String s_email_id,
                                     String s_profile_count,String s_saved_count,String s_story_controll){
        // The server-issued credentials are written first. The profile fields follow under local
        // key names that differ from the JSON names: photo_count is stored as photos_count and
        // saved_item_count as saved_count.
        GlobalPreferManager.setString("access_token",s_access_token);
        GlobalPreferManager.setString("server_key",s_server_key);
        GlobalPreferManager.setString("logged_id",s_user_id);

        GlobalPreferManager.setString("user_profile_pic",s_profile_image);
        GlobalPreferManager.setString("user_name",s_user_name);
        GlobalPreferManager.setString("email_id",s_email_id);
        GlobalPreferManager.setString("photos_count",s_profile_count);
        GlobalPreferManager.setString("saved_count",s_saved_count);
        GlobalPreferManager.setString("story_controll",s_story_controll);

        // The login flag is set after every other field. Unlike the two social controllers, this
        // one writes no sign_in_method value.
        GlobalPreferManager.setBoolean("is_logged_in",true);
    }




}
