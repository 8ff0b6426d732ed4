package com.evrevo.tempzter.ui.main.stories.sounds.ui.main;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.evrevo.tempzter.R;

/**
 * A [FragmentPagerAdapter] that returns a fragment corresponding to
 * one of the sections/tabs/pages.
 */
public class SectionsPagerAdapterSounds extends FragmentPagerAdapter {

    /**
     * Needs one entry per page returned by getCount.
     */
    private static final int[] TAB_TITLES = new int[]{R.string.tab_text_explore, R.string.tab_text_browse};
    private final Context mContext;

    public SectionsPagerAdapterSounds(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        // getItem is called to instantiate the fragment for the given page.
        return PlaceholderFragmentSounds.newInstance(position + 1);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mContext.getResources().getString(TAB_TITLES[position]);
    }

    @Override
    public int getCount() {
        // Show 2 total pages.
        return 2;
    }
}
