/*
 * Lists the users who liked content, loading them on creation through LikedFragmentController and
 * receiving its results as the callback. Follow taps from the adapter go one of two ways. A row
 * labelled Follow sends a follow request at once. A row already followed or requested opens an
 * unfollow dialog, whose OK sends the request for the saved row. Each sent request queues its row
 * position in pendingFollowPositions, and each follow reply, follow failure or response failure
 * removes the oldest one, so replies are matched to rows in sending order.
 */
package com.evrevo.tempzter.ui.main.profile.Likes;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.common_interfaces.OnDeleteClickListener;
import com.evrevo.tempzter.ui.BaseActivity;
import com.evrevo.tempzter.ui.main.profile.Likes.adapter.LikedUsersAdapter;
import com.evrevo.tempzter.ui.main.profile.Likes.model.LikeModel;
import com.evrevo.tempzter.utils.CommonUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;

public class LikedUsersActivity extends BaseActivity implements ILikedFragmentControllerCallback, LikedUsersAdapter.IFollowListAdapterListener, OnDeleteClickListener {
    private ImageView iv_back;
    private RecyclerView rv_requests;
    private String userId;

    private LikedUsersAdapter likersAdapter;
    private ArrayList<LikeModel> likers;

    private ILikedFragmentController ilikedFragmentController;
    private TextView tv_no_data;
    private int pos;
    /**
     * Example: taps on rows 2 then 5 queue [2, 5]; the first reply updates row 2, the next row 5.
     */
    private final ArrayDeque<Integer> pendingFollowPositions = new ArrayDeque<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_likedlist);
        // Created before initViews, which uses it to start the list request.
        ilikedFragmentController = new LikedFragmentController(this);
        userId = GlobalPreferManager.getString("logged_id", "0");
        initViews();
    }

    @Override
    protected void initViews() {
        rv_requests = findViewById(R.id.rv_requests);
        iv_back = findViewById(R.id.iv_back);
        tv_no_data = findViewById(R.id.tv_no_data);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        if (ilikedFragmentController != null)
            ilikedFragmentController.getLikes(userId, CommonUtils.getTimeZone());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GlobalPreferManager.setBoolean("removed_view", false);
    }

    @Override
    public void onGetlikeslistsSuccess(ArrayList<LikeModel> likers) {
        rv_requests.setVisibility(View.VISIBLE);
        tv_no_data.setVisibility(View.GONE);
        // The adapter gets this same list instance, so the setFollow changes in
        // onFollowUserSuccess show after notifyDataSetChanged.
        this.likers = likers;
        likersAdapter = new LikedUsersAdapter(this, likers);
        rv_requests.setLayoutManager(new LinearLayoutManager(this));
        rv_requests.setHasFixedSize(true);
        rv_requests.setAdapter(likersAdapter);
        likersAdapter.setmListener(this);
    }

    @Override
    public void onGetlikeslistsFailed(String error) {
        rv_requests.setVisibility(View.GONE);
        tv_no_data.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFollowUserSuccess(String message,String privacy_status) {
        // Uses the row saved when this request was sent, oldest pending request first.
        Integer p = pendingFollowPositions.poll();
        if (p == null) return;
        // Example: privacy_status "1" sets accept_status "1", which the adapter renders as
        // Requested; any other value renders Following.
        if (message.equalsIgnoreCase("unfollowed")) {
            likers.get(p).setFollow("0");
        } else {
            likers.get(p).setFollow("1");
            likers.get(p).setAccept_status(privacy_status);
        }
        likersAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFollowUserFailed(String error) {
        pendingFollowPositions.poll();

    }

    @Override
    public void onResponseFailed(String error) {
        pendingFollowPositions.poll();
        // The toast and the empty state are shown for transport failures of either request.
        if (getApplicationContext() != null) {
            CommonUtils.showToast(getApplicationContext(), error);
            showEmptyStateNoInternet();
        }
    }

    @Override
    public void onResponseSuccess(long time) {

    }

    @Override
    public void onShowProgress(boolean isNeed2Show) {
        if (isNeed2Show) {
            showProgress();
        } else {
            dismissProgress();
        }
    }

    @Override
    public void onItemClick(int position, String clickType) {

    }

    @Override
    public void onClickFollow(int position, String followUserId, String reg_name, int check_follow_status) {
        // Saved so the unfollow dialog's onOkClick acts on the tapped row.
        this.pos = position;
        // A status of 0 comes from a row labelled Follow; any other value asks for confirmation
        // first.
        if (check_follow_status == 0) {
            pendingFollowPositions.add(position);
            ilikedFragmentController.followUser(userId, followUserId);
        } else {
            CommonUtils.showRecommentedFollowDialog1(this, "", "Unfollow " + reg_name + "?", getString(R.string.cancel), "UNFOLLOW", "activity");
        }
    }

    // The unfollow dialog ("activity" type) answers to this host; OK sends the unfollow for the saved row.
    @Override
    public void onOkClick() {
        pendingFollowPositions.add(pos);
        // The user id is read from the list at send time, from the last tapped row.
        ilikedFragmentController.followUser(userId, likers.get(pos).getUserId());
    }

    @Override
    public void onCancelClick() {
    }
}
