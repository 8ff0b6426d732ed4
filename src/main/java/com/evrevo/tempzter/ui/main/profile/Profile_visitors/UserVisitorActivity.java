/*
 * Shows the list of profile visitors passed in through the intent and lets the user follow or
 * unfollow each one. The list goes straight into UserVisitorAdapter, and row taps come back
 * through onClickFollow. A follow is sent at once, but an unfollow waits for the confirmation
 * dialog's onOkClick. The controller answers asynchronously through the callback methods here.
 * Each request's row index goes into a queue so that each answer updates the row it was sent for,
 * in send order.
 */
package com.evrevo.tempzter.ui.main.profile.Profile_visitors;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.common_interfaces.OnDeleteClickListener;
import com.evrevo.tempzter.pojo.Profile;
import com.evrevo.tempzter.ui.BaseActivity;
import com.evrevo.tempzter.ui.main.profile.Profile_visitors.adapter.UserVisitorAdapter;
import com.evrevo.tempzter.ui.main.profile.Profile_visitors.model.ProfileVisitors;
import com.evrevo.tempzter.utils.CommonUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;

public class UserVisitorActivity extends BaseActivity implements IUserVisitorControllerCallback, UserVisitorAdapter.IFollowListAdapterListener, OnDeleteClickListener {
    private UserVisitorAdapter requestsAdapter;
    private ImageView iv_back;
    private RecyclerView rv_requests;
    private TextView tv_no_data;
    private TextView title;
    /**
     * Created in onCreate with this activity as its callback; it sends every follow and unfollow
     * request.
     */
    private IUserVisitorController ilikedFragmentController;
    /**
     * followUserId and pos hold the row chosen in onClickFollow, so the dialog's onOkClick acts on
     * that same row.
     */
    private String followUserId;
    private int pos;
    /**
     * A FIFO of row indexes with one entry per follow request sent. Each success, server error or
     * network failure removes the oldest entry. For example, tapping row 2 and then row 5 queues
     * [2, 5], so the first success updates row 2.
     */
    private final ArrayDeque<Integer> pendingFollowPositions = new ArrayDeque<>();
    /**
     * The logged-in user's id from preferences, or "0" when none is stored.
     */
    private String userId;
    /**
     * Filled from the intent extras. The adapter gets this same list object, so edits made here
     * show up after a notify.
     */
    private ArrayList<ProfileVisitors> notifications;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_likedlist);
        ilikedFragmentController = new UserVisitorActivityController(this);
        userId = GlobalPreferManager.getString("logged_id", "0");
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            notifications = bundle.getParcelableArrayList("array");
        }
        initViews();
    }

    @Override
    protected void initViews() {
        rv_requests = (RecyclerView) findViewById(R.id.rv_requests);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        title = (TextView) findViewById(R.id.title);
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        title.setText(R.string.profile_visitors);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The adapter and its listener are created only when the list has rows. An empty list
        // shows the no-data text instead.
        if (notifications.size() > 0) {
            rv_requests.setVisibility(View.VISIBLE);
            tv_no_data.setVisibility(View.GONE);
            requestsAdapter = new UserVisitorAdapter(this, notifications);
            rv_requests.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            rv_requests.setAdapter(requestsAdapter);
            requestsAdapter.setiFollowListAdapterListener(this);
        } else {
            rv_requests.setVisibility(View.GONE);
            tv_no_data.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the "removed_view" preference flag to false each time this screen is destroyed.
        GlobalPreferManager.setBoolean("removed_view", false);
    }

    @Override
    public void onResponseSuccess(long success) {

    }

    @Override
    public void onFollowUserSuccess(String followStatus, String status) {
        // Uses the row saved when this request was sent, oldest pending request first.
        Integer p = pendingFollowPositions.poll();
        if (p == null) return;
        // followStatus carries the server's message, not privacy_status. "unfollowed" in any case
        // clears the follow. Any other message sets follow to "1" and stores privacy_status as
        // accept_status. The adapter then shows "Requested" for "1" and "Following" for anything
        // else, empty included.
        if (followStatus.equalsIgnoreCase("unfollowed")) {
            notifications.get(p).setFollow("0");
        } else {
            notifications.get(p).setFollow("1");
            notifications.get(p).setAccept_status(status);
        }
        // Rebinds every row so the follow button label matches the updated values.
        requestsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFollowUserFailed(String message) {
        // The failed request changed nothing, so only its queued row is dropped.
        pendingFollowPositions.poll();
        Log.e("ff", "onFollowUserFailed:- " + message);
    }

    @Override
    public void onShowProfileSuccess(Profile profile) {

    }

    @Override
    public void onShowProfileFailed(String message) {

    }

    @Override
    public void onResponseFailed(String reason) {
        // Network failures from both controller calls arrive here, and each one also drops the
        // oldest queued row.
        pendingFollowPositions.poll();
        if (getApplicationContext() != null) {
            CommonUtils.showToast(getApplicationContext(), reason);
            showEmptyStateNoInternet();
        }
    }

    @Override
    public void onShowProgress(boolean isShow) {
        if (isShow) {
            showProgressBar();
        } else {
            showContent();
        }
    }

    @Override
    public void onClickFollow(int position, String id, String name, int action) {
        followUserId = id;
        pos = position;
        // Action 0 means the row showed "Follow", so the request goes out at once. Other actions,
        // for rows showing "Following" or "Requested", ask for confirmation first. The same
        // followUser call serves both cases, and the server's message tells which one happened.
        if (action == 0) {
            pendingFollowPositions.add(position);
            ilikedFragmentController.followUser(userId, followUserId);
        } else {
            CommonUtils.showRecommentedFollowDialog1(UserVisitorActivity.this, "",
                    "Unfollow " + name + "?",
                    getString(R.string.cancel), "UNFOLLOW", "activity");
        }
    }

    @Override
    public void onItemClick(int action, String id) {

    }

    @Override
    public void onOkClick() {
        // Sends the request for the row and user id saved by the most recent onClickFollow.
        pendingFollowPositions.add(pos);
        ilikedFragmentController.followUser(userId, followUserId);
    }

    @Override
    public void onCancelClick() {

    }
}
