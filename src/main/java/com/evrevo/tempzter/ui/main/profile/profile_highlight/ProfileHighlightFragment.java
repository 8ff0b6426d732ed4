/*
 * Shows a user's highlighted items in a two-column staggered grid and opens a tapped one in
 * ViewStoriesActivity. onCreate reads the viewed profile id from the arguments and the logged-in
 * id from preferences, then builds the controller. Each onResume asks the controller for the list,
 * and the results come back through onSuccess or onFailed. The first onSuccess after a resume
 * builds a new adapter, layout manager and scroll listener, and later results from scrolling
 * append to that adapter. The adapter and the latest list are static, so every instance of this
 * fragment shares them.
 */
package com.evrevo.tempzter.ui.main.profile.profile_highlight;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

public class ProfileHighlightFragment extends BaseFragment implements IProfileHIghlightControllerCallback, ProfileHighlightAdapter.OnHighLightAdapterInteractionListener {
    private static final String TAG = "ProfileHighlightFragment";
    /**
     * Static and replaced on every first load; onResume calls removeItem on it, so an earlier
     * onSuccess must have created it before the removal flag is set.
     */
    public static ProfileHighlightAdapter mAdapterPost;
    /**
     * Extra key under which showStatusScreen passes the shared element's transition name.
     */
    private static final String EXTRA_IMAGE_TRANSITION_NAME = "image_transition_name";
    private ProfileHighlightController icontroller;
    private TextView tv_empty_state_desc;
    private FrameLayout fl_load_more_progress;
    private LinearLayout llBgGradient;
    /**
     * False means the next onSuccess rebuilds the grid from scratch, and true means it appends a
     * page; onResume resets it and the first-load branch sets it once setup finishes.
     */
    private boolean Loaded = false;
    /**
     * Holds only the list from the most recent onSuccess; showStatusScreen indexes into it with
     * the tapped adapter position.
     */
    public static ArrayList<FeedDetail> feedList;
    private AAH_CustomRecyclerView rvPosts;
    private TextView tvEmptyProfile;
    private StaggeredGridLayoutManager gridLayoutManager;
    private PaginationScrollListener paginationScrollListener;
    private OnProfileClickListener onProfileClickListener;
    private NestedScrollView layout_empty_screen;
    /**
     * BOTTOM PAGINATION
     */
    private boolean isLoading = false;
    /**
     * Read by the pagination listener: it asks for more only while isLastPage and isLoading are
     * both false.
     */
    private boolean isLastPage = false;
    private int TOTAL_PAGES = 0;
    /**
     * Starts at 1 and is raised in loadMoreItems before each extra request; the first-load branch
     * sets it back to 1.
     */
    private int currentPage = 1;
    /**
     * Logged-in user id from preferences, or "" if none is stored; onClickProfile compares it to
     * decide own versus other profiles.
     */
    private String userId;
    /**
     * Profile being viewed; stays "" when the fragment has no arguments, and onFailed shows the
     * empty state only when it equals userId.
     */
    private String userProfileId="";

