/*
 * Hosts the home screen: a two-page ViewPager with a TabLayout, whose tab changes are reported to
 * the hosting activity through HomeTabListener. onAttach stores the activity as the listener
 * before onCreateView inflates the layout. initView then wires the adapter, the tabs and the touch
 * handling, so the listener is already set when initView reports tab 0. Leaving the first tab
 * pauses the posts page through the adapter. Vertical swipes on the pager hide or show the tab
 * strip.
 */
package com.evrevo.tempzter.ui.main.home;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.transition.Slide;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;
import androidx.viewpager.widget.ViewPager;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.swipeGesture.OnSwipeTouchListener;
import com.google.android.material.tabs.TabLayout;

public class HomeFragmentMain extends Fragment {
    private ViewPager mViewPager;
    /**
     * Built in initView and kept so the tab listener can reach the posts page when its tab is
     * left.
     */
    private HomeSectionsPagerAdapter sectionsPagerAdapter;
    private TabLayout mTabs;
    /**
     * Root container that showTabLayout animates within.
     */
    private RelativeLayout mRelativeLayoutMain;
    /**
     * Set in onAttach from the host context and used from initView onwards.
     */
    HomeTabListener mHomeTabListener;
    public HomeFragmentMain() {

    }

    /**
     * The arguments Bundle is empty, so a caller passes nothing in.
     */
    public static HomeFragmentMain newInstance() {
        HomeFragmentMain fragmentHome = new HomeFragmentMain();
        Bundle args = new Bundle();
        fragmentHome.setArguments(args);
        return fragmentHome;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_main, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement HomeTabListener; any other host makes attachment throw a
        // RuntimeException, so the fragment cannot run without a listener.
        if (context instanceof HomeTabListener) {
            mHomeTabListener = (HomeTabListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }
    private void initView(View view) {
        // Uses the child fragment manager because the pages are fragments nested inside this one.
        sectionsPagerAdapter = new HomeSectionsPagerAdapter(getContext(), getChildFragmentManager());
        mViewPager = view.findViewById(R.id.viewPager);
        mViewPager.setAdapter(sectionsPagerAdapter);
        mTabs = view.findViewById(R.id.tabLayout);
        // Sets the unselected tab text colour first and the selected one second.
        mTabs.setTabTextColors(getResources().getColor(R.color.darkGray2), getResources().getColor(R.color.colorPrimaryLight));
        // setupWithViewPager builds the tabs from the adapter's getPageTitle and keeps the
        // selected tab and the shown page in step.
        mTabs.setupWithViewPager(mViewPager);
        mRelativeLayoutMain = view.findViewById(R.id.root_container);

        // Reports the first tab once at startup, because the selection listener is only added
        // below and gets no event for the tab that is already selected.
        mHomeTabListener.onTabChange(0);

        mTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mHomeTabListener.onTabChange(tab.getPosition());
                Log.e("onTabSelected", tab.getPosition()+"");

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                Log.e("onTabUnselected", tab.getPosition()+"");

                // Position 0 is the posts page, so switching from posts to stories pauses the
                // posts page.
                if(tab.getPosition() == 0){
                    sectionsPagerAdapter.pausePostsFragment();
                }

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Log.e("onTabReselected", tab.getPosition()+"");

            }
        });

        // Swiping up hides the tab strip and swiping down brings it back; left and right swipes do
        // nothing here.
        mViewPager.setOnTouchListener(new OnSwipeTouchListener(getContext()) {

            @Override
            public void onSwipeTop() {
                hideTabLayout(true);
            }

            @Override
            public void onSwipeLeft() {

            }

            @Override
            public void onSwipeRight() {

            }

            @Override
            public void onSwipeBottom() {
                showTabLayout(true);
            }


        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * The visibility is set to GONE in every case; the flag only decides whether an animation is
     * also started.
     */
    public void hideTabLayout(boolean mIsOutVisibility) {
        mTabs.setVisibility(View.GONE);
        if(mIsOutVisibility){
            // The animation starts one tab-strip height below the strip's place and moves back to
            // it over 500 ms, so a 120 px strip starts 120 px lower, and it holds its end state
            // afterwards.
            TranslateAnimation animate = new TranslateAnimation(0, 0, mTabs.getHeight(), 0);
            animate.setDuration(500);
            animate.setFillAfter(true);
            mTabs.startAnimation(animate);

        }
    }

    public void showTabLayout(boolean mIsOutVisibility) {
        Transition transition = new Slide(Gravity.BOTTOM);
        transition.setDuration(600);
        transition.addTarget(mTabs);
        // beginDelayedTransition has to run before the visibility change, so that the 600 ms
        // bottom slide captures the start state and animates the change within the root container.
        TransitionManager.beginDelayedTransition(mRelativeLayoutMain, transition);
        mTabs.setVisibility(View.VISIBLE);
    }



    /**
     * Implemented by the host activity, which receives the tab position: 0 for posts and 1 for
     * stories.
     */
    public interface HomeTabListener {
        void onTabChange(int position);
    }
}
