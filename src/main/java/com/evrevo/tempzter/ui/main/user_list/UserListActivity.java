package com.evrevo.tempzter.ui.main.user_list;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.common_interfaces.OnDeleteClickListener;
import com.evrevo.tempzter.pojo.Follow;
import com.evrevo.tempzter.ui.BaseActivity;
import com.evrevo.tempzter.ui.main.profile.adapters.UserListAdapter;
import com.evrevo.tempzter.ui.main.profile.others_profile.OthersProfileActivity;
import com.evrevo.tempzter.utils.CommonUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;

/**
 * This is a user list activity class to the view follower and following peoples
 */
public class UserListActivity extends BaseActivity implements IUserListActivityControllerCallback, UserListAdapter.IFollowListAdapterListener, OnDeleteClickListener {

    private static final String TAG = "UserListActivity";
    public static final String KEY_ID = "key_id";
    public static final String KEY_TITLE = "title";
    public static final String STR_FOLLOWERS = "Followers";
    public static final String STR_FOLLOWING = "Following";
    public static final String STR_LIKES = "Likes";
    public static final String STR_TAG_PEOPLE = "Tag People";
    private RecyclerView rvFollowList;
    private ViewGroup layoutEmptyScreen;
    private TextView tvEmptyStateTitle, tvEmptyStateDesc;
    private UserListAdapter mUserListAdapter;
    private IUserListActivityController iUserListActivityController;
    private ArrayList<Follow> arrayList;
    private String mTitle, userId, followUserId, keyData;
    /**
     * Set when a row's follow button is clicked and read by onOkClick.
     */
    private int position;
    private final ArrayDeque<Follow> pendingFollows = new ArrayDeque<>();
    private final ArrayDeque<Follow> pendingRemoves = new ArrayDeque<>();
    Menu menu;

