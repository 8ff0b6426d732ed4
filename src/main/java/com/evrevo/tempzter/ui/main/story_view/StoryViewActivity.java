/*
 * Shows who viewed a story item and lets the user follow, unfollow or remove each viewer. onCreate
 * reads the item id, builds the controller and asks it for the list; the controller answers
 * through the callback methods, which swap the list and empty-state views and build the adapter.
 * Row clicks arrive through the adapter listener, and follow and remove requests first queue the
 * clicked row in pendingFollows or pendingRemoves. Each reply takes the oldest queued row, so the
 * list on screen changes only after the server answers. An unfollow first goes through a confirm
 * dialog whose OK button sends the request.
 */
package com.evrevo.tempzter.ui.main.story_view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.common_interfaces.OnDeleteClickListener;
import com.evrevo.tempzter.ui.BaseActivity;
import com.evrevo.tempzter.ui.main.profile.others_profile.OthersProfileActivity;
import com.evrevo.tempzter.ui.main.story_view.adapter.StoryViewListAdapter;
import com.evrevo.tempzter.ui.main.viewstories.view_name.ViewNameModel;
import com.evrevo.tempzter.utils.CommonUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;

public class StoryViewActivity extends BaseActivity implements IStoryViewActivityControllerCallback, StoryViewListAdapter.IFollowListAdapterListener, OnDeleteClickListener {

    public static final String KEY_ID = "key_id";
    public static final String KEY_TITLE = "title";
    private static final String TAG = "StoryViewActivity";
    private RecyclerView rvFollowList;
    private ViewGroup layoutEmptyScreen;
    private TextView tvEmptyStateTitle, tvEmptyStateDesc;

