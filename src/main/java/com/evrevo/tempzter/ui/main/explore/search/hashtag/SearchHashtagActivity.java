/*
 * Shows the posts found for one hashtag in a three-column grid, and opens a tapped post in
 * ViewStoriesActivity. onCreate reads the hashtag from the intent and the logged id from
 * preferences, then asks SearchHashtagActivityController for results, which come back through
 * onGetSearchHashtagSuccess or onGetSearchHashtagFailed. A tap stores the tapped view and its
 * position in fields. It then runs a ViewFile task that asks the controller for that post's
 * detail. onGetViewFileSuccess reads the stored view to start a shared-element transition.
 * hashTagList, position and view_animation are the state shared between these steps.
 */
package com.evrevo.tempzter.ui.main.explore.search.hashtag;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.common_interfaces.OnItemClickListener;
import com.evrevo.tempzter.pojo.ExplorePost;
import com.evrevo.tempzter.pojo.FeedDetail;
import com.evrevo.tempzter.ui.BaseActivity;
import com.evrevo.tempzter.ui.main.explore.adapters.ExplorePostAdapter;
import com.evrevo.tempzter.ui.main.viewstories.ViewStoriesActivity;
import com.evrevo.tempzter.utils.CommonUtils;

import java.util.ArrayList;

/**
 * Activity showing the posts found for a searched hashtag
 */
public class SearchHashtagActivity extends BaseActivity implements ISearchHashtagActivityControllerCallback, OnItemClickListener {

    /**
     * Callers pass the hashtag text under this key; onCreate puts a # in front of it for the
     * title.
     */
    public static final String KEY_HASHTAG = "key_hashtag";
    private static final String TAG = "SearchHashtagActivity";
    /**
     * Extra under which the tapped view's transition name is handed on to ViewStoriesActivity.
     */
    private static final String EXTRA_IMAGE_TRANSITION_NAME = "image_transition_name";
    private SearchHashtagActivityController iSearchHashtagActivityController;
    private RecyclerView rvSearchHashtag;
    private ExplorePostAdapter mHashtagAdapter;
    private TextView tv_no_data;
    /**
     * Must be the same list the adapter shows, because ViewFile looks up the tapped post in it by
     * adapter position.
     */
    private ArrayList<ExplorePost> hashTagList;
    /**
     * Set by onItemClick and copied into each ViewFile task when the task is created.
     */
    private int position;
    /**
     * Set on each tap and read later in onGetViewFileSuccess as the shared element of the
     * transition.
     */
    private View view_animation;
    private String hashtag, userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_hashtag);
        initViews();
        // Must run before onCallHashtagService, because the controller calls onShowProgress(true)
        // as soon as the request starts.
        initProgressBarUtil(R.id.progressBar, R.id.content_layout);
        initEmptyState();


        iSearchHashtagActivityController = new SearchHashtagActivityController(this);
        // Falls back to "0" when no logged id has been stored.
        userId = GlobalPreferManager.getString("logged_id", "0");

        // If the extra is missing this is null, and string concatenation then makes the title
        // "#null".
        hashtag = getIntent().getStringExtra(KEY_HASHTAG);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("#" + hashtag);
        }

        //call hashtag api
        onCallHashtagService();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initViews() {
        rvSearchHashtag = findViewById(R.id.rv_search_hashtag);
        tv_no_data = findViewById(R.id.tv_no_data);
    }

    @Override
    public void onGetSearchHashtagSuccess(ArrayList<ExplorePost> hashtagList) {
        this.hashTagList = hashtagList;

        // An empty result hides the grid and shows tv_no_data instead.
        if (hashtagList.size() != 0) {

            rvSearchHashtag.setVisibility(View.VISIBLE);
            tv_no_data.setVisibility(View.GONE);
            updateUI(hashtagList);
        } else {
            rvSearchHashtag.setVisibility(View.GONE);
            tv_no_data.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onGetSearchHashtagFailed(String message) {
        // The server's message is not displayed; the screen only switches to the empty state.
        rvSearchHashtag.setVisibility(View.GONE);
        tv_no_data.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResponseFailed(String message) {
        // Reached for HTTP errors and network failures of the search, and for network failures of
        // viewFile.
        Log.e(TAG, "onResponseFailed: " + message);
        CommonUtils.showToast(this, message);
    }

    @Override
    public void onResponseSuccess(long timestamp) {

    }

    @Override
    public void onShowProgress(boolean shouldShow) {
        // The controller passes true when the search starts and false when its response or failure
        // arrives.
        if (shouldShow) {
            showProgressBar();
        } else {
            showContent();
        }
    }


    /**
     * Starts the search; the results arrive later through the controller's callbacks.
     */
    private void onCallHashtagService() {
        iSearchHashtagActivityController.getSearchHashtag(userId, hashtag); // the server reads the first value as logged_id
    }

    private void updateUI(ArrayList<ExplorePost> mList) {
        hashTagList = mList;
        // Each call builds a new adapter and a new three-column layout manager for the given list.
        mHashtagAdapter = new ExplorePostAdapter(this, mList);
        rvSearchHashtag.setLayoutManager(new GridLayoutManager(this, 3));
        rvSearchHashtag.setHasFixedSize(true);
        rvSearchHashtag.setAdapter(mHashtagAdapter);
        // Taps on grid items are routed to onItemClick below.
        mHashtagAdapter.setOnItemClickListener(this);

    }

    @Override
    public void onGetViewFileSuccess(FeedDetail mFeedDetail) {

        // ViewStoriesActivity takes a list, so the single detail is wrapped and opened at position
        // 0.
        ArrayList<FeedDetail> array = new ArrayList<>();
        array.add(mFeedDetail);

        Intent intent = new Intent(this, ViewStoriesActivity.class);
        intent.putExtra("array", array);
        intent.putExtra("position", 0);
        // The same transition name goes into the extra and into the scene transition, so both
        // activities match the shared element.
        intent.putExtra(EXTRA_IMAGE_TRANSITION_NAME,
                ViewCompat.getTransitionName(view_animation));

        intent.putExtra("fragment_name", "notification");
        intent.putExtra("view_position", 0);
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, view_animation, ViewCompat.getTransitionName(view_animation));
        startActivity(intent, options.toBundle());
    }

    @Override
    public void onItemClick(View view, int position) {

        // A second tap before the response arrives replaces this view, so the transition then
        // starts from the latest tapped view.
        view_animation = view;
        this.position = position;
        new ViewFile().execute();
    }

    @Override
    public void onGetViewFileFailed(String message) {

    }

    /**
     * Runs viewFile off the main thread. It reads hashTagList when it runs, and the position as it
     * was when the task is created.
     */
    private class ViewFile extends AsyncTask<Void, Void, Void> {
        /**
         * Copied when the task is constructed in onItemClick, so a later tap does not change which
         * post this task requests.
         */
        private final int position = SearchHashtagActivity.this.position;

        @Override
        protected Void doInBackground(Void... voids) {

            // Sends the tapped post's id, and the result returns through onGetViewFileSuccess or
            // onGetViewFileFailed.
            iSearchHashtagActivityController.viewFile(hashTagList.get(position).getItemsId(), userId, CommonUtils.getTimeZone());

            return null;
        }
    }

}