    public ProfileHighlightFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the id under "userProfileId", the key onCreate reads back after the system recreates
     * the fragment from its arguments.
     */
    public static ProfileHighlightFragment newInstance(String userId) {
        ProfileHighlightFragment fragment = new ProfileHighlightFragment();
        Bundle args = new Bundle();
        args.putString("userProfileId", userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userProfileId = getArguments().getString("userProfileId");
        }
        // The fragment is the controller's callback, so the list requests below report to
        // onSuccess, onFailed and loadMoreProgress here.
        icontroller = new ProfileHighlightController(getActivity(), this);
        userId = GlobalPreferManager.getString("logged_id", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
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
        fl_load_more_progress = (FrameLayout) view.findViewById(R.id.fl_load_more_progress);
        tv_empty_state_desc = (TextView) view.findViewById(R.id.tv_empty_state_desc);
        llBgGradient = (LinearLayout) view.findViewById(R.id.ll_bg_gradient);
        rvPosts = (AAH_CustomRecyclerView) view.findViewById(R.id.rv_posts);
        layout_empty_screen = (NestedScrollView) view.findViewById(R.id.layout_empty_screen);
        // Clears the "others_profile" flag whenever the views are built; showStatusScreen sets it
        // to 1 before opening the viewer.
        GlobalPreferManager.setInt("others_profile",0);
    }

    /**
     * Position last opened by showStatusScreen; onResume removes that row from the adapter when
     * the removal flag is set.
     */
    private  int pos =0;

    @Override
    public void onResume() {
        super.onResume();
        // Resetting this makes the response to the request below rebuild the grid instead of
        // appending, so pagination restarts from page 1 on every resume.
        Loaded = false;
        icontroller.profileHighlightList(userId,CommonUtils.getTimeZone(),userProfileId);
        // The flag is cleared before the row is removed, so each time it is set it removes at most
        // one row.
        if (GlobalPreferManager.getBoolean("removed_item_position",false)){
            GlobalPreferManager.setBoolean("removed_item_position",false);
            mAdapterPost.removeItem(pos);
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnProfileClickListener, because onClickProfile passes
        // own-profile taps to it; any other host throws at attach time.
        if (context instanceof OnProfileClickListener) {
            onProfileClickListener = (OnProfileClickListener) context;
        } else
            throw new RuntimeException(context.toString()
                    + " must implement OnHomeInteractionListener");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the flag and drops the listener reference so the detached fragment keeps no link
        // to its host.
        GlobalPreferManager.setInt("others_profile",0);
        onProfileClickListener = null;
    }

    @Override
    public void onSuccess(ArrayList<FeedDetail> feedList) {
       ProfileHighlightFragment.feedList = feedList;
       layout_empty_screen.setVisibility(View.GONE);
       rvPosts.setVisibility(View.VISIBLE);
        try {
            // Append branch: the footer is removed first so the new rows land after the real
            // items, then it is re-added unless currentPage has reached TOTAL_PAGES.
            if (Loaded) {
                mAdapterPost.removeLoadingFooter();
                isLoading = false;
                ArrayList<FeedDetail> results = feedList;
                mAdapterPost.addAll(results);
                if (currentPage != TOTAL_PAGES) mAdapterPost.addLoadingFooter();
                else isLastPage = true;
            } else {
                // First-load branch: resets paging and installs a fresh adapter, layout manager
                // and scroll listener on the RecyclerView.
                currentPage = 1;
                isLastPage = false;
                mAdapterPost = new ProfileHighlightAdapter(getActivity(), getActivity());
                gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                rvPosts.setLayoutManager(gridLayoutManager);
                rvPosts.setAdapter(mAdapterPost);
                mAdapterPost.setClickListener(this);

                // The previous listener is removed so repeated first loads do not stack listeners
                // that would each request further pages.
                if (paginationScrollListener != null)
                    rvPosts.removeOnScrollListener(paginationScrollListener);
                paginationScrollListener = new PaginationScrollListener(gridLayoutManager) {
                    @Override
                    protected void loadMoreItems() {
                        // isLoading stays true until the append branch of onSuccess clears it,
                        // which stops the listener from firing again while a request is pending.
                        isLoading = true;
                        currentPage += 1;
                        icontroller.profileHighlightList(userId,CommonUtils.getTimeZone(),userProfileId);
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

                int remainder = CommonUtils.mod(ProfileHighlightFragment.feedList.size(), ProfileHighlightFragment.feedList.size());
                if (remainder == 0)
                    TOTAL_PAGES = ProfileHighlightFragment.feedList.size() / ProfileHighlightFragment.feedList.size();
                else
                    TOTAL_PAGES = (ProfileHighlightFragment.feedList.size() / ProfileHighlightFragment.feedList.size()) + 1;

                ArrayList<FeedDetail> results = ProfileHighlightFragment.feedList;
                rvPosts.setHasFixedSize(true);
                rvPosts.setItemAnimator(new DefaultItemAnimator());
                rvPosts.setActivity(getActivity());
                mAdapterPost.addAll(results);
                // currentPage is 1 here, so a loading footer appears only when TOTAL_PAGES is
                // above 1; otherwise isLastPage stops the listener from asking for more.
                if (currentPage < TOTAL_PAGES) mAdapterPost.addLoadingFooter();
                else isLastPage = true;

                // Set only after the whole setup has run, so if a NullPointerException interrupts
                // it, the next result runs the full first-load setup again.
                Loaded = true;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows the empty state only when the viewed profile is the user's own; for another user's
     * profile a failure leaves the views unchanged, and any exception is swallowed.
     */
    @Override
    public void onFailed(String message) {
        try{
            if (userProfileId.equals(userId)){
                layout_empty_screen.setVisibility(View.VISIBLE);
                rvPosts.setVisibility(View.GONE);
                tv_empty_state_desc.setText(getString(R.string.empty_state_profile_highlighted_description));
            }
        }catch (Exception e){
            // ignored
        }
    }

    @Override
    public void updateCount(int count) {

    }

    /**
     * Shows or hides the progress frame below the grid, driven by the controller while it loads a
     * page.
     */
    @Override
    public void loadMoreProgress(boolean show) {
        if (show)
            fl_load_more_progress.setVisibility(View.VISIBLE);
        else
            fl_load_more_progress.setVisibility(View.GONE);
    }

    @Override
    public void onResponseSuccess(long responseId) {

    }

    @Override
    public void onResponseFailed(String message) {

    }

    @Override
    public void onShowProgress(boolean b) {

    }


    @Override
    public void onClickReportMenu(View view, int position, String postId) {

    }

    @Override
    public void onClickLike(View view, int position, String postId, boolean is_liked) {

    }

    @Override
    public void onClickShare(int position, String postId) {

    }

    @Override
    public void onClickComments(int position, String postId) {

    }

    /**
     * Taps on the user's own id go to the host through onClickOwnProfile, and any other id opens
     * OthersProfileActivity with it under "profile_id".
     */
    @Override
    public void onClickProfile(int position, String profileId) {
        if (profileId.equals(userId))
            onProfileClickListener.onClickOwnProfile();
        else {
            Intent intentOthersProfile = new Intent(getActivity(), OthersProfileActivity.class);
            intentOthersProfile.putExtra("profile_id", profileId);
            startActivity(intentOthersProfile);
        }

    }

    @Override
    public void onClickSave(View view, int position, String postId, int state) {

    }


    /**
     * Sets "others_profile" to 1 and remembers the position for onResume, then starts the viewer
     * with a one-item list holding only the tapped entry plus its position.
     */
    @Override
    public void showStatusScreen(int position, View clickedView, View parallaxView) {
        GlobalPreferManager.setInt("others_profile", 1);
        pos=position;
        ArrayList<FeedDetail> list = new ArrayList<>();
        list.add(ProfileHighlightFragment.feedList.get(position));
        Intent intent = new Intent(getActivity(), ViewStoriesActivity.class);
        intent.putExtra("array", list);
        intent.putExtra("position", position);
        // The same transition name goes both into the extras and into the scene-transition
        // options, so both the intent and the animation name the shared view.
        intent.putExtra(EXTRA_IMAGE_TRANSITION_NAME, ViewCompat.getTransitionName(parallaxView));
        // Labels the source of the launch as "Profile_highlight" for the receiving activity.
        intent.putExtra("fragment_name", "Profile_highlight");
        startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), parallaxView, ViewCompat.getTransitionName(parallaxView)).toBundle());
    }

    @Override
    public void onClickHighlight(View view, int position,String highlightId) {

    }


    @Override
    public void onClickTagUsers(int position, String posId) {
    }

}