    private IStoryViewActivityController iUserListActivityController;
    private StoryViewListAdapter mUserListAdapter;
    /**
     * Set when a row's follow button is clicked and read by onOkClick.
     */
    private int position;
    /**
     * These are FIFO queues of rows awaiting a follow or remove reply; a row is added before its
     * request is sent and polled by the matching success or failed callback.
     */
    private final ArrayDeque<ViewNameModel> pendingFollows = new ArrayDeque<>();
    private final ArrayDeque<ViewNameModel> pendingRemoves = new ArrayDeque<>();
    /**
     * This is the list the current adapter shows, and it is replaced on each successful load.
     */
    private ArrayList<ViewNameModel> arrayList;
    private String userId;
    private String itemId;
    /**
     * Holds the viewer id from the last follow click, which onOkClick sends again once the
     * unfollow is confirmed.
     */
    private String followUserId;
    Menu menu;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_story_view_list);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // With no extras, itemId stays null and is passed to the list request as it is.
            itemId = extras.getString("item_id");
        }


        initViews();
        initProgressBarUtil(R.id.progressBar, R.id.content_layout);
        initEmptyState();
        iUserListActivityController = new StoryViewActivityController(this);

        // Falls back to "0" when no logged-in id is stored.
        userId = GlobalPreferManager.getString("logged_id", "0");

        setupToolbar(getString(R.string.story_views));

        // getStoryViewList calls onShowProgress at once, so the progress bar and controller must
        // be set up before this line.
        iUserListActivityController.getStoryViewList(userId, itemId);


    }

    @Override
    protected void initViews() {
        rvFollowList = (RecyclerView) findViewById(R.id.rv_follow_list);

        layoutEmptyScreen = (ViewGroup) findViewById(R.id.layout_empty_screen);
        tvEmptyStateTitle = (TextView) findViewById(R.id.tv_empty_state_title);
        tvEmptyStateDesc = (TextView) findViewById(R.id.tv_empty_state_desc);
    }

    private void setupToolbar(String title) {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        if (getSupportActionBar() != null) {
            Drawable upArrow = getResources().getDrawable(R.drawable.backarroww);

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
            // Wraps the title in bold HTML tags so the toolbar shows it in bold.
            getSupportActionBar().setTitle(Html.fromHtml("<b>" + title + "</b>"));
        }
    }


    /**
     * A new adapter is built on every successful load, and arrayList must be the very list the
     * adapter shows, so that the updates in the follow and remove callbacks change the
     * row on screen.
     */
    private void setupFollowListAdapter(ArrayList<ViewNameModel> arrayList) {
        this.arrayList = arrayList;
        mUserListAdapter = new StoryViewListAdapter(this, arrayList, this);
        rvFollowList.setLayoutManager(new LinearLayoutManager(this));
        rvFollowList.setHasFixedSize(true);
        rvFollowList.setAdapter(mUserListAdapter);
    }

    private void showContentLayout() {
        // Toggles only from the opposite state, so repeated calls do nothing.
        if (rvFollowList.getVisibility() == View.GONE) {
            rvFollowList.setVisibility(View.VISIBLE);
            layoutEmptyScreen.setVisibility(View.GONE);
        }
    }

    private void hideContentLayout() {
        if (rvFollowList.getVisibility() == View.VISIBLE) {
            rvFollowList.setVisibility(View.GONE);
            layoutEmptyScreen.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onGetUserListSuccess(ArrayList<ViewNameModel> followListModels) {
        showContentLayout();
        setupFollowListAdapter(followListModels);
    }

    @Override
    public void onGetUserListFailed(String message) {
        // The server message is not shown; only the empty-state view replaces the list.
        hideContentLayout();
    }

    @Override
    public void onFollowSuccess(String message) {
        // Replies are matched to the rows in the order their requests were sent; the server
        // message becomes the row's follow value.
        ViewNameModel followed = pendingFollows.poll();
        if (followed != null) {
            followed.setFollow(message);
        }
        // Refreshes every row, even when no queued row was found.
        mUserListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFollowFailed(String message) {
        // Drops this reply's row so that later replies still meet their own rows.
        pendingFollows.poll();
        Log.e(TAG, "onFollowFailed: " + message);
    }

    @Override
    public void onRemoveSuccess(String message) {
        CommonUtils.showToast(this, message);
        // Removes the row queued by onClickRemove before the request was sent.
        arrayList.remove(pendingRemoves.poll());
        mUserListAdapter.notifyDataSetChanged();
        // Once the last viewer is removed, the empty state is shown directly with the
        // followers-list texts.
        if (arrayList.size() == 0) {
            rvFollowList.setVisibility(View.GONE);
            layoutEmptyScreen.setVisibility(View.VISIBLE);
            tvEmptyStateTitle.setText(R.string.empty_state_followers_list_title);
            tvEmptyStateDesc.setText(R.string.empty_state_followers_list_description);
        }
    }

    @Override
    public void onRemoveFailed(String message) {
        pendingRemoves.poll();
        CommonUtils.showToast(this, message);
    }

    @Override
    public void onResponseFailed(String message) {
        // HTTP and network failures from any of the three requests land here without saying which
        // one failed, so both queues are emptied.
        pendingFollows.clear();
        pendingRemoves.clear();
        CommonUtils.showToast(this, message);
        showEmptyStateNoInternet();
    }

    @Override
    public void onResponseSuccess(long count) {

    }

    @Override
    public void onShowProgress(boolean isToShow) {
        if (isToShow) showProgressBar();
        else showContent();
    }

    @Override
    public void onItemClick(int position, String userId) {
        Intent i1 = new Intent(this, OthersProfileActivity.class);
        i1.putExtra("profile_id", userId);
        startActivity(i1);
    }

    @Override
    public void onClickFollow(int position, String userId, String name, int follow) {
        // Both values are kept for onOkClick, which runs after the dialog closes.
        this.position = position;
        this.followUserId = userId;
        // A follow value of 0 sends the request at once; any other value asks for confirmation
        // first, and the dialog's OK button leads to onOkClick.
        if (follow == 0) {
            pendingFollows.add(arrayList.get(position));
            iUserListActivityController.onFollow(this.userId, userId);

        } else {
            CommonUtils.showRecommentedFollowDialog1(this, "", "Unfollow " + name + "?", getString(R.string.cancel), "UNFOLLOW", "activity");
        }

    }


    @Override
    public void onClickRemove(int position, String userId) {
        // The row object is queued before the call so onRemoveSuccess removes this exact row even
        // if other rows have shifted positions meanwhile.
        pendingRemoves.add(arrayList.get(position));
        iUserListActivityController.onRemove(this.userId, userId);
    }


    // Confirmed unfollow from the dialog
    @Override
    public void onOkClick() {
        {
            // Queues the row at the position saved by onClickFollow, so the reply handled in
            // onFollowSuccess updates that row.
            pendingFollows.add(arrayList.get(position));
            iUserListActivityController.onFollow(this.userId, followUserId);
        }
    }

    @Override
    public void onCancelClick() {

    }
}
