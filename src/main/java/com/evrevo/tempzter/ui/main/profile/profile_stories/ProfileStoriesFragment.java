/*
 * Shows a user's stories in a two-column staggered grid and loads them one page at a time. On
 * resume it asks ProfileStoriesController for the first page. It uses the other-user request when
 * the "screen" argument is "other_profile" and the own-profile request otherwise. Replies come
 * back through onSuccess, which builds the adapter and scroll listener for the first page and
 * appends later pages. The "others_profile" preference is set to 1 when a story is opened and
 * reset to 0 in initViews and onDetach, so coming back from the story viewer skips the reload.
 */
package com.evrevo.tempzter.ui.main.profile.profile_stories;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.allattentionhere.autoplayvideos.AAH_CustomRecyclerView;
import com.evrevo.tempzter.R;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.common_interfaces.OnProfileClickListener;
import com.evrevo.tempzter.pojo.FeedDetail;
import com.evrevo.tempzter.ui.BaseFragment;
import com.evrevo.tempzter.ui.main.home.stories.PaginationScrollListener;
import com.evrevo.tempzter.ui.main.profile.others_profile.OthersProfileActivity;
import com.evrevo.tempzter.ui.main.viewstories.ViewStoriesActivity;
import com.evrevo.tempzter.utils.CommonUtils;

import java.util.ArrayList;

public class ProfileStoriesFragment extends BaseFragment implements IProfileStoriesControllerCallback, ProfileStoriesAdapter.OnFeedAdapterInteractionListener {
    /**
     * Frame shown while more items are loading; only loadMoreProgress toggles it.
     */
    private FrameLayout fl_load_more_progress;

    /**
     * Shown in place of the grid when loading fails on the logged-in user's own profile.
     */
    private NestedScrollView layout_empty_screen;

    private TextView tv_empty_state_desc;

    private LinearLayout llBgGradient;

    private AAH_CustomRecyclerView rvPosts;

    private TextView tvEmptyProfile;


    private static final String TAG = "ProfileStoriesFragment";
    private static final String EXTRA_IMAGE_TRANSITION_NAME = "image_transition_name";

    /**
     * Created in onCreate with this fragment as its callback.
     */
    private ProfileStoriesController icontroller;
    /**
     * Static, so every instance of this fragment shares it; it is replaced by a new adapter each
     * time a first page arrives.
     */
    public static ProfileStoriesAdapter mAdapterPost;
    /**
     * userId is the logged-in id from preferences; other_id and screen come from the arguments set
     * by newInstance.
     */
    private String userId, other_id,screen;
    private OnProfileClickListener onProfileClickListener;
    /**
     * False until the first page has been shown; while false onSuccess rebuilds the grid, and
     * while true it appends. onResume clears it before each fresh request.
     */
    private boolean Loaded = false;
    /**
     * Static; it holds only the page most recently passed to onSuccess, not every item in the
     * grid.
     */
    public static ArrayList<FeedDetail> feedList;
    private StaggeredGridLayoutManager gridLayoutManager;

    /**
     * Paging state read by the scroll listener: isLoading is set when a page is requested and
     * cleared when it arrives, and isLastPage is set once no loading footer is added.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    private int TOTAL_PAGES = 0;
    /**
     * Counts from 1 and sets the request offset in loadMoreItems.
     */
    private int currentPage = 1;
    /**
     * Index of the story last opened by showStatusScreen; onResume removes that index if the
     * viewer flags it.
     */
    private int pos=0;
    private PaginationScrollListener paginationScrollListener;

