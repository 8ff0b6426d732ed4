/*
 * Shows the logged-in user's blocked accounts in a list and opens a profile when one is tapped.
 * onCreate binds the views and creates a BlockedAccountsController with this activity as its
 * callback. onResume asks the controller for the list, so it is fetched again each time the screen
 * comes back to the foreground. Results return through the callback methods, which hide the
 * progress bar and switch between the list and the empty-state text. The adapter reports taps
 * through onItemClick.
 */
package com.evrevo.tempzter.ui.main.navigation.blockedaccounts;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.ui.BaseActivity;
import com.evrevo.tempzter.ui.main.navigation.blockedaccounts.adapter.BlockedUsersAdapter;
import com.evrevo.tempzter.ui.main.navigation.blockedaccounts.modelclass.BlockAccounts;
import com.evrevo.tempzter.ui.main.profile.others_profile.OthersProfileActivity;
import com.evrevo.tempzter.utils.CommonUtils;

import java.util.ArrayList;

public class BlockedAccountsActivity extends BaseActivity implements IBlockedFragmentControllerCallback, BlockedUsersAdapter.IProfileViewAdapterListener  {

    private IBlockedFragmentController iblockedFragmentController;
    private String userId;
    private BlockedUsersAdapter blockedUsersAdapter;
    private RecyclerView rvBlockedList;
    private TextView tv_empty_state_title;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block_list);
        initViews();
        iblockedFragmentController = new BlockedAccountsController(this);
        // Falls back to "0" when no logged_id is stored, so the request still goes out with that
        // id.
        userId=GlobalPreferManager.getString("logged_id","0");
        setupToolbar();

    }

    @Override
    protected void initViews() {
        rvBlockedList = findViewById(R.id.rv_follow_list);
        tv_empty_state_title = findViewById(R.id.tv_empty_state_title);
        progressBar=findViewById(R.id.progressBar);
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            Drawable upArrow = getResources().getDrawable(R.drawable.backarroww);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
            getSupportActionBar().setTitle(Html.fromHtml( "<b>Blocked accounts</b>"));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (iblockedFragmentController != null) {

            // Fetching here rather than in onCreate refreshes the list on first start and again
            // after returning from the profile page opened by onItemClick.
            iblockedFragmentController.getBlockedAccounts(userId,CommonUtils.getTimeZone());
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the shared "removed_view" flag on leaving; it lives in global preferences, so any
        // other reader sees the reset.
        GlobalPreferManager.setBoolean("removed_view",false);

    }


    @Override
    public void onGetblockedlistsSuccess(ArrayList<BlockAccounts> res) {
        progressBar.setVisibility(View.GONE);
        if (res.size() > 0) {
            showContentLayout();
            // A new adapter and layout manager are built on every successful fetch, replacing the
            // previous list wholesale rather than updating it.
            blockedUsersAdapter = new BlockedUsersAdapter(BlockedAccountsActivity.this, res);
            rvBlockedList.setLayoutManager(new LinearLayoutManager(BlockedAccountsActivity.this));
            rvBlockedList.setHasFixedSize(true);
            rvBlockedList.setAdapter(blockedUsersAdapter);
            blockedUsersAdapter.setmListener(this);
        } else {
            // An empty result shows the empty-state title instead of the list.
            hideContentLayout();
        }
    }

    @Override
    public void onGetblockedlistsFailed(String error_msg) {
        progressBar.setVisibility(View.GONE);
        // A server-reported error shows the same empty state as an empty list, and error_msg is
        // not displayed.
        hideContentLayout();
    }


    private void showContentLayout() {
        if (rvBlockedList.getVisibility() == View.GONE) {
            rvBlockedList.setVisibility(View.VISIBLE);
        }
        tv_empty_state_title.setVisibility(View.GONE);
    }

    private void hideContentLayout() {
        if (rvBlockedList.getVisibility() == View.VISIBLE) {
            rvBlockedList.setVisibility(View.GONE);
        }
        tv_empty_state_title.setVisibility(View.VISIBLE);
    }


    @Override
    public void onResponseFailed(String msg) {
        // Only the progress bar, the toast and the no-internet state are updated here. The list is left as it was.
        progressBar.setVisibility(View.GONE);
        if (getApplicationContext() != null) {
            CommonUtils.showToast(getApplicationContext(), msg);
            showEmptyStateNoInternet();
        }
    }


    @Override
    public void onResponseSuccess(long response_time) {

    }

    @Override
    public void onShowProgress(boolean isShow) {
        // showProgress and dismissProgress are inherited and separate from the progressBar field.
        // The controller turns this on before the request and off on every outcome.
        if (isShow) {
            showProgress();
        } else {
            dismissProgress();
        }
    }

    @Override
    public void onItemClick(int pos, String userId) {
        // The tapped user's id reaches OthersProfileActivity under the "profile_id" extra.
        Intent i = new Intent(BlockedAccountsActivity.this, OthersProfileActivity.class);
        i.putExtra("profile_id", userId);
        startActivity(i);
    }


}
