/*
 * Lists incoming follow requests and lets the user accept or ignore each one. The controller is
 * created in onCreate with this activity as its callback, and every onResume reloads the list
 * using the logged_id preference and the current time zone. Accept and ignore clicks record the
 * row position and allow one request at a time. A successful reply removes that row, and an empty
 * list swaps the recycler for the no-result text.
 */
package com.evrevo.tempzter.ui.main.Followers;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.pojo.Notification;
import com.evrevo.tempzter.ui.BaseActivity;
import com.evrevo.tempzter.ui.main.Followers.adapter.FollowRequestsAdapter;
import com.evrevo.tempzter.utils.CommonUtils;

import java.util.ArrayList;

public class Followers_list_activity extends BaseActivity implements OnFollowAndAcceptProfile, IFollowFragmentControllerCallback {

    private RecyclerView rv_requests;
    private FollowRequestsAdapter requestsAdapter;
    private TextView no_response;
    private ArrayList<Notification> notifications;
    private String userId;
    private IFollowFragmentController iFollowRequestsFragmentController;
    private ImageView iv_back;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_follow_requestslist);
        iFollowRequestsFragmentController = new FollowFragmentController(this);
        // Falls back to "0" when no logged_id is stored; the accept and ignore calls read the same
        // key but default to an empty string.
        userId = GlobalPreferManager.getString("logged_id", "0");
        initViews();
        initProgressBarUtil(R.id.progressBar, R.id.content_layout);

        initEmptyState();
    }

    @Override
    protected void initViews() {
        rv_requests = (RecyclerView) findViewById(R.id.rv_requests);
        no_response = findViewById(R.id.tv_no_result);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloading here refreshes the list each time the screen returns to the foreground and
        // replaces the adapter built by the previous load.
        if (iFollowRequestsFragmentController != null) {
            iFollowRequestsFragmentController.getRequests(userId, CommonUtils.getTimeZone());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GlobalPreferManager.setBoolean("removed_view", false);
    }

    // Row whose accept/ignore request is pending; removed from the list on success
    private int position;
    // True while an accept/ignore request is waiting for its reply
    private boolean acceptIgnorePending;

    @Override
    public void onItemClick(View clickedView, int position) {

    }

    @Override
    public void onGetRequestsSuccess(ArrayList<Notification> notifications) {
        // Visibility follows emptiness: an empty list hides the recycler and shows the no-result
        // text, and a non-empty list does the reverse.
        rv_requests.setVisibility(notifications.isEmpty() ? View.GONE : View.VISIBLE);
        no_response.setVisibility(notifications.isEmpty() ? View.VISIBLE : View.GONE);
        // The list is kept so that accept and ignore clicks can look up the user id by row
        // position and remove that row after success.
        this.notifications = notifications;
        requestsAdapter = new FollowRequestsAdapter(this, notifications);
        rv_requests.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        rv_requests.setHasFixedSize(true);
        rv_requests.setAdapter(requestsAdapter);
        requestsAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onGetRequestsFailed(String message) {
        rv_requests.setVisibility(View.GONE);
        no_response.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAcceptIgnoreSuccess(String message) {
        acceptIgnorePending = false;
        // Removes the row recorded by the last click. With three rows and position 1, the list
        // drops to two and the whole adapter is refreshed. When the last row goes, the no-result
        // text replaces the list.
        notifications.remove(position);
        requestsAdapter.notifyDataSetChanged();
        if (notifications.size() == 0) {
            rv_requests.setVisibility(View.GONE);
            no_response.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAcceptIgnoreFailure(String message) {
        acceptIgnorePending = false;
        CommonUtils.showToast(this, message);
    }

    @Override
    public void onResponseSuccess(long rowId) {

    }

    @Override
    public void onResponseFailed(String message) {
        // Clearing the pending flag here lets a new accept or ignore click go through after a
        // network failure, because onAcceptIgnoreInvite reports those failures through this
        // method.
        acceptIgnorePending = false;
        if (getApplicationContext() != null) {
            CommonUtils.showToast(getApplicationContext(), message);
            showEmptyStateNoInternet();
        }
    }

    @Override
    public void onShowProgress(boolean isShow) {
        if (isShow) {
            showProgressBar();
        } else
            showContent();
    }

    @Override
    public void onAcceptClick(int position, String wallPostId) {
        // Clicks are ignored while an earlier accept or ignore has no reply yet, so position
        // cannot be overwritten before that reply removes a row.
        if (acceptIgnorePending) return;
        acceptIgnorePending = true;
        this.position = position;
        // Accept sends action type "0" for the user id of the clicked row.
        iFollowRequestsFragmentController.onAcceptIgnoreInvite(GlobalPreferManager.getString("logged_id", ""),
                notifications.get(position).getUser_id(), "0");
    }

    @Override
    public void onCancelClick(int position, String wallPostId) {
        if (acceptIgnorePending) return;
        acceptIgnorePending = true;
        this.position = position;
        // Ignore sends action type "1" and otherwise follows the same path as accept.
        iFollowRequestsFragmentController.onAcceptIgnoreInvite(GlobalPreferManager.getString("logged_id", ""),
                notifications.get(position).getUser_id(), "1");
    }
}
