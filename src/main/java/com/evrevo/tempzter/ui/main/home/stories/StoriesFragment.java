/*
 * Shows the story feed as a two-column staggered grid that loads further pages on scroll and
 * reloads on swipe. Requests go out through a StoriesFragmentController built with this fragment
 * as its callback, and results come back in onGetHomeFeed and the other callback methods. The
 * static lists arraylistdata (story groups) and arraylisthome (feeds) keep every shown item in
 * adapter order, so a removal by position must hit the list and the adapter together. The Loaded
 * flag chooses between rebuilding the grid and appending a page. Flags in GlobalPreferManager
 * carry changes made on other screens back into onResume.
 */
package com.evrevo.tempzter.ui.main.home.stories;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.allattentionhere.autoplayvideos.AAH_CustomRecyclerView;
import com.evrevo.tempzter.R;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.common_interfaces.OnItemClickListener;
import com.evrevo.tempzter.common_interfaces.OnProfileClickListener;
import com.evrevo.tempzter.pojo.Feed;
import com.evrevo.tempzter.pojo.FeedDetail;
import com.evrevo.tempzter.ui.BaseFragment;
import com.evrevo.tempzter.ui.OnFragmentInteractionListener;
import com.evrevo.tempzter.ui.main.home.posts.adapters.NewsFeedAdapter;
import com.evrevo.tempzter.ui.main.home.stories.view_comments.CommentDialogFragment;
import com.evrevo.tempzter.ui.main.profile.others_profile.OthersProfileActivity;
import com.evrevo.tempzter.ui.main.report.ReportStoryDialogFragment;
import com.evrevo.tempzter.ui.main.viewstories.ViewStoriesActivity;
import com.evrevo.tempzter.utils.CommonUtils;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.Comparator;

public class StoriesFragment extends BaseFragment implements IStoriesFragmentControllerCallback, NewsFeedAdapter.OnFeedAdapterInteractionListener, View.OnClickListener, OnItemClickListener {

    private static final String TAG = "HomeFragment";

    /**
     * Story groups, one per kept feed, matched index for index with arraylisthome. The list is
     * static, so every instance of this fragment shares it.
     */
    public static ArrayList<ArrayList<FeedDetail>> arraylistdata = new ArrayList<>();
    private static final String EXTRA_IMAGE_TRANSITION_NAME = "image_transition_name";

    /**
     * currentPage counts the pages requested so far. TOTAL_PAGES is worked out from the first
     * response of a full load and stays fixed until the next full load.
     */
    private int currentPage=1,TOTAL_PAGES=0;
    /**
     * False makes the next feed response rebuild the adapter and scroll listener; true makes it
     * append a further page.
     */
    private boolean Loaded=false;
    /**
     * Number of feeds in the latest response before filtering; it serves as the page size when
     * TOTAL_PAGES is computed.
     */
    private int totalArraySize;
    /**
     * Orders feeds by timestamp text, compared case-insensitively and reversed, so the larger
     * string comes first. This is newest first only when timestamps sort as text in date order.
     */
    public static Comparator<Feed> dateDescComparator = new Comparator<Feed>() {
        @Override
        public int compare(Feed cp1, Feed cp2) {
            String team1 = cp1.getTimestamp();
            String team2 = cp2.getTimestamp();
            return team2.compareToIgnoreCase(team1);
        }
    };

    private LinearLayout llBgGradient, layoutWelcome, layoutHome;

    /**
     * pos is the group last opened in the story viewer and stays -1 until one is opened.
     * itemPosition is the item whose report menu was opened last.
     */
    private int pos = -1, itemPosition;
    /**
     * Feeds kept from all loaded pages, in the same order as arraylistdata and the adapter.
     */
    public static ArrayList<Feed> arraylisthome = new ArrayList<>();

    private OnFragmentInteractionListener mListener;

    private OnProfileClickListener mHomeListener;

    public NewsFeedAdapter mFeedAdapter;

