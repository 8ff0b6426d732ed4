/*
 * Supplies the two home pages to the ViewPager, posts at position 0 and stories at any other
 * position, and names their tabs from string resources. It keeps references to both page fragments
 * so that HomeFragmentMain can pause the posts page when its tab is left.
 */
package com.evrevo.tempzter.ui.main.home;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.ui.main.home.posts.PostsFragment;
import com.evrevo.tempzter.ui.main.home.stories.StoriesFragment;

public class HomeSectionsPagerAdapter extends FragmentPagerAdapter {

    /**
     * Indexed by page position, so it needs one entry for each page counted in getCount.
     */
    @StringRes
    private static final int[] TAB_TITLES = new int[]{R.string.posts, R.string.stories};
    private final Context mContext;

    private PostsFragment mPostsFragment;
    private StoriesFragment mStoriesFragment;

    /**
     * Both pages are built once here and handed out by getItem. instantiateItem then keeps the
     * instances actually attached, so pausePostsFragment reaches the shown PostsFragment.
     */
    public HomeSectionsPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
        mPostsFragment = PostsFragment.newInstance();
        mStoriesFragment = StoriesFragment.newInstance();
    }

    /**
     * Calls the posts page's onPause directly, apart from the calls the fragment manager makes.
     */
    public void pausePostsFragment(){
        mPostsFragment.onPause();
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 falls through to stories.
        if (position == 0) {
            return mPostsFragment;
        } else {
            return mStoriesFragment;
        }

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        if (position == 0) {
            // The cast relies on position 0 always holding a PostsFragment, as getItem returns.
            mPostsFragment = (PostsFragment) item;
        } else {
            mStoriesFragment = (StoriesFragment) item;
        }
        return item;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mContext.getResources().getString(TAB_TITLES[position]);
    }

    @Override
    public int getCount() {
        // Fixed at two pages, matching TAB_TITLES and the two branches of getItem.
        return 2;
    }
}
