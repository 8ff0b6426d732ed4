/*
 * Shows the terms-and-conditions HTML page bundled in the app's assets in a WebView, under a
 * toolbar with a custom back arrow and a bold title.
 */
package com.evrevo.tempzter.ui.main.navigation.terms_and_conditions;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.ui.BaseActivity;

public class TermsConditionActivity extends BaseActivity {

    WebView wv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_condition);

        // initViews runs first because it assigns wv, which loadUrl below uses.
        initViews();
        setupToolbar();
        wv.loadUrl("file:///android_asset/terms_and_conditions.html");

    }

    @Override
    protected void initViews() {
        wv = (WebView) findViewById(R.id.wv_terms_condition);
    }

    /**
     * Sets the toolbar as the action bar with a custom up arrow and a bold HTML title, only when
     * an action bar is available.
     */
    private void setupToolbar() {
        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        final ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            Drawable upArrow = getResources().getDrawable(R.drawable.backarroww);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
            getSupportActionBar().setTitle(Html.fromHtml("<b>Terms and Conditions</b>"));
        }
    }

}