    public ProfileStoriesFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the user id under "user_id" and the screen name under "screen"; onCreate reads them
     * back into other_id and screen.
     */
    public static ProfileStoriesFragment newInstance(String id, String screen) {
        ProfileStoriesFragment fragment = new ProfileStoriesFragment();
        Bundle args = new Bundle();
        args.putString("user_id", id);
        args.putString("screen", screen);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            other_id = getArguments().getString("user_id");
            screen = getArguments().getString("screen");
        }
        icontroller = new ProfileStoriesController(getActivity(), this);
        // Falls back to an empty string when no logged-in id is stored.
        userId = GlobalPreferManager.getString("logged_id","");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_profile_stories, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);

    }

    @Override
    protected void initViews(View view) {
        fl_load_more_progress=view.findViewById(R.id.fl_load_more_progress);
        layout_empty_screen=view.findViewById(R.id.layout_empty_screen);
        tv_empty_state_desc=view.findViewById(R.id.tv_empty_state_desc);
        llBgGradient=view.findViewById(R.id.ll_bg_gradient);
        rvPosts=view.findViewById(R.id.rv_posts);
        tvEmptyProfile=view.findViewById(R.id.tv_empty_profile);

        // Reset so the onResume that follows requests the first page.
        GlobalPreferManager.setInt("others_profile", 0);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only while the flag is 0. After showStatusScreen sets it to 1, returning from
        // the viewer keeps the current grid.
        if (GlobalPreferManager.getInt("others_profile", 0) == 0) {
            // Cleared so onSuccess treats the reply as a first page and rebuilds the adapter;
            // offset "0" asks for the start of the list.
            Loaded = false;
            if (screen.equals("other_profile")){
                icontroller.profileOtherStories(userId, other_id, "0", CommonUtils.getTimeZone());
            }else {
                icontroller.profileStories(userId, "0", CommonUtils.getTimeZone());
            }
        }
        // Set when the story at pos should disappear. The flag is cleared first so the removal
        // happens once, then pos is dropped from both the static list and the adapter.
        if (GlobalPreferManager.getBoolean("removed_item_position", false)) {
            GlobalPreferManager.setBoolean("removed_item_position",false);
            feedList.remove(pos);
            mAdapterPost.removeItem(pos);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnProfileClickListener; any other host fails at once
        // with a RuntimeException.
        if (context instanceof OnProfileClickListener) {
            onProfileClickListener = (OnProfileClickListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnHomeInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Resets the flag so the next attach loads fresh data.
        GlobalPreferManager.setInt("others_profile", 0);
        onProfileClickListener = null;
    }

    @Override
    public void onSuccess(ArrayList<FeedDetail> feedList) {
        Log.d(TAG, "onSuccess");
        // Keeps the latest page in the static list; showStatusScreen reads stories from it by
        // index.
        ProfileStoriesFragment.feedList = feedList;
        layout_empty_screen.setVisibility(View.GONE);
        rvPosts.setVisibility(View.VISIBLE);
        try {
            // Later page: remove the loading footer, append the items, and add a new footer unless
            // this page number equals TOTAL_PAGES, which marks the last page.
            if (Loaded) {
                mAdapterPost.removeLoadingFooter();
                isLoading = false;
                ArrayList<FeedDetail> items = ProfileStoriesFragment.feedList;
                mAdapterPost.addAll(items);
                if (currentPage != TOTAL_PAGES) mAdapterPost.addLoadingFooter();
                else isLastPage = true;
            } else {
                // First page: reset the paging state, then create the adapter and a two-column
                // vertical staggered grid.
                currentPage = 1;
                isLastPage = false;
                mAdapterPost = new ProfileStoriesAdapter(getActivity(), getActivity());
                gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                rvPosts.setLayoutManager(gridLayoutManager);
                rvPosts.setAdapter(mAdapterPost);
                mAdapterPost.setClickListener(this);
                // Removes the previous listener so repeated first loads don't stack listeners that
                // each request pages.
                if (paginationScrollListener != null) rvPosts.removeOnScrollListener(paginationScrollListener);
                paginationScrollListener = new PaginationScrollListener(gridLayoutManager) {
                    @Override
                    protected void loadMoreItems() {
                        // Marks a request as in flight and moves to the next page; onSuccess
                        // clears isLoading when the page arrives.
                        isLoading = true;
                        currentPage += 1;
                        // Pages are requested by offset, 10 items per page
                        if (!screen.equals("other_profile")){
                            // With currentPage at 3 the offset sent is (3 - 1) * 10 = 20.
                            icontroller.profileStories(userId, String.valueOf((currentPage - 1) * 10), CommonUtils.getTimeZone());

                        }else {
                            icontroller.profileOtherStories(userId, other_id, String.valueOf((currentPage - 1) * 10), CommonUtils.getTimeZone());
                        }

                    }

                    @Override
                    public int getTotalPageCount() {
                        return TOTAL_PAGES;
                    }

                    @Override
                    public boolean isLastPage() {
                        return isLastPage;
                    }

                    @Override
                    public boolean isLoading() {
                        return isLoading;
                    }
                };
                rvPosts.addOnScrollListener(paginationScrollListener);
                if ((CommonUtils.mod(ProfileStoriesFragment.feedList.size(), ProfileStoriesFragment.feedList.size()) == 0)) {
                    TOTAL_PAGES = ProfileStoriesFragment.feedList.size() / ProfileStoriesFragment.feedList.size();
                } else {
                    TOTAL_PAGES = ProfileStoriesFragment.feedList.size() / ProfileStoriesFragment.feedList.size() + 1;
                }
                ArrayList<FeedDetail> items = ProfileStoriesFragment.feedList;
                rvPosts.setItemAnimator(new DefaultItemAnimator());
                rvPosts.setActivity(getActivity());
                mAdapterPost.addAll(items);
                // A loading footer is added only while currentPage is below TOTAL_PAGES; otherwise
                // the listener is told this is the last page.
                if (currentPage < TOTAL_PAGES) mAdapterPost.addLoadingFooter();
                else isLastPage = true;
                // From here on, replies are appended instead of rebuilding the grid.
                Loaded = true;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailed(String message) {
        // The empty screen appears only when the profile shown belongs to the logged-in user;
        // failures for other users leave the view unchanged.
        if (other_id.equals(userId)) {
            layout_empty_screen.setVisibility(View.VISIBLE);
            rvPosts.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClickProfile(int position, String id) {
        // A tap on the logged-in user's own id goes to the host listener; any other id opens
        // OthersProfileActivity with that id under "profile_id".
        if (id.equals(userId)) {
            onProfileClickListener.onClickOwnProfile();
        } else {
            Intent intent = new Intent(getActivity(), OthersProfileActivity.class);
            intent.putExtra("profile_id", id);
            startActivity(intent);
        }

    }

    /**
     * This callback and the others here with empty bodies take no action on this screen.
     */
    @Override
    public void onClickLike(View view, int pos, String id, boolean isLike) {

    }

    @Override
    public void onClickComments(int pos, String id) {

    }

    @Override
    public void onClickShare(int pos, String id) {

    }

    @Override
    public void onClickTagUsers(int pos, String id) {

    }

    @Override
    public void onShowProgress(boolean success) {

    }

    @Override
    public void onResponseSuccess(long value) {

    }

    @Override
    public void onResponseFailed(String message) {

    }

    @Override
    public void showStatusScreen(int pos, View view, View shared_ele) {

        // Set before leaving so onResume skips the reload on return.
        GlobalPreferManager.setInt("others_profile", 1);
        // Remembered so onResume can drop this story if the viewer sets "removed_item_position".
        this.pos = pos;
        // The viewer receives a one-item list holding only the tapped story, plus its index and
        // the transition name of the shared view.
        ArrayList<FeedDetail> statusData = new ArrayList();
        statusData.add(feedList.get(pos));
        Intent intent = new Intent(getActivity(), ViewStoriesActivity.class);
        intent.putExtra("array", statusData);
        intent.putExtra("position",pos);
        intent.putExtra(EXTRA_IMAGE_TRANSITION_NAME, ViewCompat.getTransitionName(shared_ele));
        intent.putExtra("fragment_name", "Profile");
        // The scene transition animates shared_ele into the viewer, matched by its transition
        // name.
        startActivity(intent,
                ActivityOptionsCompat.makeSceneTransitionAnimation(
                        getActivity(),
                        shared_ele,
                        ViewCompat.getTransitionName(shared_ele)).toBundle());

    }

    @Override
    public void updateCount(int totalCount) {

    }

    @Override
    public void loadMoreProgress(boolean isShow) {
        if (isShow) {
            fl_load_more_progress.setVisibility(View.VISIBLE);
        } else {
            fl_load_more_progress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClickHighlight(View view, int position, String feedId) {

    }

    @Override
    public void onClickReportMenu(View view, int position, String feedId) {

    }

    @Override
    public void onClickSave(View view, int pos, String feedId, int type) {

    }
}
