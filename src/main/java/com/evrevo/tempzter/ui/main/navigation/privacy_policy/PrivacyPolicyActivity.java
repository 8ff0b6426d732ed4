/*
 * Shows the privacy policy page that ships with the app. onCreate sets the layout, binds the
 * WebView in initViews, sets up the toolbar, then loads the HTML file from the app's assets. The
 * load has to come after initViews, because the WebView field is only assigned there.
 */
package com.evrevo.tempzter.ui.main.navigation.privacy_policy;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.ui.BaseActivity;

public class PrivacyPolicyActivity extends BaseActivity {

    /*
     * Widgets
     */
    WebView wv;


    /*
     * Override Methods
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        initViews();
        setupToolbar();
        wv.loadUrl("file:///android_asset/privacy_policy.html");
    }


    /*
     * Utility Methods
     */
    @Override
    protected void initViews() {
        wv = findViewById(R.id.wv_privacy_policy);
    }


    /*
     * Private Methods
     */
    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar can return null, so the back arrow and title are only applied when
        // an action bar exists.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            final Drawable upArrow = getResources().getDrawable(R.drawable.backarroww);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
            // Html.fromHtml turns the bold tags into a styled span, so the title shows in bold
            // instead of showing the literal tags.
            getSupportActionBar().setTitle(Html.fromHtml("<b>Privacy Policy</b>"));
        }
    }

}
