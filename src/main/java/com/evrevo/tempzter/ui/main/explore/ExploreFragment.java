/*
 * Drives the explore tab by chaining requests through ExploreController in a fixed order. A reload
 * asks for recommended profiles plus top and trending stories. That success callback requests
 * banners, and the banner callback, on success or failure, requests the first page of the
 * two-column story grid. Responses arrive through IExploreControllerCallback methods that fill
 * static lists and build adapters. Taps on grid, top or trending items record the tapped index in
 * pos and open a story viewer; boolean preference flags checked in onResume then say which list
 * should lose the entry at pos. A Timer posting through a Handler rotates the banner pager, and a
 * PaginationScrollListener fetches further grid pages by offset.
 */
package com.evrevo.tempzter.ui.main.explore;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.common_interfaces.OnDeleteClickListener;
import com.evrevo.tempzter.common_interfaces.OnItemClickListener;
import com.evrevo.tempzter.common_interfaces.OnProfileClickListener;
import com.evrevo.tempzter.pojo.Banners;
import com.evrevo.tempzter.pojo.Explore;
import com.evrevo.tempzter.pojo.ExploreRCProfile;
import com.evrevo.tempzter.pojo.Feed;
import com.evrevo.tempzter.pojo.FeedDetail;
import com.evrevo.tempzter.ui.BaseFragment;
import com.evrevo.tempzter.ui.main.explore.Recommended_list.Recommended_list;
import com.evrevo.tempzter.ui.main.explore.adapters.ExploreNewsFeedAdapter;
import com.evrevo.tempzter.ui.main.explore.adapters.ExplorePostNewsFeedAdapter;
import com.evrevo.tempzter.ui.main.explore.adapters.ExploreRCProfileAdapter;
import com.evrevo.tempzter.ui.main.explore.adapters.ExploreTrendingNewsFeedAdapter;
import com.evrevo.tempzter.ui.main.explore.search.SearchActivity;
import com.evrevo.tempzter.ui.main.home.stories.PaginationScrollListener;
import com.evrevo.tempzter.ui.main.home.posts.adapters.NewsFeedAdapter;
import com.evrevo.tempzter.ui.main.profile.others_profile.OthersProfileActivity;
import com.evrevo.tempzter.ui.main.viewstories.ViewStoriesActivity;
import com.evrevo.tempzter.utils.CommonUtils;
import com.google.android.material.tabs.TabLayout;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Receives controller results, recommended-row follow and profile taps, clicks from the three
 * explore adapters and NewsFeedAdapter, follow dialog buttons, See All clicks and banner item
 * clicks.
 */