    /**
     * Initialize and assign variable
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_list);

        initViews();
        initProgressBarUtil(R.id.progressBar, R.id.content_layout);
        initEmptyState();
        iUserListActivityController = new UserListActivityController(this);
        // Falls back to "0" when no login id is stored.
        userId = GlobalPreferManager.getString("logged_id", "0");
        // KEY_TITLE must be supplied: mTitle is dereferenced straight away below.
        mTitle = getIntent().getStringExtra(KEY_TITLE);
        keyData = getIntent().getStringExtra(KEY_ID);
        setupToolbar(mTitle);

        // The title decides which list loads and which empty-state text is shown. Any title other
        // than Followers, Following or Tag People, including STR_LIKES, loads the likes list.
        // keyData is sent as the profile id or story id for the chosen request.
        if (mTitle.equalsIgnoreCase(STR_FOLLOWERS)) {
            tvEmptyStateTitle.setText(R.string.empty_state_followers_list_title);
            tvEmptyStateDesc.setText(R.string.empty_state_followers_list_description);
            iUserListActivityController.getFollowersList(userId, keyData);

        } else if (mTitle.equalsIgnoreCase(STR_FOLLOWING)) {
            tvEmptyStateTitle.setText(R.string.empty_state_following_list_title);
            tvEmptyStateDesc.setText(R.string.empty_state_following_list_description);
            iUserListActivityController.getFollowingList(userId, keyData);
        } else if (mTitle.equalsIgnoreCase(STR_TAG_PEOPLE)) {
            tvEmptyStateTitle.setText(R.string.empty_state_server_error_title);
            tvEmptyStateDesc.setText(R.string.empty_state_server_error_desc);
            iUserListActivityController.getTagPeoples(userId, keyData);

        } else {
            tvEmptyStateTitle.setText(R.string.empty_state_server_error_title);
            tvEmptyStateDesc.setText(R.string.empty_state_server_error_desc);
            iUserListActivityController.getLikesList(userId, keyData);
        }
    }


    /**
     * add items into the action bar if it is present
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        getMenuInflater().inflate(R.menu.search, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setQueryHint("Search");
        search(searchView);

        View searchPlate = searchView.findViewById(R.id.search_plate);
        searchPlate.setBackgroundColor(Color.parseColor("#FFFFFF"));
        ImageView button = (ImageView) searchView.findViewById(R.id.search_button);
        button.setImageResource(R.drawable.ic_search_new);
        return super.onCreateOptionsMenu(menu);
    }


    /*
     * Search the data of the list
     */
    private void search(SearchView searchView) {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the default handling; filtering happens on
                // every text change instead.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // The adapter is null until the first list arrives, so typing before then filters
                // nothing.
                if (mUserListAdapter != null) {
                    mUserListAdapter.getFilter().filter(newText);
                }
                return true;
            }
        });
    }

    /**
     * Initialize the views
     */
    @Override
    protected void initViews() {
        rvFollowList = findViewById(R.id.rv_follow_list);
        layoutEmptyScreen = findViewById(R.id.layout_empty_screen);
        tvEmptyStateTitle = findViewById(R.id.tv_empty_state_title);
        tvEmptyStateDesc = findViewById(R.id.tv_empty_state_desc);
    }

    /**
     * Setup toolbar
     *
     * @param title - title of the toolbar
     */
    private void setupToolbar(String title) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            Drawable icon = getResources().getDrawable(R.drawable.backarroww);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(icon);
            getSupportActionBar().setTitle(Html.fromHtml("<b>" + title + "</b>"));
        }
    }

    @Override
    public void onResponseSuccess(long taskId) {

    }

    /**
     * Set up adapter
     *
     * @param arrayList - dynamic array list
     */
    private void setupFollowListAdapter(ArrayList<Follow> arrayList) {
        // The same list instance is handed to the adapter, so the updates and
        // removals below change what the adapter shows.
        this.arrayList = arrayList;
        mUserListAdapter = new UserListAdapter(UserListActivity.this, arrayList, UserListActivity.this, mTitle);
        rvFollowList.setLayoutManager(new LinearLayoutManager(UserListActivity.this));
        rvFollowList.setHasFixedSize(true);
        rvFollowList.setAdapter(mUserListAdapter);
    }

    /**
     * Show the content when the visibility is gone
     */
    private void showContentLayout() {
        // Acts only when the list is hidden, so calling it again changes nothing.
        if (rvFollowList.getVisibility() == View.GONE) {
            rvFollowList.setVisibility(View.VISIBLE);
            layoutEmptyScreen.setVisibility(View.GONE);
        }
    }

    /**
     * Hide the content when the visibility is visible
     */
    private void hideContentLayout() {
        // Acts only when the list is showing, so calling it again changes nothing.
        if (rvFollowList.getVisibility() == View.VISIBLE) {
            rvFollowList.setVisibility(View.GONE);
            layoutEmptyScreen.setVisibility(View.VISIBLE);
        }
    }

    /**
     * If response is successful, this will work
     *
     * @param followList - dynamic array list values
     */

    @Override
    public void onGetUserListSuccess(ArrayList<Follow> followList) {
        showContentLayout();
        setupFollowListAdapter(followList);
    }

    /**
     * If response is failed, this will work
     *
     * @param message - string message to display
     */
    @Override
    public void onGetUserListFailed(String message) {
        hideContentLayout();
    }

    /**
     * The true case condition will work
     *
     * @param message - string message to display
     */

    @Override
    public void onFollowSuccess(String message) {
        // Replies are matched to the rows in the order their requests were sent.
        Follow followed = pendingFollows.poll();
        if (followed != null) {
            followed.setFollowStatus(message);
        }
        mUserListAdapter.notifyDataSetChanged();

    }

    /**
     * The false case condition will work
     *
     * @param message - string message to display
     */
    @Override
    public void onFollowFailed(String message) {
        pendingFollows.poll();
        Log.e(TAG, "onFollowFailed: " + message);

    }

    /**
     * The true case condition will work
     *
     * @param message - string message to display
     */

    @Override
    public void onRemoveSuccess(String message) {
        CommonUtils.showToast(UserListActivity.this, message);
        // The item is removed before the whole list is redrawn.
        arrayList.remove(pendingRemoves.poll());
        mUserListAdapter.notifyDataSetChanged();

        // Once the last row is removed, the followers empty text is shown whatever the screen's
        // title.
        if (arrayList.size() == 0) {
            rvFollowList.setVisibility(View.GONE);
            layoutEmptyScreen.setVisibility(View.VISIBLE);
            tvEmptyStateTitle.setText(R.string.empty_state_followers_list_title);
            tvEmptyStateDesc.setText(R.string.empty_state_followers_list_description);
        }

    }

    /**
     * The false case condition will work
     *
     * @param message - string message to display
     */

    @Override
    public void onRemoveFailed(String message) {

        pendingRemoves.poll();
        CommonUtils.showToast(UserListActivity.this, message);

    }

    /**
     * When the request failed, shows the message and the no internet state
     *
     * @param message - string message to display
     */
    @Override
    public void onResponseFailed(String message) {
        pendingFollows.clear();
        pendingRemoves.clear();
        CommonUtils.showToast(UserListActivity.this, message);
        showEmptyStateNoInternet();
    }


    /**
     * The show progress method will work
     *
     * @param show - boolean value to show progress bar
     */

    @Override
    public void onShowProgress(boolean show) {
        if (show) {
            showProgressBar();
        } else {
            showContent();
        }
    }

    /**
     * When the items of the user list is clicked this will work
     *
     * @param position  - Position of the user list item
     * @param profileId - Id of that user
     */
    @Override
    public void onItemClick(int position, String profileId) {
        Intent intent = new Intent(this, OthersProfileActivity.class);
        intent.putExtra("profile_id", profileId);
        startActivity(intent);
    }

    /**
     * When the follow button is clicked this will work
     *
     * @param position     - position of the follow button
     * @param followUserId - id of the that user
     * @param username     - username of the user
     * @param type         - 0 follows directly, otherwise asks to confirm the unfollow
     */
    @Override
    public void onClickFollow(int position, String followUserId, String username, int type) {
        // Stored so onOkClick can reach this row and user after the dialog.
        this.position = position;
        this.followUserId = followUserId;

        // Type 0 follows at once. Any other type opens a confirmation dialog, and its OK button
        // sends the same onFollow request from onOkClick.
        if (type == 0) {
            pendingFollows.add(arrayList.get(position));
            iUserListActivityController.onFollow(userId, followUserId);
        } else {
            CommonUtils.showRecommentedFollowDialog1(UserListActivity.this, "", "Unfollow " + username + "?", getString(R.string.cancel), "UNFOLLOW", "activity");
        }
    }

    /**
     * When the remove button is clicked
     *
     * @param position   - position of the remove button
     * @param registerId - id of the follower
     */
    @Override
    public void onClickRemove(int position, String registerId) {
        pendingRemoves.add(arrayList.get(position));
        iUserListActivityController.onRemove(userId, registerId);
    }

    /**
     * This will works when the okay button is clicked
     */
    @Override
    public void onOkClick() {
        // Uses followUserId stored by the most recent onClickFollow.
        pendingFollows.add(arrayList.get(position));
        iUserListActivityController.onFollow(userId, followUserId);
    }

    /**
     * This will works when the cancel button is clicked
     */
    @Override
    public void onCancelClick() {

    }
}
