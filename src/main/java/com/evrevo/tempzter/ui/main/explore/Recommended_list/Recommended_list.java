/*
 * Shows a screen of recommended profiles whose list arrives in the launching Intent under the
 * "array" extra and is displayed through RecommendeAdapter, with this activity as the adapter's
 * click listener. Tapping a row opens that user's profile unless it belongs to the logged-in user.
 * Tapping follow stores the row position and user id, then asks for confirmation in a dialog.
 * onOkClick then sends the follow request through ExploreController and drops the row.
 * followUserPos and search_userid carry state from onClickFollow to onOkClick, so onClickFollow
 * must run first.
 */
package com.evrevo.tempzter.ui.main.explore.Recommended_list;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.common_interfaces.OnDeleteClickListener;
import com.evrevo.tempzter.pojo.Banners;
import com.evrevo.tempzter.pojo.Explore;
import com.evrevo.tempzter.pojo.ExploreRCProfile;
import com.evrevo.tempzter.pojo.Feed;
import com.evrevo.tempzter.pojo.FeedDetail;
import com.evrevo.tempzter.ui.BaseActivity;
import com.evrevo.tempzter.ui.main.explore.ExploreController;
import com.evrevo.tempzter.ui.main.explore.IExploreController;
import com.evrevo.tempzter.ui.main.explore.IExploreControllerCallback;
import com.evrevo.tempzter.ui.main.explore.RcsearchItemclickLIstener;
import com.evrevo.tempzter.ui.main.explore.Recommended_list.adapter.RecommendeAdapter;
import com.evrevo.tempzter.ui.main.profile.others_profile.OthersProfileActivity;
import com.evrevo.tempzter.utils.CommonUtils;

import java.util.ArrayList;

public class Recommended_list extends BaseActivity
        implements IExploreControllerCallback, OnDeleteClickListener, RcsearchItemclickLIstener {

    private static final String TAG = "Recommended_list";

    private RecyclerView rv_requests;
    ArrayList<ExploreRCProfile> recommended;
    private TextView tv_no_data;
    private IExploreController ilikedFragmentController;
    RecommendeAdapter requestsAdapter;
    private int followUserPos;
    private TextView title;
    private ImageView iv_back;
    private String userId;
    private String search_userid;
    private int pos;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_likedlist);
        // The controller reports back to this activity, but every controller result callback below
        // has an empty body, so a follow success or failure changes nothing on this screen.
        ilikedFragmentController = new ExploreController(getApplicationContext(), this);
        // Falls back to "0" when no id is stored; the value is compared with row ids in
        // onClickRCProfile and sent as the follower in onOkClick.
        userId = GlobalPreferManager.getString("logged_id", "0");

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The list must be read before initViews, which immediately checks its size.
            recommended = extras.getParcelableArrayList("array");
        }
        initViews();
    }

    @Override
    protected void initViews() {
        rv_requests = (RecyclerView) findViewById(R.id.rv_requests);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        title = (TextView) findViewById(R.id.title);
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        title.setText("Recommended");
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // A non-empty list gets an adapter and shows the RecyclerView; an empty one shows only the
        // no-data text and leaves requestsAdapter null, which onOkClick checks before removing.
        if (recommended.size() > 0) {
            tv_no_data.setVisibility(View.GONE);
            rv_requests.setVisibility(View.VISIBLE);
            requestsAdapter = new RecommendeAdapter(this, recommended);
            rv_requests.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            rv_requests.setAdapter(requestsAdapter);
            // The adapter's row and button handlers call straight into this listener, so it is set
            // as soon as the adapter exists.
            requestsAdapter.setClickListener(this);
        } else {
            tv_no_data.setVisibility(View.VISIBLE);
            rv_requests.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared "removed_view" preference flag whenever this screen is destroyed.
        GlobalPreferManager.setBoolean("removed_view", false);
    }


    @Override
    public void onShowProgress(boolean isShow) {
        // Switches between BaseActivity's progress and content views.
        if (isShow)
            showProgressBar();
        else
            showContent();
    }


    @Override
    public void onClickFollow(View v, int position, String id) {
        // These stay as the pending follow target until onOkClick reads them; a second follow tap
        // before confirming overwrites them.
        followUserPos = position;
        search_userid = id;
        // The username is wrapped in HTML bold tags inside the confirmation message text.
        String name = "<b>" + recommended.get(position).getUsername() + "</b>";

        String title = "Follow";
        String msg = "Do you really want to add " + name + " in your friends list?";
        String negativeMsg = getString(R.string.cancel);
        String positiveMsg = getString(R.string.ok);
        CommonUtils.showRecommentedFollowDialog1(Recommended_list.this, title, msg, negativeMsg, positiveMsg, "activity");
    }

    @Override
    public void onClickRCProfile(View v, int position, String id) {
        // Tapping your own profile does nothing; other ids set "others_profile" to 1 and open
        // OthersProfileActivity with the id as "profile_id".
        if (!id.equals(userId)) {
            GlobalPreferManager.setInt("others_profile", 1);
            Intent otherProfile = new Intent(Recommended_list.this, OthersProfileActivity.class);
            otherProfile.putExtra("profile_id", id);
            startActivity(otherProfile);
        }
    }


    // Confirmed follow: send the request and drop the user from the list
    @Override
    public void onOkClick() {
        // The row is removed right after the request is sent, without waiting for a follow result;
        // any exception from the removal, such as an index past the list end, is printed and
        // ignored.
        ilikedFragmentController.onFollowUser(search_userid, userId);
        if (requestsAdapter != null) {
            try {
                requestsAdapter.removeItem(followUserPos);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Cancelling leaves the list and the stored follow target unchanged.
     */
    @Override
    public void onCancelClick() {

    }

    @Override
    public void onGetExplorePageSuccess(ArrayList<ArrayList<FeedDetail>> generalFeedDetails, ArrayList<Feed> flyerFeed, int pageNum) {

    }

    @Override
    public void onGetBannersPageSuccess(ArrayList<Banners> bannerObjects) {

    }

    @Override
    public void onGetExplorePageRecommendedSuccess(Explore explore) {

    }

    @Override
    public void onFollowUserSuccess(String id, String status) {

    }

    @Override
    public void onResponseSuccess(long response) {

    }

    @Override
    public void onGetExplorePageFailed(String msg) {

    }

    @Override
    public void onGetExplorePageRecommendedFailed(String msg) {

    }

    @Override
    public void onGetBannersPageFailed(String msg) {

    }

    @Override
    public void onFollowUserFailed(String msg) {

    }

    @Override
    public void onResponseFailed(String msg) {

    }


}
