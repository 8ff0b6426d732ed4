/*
 * Shows a language screen with a toolbar and a single language row, and tapping that row simply
 * closes the activity. onCreate sets up the toolbar and looks up the row before it attaches the
 * click listener.
 */
package com.evrevo.tempzter.ui.main.navigation.language;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.ui.BaseActivity;

public class ChangeLanguageActivity extends BaseActivity {

    /**
     * Row looked up in initViews; a tap on it finishes the activity and does nothing else.
     */
    private ViewGroup llLanguage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_language);
        setupToolbar();
        initViews();


        // llLanguage stays null until initViews has run, so this listener must be attached after
        // that call.
        llLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initViews() {
        llLanguage = findViewById(R.id.ll_language);
    }

    private void setupToolbar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        // The up arrow and title are set only when setSupportActionBar produced an action bar;
        // otherwise the toolbar keeps its layout defaults.
        if (actionBar != null) {

            actionBar.setDisplayHomeAsUpEnabled(true);
            Drawable upArrow = getResources().getDrawable(R.drawable.backarroww);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
            // Html.fromHtml turns the b tags into a bold span, so the title shows bold "Language"
            // rather than the literal markup.
            getSupportActionBar().setTitle(Html.fromHtml("<b>Language</b>"));
        }
    }
}
