/*
 * Shows the splash screen for a fixed delay, then opens MainActivity, optionally passing a post id
 * taken from an incoming link. onCreate parses a path like /post/<id>. A usable id is checked with
 * the server, and only a valid one is forwarded; every other path falls back to a plain launch.
 * Separately, migrationHelper checks whether a logged-in user lacks stored credentials. If so, it
 * fetches them, then either saves the returned profile or signs the user out everywhere.
 * Navigation never waits for that request.
 */
package com.evrevo.tempzter.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.login.LoginManager;
import com.evrevo.tempzter.App;
import com.evrevo.tempzter.R;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.ui.main.MainActivity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.firebase.auth.FirebaseAuth;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {

    /**
     * Milliseconds between choosing the outcome and starting MainActivity; it applies on every
     * path, including after the network check.
     */
    private static int SPLASH_TIME_OUT = 4000;
    /**
     * Extra keys written into the MainActivity intent. REFERRED_POST_ID carries the id as a
     * String, not an int.
     */
    public static String HAS_POST_REFER = "has_post_refer_id";
    public static String REFERRED_POST_ID = "reffered_post_id";

    @Override
    protected void initViews() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        // Queues the migration request before link handling; its result never changes which launch
        // path is taken below.
        migrationHelper();
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        try {
            Uri appLinkData = getIntent().getData();

            // 0 means no referral and stays 0 unless a long enough numeric id is parsed.
            int postId = 0;
            if (appLinkData != null) {
                String url = appLinkData.getPath();
                Log.e("=================", "Refer Handle");
                // Id should +6 , that is static link  =/post/[id]
                Log.e("url", url);
                // The substring skips the six characters of "/post/": for the path "/post/1234" it
                // yields "1234".
                if (url.contains("/post/")) {
                    String post_id_string = url.substring(6, url.length());
                    Log.e("POST_ID", "" + post_id_string);
                    // Ids of three characters or fewer, such as "/post/123", are ignored.
                    // Non-numeric text throws NumberFormatException, which is logged. Either way
                    // postId stays 0.
                    if (post_id_string.length() > 3) {
                        try {
                            postId = Integer.parseInt(post_id_string);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            if (postId > 0) {
                fetchPostData(postId);
            } else {
                runSplashHandler();
            }
        } catch (Exception e) {
            e.printStackTrace();
            runSplashHandler();
        }
    }

    /**
     * Every branch, whether a valid, invalid or unparsable response or a network error, ends in
     * runSplashHandler. Only is_valid true forwards the id.
     */
    private void fetchPostData(final int post_id) {
        App app = new App();
        String fetchPostDataUrl = app.getCredentialUrl("posts/validate/" + post_id);

        StringRequest stringRequest = new StringRequest(fetchPostDataUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getBoolean throws JSONException if the key is missing or not a
                            // boolean; the catch below then launches without referral.
                            boolean isValid = jsonObject.getBoolean("is_valid");
                            if (isValid) {
                                runSplashHandler(true, post_id);
                            } else {
                                runSplashHandler();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            runSplashHandler();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                runSplashHandler();
            }
        });

        App.getRequestQueue(this).add(stringRequest);

    }

    /**
     * Runs only for a logged-in user, and only when both credentials are unset. It requests
     * auth/migrate/<logged_id> and stores the returned profile, or forces a logout when the server
     * answers success false.
     */
    private void migrationHelper(){
        // The "xx" and "yy" defaults come back when the keys are absent, so both matching means
        // neither credential has been stored yet.
        String access_token = GlobalPreferManager.getString("access_token", "xx");
        String server_key = GlobalPreferManager.getString("server_key", "yy");
        String loggedId =  GlobalPreferManager.getString("logged_id","");
        boolean isLoggedIn = GlobalPreferManager.getBoolean("is_logged_in", false);

        if(isLoggedIn){
            if(access_token.equals("xx") && server_key.equals("yy")){
                String migrateUrl = new App().getCredentialUrl("auth/migrate/"+loggedId);
                StringRequest stringRequest = new StringRequest(migrateUrl,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    boolean success = jsonObject.getBoolean("success");
                                    // Each key below must be present: a missing one throws
                                    // JSONException, and nothing is saved.
                                    if(success){
                                        JSONObject userDataJSON = jsonObject.getJSONObject("user_data");
                                        String user_id = userDataJSON.getString("user_id");
                                        String user_profile_name = userDataJSON.getString("user_profile_name");
                                        String user_name = userDataJSON.getString("user_name");
                                        String email_id = userDataJSON.getString("email_id");
                                        String photo_count = userDataJSON.getString("photo_count");
                                        String saved_item_count = userDataJSON.getString("saved_item_count");
                                        String story_control = userDataJSON.getString("story_controll");
                                        // A missing or non-integer sleep_status still throws and
                                        // aborts the save, even though the value is not stored.
                                        userDataJSON.getInt("sleep_status");
                                        String access_token = userDataJSON.getString("access_token");
                                        String server_key = userDataJSON.getString("server_key");

                                        setupPreferenceData(
                                                access_token,
                                                server_key,
                                                user_id,
                                                user_profile_name,
                                                user_name,
                                                email_id,
                                                photo_count,
                                                saved_item_count,
                                                story_control
                                        );
                                    }else {
                                        forceLogout();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
                App.getRequestQueue(this).add(stringRequest);

            }
        }
    }

    /**
     * Field names and preference keys differ in places: user_profile_name is stored as
     * user_profile_pic, photo_count as photos_count and saved_item_count as saved_count.
     * is_logged_in is written last.
     */
    private void setupPreferenceData(String access_token,
                                     String server_key,
                                     String user_id,
                                     String user_profile_name,
                                     String user_name,
                                     String email_id,
                                     String photo_count,
                                     String saved_item_count,
                                     String story_control

    ){
        GlobalPreferManager.setString("access_token",access_token);
        GlobalPreferManager.setString("server_key",server_key);
        GlobalPreferManager.setString("logged_id",user_id);
        GlobalPreferManager.setString("user_profile_pic",user_profile_name);
        GlobalPreferManager.setString("user_name",user_name);
        GlobalPreferManager.setString("email_id",email_id);
        GlobalPreferManager.setString("photos_count",photo_count);
        GlobalPreferManager.setString("saved_count",saved_item_count);
        GlobalPreferManager.setString("story_controll",story_control);
        GlobalPreferManager.setBoolean("is_logged_in",true);

    }



    private void runSplashHandler() {
        runSplashHandler(false, 0);
    }

    /**
     * Handler() binds to the calling thread's looper, the main thread for onCreate and Volley
     * callbacks. After the delay it starts MainActivity and calls finish(), so back does not
     * return here. The no-argument overload sends false and "0".
     */
    private void runSplashHandler(final boolean hasPostRefer, final int refferedPostId) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                intent.putExtra(HAS_POST_REFER, hasPostRefer);
                intent.putExtra(REFERRED_POST_ID, String.valueOf(refferedPostId));
                startActivity(intent);
                finish();

            }
        }, SPLASH_TIME_OUT);
    }

    /**
     * Signs out of Firebase, wipes all preferences, then signs out of Facebook and Google.
     */
    private void forceLogout(){
        //Firebase Logout
        FirebaseAuth.getInstance().signOut();
        //Pref Logout
        GlobalPreferManager.clear(this);
        // Written after clear so the flag is stored explicitly as false instead of relying on a
        // getBoolean default.
        GlobalPreferManager.setBoolean("is_logged_in", false);
        //Facebook Logout
        LoginManager.getInstance().logOut();
        //Google Logout
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
        // signOut runs asynchronously, and its returned task is not awaited or checked.
        mGoogleSignInClient.signOut();

    }
}
