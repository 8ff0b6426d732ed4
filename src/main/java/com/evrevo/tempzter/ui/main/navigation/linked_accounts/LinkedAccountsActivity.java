/*
 * Shows which social accounts a user has linked and opens each one when its row is tapped.
 * onCreate reads the logged-in user id from preferences and asks LinkedAccountsActivityController
 * to load the data. The controller toggles the progress view through onShowProgress, then calls
 * onGetSocialMediaSuccess, onGetSocialMediaFailed or onResponseFailed. The success handler fills
 * the four id fields and reveals rows, and onClick later reads those fields to build the address
 * to open. A tap that comes before the load finishes therefore uses whatever value the field holds
 * at that moment.
 */
package com.evrevo.tempzter.ui.main.navigation.linked_accounts;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.pojo.SocialMedia;
import com.evrevo.tempzter.ui.BaseActivity;
import com.evrevo.tempzter.utils.CommonUtils;

public class LinkedAccountsActivity extends BaseActivity implements View.OnClickListener, ILinkedAccountsActivityControllerCallback {
    private static final String TAG = "LinkedAccountsActivity";

    /**
     * facebookId keeps the raw id, and getFacebookPageURL turns it into a link when the row is
     * tapped. The other three fields hold complete URLs, with their string-resource prefix added
     * in onGetSocialMediaSuccess.
     */
    private String facebookId = "", instagramId = "", youtubeId = "", twitterId = "";
    /**
     * contentLayout and emptyState are swapped only when the server reports an error.
     */
    private ViewGroup llFacebook, llInstagram, llYoutube, llTwitter, contentLayout, emptyState;

    ILinkedAccountsActivityController iLinkedAccountsActivityController;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linked_accounts);
        setupToolbar();
        initViews();
        initProgressBarUtil(R.id.progressBar, R.id.content_layout);
        // "0" is used when no logged_id is stored, and it is passed to the service unchanged.
        userId = GlobalPreferManager.getString("logged_id", "0");

        // The controller keeps this activity as its callback and calls onShowProgress(true) at
        // once, so initProgressBarUtil must already have run.
        iLinkedAccountsActivityController = new LinkedAccountsActivityController(this);
        iLinkedAccountsActivityController.onGetSocialMedia(userId);

    }

    @Override
    protected void initViews() {
        llFacebook = findViewById(R.id.ll_facebook);
        llInstagram = findViewById(R.id.ll_instagram);
        llYoutube = findViewById(R.id.ll_youtube);
        llTwitter = findViewById(R.id.ll_twitter);
        contentLayout = findViewById(R.id.content_layout);
        emptyState = findViewById(R.id.empty_state);

        // One listener serves all four rows; onClick tells them apart by view id.
        llFacebook.setOnClickListener(this);
        llInstagram.setOnClickListener(this);
        llYoutube.setOnClickListener(this);
        llTwitter.setOnClickListener(this);
    }


    private void setupToolbar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {

            actionBar.setDisplayHomeAsUpEnabled(true);
            Drawable upArrow = getResources().getDrawable(R.drawable.backarroww);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
            getSupportActionBar().setTitle(Html.fromHtml("<b>Linked Accounts</b>"));
        }
    }

    public String getFacebookPageURL(String facebookId) {
        PackageManager packageManager = getPackageManager();
        try {
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) { //newer versions of fb app
                return "fb://facewebmodal/f?href=https://www.facebook.com/" + facebookId;
            } else { //older versions of fb app
                return "fb://page/" + facebookId;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return getString(R.string.facebook_link) + facebookId; //normal web url
        }
    }

    /**
     * ACTION_VIEW lets the system choose an app registered for the URI's scheme, so app-specific
     * schemes and https links both go through here.
     */
    private void openBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here fall through the switch and nothing happens.
        switch (v.getId()) {
            case R.id.ll_facebook:
                openBrowser(getFacebookPageURL(facebookId));
                break;
            case R.id.ll_instagram:
                // instagramId already holds the full URL, as do twitterId and youtubeId below.
                openBrowser(instagramId);
                break;
            case R.id.ll_twitter:
                openBrowser(twitterId);
                break;
            case R.id.ll_youtube:
                openBrowser(youtubeId);
                break;
        }
    }

    @Override
    public void onResponseSuccess(long tempIdTemp) {

    }

    @Override
    public void onResponseFailed(String message) {
        Log.e(TAG, "onResponseFailed: " + message);
        CommonUtils.showToast(this, message);
    }

    @Override
    public void onShowProgress(boolean isShow) {
        if (isShow) {
            showProgressBar();
        } else {
            showContent();
        }
    }

    @Override
    public void onGetSocialMediaSuccess(SocialMedia socialMedia) {
        Log.d(TAG, "onGetSocialMediaSuccess: ");
        if (!socialMedia.getFacebookId().equals("")) {
            facebookId = socialMedia.getFacebookId();
            llFacebook.setVisibility(View.VISIBLE);
        }

        if (!socialMedia.getInstagramId().equals("")) {
            instagramId = getString(R.string.instagram_link) + socialMedia.getInstagramId();
            llInstagram.setVisibility(View.VISIBLE);
        }

        if (!socialMedia.getYoutubeId().equals("")) {
            youtubeId = getString(R.string.youtube_link) + socialMedia.getYoutubeId();
            llYoutube.setVisibility(View.VISIBLE);
        }

        if (!socialMedia.getTwitterId().equals("")) {
            twitterId = getString(R.string.twitter_link) + socialMedia.getTwitterId();
            llTwitter.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onGetSocialMediaFailed(String message) {
        Log.e(TAG, "onGetSocialMediaFailed: " + message);
        contentLayout.setVisibility(View.GONE);
        emptyState.setVisibility(View.VISIBLE);
    }
}
