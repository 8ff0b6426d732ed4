/*
 * Help-centre screen that only sets its layout and a toolbar. The toolbar's up button shows a
 * close icon and its title is "Help Center Support"; initViews does nothing here.
 */
package com.evrevo.tempzter.ui.main.navigation.help_support;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.ui.BaseActivity;

public class HelpSupportActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_support);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The action bar is non-null here because the toolbar was installed just before.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_close_tab);
        actionBar.setTitle("Help Center Support");
    }

    @Override
    protected void initViews() {

    }
}
