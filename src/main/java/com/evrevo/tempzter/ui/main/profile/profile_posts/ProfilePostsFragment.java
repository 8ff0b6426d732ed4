/*
 * Shows a user's posts in a three-column staggered grid and pages through them by offset via
 * ProfilePostsController, which reports back through the callback methods here. onResume starts a
 * full reload from offset 0 unless the "others_profile" preference is 1, which onClickPost sets
 * before opening a post. On the way back it can instead drop the opened post from the list.
 * onSuccess builds the grid and a scroll listener on the first load, and appends a page when a
 * scroll-triggered request is pending. The static mItemPostsData list is the same object handed to
 * the adapter and read on clicks.
 */
package com.evrevo.tempzter.ui.main.profile.profile_posts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.common_interfaces.OnProfileClickListener;
import com.evrevo.tempzter.ui.BaseFragment;
import com.evrevo.tempzter.ui.main.home.posts.ItemPostsData;
import com.evrevo.tempzter.ui.main.profile.others_profile.OthersProfileActivity;
import com.evrevo.tempzter.ui.main.view_post.ViewSinglePost;
import com.evrevo.tempzter.utils.CommonUtils;
import com.evrevo.tempzter.utils.DeviceConstants;

import java.util.ArrayList;

public class ProfilePostsFragment extends BaseFragment implements IProfilePostsControllerCallback
        , ProfilePostsAdapter.OnFeedAdapterInteractionListener {

    private static final String TAG = "ProfilePostsFragment";
    private RecyclerView rvPosts;
    private RecyclerView.OnScrollListener postsScrollListener;
    private TextView tv_empty_state_desc;
    private OnProfileClickListener onProfileClickListener;
    /**
     * True once a full load has built the grid; onResume resets it before each full reload, so
     * that reload takes the first-load path again.
     */
    private boolean Loaded = false;
    private ProfilePostsController icontroller;
    public ProfilePostsAdapter mAdapterPost;
    /**
     * True while a scroll-triggered next-page request is pending; it routes the next onSuccess to
     * the append path and blocks further requests.
     */
    private boolean isFetchingMorePosts = false;
    /**
     * Set to 1 on a full load and to the scrolled row index when a page is requested; another
     * request needs it below the row threshold.
     */
    private int currentPage = 0;
    /**
     * Position of the post last opened in onClickPost, removed in onResume when the post screen
     * reports it gone.
     */
    private int pos = 0;
    private String userId,other_id,screen;
    /**
     * Row height in pixels, used to turn the scroll offset into a row index; recomputed in
     * onCreate.
     */
    private int mPostItemHeight=100;
    /**
     * Static, so the list outlives this fragment instance and is shared by every instance of it.
     */
    public static ArrayList<ItemPostsData> mItemPostsData= new ArrayList<ItemPostsData>();

    public ProfilePostsFragment() {

    }


    public static ProfilePostsFragment newInstance(String other_id,String screen) {
        ProfilePostsFragment fragment = new ProfilePostsFragment();
        Bundle args = new Bundle();
        // Stored under "user_id" and read back as other_id in onCreate.
        args.putString("user_id", other_id);
        args.putString("screen", screen);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            other_id = getArguments().getString("user_id");
            screen = getArguments().getString("screen");
        }
        Log.e(TAG, "ProfilePostsFragment : "+screen);
        icontroller = new ProfilePostsController(getActivity(), this);
        userId = GlobalPreferManager.getString("logged_id", "");
        // A third of the device width, scaled by 1.25 below; e.g. width 1080 gives 360, then 450.
        mPostItemHeight =  (int) (DeviceConstants.getDeviceWidth(requireContext())/3);
        mPostItemHeight = (int) (mPostItemHeight*1.25);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_posts, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);

    }

    @Override
    protected void initViews(View view) {
        rvPosts = view.findViewById(R.id.rv_posts);
        tv_empty_state_desc = view.findViewById(R.id.tv_description_posts);
        // Clearing the flag makes the first onResume do a full load.
        GlobalPreferManager.setInt("others_profile", 0);

    }

    /**
     * fetches the posts of the own or the other profile
     * also checks for post removed /deleted
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!Loaded) {
            tv_empty_state_desc.setVisibility(View.VISIBLE);
        }
        // Coming back from a post opened via onClickPost skips the reload, so the list and scroll
        // position are kept.
        if (GlobalPreferManager.getInt("others_profile", 0) == 0) {
            Loaded = false;
            isFetchingMorePosts = false;
            // The "0" offset requests the first page; the other-profile call also sends other_id
            // beside the logged id.
            if(!screen.equals("other_profile")) {
                icontroller.profilePosts(userId, "0", CommonUtils.getTimeZone());
                tv_empty_state_desc.setText(R.string.empty_state_profile_posts_description);
            }else{
                tv_empty_state_desc.setText(R.string.empty_state_profile_posts_description_guest);
                icontroller.profileOtherPosts(userId,other_id, "0", CommonUtils.getTimeZone());
            }
        }
        // The flag is cleared before use so the removal at pos happens once per report.
        if (GlobalPreferManager.getBoolean("removed_item_position", false)) {
            GlobalPreferManager.setBoolean("removed_item_position", false);
            mItemPostsData.remove(pos);
            mAdapterPost.notifyItemRemoved(pos);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must implement OnProfileClickListener; onClickProfile calls it for the logged
        // user's own profile.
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
        // Reset so the next attach starts with a full load.
        GlobalPreferManager.setInt("others_profile", 0);
        onProfileClickListener = null;
    }

    @Override
    public void onResponseSuccess(long timeStamp) {

    }

    /**
     * get the posts fetched in pages,
     * also renders the recyclerview or adds the rest of the data fetched
     * also finds the page_no while scrolling to fetch the next page
     */
    @Override
    public void onSuccess(ArrayList<ItemPostsData> itemPostsData) {
        rvPosts.setVisibility(View.VISIBLE);

        // Pages are always inserted at the current end, since startFrom ends up equal to the list
        // size (0 when empty).
        int startFrom=0;
        try {
            // Appends a page at the end of the list. A next page that fails or comes back empty
            // leaves isFetchingMorePosts true, so no further page is requested until the next full
            // reload in onResume.
            if (isFetchingMorePosts) {
                if (itemPostsData.size() > 0) {
                    if (mItemPostsData.isEmpty()) {
                        startFrom=0;
                    } else {
                        startFrom = mItemPostsData.size();
                    }

                    mItemPostsData.addAll(startFrom,itemPostsData);
                    mAdapterPost.notifyItemRangeInserted(startFrom, itemPostsData.size());
                    isFetchingMorePosts = false;
                }
            } else {
                // A full reload after the grid exists swaps in the new list and adapter but keeps
                // the layout manager and scroll listener.
                if (Loaded) {
                    mItemPostsData= itemPostsData;
                    mAdapterPost = new ProfilePostsAdapter(getActivity(), mItemPostsData);
                    rvPosts.setAdapter(mAdapterPost);
                    mAdapterPost.notifyDataSetChanged();
                } else {
                    mItemPostsData= itemPostsData;
                    if (mItemPostsData.size() > 0) {
                        tv_empty_state_desc.setVisibility(View.GONE);
                    }
                    currentPage = 1;
                    mAdapterPost = new ProfilePostsAdapter(getActivity(), mItemPostsData);
                    // Three columns here is why row counts below divide the post count by 3.
                    rvPosts.setLayoutManager(new StaggeredGridLayoutManager(3,StaggeredGridLayoutManager.VERTICAL));
                    rvPosts.setAdapter(mAdapterPost);
                    mAdapterPost.setClickListener(this);
                    rvPosts.setItemAnimator(new DefaultItemAnimator());

                    Loaded = true;

                    // Drops any listener from an earlier first load so only one listener requests
                    // pages.
                    if (postsScrollListener != null)
                        rvPosts.removeOnScrollListener(postsScrollListener);
                    postsScrollListener = new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            int page_no=0,page_no_temp=0;
                            int offset  = recyclerView.computeVerticalScrollOffset();
                            // Rows scrolled past; e.g. offset 4950 with row height 450 gives 11.
                            page_no =offset/ mPostItemHeight;
                            // Rows held minus 10; e.g. 60 posts give 20 rows, so 10. With offset
                            // 4950, currentPage 1 and 60 > 39, a page is requested at offset "60"
                            // and currentPage becomes 11.
                            page_no_temp = (mItemPostsData.size()/3)-10;
                            Log.e("Posts ","scrollOffset = "+offset+" page_no = "+page_no +
                                    " page_no_temp = "+page_no_temp +" currentPage = "+currentPage);
                            // Needs at least 40 posts, so a first page under 40 never triggers
                            // paging. Because currentPage must stay below the threshold, the next
                            // request waits until more posts raise it past the last requested row.
                            if (page_no>page_no_temp &&  !isFetchingMorePosts && Loaded && currentPage<page_no_temp && mItemPostsData.size()>39) {
                                currentPage = page_no;
                                isFetchingMorePosts = true;
                                if(!screen.equals("other_profile")) {
                                    // The offset is the number of posts already held, so the next
                                    // page starts after them.
                                    icontroller.profilePosts(userId, "" + (mItemPostsData.size()), CommonUtils.getTimeZone());
                                }else{
                                    icontroller.profileOtherPosts(userId,other_id, "" + (mItemPostsData.size()), CommonUtils.getTimeZone());
                                }
                            }
                        }
                    };
                    rvPosts.addOnScrollListener(postsScrollListener);
                }
            }
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    /**
     * if fetching the own posts failed before anything was loaded,
     * shows the failure text and hides the list
     */
    @Override
    public void onFailed(String reason) {
        // Shows the failure text only when the shown profile is the logged user's and nothing has
        // loaded yet; other failures leave the view unchanged.
        if(other_id.equals(userId)){
            if (!Loaded) {
                tv_empty_state_desc.setText("Can't fetch posts for you..!");
                rvPosts.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClickLike(View view, int adapterPosition, String id, boolean isLikeAddReq) {
    }

    @Override
    public void onClickProfile(int pos, String user_id) {
        // The logged user's own id goes to the host activity; any other id opens
        // OthersProfileActivity with it as "profile_id".
        if (user_id.equals(userId)) {
            onProfileClickListener.onClickOwnProfile();
        } else {
            Intent profile = new Intent(getActivity(), OthersProfileActivity.class);
            profile.putExtra("profile_id", user_id);
            startActivity(profile);
        }
    }

    @Override
    public void onClickPost(int pos, View imagePost, View imageContainer) {
        // Marks that a post is being opened so onResume skips the reload on return; pos lets
        // onResume remove this post if it was deleted.
        GlobalPreferManager.setInt("others_profile", 1);
        this.pos = pos;
        Intent intent = new Intent(getActivity(), ViewSinglePost.class);
        intent.putExtra("post_id", mItemPostsData.get(pos).post_id);
        intent.putExtra("is_from_profile", true);
        // The shared-element transition is keyed by the container view's transition name.
        startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
                imageContainer, ViewCompat.getTransitionName(imageContainer)).toBundle());

    }

    @Override
    public void onClickReportMenu(View view, int post_position, String post_id) {

    }

    @Override
    public void onShowProgress(boolean show) {

    }

    @Override
    public void onResponseFailed(String reason) {

    }
}
