/*
 * Shows a three-column grid of posts for one key read from the intent; subclasses choose the
 * extra, set the title and pick which controller request to make. loadPosts is the only way a page
 * is requested, and it sends the number of posts already held as the offset. The controller
 * answers through onSuccess or onFailed, and both clear isFetching. onFailed also sets isLastPage,
 * which nothing here clears. mPosts is shared with the adapter, so new posts are appended and then
 * announced from the old size. Like taps go to the controller, and onLikeUpdate writes the
 * returned state back into the matching items.
 */
package com.evrevo.tempzter.ui.posts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.ui.BaseActivity;
import com.evrevo.tempzter.ui.main.home.posts.ItemPostsData;
import com.evrevo.tempzter.ui.main.profile.others_profile.OthersProfileActivity;
import com.evrevo.tempzter.ui.main.profile.profile_posts.ProfilePostsAdapter;
import com.evrevo.tempzter.ui.main.view_post.ViewSinglePost;

import java.util.ArrayList;

/**
 * Three-column grid of the posts of one music track or hashtag, named by the intent extra keyExtra.
 * Later pages are requested by item offset when the list is scrolled to its end; a tap opens the
 * post in ViewSinglePost.
 */
public abstract class PostsByActivity extends BaseActivity implements IPostsControllerCallback,
        ProfilePostsAdapter.OnFeedAdapterInteractionListener {

    private RecyclerView rvPosts;
    private ProgressBar progressBar;
    private TextView tvEmptyState;
    private ProfilePostsAdapter mAdapter;
    protected IPostsController iPostsController;
    /**
     * The adapter holds this same list, so it is only appended to, each time followed by
     * notifyItemRangeInserted; its size is also the next page's offset.
     */
    private final ArrayList<ItemPostsData> mPosts = new ArrayList<>();
    protected String key, userId;
    /**
     * isFetching blocks a second request while one is out; isLastPage stops paging for the rest of
     * the activity's life once onFailed has run.
     */
    private boolean isFetching = false, isLastPage = false;

    /** The intent extra that holds the music id or the hashtag. */
    protected abstract String keyExtra();

    /**
     * Called from initViews after the toolbar becomes the action bar, so implementations can set
     * the title there; key is already read by then.
     */
    protected abstract void showTitle();

    /**
     * Must start one controller request whose answer arrives through onSuccess or onFailed, or
     * isFetching stays true and no further page is asked for.
     */
    protected abstract void requestPosts(String startFrom);

    /** The first page arrived; its first post is given. */
    protected void onFirstPage(ItemPostsData first) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_posts_by);
        key = getIntent().getStringExtra(keyExtra());
        // A missing extra becomes "", so key is never null for showTitle and the requests.
        if (key == null) key = "";
        // "0" stands for no logged-in user; the same value is compared with post owners in
        // onClickProfile.
        userId = GlobalPreferManager.getString("logged_id", "0");
        // Built before loadPosts, because requestPosts in the subclasses calls through
        // iPostsController.
        iPostsController = new PostsController(this, this);
        initViews();
        // Must follow initViews, since loadPosts shows progressBar.
        loadPosts();
    }

    @Override
    protected void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        showTitle();

        progressBar = findViewById(R.id.progressBar);
        tvEmptyState = findViewById(R.id.tv_empty_state);
        rvPosts = findViewById(R.id.rv_posts);
        rvPosts.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        mAdapter = new ProfilePostsAdapter(this, mPosts);
        mAdapter.setClickListener(this);
        rvPosts.setAdapter(mAdapter);
        rvPosts.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The next page is asked for once the end of the list is reached.
                if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                    loadPosts();
                }
            }
        });
    }

    private void loadPosts() {
        if (isFetching || isLastPage) return;
        isFetching = true;
        progressBar.setVisibility(View.VISIBLE);
        // The offset is the count already shown: with 24 posts held the request sends "24".
        requestPosts(String.valueOf(mPosts.size()));
    }

    @Override
    public void onSuccess(ArrayList<ItemPostsData> posts) {
        isFetching = false;
        progressBar.setVisibility(View.GONE);
        tvEmptyState.setVisibility(View.GONE);
        // Taken before addAll so the inserted range starts at the old end: 24 held plus 12 new
        // notifies positions 24 to 35.
        int start = mPosts.size();
        if (start == 0) {
            // Runs only for the page that fills an empty list; get(0) relies on the callback's
            // rule that onSuccess never gets an empty list.
            onFirstPage(posts.get(0));
        }
        mPosts.addAll(posts);
        mAdapter.notifyItemRangeInserted(start, posts.size());
    }

    @Override
    public void onFailed(String message) {
        isFetching = false;
        // An empty page ends the paging; before any post is shown the message is shown instead.
        isLastPage = true;
        progressBar.setVisibility(View.GONE);
        if (mPosts.isEmpty()) {
            tvEmptyState.setText(message);
            tvEmptyState.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLikeUpdate(boolean isLiked, String likeCount, String postId) {
        for (ItemPostsData item : mPosts) {
            // Every item with this id is updated, so a post that appears on two pages changes in
            // both; is_liked is kept as the string "1" or "0".
            if (item.post_id.equals(postId)) {
                item.is_liked = isLiked ? "1" : "0";
                item.post_likes = likeCount;
            }
        }
    }

    @Override
    public void onClickReportMenu(View v, int position, String postId) {

    }

    @Override
    public void onClickLike(View v, int position, String postId, boolean isLiked) {
        if (GlobalPreferManager.getBoolean("is_logged_in", false)) {
            // The request asks for the opposite of the state shown, so a post shown as liked sends
            // false.
            iPostsController.onLikePost(userId, postId, !isLiked);
        }
    }

    @Override
    public void onClickProfile(int position, String profileId) {
        // The owner is read from the post at position rather than from profileId; tapping one's
        // own post owner opens nothing.
        ItemPostsData item = mPosts.get(position);
        if (!userId.equals(item.user_id)) {
            Intent intent = new Intent(this, OthersProfileActivity.class);
            intent.putExtra("profile_id", item.user_id);
            startActivity(intent);
        }
    }

    @Override
    public void onClickPost(int position, View v, View sharesView) {
        Intent intent = new Intent(this, ViewSinglePost.class);
        intent.putExtra("post_id", mPosts.get(position).post_id);
        startActivity(intent);
    }
}