public class ExploreFragment extends BaseFragment implements IExploreControllerCallback,
        RcsearchItemclickLIstener, ExploreNewsFeedAdapter.OnFeedAdapterInteractionListener,
        ExploreTrendingNewsFeedAdapter.OnFeedAdapterInteractionListener,
        NewsFeedAdapter.OnFeedAdapterInteractionListener,
        ExplorePostNewsFeedAdapter.OnFeedAdapterInteractionListener, OnDeleteClickListener, View.OnClickListener, OnItemClickListener {

    private static final String TAG = "ExploreFragment";
    /**
     * Story groups for the grid, one inner list per kept feed, index-parallel with
     * arraylistsearch. They are static, so every instance and any class in the program shares the
     * same lists.
     */
    public static ArrayList<ArrayList<FeedDetail>> arraylistdata;
    /**
     * Feeds shown in the grid, appended page by page; arraylistsearch.get(i) and
     * arraylistdata.get(i) always describe the same entry.
     */
    public static ArrayList<Feed> arraylistsearch;
    /**
     * Last story of each non-empty top group, the items handed to mAdapterTop; the trending list
     * below is built the same way.
     */
    public static ArrayList<FeedDetail> arrayListFilteredTopStories;
    public static ArrayList<FeedDetail> arrayListFilteredTrendingStories;
    /**
     * Top and trending groups from the recommended response, pruned of empty groups so their
     * indices match adapter positions.
     */
    public static ArrayList<ArrayList<FeedDetail>> arrayTopStories;
    public static ArrayList<ArrayList<FeedDetail>> arrayTrendingStories;
    private static final String EXTRA_IMAGE_TRANSITION_NAME = "image_transition_name";
    private TabLayout dots;
    /**
     * False makes the next grid response rebuild adapter and paging from page one; true makes it
     * append. Cleared by onResume's reload and by pull-to-refresh.
     */
    private boolean Loaded = false;
    private RecyclerView rvRCProfile;
    private RecyclerView rvPosts;
    private RecyclerView rv_posts_trending;
    private LinearLayout ll_trending;
    private RecyclerView rv_posts_top;
    private ExploreRCProfileAdapter mProfileAdapter;
    private ExploreNewsFeedAdapter mAdapterTop;
    private ExploreTrendingNewsFeedAdapter mAdapterTrending;
    private TextView tvSearch;
    private ImageView imgSearch;
    private TextView tvEmptyProfile;
    private ViewPager viewPager;
    private CirclePageIndicator indicator;
    /**
     * Recommended profiles; followUserPos indexes into this list when the follow dialog is built.
     */
    private ArrayList<ExploreRCProfile> arrayProfile;
    private TextView tv_empty_search, top_noresponse, trending_noresponse,seeall,see_all_top,see_all_trend;
    private FrameLayout fl_load_more_progress;
    private SwipeRefreshLayout refreshLayout;
    private ExploreController icontroller;
    private OnProfileClickListener onProfileClickListener;
    private String search_userid;
    private String userId;
    /**
     * Row position of the profile whose follow dialog is open, removed from the row by onOkClick.
     */
    private int followUserPos;
    private ArrayList<Banners> banners;
    private ExplorePostNewsFeedAdapter mAdapterPost;
    private StaggeredGridLayoutManager gridLayoutManager;
    private PaginationScrollListener paginationScrollListener;
    /**
     * Unfiltered feed count of the latest grid response, used as the page size when TOTAL_PAGES is
     * computed.
     */
    private int totalArraySize;
    private View view_animation;
    /**
     * Banner page the next automatic step shows; the indicator's page listener also writes it.
     */
    private int current_Page = 0;
    /**
     * Banner auto-scroll state: the timer thread posts update through handler. All three are
     * replaced on each banner response and stopped in onDetach.
     */
    private Handler handler = null;
    private Runnable update = null;
    private Timer timer = null;

    // Pagination Support
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * Page count worked out on the first grid response; paging stops once currentPage reaches it.
     */
    private int TOTAL_PAGES = 0;
    /**
     * Grid page number starting at 1; page n is requested at offset (n - 1) * 10.
     */
    private int currentPage = 1;
    /**
     * Index last opened by any of the three show methods, shared by all lists; onResume removes
     * the entry at this index from whichever list its flag names.
     */
    private int pos = 0;

    /**
     * Attaches an empty argument bundle; no argument is read in this class.
     */
    public static ExploreFragment newInstance() {
        ExploreFragment fragment = new ExploreFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here because the first request goes out from onResume, and all results come back
        // to this fragment's callback methods.
        icontroller = new ExploreController(getActivity(), this);
        // Logged-in user's id, sent with each request and compared with feed and profile ids to
        // recognise the user's own items.
        userId = GlobalPreferManager.getString("logged_id", "");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_explore_new, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);

        // The progress bar and content layout set up here are toggled by onShowProgress through
        // showProgressBar and showContent.
        initProgressBarUtil(R.id.progressBar, R.id.content_layout, view);
        initEmptyState(view);

        setupRefreshLayout();


        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void initViews(View view) {
        refreshLayout = view.findViewById(R.id.swipeRefreshHome);
        fl_load_more_progress = view.findViewById(R.id.fl_load_more_progress);
        rvRCProfile = view.findViewById(R.id.rv_rc_profile);
        rvPosts = view.findViewById(R.id.rv_posts);
        rv_posts_trending = view.findViewById(R.id.rv_posts_trending);
        ll_trending = view.findViewById(R.id.ll_trending);
        rv_posts_top = view.findViewById(R.id.rv_posts_top);
        tvSearch = view.findViewById(R.id.tv_search);
        imgSearch = view.findViewById(R.id.imgSearch);
        tvEmptyProfile = view.findViewById(R.id.tv_empty_profile);
        viewPager = view.findViewById(R.id.viewPager);
        indicator = view.findViewById(R.id.indicator);
        tv_empty_search = view.findViewById(R.id.tv_empty_search);
        top_noresponse = view.findViewById(R.id.tv_notop);
        trending_noresponse = view.findViewById(R.id.tv_notrend);
        seeall = view.findViewById(R.id.see_all);
        see_all_top=view.findViewById(R.id.view_top);
        see_all_trend=view.findViewById(R.id.view_trends);

        seeall.setOnClickListener(this);
        see_all_top.setOnClickListener(this);
        see_all_trend.setOnClickListener(this);


        // Clearing the flag whenever the view is created makes the following onResume perform the
        // full reload.
        GlobalPreferManager.setInt("others_profile", 0);

        imgSearch.setColorFilter(getResources().getColor(R.color.black));

    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            // others_profile is set to 1 just before opening another profile or a story viewer
            // from here, so coming back from those screens skips the full reload. At 0 the
            // recommended, banner and grid chain restarts from offset 0.
            if (GlobalPreferManager.getInt("others_profile", 0) == 0) {
                Loaded=false;
                GlobalPreferManager.setInt("others_profile", 0);
                icontroller.explorePageRecommended(userId, "0", CommonUtils.getTimeZone());
            }

            // Each flag is cleared as soon as it is read so it acts once. It drops the entry at
            // pos from its list and adapter, then shows that section's empty state if the list is
            // left empty.
            if (GlobalPreferManager.getBoolean("removed_item_position", false)) {
                GlobalPreferManager.setBoolean("removed_item_position", false);
                arraylistdata.remove(pos);
                mAdapterPost.removeItem(pos);
                if (arraylistdata.size() == 0) {
                    tv_empty_search.setVisibility(View.VISIBLE);
                    rvPosts.setVisibility(View.GONE);
                }
            }
            if (GlobalPreferManager.getBoolean("remove_top_items", false)) {
                GlobalPreferManager.setBoolean("remove_top_items", false);
                arrayTopStories.remove(pos);
                mAdapterTop.removeItem(pos);
                if (arrayTopStories.size() == 0) {
                    rv_posts_top.setVisibility(View.GONE);
                    top_noresponse.setVisibility(View.VISIBLE);
                }
            }
            // An emptied trending list hides the whole section, including its no-response text,
            // rather than showing a message.
            if (GlobalPreferManager.getBoolean("remove_trending_items", false)) {
                GlobalPreferManager.setBoolean("remove_trending_items", false);
                arrayTrendingStories.remove(pos);
                mAdapterTrending.removeItem(pos);
                if (arrayTrendingStories.size() == 0) {
                    rv_posts_trending.setVisibility(View.GONE);
                    ll_trending.setVisibility(View.GONE);
                    trending_noresponse.setVisibility(View.GONE);
                }
            }
            if (GlobalPreferManager.getBoolean("removed_view", false)) {
                GlobalPreferManager.setBoolean("removed_view", false);
                // Drop the entry once every story in it has been viewed and none is the user's own
                if (arraylistdata.get(pos).size() != 0) {
                    for (int j = 0; j < arraylistdata.get(pos).size(); j++) {
                        if (arraylistdata.get(pos).get(j).getViewstatus() == 0 || arraylistdata.get(pos).get(j).getProfileId().equals(userId)) {
                            break;
                        }
                        if (j == (arraylistdata.get(pos).size() - 1)) {
                            arraylistdata.remove(pos);
                            mAdapterPost.removeItem(pos);
                            break;
                        }
                    }
                }
                if (arraylistdata.size() == 0) {
                    tv_empty_search.setVisibility(View.VISIBLE);
                    rvPosts.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // Any exception from these steps, such as an index or null list problem, is handled by
            // recreating the host activity.
            getActivity().recreate();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnProfileClickListener, which onClickProfile uses for the user's
        // own profile; any other host fails here with a RuntimeException.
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
        // Resetting the flag makes the next attach reload. Removing the callback and cancelling
        // the timer stops banner steps from being posted after detach.
        GlobalPreferManager.setInt("others_profile", 0);
        onProfileClickListener = null;
        if (handler != null) {
            handler.removeCallbacks(update);
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

    }


    @Override
    public void onGetExplorePageSuccess(ArrayList<ArrayList<FeedDetail>> storiesLists, ArrayList<Feed> feeds, int total_post) {
        // Page size comes from the raw feed count before filtering, so a page of 10 still counts
        // as 10 even when fewer entries are kept.
        totalArraySize = feeds.size();
        // A later page appends to the lists, so the grid's positions index every loaded page.
        int shown = Loaded ? arraylistsearch.size() : 0;
        arraylistdata = Loaded ? arraylistdata : new ArrayList<ArrayList<FeedDetail>>();
        arraylistsearch = Loaded ? arraylistsearch : new ArrayList<Feed>();

        // Keeps the user's own feeds and unviewed ones (view status 0), each with the story group
        // at the same index, so the two lists stay parallel; other feeds are skipped.
        for (int j = 0; j < feeds.size(); j++) {
            if (feeds.get(j).getProfileId().equals(userId)) {
                arraylistsearch.add(feeds.get(j));
                arraylistdata.add(storiesLists.get(j));
            } else if (feeds.get(j).getViewstatus() == 0) {
                arraylistsearch.add(feeds.get(j));
                arraylistdata.add(storiesLists.get(j));
            }
        }

        if (refreshLayout.isRefreshing())
            refreshLayout.setRefreshing(false);
        // If nothing has been kept, the empty text is shown, and on a first load no adapter or
        // pagination is set up.
        if (arraylistdata.size() == 0) {
            tv_empty_search.setVisibility(View.VISIBLE);
            rvPosts.setVisibility(View.GONE);
        } else {
            rvPosts.setVisibility(View.VISIBLE);
            tv_empty_search.setVisibility(View.GONE);

            try {
                if (Loaded) {

                    // The loading row is taken off before appending so it can be re-added last,
                    // unless this page was the last one.
                    mAdapterPost.removeLoadingFooter();
                    isLoading = false;

                    ArrayList<Feed> arrayListFeed = new ArrayList<>(arraylistsearch.subList(shown, arraylistsearch.size()));

                    mAdapterPost.addAll(arrayListFeed);

                    if (currentPage != TOTAL_PAGES) mAdapterPost.addLoadingFooter();
                    else isLastPage = true;

                } else {

                    // A first load resets paging state and builds a new adapter, grid and scroll
                    // listener. The previous listener is removed first so that two listeners
                    // cannot both trigger loadMoreItems.
                    currentPage = 1;
                    isLastPage = false;
                    isLoading = false;

                    rvRCProfile.setNestedScrollingEnabled(false);
                    rvPosts.setNestedScrollingEnabled(false);

                    rvRCProfile.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
                    rvRCProfile.setHasFixedSize(true);
                    rvRCProfile.setAdapter(mProfileAdapter);

                    mAdapterPost = new ExplorePostNewsFeedAdapter(getActivity(), getActivity());
                    gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                    rvPosts.setLayoutManager(gridLayoutManager);

                    rvPosts.setAdapter(mAdapterPost);

                    mAdapterPost.setClickListener(this);
                    rvPosts.setItemAnimator(new DefaultItemAnimator());


                    if (paginationScrollListener != null)
                        rvPosts.removeOnScrollListener(paginationScrollListener);
                    paginationScrollListener = new PaginationScrollListener(gridLayoutManager) {
                        @Override
                        protected void loadMoreItems() {
                            // isLoading holds off further requests until the next successful page
                            // resets it; page 2 asks for offset 10, page 3 for offset 20.
                            isLoading = true;
                            currentPage += 1;

                            icontroller.explorePage(userId, String.valueOf((currentPage - 1) * 10), CommonUtils.getTimeZone());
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

                    // Rounds the page count up: 20 posts at 10 per page give 2 pages. When
                    // CommonUtils.mod reports a non-zero remainder, as with 25 posts, one more
                    // page is added, giving 3.
                    if (CommonUtils.mod(total_post, totalArraySize) == 0)
                        TOTAL_PAGES = total_post / totalArraySize;
                    else TOTAL_PAGES = total_post / totalArraySize + 1;

                    mAdapterPost.addAll(arraylistsearch);

                    // A result that fits in one page marks isLastPage at once and shows no footer.
                    if (currentPage < TOTAL_PAGES) mAdapterPost.addLoadingFooter();
                    else isLastPage = true;
                    Loaded = true;
                }
            } catch (NullPointerException e) {
                // A NullPointerException while building the grid is only logged, and the grid
                // stays as far as it got.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onGetExplorePageFailed(String message) {
        Log.e(TAG, "onGetExplorePageFailed: " + message);

        // A failed grid load shows both empty texts and hides the recommended row.
        tvEmptyProfile.setVisibility(View.VISIBLE);

        tv_empty_search.setVisibility(View.VISIBLE);
        rvRCProfile.setVisibility(View.GONE);
    }

    @Override
    public void onGetExplorePageRecommendedSuccess(Explore explore) {
        // Builds the recommended row, then the top and trending rows, and finally requests
        // banners, which continues the load chain.
        arrayProfile = explore.getExploreRCProfileList();
        mProfileAdapter = new ExploreRCProfileAdapter(getContext(), arrayProfile);
        rvRCProfile.setNestedScrollingEnabled(false);
        rvPosts.setNestedScrollingEnabled(false);

        rvRCProfile.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        rvRCProfile.setHasFixedSize(true);
        rvRCProfile.setAdapter(mProfileAdapter);
        mProfileAdapter.setClickListener(this);

        // Fewer than five recommendations hide the row and See All link and show the empty text
        // instead.
        if(arrayProfile.size()<5){
            tvEmptyProfile.setVisibility(View.VISIBLE);
            rvRCProfile.setVisibility(View.GONE);
            seeall.setVisibility(View.GONE);
        }else {
            rvRCProfile.setVisibility(View.VISIBLE);
            tvEmptyProfile.setVisibility(View.GONE);
            seeall.setVisibility(View.VISIBLE);
        }


        // The filtered lists start empty on every call, and the group lists are then replaced by
        // the response's own lists.
        arrayTopStories = new ArrayList<>();
        arrayTrendingStories = new ArrayList<>();
        arrayListFilteredTopStories = new ArrayList<>();
        arrayListFilteredTrendingStories = new ArrayList<>();

        arrayTopStories = explore.getTopStories();

        if (arrayTopStories.size() == 0) {
            rv_posts_top.setVisibility(View.GONE);
            top_noresponse.setVisibility(View.VISIBLE);
            see_all_top.setVisibility(View.GONE);
        } else {
            rv_posts_top.setVisibility(View.VISIBLE);
            top_noresponse.setVisibility(View.GONE);
            see_all_top.setVisibility(View.GONE);
            // Each top-story group is shown by its last item. Empty groups are removed first, so
            // adapter positions match arrayTopStories indices.
            for (int i = arrayTopStories.size() - 1; i >= 0; i--) {
                if (arrayTopStories.get(i).size() == 0)
                    arrayTopStories.remove(i);
            }
            // After the backward removal pass every group is non-empty, so each one contributes
            // its last story; groups of sizes 3 and 1 give their items at index 2 and 0.
            for (int i = 0; i < arrayTopStories.size(); i++) {
                if (arrayTopStories.get(i).size() != 0)
                    arrayListFilteredTopStories.add(arrayTopStories.get(i).get(arrayTopStories.get(i).size() - 1));
            }

            mAdapterTop = new ExploreNewsFeedAdapter(getActivity(), getActivity());
            rv_posts_top.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            rv_posts_top.setHasFixedSize(true);
            rv_posts_top.setAdapter(mAdapterTop);
            mAdapterTop.setClickListener(this);
            rv_posts_top.setItemAnimator(new DefaultItemAnimator());
            rv_posts_top.smoothScrollBy(0, 1);
            rv_posts_top.smoothScrollBy(0, -1);
            mAdapterTop.addAll(arrayListFilteredTopStories);
        }
        arrayTrendingStories = explore.getTrending();

        if (arrayTrendingStories.size() == 0) {
            rv_posts_trending.setVisibility(View.GONE);
            trending_noresponse.setVisibility(View.GONE);
            ll_trending.setVisibility(View.GONE);
        } else {
            trending_noresponse.setVisibility(View.GONE);
            ll_trending.setVisibility(View.VISIBLE);
            rv_posts_trending.setVisibility(View.VISIBLE);
            // Same pruning as for top stories, walking backwards so each removal leaves the
            // indices still to check unchanged.
            for (int i = arrayTrendingStories.size() - 1; i >= 0; i--) {
                if (arrayTrendingStories.get(i).size() == 0)
                    arrayTrendingStories.remove(i);
            }
            for (int i = 0; i < arrayTrendingStories.size(); i++) {
                if (arrayTrendingStories.get(i).size() != 0)
                    arrayListFilteredTrendingStories.add(arrayTrendingStories.get(i).get(arrayTrendingStories.get(i).size() - 1));
            }


            mAdapterTrending = new ExploreTrendingNewsFeedAdapter(getActivity(), getActivity());
            rv_posts_trending.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            rv_posts_trending.setHasFixedSize(true);
            rv_posts_trending.setAdapter(mAdapterTrending);
            mAdapterTrending.setClickListener(this);
            rv_posts_trending.setItemAnimator(new DefaultItemAnimator());
            rv_posts_trending.smoothScrollBy(0, 1);
            rv_posts_trending.smoothScrollBy(0, -1);
            mAdapterTrending.addAll(arrayListFilteredTrendingStories);
        }
        // Banners are requested only after this success; onGetExplorePageRecommendedFailed does
        // nothing, so a failure there ends the chain.
        icontroller.exploreBannersPage(userId);

    }

    @Override
    public void onGetExplorePageRecommendedFailed(String message) {

    }

    @Override
    public void onGetBannersPageSuccess(final ArrayList<Banners> bannersArrayList) {
        // Skipped when the fragment is not attached, since the steps below need getActivity and
        // getResources.
        if (isAdded()) {
            banners = bannersArrayList;

            CustomPagerAdapter mCustomPagerAdapter = new CustomPagerAdapter(getActivity(), bannersArrayList);
            viewPager.setAdapter(mCustomPagerAdapter);
            indicator.setViewPager(viewPager);

            mCustomPagerAdapter.setOnItemClickListener(this);

            final float density = getResources().getDisplayMetrics().density;
            indicator.setRadius(5 * density);

            // Stops any earlier rotation before handler, update and timer are replaced, so
            // repeated loads do not stack timers.
            if (handler != null && update != null) {
                handler.removeCallbacks(update);
            }

            // The Handler binds to the calling thread's looper, so update runs there even though
            // the timer fires on its own thread.
            handler = new Handler();
            update = new Runnable() {
                public void run() {
                    viewPager.setCurrentItem(current_Page, true);
                    // Wraps after the last banner: with 3 banners, current_Page goes 0, 1, 2, then
                    // back to 0.
                    if (current_Page == banners.size() - 1) {
                        current_Page = 0;
                    } else {
                        current_Page++;
                    }
                }
            };

            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            // First step after 1 second, then one every 9 seconds.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.post(update);
                }
            }, 1000, 9000);


            // Page selections, from swipes or from the auto-scroll, set current_Page to the
            // selected page.
            indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    current_Page = position;
                }

                @Override
                public void onPageScrolled(int pos, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int pos) {
                }
            });


            // The grid's first page is requested only after the banner response; the failure
            // callback below makes the same request.
            icontroller.explorePage(userId, "0", CommonUtils.getTimeZone());
        }
    }

    @Override
    public void onGetBannersPageFailed(String message) {
        if (isAdded()) {
            icontroller.explorePage(userId, "0", CommonUtils.getTimeZone());
        }
    }

    @Override
    public void onClickFollow(View view, int position, String user_id) {
        // Stores the row position and user id for onOkClick; the dialog answers through onOkClick
        // or onCancelClick on this fragment.
        followUserPos = position;
        search_userid = user_id;
        String colorName = "<b>" + arrayProfile.get(followUserPos).getUsername() + "</b>";
        CommonUtils.showRecommentedFollowDialog(getActivity(), this, "Follow", "Do you really want to add " + colorName + " in your friends list?", getString(R.string.cancel), getString(R.string.ok), "fragment");
    }

    @Override
    public void onClickRCProfile(View view, int position, String profile_id) {
        // Taps on the user's own card do nothing. For other profiles the flag is set so that
        // returning here skips the reload in onResume.
        if (!profile_id.equals(userId)) {
            GlobalPreferManager.setInt("others_profile", 1);
            Intent intent = new Intent(getActivity(), OthersProfileActivity.class);
            intent.putExtra("profile_id", profile_id);
            startActivity(intent);
        }
    }

    @Override
    public void onOkClick() {
        // The card is removed from the row right away, before the follow result arrives; a stale
        // position only logs its exception.
        icontroller.onFollowUser(search_userid, userId);
        if (mProfileAdapter != null)

            try {
                mProfileAdapter.removeItem(followUserPos);
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    @Override
    public void onFollowUserSuccess(String followingUserId, String followedUserId) {
        // After following, the row is hidden only once it is completely empty, unlike the
        // five-profile threshold applied at load.
        if (mProfileAdapter != null && mProfileAdapter.getItemCount() == 0) {
            tvEmptyProfile.setVisibility(View.VISIBLE);
            rvRCProfile.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCancelClick() {

    }

    @Override
    public void onFollowUserFailed(String message) {

    }

    @Override
    public void onResponseFailed(String message) {

        // Stops the refresh spinner, shows a toast only while the view exists, then switches to
        // the no-internet empty state.
        if (refreshLayout.isRefreshing())
            refreshLayout.setRefreshing(false);

        if (getView() != null)
            CommonUtils.showToast(getContext(), message);

        showEmptyStateNoInternet();
    }

    @Override
    public void onResponseSuccess(long value) {

    }

    @Override
    public void onShowProgress(boolean show) {
        if (show)
            showProgressBar();
        else showContent();
    }

    @Override
    public void onClickProfile(int position, String user_id) {
        // The user's own profile is handled by the host activity; any other profile opens
        // OthersProfileActivity.
        if (user_id.equals(userId)) {
            onProfileClickListener.onClickOwnProfile();
        } else {
            Intent intent = new Intent(getActivity(), OthersProfileActivity.class);
            intent.putExtra("profile_id", user_id);
            startActivity(intent);
        }
    }

    @Override
    public void onClickReportMenu(View view, int position, String feedId) {

    }

    @Override
    public void onClickHighlight(View view, int position, String highlightId) {

    }

    @Override
    public void onClickLike(View view, int position, String likedImgId, final boolean unlikeStatus) {

    }

    @Override
    public void onClickSave(View view, int position, String savedImgId, int strSaveStatus) {

    }

    @Override
    public void onClickShare(int position, String story_url) {

    }

    @Override
    public void onClickComments(int position, String storyId) {

    }

    @Override
    public void onClickComments(int position, String storyId, String profileId) {

    }

    @Override
    public void onClickTagUsers(int position, String get_feed_Id) {

    }

    @Override
    public void updateCount(int position) {

    }

    @Override
    public void showStatusScreen(final int pos, View view, View view_animation) {
        GlobalPreferManager.setInt("others_profile", 1);
        GlobalPreferManager.setInt("view_status_position", 0);

        // pos is kept for onResume, which removes the grid entry after the viewer closes if a
        // removal flag is set.
        this.pos = pos;
        this.view_animation = view_animation;

        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                // Starts the viewer at the first unviewed story, or at 0 if all are viewed; view
                // statuses 1, 0, 0 start it at index 1.
                for (int i = 0; i < arraylistdata.get(pos).size(); i++) {
                    if (arraylistdata.get(pos).get(i).getViewstatus() == 0) {
                        GlobalPreferManager.setInt("view_status_position", i);
                        break;
                    }
                }
                Intent intent = new Intent(getActivity(), ViewStoriesActivity.class);
                intent.putExtra("array", arraylistdata.get(pos));
                intent.putExtra("position", pos);
                // The tapped view's transition name is passed along and used for a shared-element
                // transition into the viewer.
                intent.putExtra(EXTRA_IMAGE_TRANSITION_NAME, ViewCompat.getTransitionName(view_animation));
                // fragment_name tells the viewer which list the group came from: the grid here,
                // top or trending in the methods below.
                intent.putExtra("fragment_name", "Explore");
                intent.putExtra("view_position", GlobalPreferManager.getInt("view_status_position", 0));
                ActivityOptionsCompat options = ActivityOptionsCompat
                        .makeSceneTransitionAnimation(getActivity(), view_animation, ViewCompat.getTransitionName(view_animation));
                startActivity(intent, options.toBundle());
            }
        });
    }

    @Override
    public void showStatusStoriesScreen(final int pos, View view, View view_animation) {
        GlobalPreferManager.setInt("others_profile", 1);
        GlobalPreferManager.setInt("view_status_position", 0);

        this.pos = pos;
        this.view_animation = view_animation;

        getActivity().runOnUiThread(new Runnable() {
            public void run() {

                // Same first-unviewed search as for the grid, over the tapped top-story group.
                for (int i = 0; i < arrayTopStories.get(pos).size(); i++) {
                    if (arrayTopStories.get(pos).get(i).getViewstatus() == 0) {
                        GlobalPreferManager.setInt("view_status_position", i);
                        break;
                    }
                }
                Intent intent = new Intent(getActivity(), ViewTopTrendingStoriesActivity.class);
                intent.putExtra("array", arrayTopStories.get(pos));
                intent.putExtra("position", pos);
                intent.putExtra(EXTRA_IMAGE_TRANSITION_NAME, ViewCompat.getTransitionName(view_animation));
                intent.putExtra("fragment_name", "Explore_stories_top");
                intent.putExtra("view_position", GlobalPreferManager.getInt("view_status_position", 0));
                ActivityOptionsCompat options = ActivityOptionsCompat
                        .makeSceneTransitionAnimation(getActivity(), view_animation, ViewCompat.getTransitionName(view_animation));
                startActivity(intent, options.toBundle());
            }
        });

    }

    @Override
    public void showStatusTrendStoriesScreen(final int pos, View view, View view_animation) {
        GlobalPreferManager.setInt("others_profile", 1);
        GlobalPreferManager.setInt("view_status_position", 0);

        this.pos = pos;
        this.view_animation = view_animation;

        getActivity().runOnUiThread(new Runnable() {
            public void run() {

                // Same first-unviewed search, over the tapped trending group.
                for (int i = 0; i < arrayTrendingStories.get(pos).size(); i++) {
                    if (arrayTrendingStories.get(pos).get(i).getViewstatus() == 0) {
                        GlobalPreferManager.setInt("view_status_position", i);
                        break;
                    }
                }

                Intent intent = new Intent(getActivity(), ViewTopTrendingStoriesActivity.class);
                intent.putExtra("array", arrayTrendingStories.get(pos));
                intent.putExtra("position", pos);
                intent.putExtra(EXTRA_IMAGE_TRANSITION_NAME, ViewCompat.getTransitionName(view_animation));
                intent.putExtra("fragment_name", "Explore_stories_trending");
                intent.putExtra("view_position", GlobalPreferManager.getInt("view_status_position", 0));
                ActivityOptionsCompat options = ActivityOptionsCompat
                        .makeSceneTransitionAnimation(getActivity(), view_animation, ViewCompat.getTransitionName(view_animation));
                startActivity(intent, options.toBundle());
            }
        });
    }

    @Override
    public void loadMoreProgress(boolean show) {
        // Shows or hides the footer progress view used while a further page is loading.
        if (show)
            fl_load_more_progress.setVisibility(View.VISIBLE);
        else
            fl_load_more_progress.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.see_all:
                Intent intent=new Intent(getActivity(),Recommended_list.class);
                // Hands the full recommended list, not only the visible row, to the
                // Recommended_list screen.
                intent.putExtra("array",arrayProfile);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void setupRefreshLayout() {
        refreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts the whole chain from offset 0 and rebuilds the grid;
                // the spinner stops when a grid response or onResponseFailed arrives.
                Loaded = false;
                icontroller.explorePageRecommended(userId, "0", CommonUtils.getTimeZone());
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        // Opens the tapped banner's file in an image dialog; the position indexes the banners list
        // from the last banner response.
        if (getActivity() != null)
            CommonUtils.showImageViewDialog(getActivity(), banners.get(position).getUserFile());
    }
}
