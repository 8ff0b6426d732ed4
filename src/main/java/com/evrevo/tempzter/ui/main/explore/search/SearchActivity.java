/*
 * Hosts the search screen: a text field above four tabbed pages, and sends each settled query to
 * every registered ISearch. Pages register through addiSearch and removeISearch; typing is
 * debounced by handler and runnable so listeners hear only text left unchanged for 850 ms, and
 * selecting a tab resends the current text with the new tab index. Tab index 2 is the sounds page,
 * whose preview playback is stopped when another tab is chosen.
 */
package com.evrevo.tempzter.ui.main.explore.search;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.common_interfaces.OnCommonDialogListener;
import com.evrevo.tempzter.pager_adapter.PagerAdapter;
import com.evrevo.tempzter.ui.BaseActivity;
import com.evrevo.tempzter.utils.FlowingGradientClass;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements IFragmentListener, OnCommonDialogListener {

    //Tabs and viewpager
    private TabLayout tabLayout;
    private ViewPager mViewPager;
    private static final String TAG = "SearchActivity";

    /**
     * Last trimmed text sent to listeners.
     */
    private String s_search = "";
    /**
     * Index of the selected tab, sent with each query; starts at 0, the TOP page.
     */
    private int position = 0;
    private EditText ed_search;
    private LinearLayout llBgGradient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initViews();
        setUpToolbar();
        setupViewPager();
        // The watcher is attached only after initViews has bound ed_search.
        ed_search.addTextChangedListener(onTextWatcher);
    }

    @Override
    protected void initViews() {
        mViewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);
        ed_search = findViewById(R.id.ed_search);
        llBgGradient = findViewById(R.id.ll_bg_gradient);
    }

    /*callback interfaces*/
    private List<ISearch> mISearchList = new ArrayList<>();

    @Override
    public void addiSearch(ISearch iSearch) {
        // Queries go out in registration order; a page added twice would also hear each query
        // twice.
        mISearchList.add(iSearch);
    }

    @Override
    public void removeISearch(ISearch iSearch) {
        mISearchList.remove(iSearch);
    }


    private TextWatcher onTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each edit first cancels the query still waiting from the previous keystroke.
            handler.removeCallbacks(runnable);
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after onTextChanged for the same edit, so only this new runnable stays pending.
            // E.g. typing "jazz" with gaps under 850 ms cancels the runs for "j", "ja" and "jaz",
            // and listeners get "jazz" once, 850 ms after the last key.
            runnable = new Runnable() {
                @Override
                public void run() {
                    // The text is read and trimmed when the delay ends, so leading and trailing
                    // spaces never reach listeners.
                    s_search = String.valueOf(s).trim();
                    for (ISearch iSearch : mISearchList) {
                        iSearch.onTextQuery(s_search, position);
                    }
                }
            };
            handler.postDelayed(runnable, 850);
        }
    };

    // debounces search queries while typing
    private Handler handler = new Handler();
    /**
     * Created on the main thread with the activity, so posted runnables run there and may touch
     * views.
     */
    private Runnable runnable;

    private void setUpToolbar() {
        Toolbar toolbar_my_location = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar_my_location);
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            final Drawable upArrow = getResources().getDrawable(R.drawable.backarroww);

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
        }

    }

    private void setupViewPager() {
        // Page order sets the tab indices: 0 TOP, 1 PEOPLE, 2 SOUNDS, 3 TAGS; the check on index 2
        // below depends on it.
        PagerAdapter adapter=new PagerAdapter(getSupportFragmentManager());
        adapter.addFragment(FilterSearchFragment.newInstance(0),"TOP");
        adapter.addFragment(FilterSearchFragment.newInstance(1),"PEOPLE");
        // Kept in a local so the tab listener below can stop its playback.
        FragmentSearchSongs fragmentSearchSongs = FragmentSearchSongs.newInstance();
        adapter.addFragment(fragmentSearchSongs,"SOUNDS");
        adapter.addFragment(FilterSearchFragment.newInstance(3),"TAGS");
        /*inject adapter */
        mViewPager.setAdapter(adapter);
        // With four pages, a limit of 3 keeps every page alive, so all of them stay registered and
        // receive each query.
        mViewPager.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(mViewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabTextColors(getResources().getColor(R.color.darkGray2),
                getResources().getColor(R.color.colorPrimaryLight));
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorPrimaryLight));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                position = tab.getPosition();
                Log.e(TAG, "onTabSelected: "+tab.getText() );
                s_search = ed_search.getText().toString().trim();
                // Leaving the sounds tab stops preview playback and resets the player.
                if (position!=2){
                    fragmentSearchSongs.onPause();
                }
                // Every registered page, not only the selected one, receives the text with the new
                // index.
                for (ISearch iSearch : mISearchList) {
                    iSearch.onTextQuery(s_search, position);
                }
                switch (position) {
                    case 0:
                        ed_search.setHint("Search...");
                        break;
                    case 1:
                        ed_search.setHint("Search...");
                        break;
                    case 2:
                        ed_search.setHint("Search...");
                        break;
                    case 3:
                        ed_search.setHint("Search...");
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void onGradientTranslate() {
        FlowingGradientClass gradientClass = new FlowingGradientClass();
        gradientClass.setBackgroundResource(R.drawable.gradient_translate)
                .onLinearLayout(llBgGradient)
                .setTransitionDuration(4000)
                .start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNegativeClick(int dialogID) {

    }

    @Override
    public void onPositiveClick(int dialogID) {

    }


    @Override
    public void onDialogDismiss(int dialogID) {

    }
}
