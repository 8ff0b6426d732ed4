/*
 * Hosts a tabbed pager of sound pages. The pages and their tab titles come from
 * SectionsPagerAdapterSounds, and the TabLayout is bound to the ViewPager so that swipes and tab
 * taps stay in step. The toolbar becomes the action bar, and its navigation icon runs the normal
 * back handling.
 */
package com.evrevo.tempzter.ui.main.stories.sounds;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.ui.main.stories.sounds.ui.main.SectionsPagerAdapterSounds;
import com.google.android.material.tabs.TabLayout;

public class ComposeAddSound extends AppCompatActivity {

    /**
     * Key strings and two distinct int codes, exposed for other classes to share.
     */
    public static final String MUSIC_ID = "music_id";
    public static final String MUSIC_TITLE = "music_title";
    public static final String MUSIC_SOURCE = "music_source";
    public static final String SOURCE_TYPE = "music_source_type";
    public static final int IS_LOCAL = 10;
    public static final int IS_SERVER = 11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tyz_activity_compose_add_sound);
        SectionsPagerAdapterSounds sectionsPagerAdapter = new SectionsPagerAdapterSounds(this, getSupportFragmentManager());
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(sectionsPagerAdapter);
        TabLayout tabs = findViewById(R.id.tabs);
        tabs.setupWithViewPager(viewPager);

        Toolbar toolbarTzUserInfo = findViewById(R.id.toolbar);
        setSupportActionBar(toolbarTzUserInfo);
        // onBackPressed is not overridden here, so the default handling finishes this activity.
        toolbarTzUserInfo.setNavigationOnClickListener(v -> {
            onBackPressed();
        });
    }
}