    private IStoriesFragmentController iStoriesFragmentController;

    private Context context;

    private ImageButton ibtnDrawerMenu;

    private AAH_CustomRecyclerView rvFeed;

    private SwipeRefreshLayout refreshLayout;
    /**
     * Adapter position of the last like, save or highlight click. Each result callback applies its
     * change at this position, whichever click the reply belongs to.
     */
    private int position = 0;
    private String userId, deviceId;

    private StaggeredGridLayoutManager gridLayoutManager;
    private PaginationScrollListener paginationScrollListener;

    /**
     * isLoading is set when a next page is requested and cleared by its response or failure.
     * isLastPage stops further requests once currentPage reaches TOTAL_PAGES.
     */
    private boolean isLoading = false, isLastPage= false ;
    private Animation blinkAnim;
    private FrameLayout fl_load_more_progress;

    //for Activity Transition
    private View view_animation;

    public StoriesFragment() {
        // Required empty public constructor
    }

    /**
     * Arguments are an empty bundle; the fragment reads no arguments.
     */
    public static StoriesFragment newInstance() {
        StoriesFragment fragment = new StoriesFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        iStoriesFragmentController = new StoriesFragmentController(this);
        // Falls back to "0" when no login id is stored. The id is compared with feed profile ids
        // to keep the user's own stories and to route profile clicks.
        userId = GlobalPreferManager.getString("logged_id", "0");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        initProgressBarUtil(R.id.progressBar, R.id.layout_home, rootView);
        initViews(rootView);
        initEmptyState(rootView);
        // The refresh listener is set after initViews, which has already sent the first request.
        setupRefreshLayout();
        blinkAnim = AnimationUtils.loadAnimation(getContext(), R.anim.collection_cta_blink);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A value of 1 asks for a full reload. onGetHomeFeed resets it to 0 once a feed arrives.
        if(GlobalPreferManager.getInt("compose_screen",0)==1){
            Loaded = false;
            callHomeFeedService();
        }
        // pos is set only after a group has been opened, so these flags are acted on only when
        // coming back from the viewer.
        if(pos!=-1){
            // The group at pos was deleted on another screen. It is dropped from the list and the
            // adapter together, and the welcome layout shows when nothing is left.
            if(GlobalPreferManager.getBoolean("removed_item_position",false)){
                GlobalPreferManager.setBoolean("removed_item_position",false);
                arraylistdata.remove(pos);
                mFeedAdapter.removeItem(pos);
                if(arraylistdata.size()==0){
                    showWelcomeLayout();
                }
            }
            // The viewer marked stories as seen. The group is removed only when the loop reaches
            // its last item without meeting an unviewed item or one owned by this user. Three
            // items with nonzero status and other owners go; one item with status 0 keeps the
            // group.
            if(GlobalPreferManager.getBoolean("removed_view",false)){
                GlobalPreferManager.setBoolean("removed_view",false);
                if(arraylistdata.size()!=0){
                    for(int i=0;i<arraylistdata.get(pos).size();i++){
                        if(arraylistdata.get(pos).get(i).getViewstatus()==0){
                            break;
                        }
                        else if(arraylistdata.get(pos).get(i).getProfileId().equals(userId)) {
                            break;
                        }
                        else if(i == (arraylistdata.get(pos).size()-1)){
                            arraylistdata.remove(pos);
                            mFeedAdapter.removeItem(pos);
                            break;
                        }
                    }
                }
                if(arraylistdata.size()==0){
                    showWelcomeLayout();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops playback in the auto-playing grid and clears removed_view, so a stale flag is not
        // acted on at the next resume.
        rvFeed.stopVideos();
        GlobalPreferManager.setBoolean("removed_view",false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement both listener interfaces; otherwise attaching throws a
        // RuntimeException naming the missing one.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
        if (context instanceof OnProfileClickListener) {
            mHomeListener = (OnProfileClickListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnHomeInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the viewer flags so a later instance does not act on them.
        GlobalPreferManager.setBoolean("removed_view",false);
        GlobalPreferManager.setInt("others_profile",0);
        mListener = null;
        mHomeListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GlobalPreferManager.setBoolean("removed_view",false);
        GlobalPreferManager.setInt("others_profile",0);
        mListener = null;
        mHomeListener = null;
    }

    @Override
    protected void initViews(View rootView) {
        rvFeed = rootView.findViewById(R.id.rcvFeed);
        refreshLayout = rootView.findViewById(R.id.swipeRefreshHome);
        llBgGradient = rootView.findViewById(R.id.ll_bg_gradient);
        layoutWelcome = rootView.findViewById(R.id.layout_welcome);
        layoutHome = rootView.findViewById(R.id.layout_home);
        ibtnDrawerMenu = rootView.findViewById(R.id.ibtn_drawer_menu);
        fl_load_more_progress = rootView.findViewById(R.id.fl_load_more_progress);
        ibtnDrawerMenu.setOnClickListener(this);
        // The device token is read before the first request because every feed request sends it.
        deviceId = FirebaseInstanceId.getInstance().getToken();

        // A first-page request starts as soon as the views exist.
        callHomeFeedService();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 101 returns the new highlight status of one story inside the group at pos. Both
        // extras arrive as strings and are parsed to ints.
        if( requestCode == 101 && data!=null){
            String pos = data.getStringExtra("position");
            String highlightStatus = data.getStringExtra("highlightStatus");
            arraylistdata.get(this.pos).get(Integer.parseInt(pos)).setHighlightStatus(Integer.parseInt(highlightStatus));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ibtn_drawer_menu:
                break;
        }
    }

    @Override
    public void onResponseFailed(String msg) {
        if(refreshLayout.isRefreshing()){
            refreshLayout.setRefreshing(false);
        }
        if(getContext() != null){
            CommonUtils.showToast(getContext(), msg);
        }
        // When a next page failed, currentPage steps back so the same offset is asked for again.
        // The feed already shown stays in place of the no-internet state.
        if (isLoading) {
            isLoading = false;
            currentPage -= 1;
            return;
        }
        showEmptyStateNoInternet();
    }

    @Override
    public void onShowProgress(boolean show) {
        if(show)
            showProgressBar();
        else
            showContent();
    }

    @Override
    public void onResponseSuccess(long progress) {
    }

    @Override
    public void onGetHomeFeed(ArrayList<ArrayList<FeedDetail>> feedDetailArrayList, ArrayList<Feed> response, int totoalNumber) {
        // Clears the compose flag so onResume does not reload again.
        GlobalPreferManager.setInt("compose_screen",0);
        // Counted before filtering, so it is the size of the page the server sent, such as 10.
        totalArraySize = response.size();
        // Both lists are replaced on a first load or refresh and extended on a later page, so they
        // keep every page, as the adapter does.
        if(!Loaded){
            arraylistdata = new ArrayList<>();
            arraylisthome = new ArrayList<>();
        }
        // Size before this page is appended, so the subList below holds only the feeds kept from
        // this response.
        int pageStart = arraylisthome.size();
        for(int i=0; i<response.size();i++ ) {
            // A feed is kept when it is the user's own or has view status 0. Feeds and story
            // groups share index i, so both lists must arrive in the same order and length.
            if(response.get(i).getProfileId().equals(userId)){
                arraylisthome.add(response.get(i));
                arraylistdata.add(feedDetailArrayList.get(i));
            }
            else if(response.get(i).getViewstatus() == 0){
                arraylisthome.add(response.get(i));
                arraylistdata.add(feedDetailArrayList.get(i));
            }
        }
        if(refreshLayout.isRefreshing()){
            refreshLayout.setRefreshing(false);
        }
        if(arraylisthome.size() != 0) {
            try{
                showHomeLayout();
                // For a later page, the loading footer is replaced by the new feeds. A footer is
                // added again unless this was the last page.
                if(Loaded){
                    mFeedAdapter.removeLoadingFooter();
                    isLoading = false;
                    ArrayList<Feed> results = new ArrayList<>(arraylisthome.subList(pageStart, arraylisthome.size()));
                    mFeedAdapter.addAll(results);
                    if (currentPage != TOTAL_PAGES) { mFeedAdapter.addLoadingFooter();}
                    else{
                        isLastPage = true;
                    }
                }
                else{
                    // For a first load or refresh, paging is reset and a new adapter and grid are
                    // built. The old scroll listener is replaced, so only one listener sends page
                    // requests.
                    currentPage = 1;
                    isLastPage = false;
                    isLoading = false;
                    mFeedAdapter = new NewsFeedAdapter(getActivity(), getActivity());
                    gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                    rvFeed.setLayoutManager(gridLayoutManager);
                    rvFeed.setAdapter(mFeedAdapter);
                    mFeedAdapter.setClickListener(this);
                    if (paginationScrollListener != null)
                        rvFeed.removeOnScrollListener(paginationScrollListener);
                    paginationScrollListener = new PaginationScrollListener(gridLayoutManager) {
                        @Override
                        protected void loadMoreItems() {
                            isLoading = true;
                            currentPage+=1;
                            // Offset of the page just counted: page 2 asks for (2-1)*10 = 10, and
                            // page 3 for 20.
                            iStoriesFragmentController.getHomeFeed(userId,CommonUtils.getTimeZone(), deviceId , String.valueOf((currentPage-1)*10));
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
                    rvFeed.addOnScrollListener(paginationScrollListener);
                    // Pages are totoalNumber divided by the page size, plus one when
                    // CommonUtils.mod is nonzero. With 25 and 10, 25/10 = 2, and a nonzero
                    // remainder makes 3. The page size is nonzero here because the kept list has
                    // items only if the response had some.
                    if((CommonUtils.mod(totoalNumber,totalArraySize)==0)){
                        TOTAL_PAGES = (totoalNumber/totalArraySize);
                    }
                    else
                        TOTAL_PAGES = (totoalNumber/totalArraySize)+1;
                    rvFeed.setHasFixedSize(false);
                    rvFeed.setItemAnimator(new DefaultItemAnimator());
                    rvFeed.setActivity(getActivity());
                    mFeedAdapter.addAll(arraylisthome);
                    // With a single page no footer is added and paging stops at once.
                    if (currentPage < TOTAL_PAGES) mFeedAdapter.addLoadingFooter();
                    else isLastPage = true;
                    Loaded = true;
                }
            }catch (NullPointerException e){
                // A NullPointerException is caught and printed, leaving in place whatever steps
                // ran before it.
                e.printStackTrace();
            }
        }else{
            showWelcomeLayout();
        }
    }

    @Override
    public void onGetHomeFeedFailed(String msg) {
        onShowProgress(false);
        Log.e(TAG, "onGetHomeFeedFailed: " + msg);
        if(refreshLayout.isRefreshing()){
            refreshLayout.setRefreshing(false);
        }
        // A failed next page rolls back the page counter, while a failed first load shows the
        // welcome layout.
        if(Loaded){
            isLoading = false;
            currentPage -= 1;
        }else{
            showWelcomeLayout();
        }
    }

    @Override
    public void onLike(int likeCount, String likeStatus) {
        // Applies the server's count and status to the cell stored by onClickLike.
        mFeedAdapter.onLikeCountChangeListener(position, likeStatus, likeCount);
    }

    @Override
    public void onLikeFailed(String msg) {
        Log.e(TAG, "onLikeFailed: " + msg);
    }

    @Override
    public void onSaved(String msg) {
        // The reply text decides the state: "saved" in any letter case gives 1, and any other text
        // gives 0.
        if(msg.equalsIgnoreCase("saved")){
            mFeedAdapter.onSaveStatusChangeListener(position, 1);

        }else{
            mFeedAdapter.onSaveStatusChangeListener(position, 0);
        }
        // The toast is skipped once the fragment has no view.
        if (getView() != null) {
            CommonUtils.showToast(getContext(), msg);
        }
    }

    @Override
    public void onHighlight(String msg, int highlightStatus) {
        mFeedAdapter.onHighlightStatusChangeListener(position, highlightStatus);
        if (getView() != null) {
            CommonUtils.showToast(getContext(), msg);
        }
    }

    @Override
    public void onHighlightFailed(String msg) {

    }

    @Override
    public void onSaveFailed(String msg) {

    }

    @Override
    public void onClickLike(View view, int position, String itemId, boolean isLiked) {
        CommonUtils.animateLike(view, isLiked,getActivity());
        // Stored so onLike updates the same cell. The like animation runs before the server
        // answers.
        this.position = position;
        iStoriesFragmentController.onClickLike(itemId, userId);
    }

    @Override
    public void onClickComments(int position, String itemId, String profile_id) {
        // Opens the comments dialog for the item with its owner's profile id and a mode value of
        // 0.
        CommentDialogFragment.newInstance( profile_id, itemId ,0).show(getActivity().getSupportFragmentManager(), "CommentDialogFragment");
    }

    @Override
    public void onClickSave(View view, int position, String itemId, int saveStatus) {
        this.position = position;
        showSavePopup(view, itemId, saveStatus);
    }

    @Override
    public void onClickProfile(int position, String profileId) {
        // The user's own profile is handed to the host listener; any other profile opens
        // OthersProfileActivity with its id.
        if ( profileId.equals(userId) ){
            mHomeListener.onClickOwnProfile();
        }else{
            Log.e(TAG, "OthersProfile_id: " + profileId );
            Intent intent = new Intent(getActivity(), OthersProfileActivity.class);
            intent.putExtra("profile_id", profileId);
            startActivity(intent);
        }
    }

    @Override
    public void onClickHighlight(View view, int position, String itemId) {
        this.position = position;
        // The highlight icon blinks at once, and the result arrives later in onHighlight at the
        // stored position.
        view.startAnimation(blinkAnim);
        iStoriesFragmentController.onClickHighlightItem(itemId, userId);
    }

    @Override
    public void onClickReportMenu(View view, int itemPosition, String itemId) {
        // Stored because the report result in onItemClick carries no item position.
        this.itemPosition = itemPosition;
        onSetupReportPopup(view, itemId);
    }

    @Override
    public void updateCount(int count) {
        // Sends the count as text along with the stored login id, or with an empty id when none is
        // stored.
        iStoriesFragmentController.updateCount(String.valueOf(count), GlobalPreferManager.getString( "logged_id" , ""));
    }

    @Override
    public void onCountUpdateSuccess(String msg) {

    }

    @Override
    public void onCountUpdateFailed(String msg) {

    }

    @Override
    public void onItemClick(View view, int position) {
        // Called by the report dialog: 0 once a report is sent, -1 when a dialog closes (a cancel,
        // or right after the 0). Only a report removes the item at itemPosition, which
        // onClickReportMenu set, from the list and the adapter together.
        if (position == -1) return;
        arraylistdata.remove(itemPosition);
        mFeedAdapter.removeItem(itemPosition);
    }

    private void setupRefreshLayout(){
        refreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing Loaded makes the response rebuild the grid from offset 0.
                Loaded = false;
                callHomeFeedService();
            }
        });
    }

    private void showHomeLayout(){
        layoutHome.setVisibility(View.VISIBLE);
        layoutWelcome.setVisibility(View.GONE);
    }

    private void showWelcomeLayout(){
        layoutHome.setVisibility(View.GONE);
        layoutWelcome.setVisibility(View.VISIBLE);
    }

    private void callHomeFeedService(){
        // The full-screen progress bar shows only for a first load or a refresh.
        if (!Loaded)
            onShowProgress(true);
        // Always asks for offset 0; later pages are requested only by the scroll listener.
        iStoriesFragmentController.getHomeFeed(userId,CommonUtils.getTimeZone(), deviceId , "0");
    }

    public void showSavePopup(final View v, final String itemId, final int saveStatus) {
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.popup_save_layout, null);
        final PopupWindow popupWindow = new PopupWindow(popupView,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // A background drawable is set so that touches outside the popup can close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);

        final ImageView ivSave = popupView.findViewById(R.id.ibtn_save);

        // An item that is already saved opens with the active icon.
        if(saveStatus == 1){ivSave.setImageResource(R.drawable.ic_saved_active);}

        ivSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                iStoriesFragmentController.onClickSaveItem(itemId, userId);
                ivSave.startAnimation(blinkAnim);

                // The icon flips at once from the state the popup opened with, before the server
                // replies. The popup closes 800 ms after the tap.
                if(saveStatus==1){ivSave.setImageResource(R.drawable.ic_saved);}
                else{ivSave.setImageResource(R.drawable.ic_saved_active);}

                // to dismiss
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        popupWindow.dismiss();
                    }
                }, 800);

            }
        });

        popupWindow.showAsDropDown(v);
    }

    public void onSetupReportPopup(View view, final String itemId) {
        PopupMenu popup = new PopupMenu(getActivity(), view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.feed_popup, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                // Only the report entry opens a dialog, but every menu click is reported as
                // handled.
                switch (item.getItemId()) {
                    case R.id.action_report:
                        showReportDialog(itemId);
                        return true;

                }
                return true;
            }
        });

        popup.show();
    }

    private void showReportDialog(String storyId){
        FragmentManager fm = getActivity().getSupportFragmentManager();
        ReportStoryDialogFragment reportStoryDialogFragment = ReportStoryDialogFragment.newInstance(storyId);
        reportStoryDialogFragment.show(fm, "report_dialog");
        // The fragment hears the dialog's result in onItemClick, which removes the reported item.
        reportStoryDialogFragment.setOnItemClickListener(this);
    }

    @Override
    public void showStatusScreen(int position, View view, View view1) {
        // Remembered so onResume and onActivityResult can act on this group after the viewer
        // returns.
        pos = position;
        view_animation = view1;
        // others_profile is set to 1 here and reset to 0 on detach or destroy.
        GlobalPreferManager.setInt("others_profile" , 1);
        // The viewer starts at the first unviewed story, or at 0 when all have been viewed; view
        // statuses 1, 0, 0 give 1.
        GlobalPreferManager.setInt("view_status_position" , 0);
        for(int i=0;i<arraylistdata.get(pos).size();i++){
            if(arraylistdata.get(pos).get(i).getViewstatus() == 0){
                GlobalPreferManager.setInt("view_status_position" , i);
                break;
            }
        }
        Intent intent = new Intent(getActivity(), ViewStoriesActivity.class);
        intent.putExtra("array",arraylistdata.get(pos));
        intent.putExtra("position",pos);
        intent.putExtra(EXTRA_IMAGE_TRANSITION_NAME, ViewCompat.getTransitionName(view_animation));
        intent.putExtra("fragment_name","Home");
        intent.putExtra("view_position", GlobalPreferManager.getInt("view_status_position", 0));
        // The shared-element transition uses view1's transition name, which is also passed in the
        // intent under EXTRA_IMAGE_TRANSITION_NAME.
        ActivityOptionsCompat activityOptionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),view1,ViewCompat.getTransitionName(view_animation));
        startActivity(intent,activityOptionsCompat.toBundle());
    }

    @Override
    public void loadMoreProgress(boolean value) {
        // Shows or hides the load-more progress frame below the grid.
        if(value){
            fl_load_more_progress.setVisibility(View.VISIBLE);
        }else{
            fl_load_more_progress.setVisibility(View.GONE);
        }
    }

}
