/*
 * Shows a vertically paged feed of posts, one post per screen, and plays the video of the post on
 * the current page with one ExoPlayer at a time. The view is set up in onCreateView, which calls
 * recreatePublicPosts and then getPublicPosts; the controller replies through onGetPosts, and
 * updatePostsList appends the batch to data_list, which is the same list the adapter holds. When
 * the page changes, the scroll listener releases the old player, calls Set_Player for the new page
 * and asks for the next batch, using the last post id as the cursor. Likes, comments, deletes and
 * view counts go through the controller and come back through the callback methods, which update
 * data_list and the visible item views. The fields privious_player, currentPage,
 * currentAdapterPosition, isFetchingPosts and isUpdatedView tie playback, paging and these
 * callbacks together.
 */
package com.evrevo.tempzter.ui.main.home.posts;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.downloader.OnDownloadListener;
import com.downloader.OnProgressListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.facebook.FacebookSdk;
import com.evrevo.tempzter.App;
import com.evrevo.tempzter.R;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.common_interfaces.OnCommonDialogListener;
import com.evrevo.tempzter.common_interfaces.OnItemClickListener;
import com.evrevo.tempzter.common_interfaces.PermissionResultCallback;
import com.evrevo.tempzter.dialog_fragments.FullScreenDialog;
import com.evrevo.tempzter.ui.account.StartUpActivity;
import com.evrevo.tempzter.ui.main.MainActivity;
import com.evrevo.tempzter.ui.main.home.posts.view_comments.PostsCommentDialogFragment;
import com.evrevo.tempzter.ui.main.home.posts.view_likes.PostsLikesDialogFragment;
import com.evrevo.tempzter.ui.main.profile.others_profile.OthersProfileActivity;
import com.evrevo.tempzter.ui.main.report.ReportPostDialogFragment;
import com.evrevo.tempzter.ui.posts.PostsByMusicActivity;
import com.evrevo.tempzter.ui.posts.PostsByTagsActivity;
import com.evrevo.tempzter.utils.CommonUtils;
import com.evrevo.tempzter.utils.PermissionUtils;
import com.evrevo.tempzter.utils.PrettyFormat;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;

/**
 * Serves as the ExoPlayer listener for buffering and ready states and receives the controller's
 * results for posts, likes, comments and deletes. It also handles the adapter's item actions, the
 * login prompt's buttons and the closing of the comment dialog.
 */
public class PostsFragment extends Fragment implements Player.EventListener, IPostsFragmentControllerCallback,
        PostsAdapter.OnItemClickListener, OnCommonDialogListener, PostsCommentDialogFragment.OnDestroyActivity {

    /**
     * Time in milliseconds of the last tap on the player. The delayed single-tap toggle runs only
     * if more than 100 ms have passed since this time, so a double tap that updates it in between
     * stops the toggle.
     */
    private long lastGestureTapOn = 0;
    /**
     * Read once in onCreate. On a double tap it decides between the heart animation with a like
     * request and a login prompt.
     */
    private boolean isLoggedIn = false;

    /**
     * Sends the network requests. Their results come back through this fragment's
     * IPostsFragmentControllerCallback methods.
     */
    private IPostsFragmentController iPostsFragmentController;

    /**
     * Also held by the adapter, so adapter positions index straight into it. It grows in
     * updatePostsList, is cleared on refresh and loses one entry on a successful delete.
     */
    private ArrayList<ItemPostsData> data_list = new ArrayList<>();

    private View view;
    private Context context;

    /**
     * Attaches an empty arguments bundle; the fragment reads no arguments.
     */
    public static PostsFragment newInstance() {
        PostsFragment fragment = new PostsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Defaults to "0" when no id is stored. It is sent with every feed, like, view, delete and
        // comment-sync request, and it is compared with each post's user_id to pick the
        // own-profile path and the delete option.
        userId = GlobalPreferManager.getString("logged_id", "0");
        isLoggedIn = GlobalPreferManager.getBoolean("is_logged_in", false);

        // The full-screen dialog is shown while a delete request runs and is dismissed by
        // onDeleteSuccess or onDeleteFailed.
        iPostsFragmentController = new PostsFragmentController(this, getContext());
        mFullScreenDialog = new FullScreenDialog(getContext(), false);

        // Gives the tap-timing check a starting value before the first tap.
        lastGestureTapOn = System.currentTimeMillis();
    }


    private String userId;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {


        view = inflater.inflate(R.layout.tyz_fragment_posts, container, false);

        context = getContext();

        p_bar = view.findViewById(R.id.p_bar);
        recyclerView = view.findViewById(R.id.recylerview);

        // With the vertical LinearLayoutManager and the PagerSnapHelper, each swipe settles on one
        // item. The page arithmetic in onScrolled relies on each item being as tall as the
        // RecyclerView.
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setHasFixedSize(false);

        PagerSnapHelper pagersnaphelper = new PagerSnapHelper();
        pagersnaphelper.attachToRecyclerView(recyclerView);


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The page is the scroll offset divided by the view height. Example: offset 3850
                // with height 1920 gives 3850 / 1920 = 2, the third post.
                int verticalScrollOffset = recyclerView.computeVerticalScrollOffset();
                int height = recyclerView.getHeight();
                int page = verticalScrollOffset / height;
                // Work happens only when the page number changes, so small scrolls inside a page
                // do not restart the player or send requests.
                if (page != currentPage) {
                    currentPage = page;
                    Release_Privious_Player();

                    // Only items whose item_type is 0 get a player; for other items the old player
                    // is released and none is started.
                    if (data_list.get(currentPage).item_type == 0) {
                        Set_Player(currentPage);
                    }

                    // isFetchingPosts allows one feed request at a time. It is cleared only in
                    // onGetPosts and onGetPostsFailed, and every page change after that requests
                    // another batch.
                    if (!isFetchingPosts) {
                        isFetchingPosts = true;

                        int lastPostId = 0;
                        try {

                            // The post_id of the last loaded post is the paging cursor. If that id
                            // is not numeric, the NumberFormatException is caught and no request
                            // is sent.
                            lastPostId = Integer.parseInt(data_list.get(data_list.size() - 1).post_id);
                            getPublicPosts(lastPostId);

                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        swiperefresh = view.findViewById(R.id.swiperefresh);
        // The refresh spinner starts at offset 0 and stops at 200 pixels from the top.
        swiperefresh.setProgressViewOffset(false, 0, 200);
        swiperefresh.setColorSchemeResources(R.color.black);
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // A pull-to-refresh rebuilds the whole feed from the first page instead of adding
                // to it.
                recreatePublicPosts();

            }
        });

        // Runs on every view creation, so a recreated view loads the feed again from cursor 0.
        recreatePublicPosts();


        return view;
    }

    /**
     * Sets the in-flight flag itself, so the refresh path is guarded the same way as the scroll
     * path. The cursor 0 asks for the first batch, and the device time zone is sent along with it.
     */
    private void getPublicPosts(int last_post_id) {
        isFetchingPosts = true;
        iPostsFragmentController.getPublicPosts(userId, CommonUtils.getTimeZone(), last_post_id);
    }

    /**
     * currentPage is set to 1 rather than 0, so that when onScrolled first reports page 0 it
     * counts as a page change and starts the first video.
     */
    private void recreatePublicPosts() {

        if (privious_player != null) privious_player.release();

        data_list.clear();
        currentPage = 1;

        // A new adapter with stable ids is attached. It keeps the same data_list instance, which
        // the next onGetPosts fills.
        adapter = new PostsAdapter(context, data_list, this);
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);

        getPublicPosts(0);

    }


    private FullScreenDialog mFullScreenDialog;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private PostsAdapter adapter;
    private ProgressBar p_bar;

    private SwipeRefreshLayout swiperefresh;

    /**
     * Index of the page now on screen. It is used to find the item view for hiding the thumbnail
     * and for changing the like icon.
     */
    private int currentPage = -1;

    /**
     * Pauses the player without releasing it; onResume may start it again.
     */
    public void onDetach() {
        if (privious_player != null) {
            privious_player.setPlayWhenReady(false);
        }

        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Both branches give data_list.size(), so the batch is always appended at the end. Only the
     * new range is notified, so existing items are not rebound. Example: with 10 loaded and 5
     * received, items 10 to 14 are inserted.
     */
    public void updatePostsList(ArrayList<ItemPostsData> posts) {

        int start_position;

        if (data_list.isEmpty()) {
            start_position = 0;
        } else {
            start_position = data_list.size();
        }
        data_list.addAll(start_position, posts);
        adapter.notifyItemRangeInserted(start_position, posts.size());
    }

    /**
     * The single live player for the current page. Set_Player replaces it, the lifecycle methods
     * pause it, and refresh, delete and onDestroy release it.
     */
    SimpleExoPlayer privious_player;

    /**
     * True after the user pauses with a tap. onResume then leaves the video paused.
     */
    boolean is_user_stop_video = false;


    /**
     * The data_list position whose player is current. It picks the post for the view report, the
     * double-tap like and the comment-count sync.
     */
    private int currentAdapterPosition = 0;

    /**
     * isUpdatedView is cleared so that this video's first ready state sends exactly one view
     * report.
     */
    public void Set_Player(final int position) {
        isUpdatedView = false;

        Release_Privious_Player();
        final ItemPostsData item = data_list.get(position);

        currentAdapterPosition = position;

        // Sets small buffers: at least and at most 1024 ms buffered, 500 ms before playback starts
        // and 1024 ms after a rebuffer. The allocator uses 16-byte segments, and the byte target
        // of -1 lets ExoPlayer compute one. Buffer time takes priority over the byte threshold.
        DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
                .setAllocator(new DefaultAllocator(true, 16))
                .setBufferDurationsMs(1024, 1024, 500, 1024)
                .setTargetBufferBytes(-1)
                .setPrioritizeTimeOverSizeThresholds(true)
                .createDefaultLoadControl();
        // 1. Create a default TrackSelector
        DefaultTrackSelector trackSelector = new DefaultTrackSelector();

        final SimpleExoPlayer player =
                ExoPlayerFactory.newSimpleInstance(context, trackSelector, loadControl);


        DefaultDataSourceFactory dataSourceFactory =
                new DefaultDataSourceFactory(context,
                        Util.getUserAgent(context, context.getResources().getString(R.string.app_name)));


        // A source for the direct file URL is built first, then replaced by one for the proxy URL
        // from App.getProxy. If getting the proxy throws, the direct source stays in use.
        ExtractorMediaSource mediaSource =
                new ExtractorMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(Uri.parse("http://media-host.example/admin/user_images/" + item.file_path));


        try {
            String proxyUrl = App.getProxy(getActivity()).getProxyUrl("http://media-host.example/admin/user_images/" + item.file_path);
            mediaSource =
                    new ExtractorMediaSource.Factory(dataSourceFactory)
                            .createMediaSource(Uri.parse(proxyUrl));

        } catch (Exception e) {
            e.printStackTrace();
        }


        // The source loops with REPEAT_MODE_ALL. Registering this fragment as listener lets
        // onPlayerStateChanged switch the progress bar and hide the thumbnail.
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);

        player.setRepeatMode(Player.REPEAT_MODE_ALL);
        player.addListener(this);

        // The item's view is looked up so the player can be attached to its PlayerView. This
        // relies on the view for that position being laid out.
        View v = layoutManager.findViewByPosition(position);

        final PlayerView playerview = v.findViewById(R.id.playerview);

        // The ratio is height divided by width. Example: 1920/1080 ≈ 1.78 is above 1.6, so the
        // video zooms to fill the screen; 1440/1080 ≈ 1.33 keeps the layout's resize mode. If a
        // size does not parse, the ratio becomes 0, which also keeps that mode.
        float ratio;
        try {
            ratio = Float.parseFloat(item.height) / Float.parseFloat(item.width);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            ratio = 0;
        }

        if (ratio > 1.6) {
            playerview.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
            playerview.requestLayout();
        }

        playerview.setPlayer(player);
        playerview.setKeepScreenOn(true);


        // Storing the player here lets the next Set_Player, Release_Privious_Player and the
        // lifecycle methods reach it.
        privious_player = player;

        final RelativeLayout mainlayout = v.findViewById(R.id.mainlayout);

        // All touches go to the gesture detector, and returning true consumes them, so taps on the
        // video do not reach views under it.
        playerview.setOnTouchListener(new View.OnTouchListener() {
            private GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    super.onFling(e1, e2, velocityX, velocityY);

                    float l = Math.abs(e1.getX() - e2.getX());
                    if (l > 100) {
                        if (l < 1000) {

                        } else if (l == 1000) {

                        } else {

                        }
                    }


                    return true;
                }


                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    super.onSingleTapConfirmed(e);

                    // Only taps that are not part of a double tap arrive here; the toggle still
                    // waits 100 ms.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Flips play and pause and records in is_user_stop_video whether the
                            // user paused, which onResume reads.
                            if (System.currentTimeMillis() - lastGestureTapOn > 100) {
                                // single click
                                if (player.getPlayWhenReady() != true) {
                                    is_user_stop_video = false;
                                    privious_player.setPlayWhenReady(true);
                                } else {
                                    is_user_stop_video = true;
                                    privious_player.setPlayWhenReady(false);
                                }
                            }
                        }
                    }, 100);

                    // set last click milliseconds
                    lastGestureTapOn = System.currentTimeMillis();

                    return true;

                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    // Records the tap time first so a single-tap toggle still pending sees a
                    // recent tap and does nothing.
                    lastGestureTapOn = System.currentTimeMillis();

                    super.onDoubleTap(e);

                    // A logged-in user gets the heart animation, which also sends the like or
                    // unlike request; a guest gets the login prompt.
                    if (isLoggedIn) {
                        Show_heart_on_DoubleTap(item, mainlayout, e);
                    } else {
                        promptLogin();
                    }

                    Like_Video(position, item);

                    return true;
                }
            });


            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });

        // Starts the clockwise rotation on the sound icon of the item now playing.
        LinearLayout rlayout = v.findViewById(R.id.sound_image_layout);

        final Animation rotate = android.view.animation.AnimationUtils.loadAnimation(context, R.anim.d_clockwise_rotation);
        rlayout.startAnimation(rotate);

    }

    /**
     * Moves the heart 100 px up and left of the touch point so it sits around the finger; a tap at
     * (540, 960) gives margins (440, 860). If is_liked is "1" it sends an unlike and shows the
     * plain icons; otherwise it sends a like and shows the selected icons. If the item view is
     * missing, the exception is caught and no request is sent. The heart view is added to
     * mainlayout and removed when its fade_out animation ends.
     */
    public void Show_heart_on_DoubleTap(final ItemPostsData item, RelativeLayout mainlayout, MotionEvent e) {
        int x = (int) e.getX();
        int y = (int) e.getY();
        int heartOffset = 100;
        x -= heartOffset;
        y -= heartOffset;

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        final ImageView iv = new ImageView(context);
        lp.setMargins(x, y, 0, 0);
        iv.setLayoutParams(lp);

        if (item.is_liked.equals("1")) {
            iv.setImageDrawable(getResources().getDrawable(R.drawable.ic_heart_large));
            try {
                View v1 = layoutManager.findViewByPosition(currentPage);
                ImageView like_image = v1.findViewById(R.id.like_image);
                like_image.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_heart_button));

                iPostsFragmentController.onClickLikeUpdate(currentAdapterPosition, item.post_id, userId, false);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } else {
            iv.setImageDrawable(getResources().getDrawable(R.drawable.ic_heart_large_selected));

            try {
                View v1 = layoutManager.findViewByPosition(currentPage);
                ImageView like_image = v1.findViewById(R.id.like_image);
                like_image.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_heart_button_selected));

                iPostsFragmentController.onClickLikeUpdate(currentAdapterPosition, item.post_id, userId, true);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        mainlayout.addView(iv);
        final Animation rotate1234 = android.view.animation.AnimationUtils.loadAnimation(context, R.anim.fade_out);


        rotate1234.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                mainlayout.removeView(iv);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        iv.startAnimation(rotate1234);
    }

    /**
     * The listener is removed before release so the released player's callbacks no longer reach
     * onPlayerStateChanged.
     */
    public void Release_Privious_Player() {
        if (privious_player != null) {
            privious_player.removeListener(this);
            privious_player.release();
        }
    }

    public void Like_Video(int position, ItemPostsData item) {

    }

    boolean is_visible_to_user;

    /**
     * Stored for onResume, which resumes playback only once a host has marked the fragment visible
     * through this hint.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        is_visible_to_user = isVisibleToUser;
    }

    /** Whether a dialog (comments, likes, report) is open over the feed, in this fragment's child manager. */
    public boolean is_fragment_exits() {

        return !getChildFragmentManager().getFragments().isEmpty();
    }

    @Override
    public void onResume() {

        super.onResume();

        // Resumes only if a player exists, the fragment is marked visible, the user did not pause
        // with a tap and no child dialog is open. Example: closing the app while the video is
        // paused by a tap leaves it paused on return.
        if (privious_player != null && is_visible_to_user && is_user_stop_video == false && is_fragment_exits() == false) {
            privious_player.setPlayWhenReady(true);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Pausing here and in onStop stops playback when the screen is left, while the player is
        // kept for onResume.
        if (privious_player != null) {
            privious_player.setPlayWhenReady(false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (privious_player != null) {
            privious_player.setPlayWhenReady(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the last player when the fragment is destroyed.
        if (privious_player != null) {
            privious_player.release();
        }
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {


        // In ExoPlayer, state 2 is STATE_BUFFERING and state 3 is STATE_READY.
        if (playbackState == 2) {
            //video is buffering
            p_bar.setVisibility(View.VISIBLE);
        } else if (playbackState == 3) {
            p_bar.setVisibility(View.GONE);
            // When the video is ready, the thumbnail on the current page is hidden so the video
            // shows through.
            View v = layoutManager.findViewByPosition(currentPage);

            if (v != null) {
                ImageView thumbnail = v.findViewById(R.id.imageView_video_thumbnail);
                thumbnail.setVisibility(View.GONE);
            }

            // Reports one view per Set_Player call, even when READY is reached again later for the
            // same video.
            if (!isUpdatedView) {
                isUpdatedView = true;
                iPostsFragmentController.onUpdatePostView(data_list.get(currentAdapterPosition).post_id, userId);
            }
        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onSeekProcessed() {

    }

    /**
     * Clears the in-flight flag before appending, so the next page change can ask for more. It
     * also stops the refresh spinner if a pull started this load.
     */
    @Override
    public void onGetPosts(ArrayList<ItemPostsData> listPosts) {
        isFetchingPosts = false;
        Log.e("ON RECEIVED POSTS", "onGetPosts: " + listPosts.size());

        updatePostsList(listPosts);

        if (swiperefresh != null && swiperefresh.isRefreshing())
            swiperefresh.setRefreshing(false);
    }

    /**
     * Clears the flag and the spinner without changing the list, so a later page change retries
     * from the same cursor.
     */
    @Override
    public void onGetPostsFailed(String message) {
        Log.e("onGetPostsFailed", message);
        isFetchingPosts = false;

        if (swiperefresh != null && swiperefresh.isRefreshing())
            swiperefresh.setRefreshing(false);
    }

    @Override
    public void onItemClick(int position, ItemPostsData item, View view) {

    }

    /**
     * Called with the server's like result. It writes the count and the "1"/"0" flag into
     * data_list and the adapter, then updates the visible count text, which overwrites the guess
     * shown by likePost or unlikePost.
     */
    @Override
    public void onLikeUpdate(int position, boolean isLiked, String likes, String postId) {
        data_list.get(position).post_likes = likes;
        data_list.get(position).is_liked = isLiked ? "1" : "0";

        adapter.updateDataSet(position, data_list.get(position));

        View v = layoutManager.findViewByPosition(position);
        if (v != null) {
            ((TextView) v.findViewById(R.id.like_txt)).setText(PrettyFormat.shortFormat(Long.parseLong(likes)));
        }

    }

    /**
     * Only the visible comment count text is updated; data_list keeps its old count.
     */
    @Override
    public void onCommentsUpdate(int position, String postId, String commentCount) {
        View v = layoutManager.findViewByPosition(position);
        if (v != null) {
            ((TextView) v.findViewById(R.id.comment_txt)).setText(PrettyFormat.shortFormat(Long.parseLong(commentCount)));
        }
    }

    private boolean isFetchingPosts = false;

    @Override
    public void onResponseSuccess(long lastInsertRowId) {
        Log.e("onResponseSuccess", "SUCCESS");
    }

    @Override
    public void onResponseFailed(String message) {
        Log.e("onResponseFailed", message);
    }

    @Override
    public void onShowProgress(boolean isTrue) {
        Log.e("onShowProgress", "");

    }

    /**
     * Pauses the video and opens the comments in the child manager. is_fragment_exits then stays
     * true and onResume does not resume while the dialog is open. When the dialog is destroyed,
     * onDestroyClick syncs the count.
     */
    @Override
    public void onClickComment(ItemPostsData item) {

        if (privious_player != null) {
            privious_player.setPlayWhenReady(false);
        }

        PostsCommentDialogFragment fragment = PostsCommentDialogFragment.newInstance(item.user_name, item.post_id, 0);
        fragment.show(getChildFragmentManager(), "PostsCommentDialog");

    }

    /**
     * Shows the count plus one before the server replies; for example, post_likes "41" shows 42.
     * onLikeUpdate later writes the server's count.
     */
    @Override
    public void likePost(final ItemPostsData item, int position, View view) {
        Log.e("like post", "true" + " ===");
        iPostsFragmentController.onClickLikeUpdate(position, item.post_id, userId, true);


        View v = layoutManager.findViewByPosition(position);
        ((TextView) v.findViewById(R.id.like_txt)).setText(PrettyFormat.shortFormat(Long.parseLong(item.post_likes) + 1));

    }

    @Override
    public void unlikePost(final ItemPostsData item, int position, View view) {
        // Shows the count minus one before the server replies; onLikeUpdate then sets the real
        // value.
        Log.e("like post", "false" + " ===");
        iPostsFragmentController.onClickLikeUpdate(position, item.post_id, userId, false);

        View v = layoutManager.findViewByPosition(position);
        ((TextView) v.findViewById(R.id.like_txt)).setText(PrettyFormat.shortFormat(Long.parseLong(item.post_likes) - 1));
    }

    /**
     * Pauses the player through this fragment's own onPause. The login state is read fresh from
     * preferences, not from isLoggedIn.
     */
    @Override
    public void onMusicClick(ItemPostsData item) {

        onPause();

        if (GlobalPreferManager.getBoolean("is_logged_in", false)) {
            Intent intent = new Intent(getContext(), PostsByMusicActivity.class);
            intent.putExtra("music_id", item.music_id);
            startActivity(intent);
        } else {
            showLoginPromptDialog();
        }

    }

    /**
     * The flag given to the common dialog; onPositiveClick compares it to decide whether to open
     * the login screen.
     */
    private static final int LOGIN_ID = 100;


    private void showLoginPromptDialog() {
        CommonUtils.showCommonDialogPopupFragment(getActivity(), getString(R.string.you_are_not_signed_in), null, "LOGIN", "CANCEL", LOGIN_ID);
    }

    @Override
    public void onLikesTextClick(ItemPostsData item) {

        if (privious_player != null) {
            privious_player.setPlayWhenReady(false);
        }

        PostsLikesDialogFragment fragment = PostsLikesDialogFragment.newInstance(item.user_name, item.post_id, 0);
        fragment.show(getChildFragmentManager(), "PostsLikesDialog");
    }

    @Override
    public void onSharePost(ItemPostsData item) {
        // Sends share_data as plain text through ACTION_SEND.
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, item.share_data);
        shareIntent.setType("text/plain");

        startActivity(shareIntent);
    }

    /**
     * A post by the logged-in user opens the profile tab of MainActivity, and the exception is
     * caught if the host is a different activity. Anyone else's post opens OthersProfileActivity
     * with their id.
     */
    @Override
    public void onClickUserProfile(ItemPostsData item) {
        if (userId.equals(item.user_id)) {
            try {
                ((MainActivity) getActivity()).navigateToProfileFragment();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            Intent otherProfileIntent = new Intent(getContext(), OthersProfileActivity.class);
            otherProfileIntent.putExtra("profile_id", item.user_id);
            startActivity(otherProfileIntent);
        }
    }

    /**
     * Asks for storage read and write permission with request code 500. When both are granted, the
     * file is saved in the public Downloads folder as Tempzter_<userName>_<current millis>.mp4,
     * and a toast shows the result. Partial grants, denials and never-ask-again do nothing.
     */
    @Override
    public void onStartDownloadPost(final String path, final String userName) {

        ArrayList<String> permissionArrayList = new ArrayList<>();
        permissionArrayList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissionArrayList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        PermissionUtils utils = new PermissionUtils(context);
        utils.setPermissionResultCallback(new PermissionResultCallback() {
            @Override
            public void PermissionGranted(int request_code) {
                Toast.makeText(context, "Downloading Video", Toast.LENGTH_SHORT).show();
                Log.e("Download path", "" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());

                PRDownloader.download("http://media-host.example/admin/user_images/" + path, "" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(),
                        "Tempzter_" + userName + "_" + System.currentTimeMillis() + ".mp4")
                        .build()
                        .setOnProgressListener(new OnProgressListener() {
                            @Override
                            public void onProgress(Progress progress) {

                            }
                        })

                        .start(new OnDownloadListener() {
                            @Override
                            public void onDownloadComplete() {
                                Toast.makeText(context, "Download Complete", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onError(com.downloader.Error error) {
                                Toast.makeText(context, "Unable to download  from server", Toast.LENGTH_SHORT).show();
                            }
                        });
            }

            @Override
            public void PartialPermissionGranted(int request_code, ArrayList<String> granted_permissions) {

            }

            @Override
            public void PermissionDenied(int request_code) {

            }

            @Override
            public void NeverAskAgain(int request_code) {

            }
        });
        utils.check_permission(permissionArrayList, "App need to allow storage permission for downloading videos.", 500);
    }

    @Override
    public void promptLogin() {
        showLoginPromptDialog();
    }

    @Override
    public void onHashTagClick(String hashtag) {

        Intent intent = new Intent(getContext(), PostsByTagsActivity.class);
        intent.putExtra("hash_tag", hashtag);
        startActivity(intent);
    }

    private AlertDialog alertDialog;

    @Override
    public void onClickPostMenu(final ItemPostsData itemPostsData, final int position) {

        // Pauses the video while the menu is open.
        if (privious_player != null) {
            privious_player.setPlayWhenReady(false);
        }

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.popup_report, null);

        AlertDialog.Builder optionPopup = new AlertDialog.Builder(getContext());
        optionPopup.setView(view);

        TextView tv_delete = view.findViewById(R.id.action_delete);
        TextView tv_report = view.findViewById(R.id.action_report);

        // The owner of the post sees Delete; everyone else sees Report.
        if (userId.equals(itemPostsData.user_id)) {
            tv_delete.setVisibility(View.VISIBLE);
            tv_report.setVisibility(View.GONE);
        } else {
            tv_report.setVisibility(View.VISIBLE);
            tv_delete.setVisibility(View.GONE);
        }

        // The dialog is stored in alertDialog before it is shown, so these click listeners can
        // dismiss it.
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

                showDeleteDialog(itemPostsData, position);
            }
        });

        tv_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

                showReportDialog(itemPostsData);


            }
        });

        alertDialog = optionPopup.create();
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);


        alertDialog.show();
        // The menu is sized to 3/8 of the display width and 1/8 of its height; a 1080×1920 display
        // gives 405×240.
        WindowManager wm = (WindowManager) FacebookSdk.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        android.view.Display display = wm.getDefaultDisplay();

        int width = display.getWidth();  // deprecated
        int height = display.getHeight();  // deprecated

        alertDialog.getWindow().setLayout(3 * width / 8, height / 8);


    }


    /**
     * The report dialog goes into the child manager, so is_fragment_exits stays true while it is
     * open.
     */
    private void showReportDialog(ItemPostsData postData) {
        FragmentManager fragmentManager = getChildFragmentManager();
        ReportPostDialogFragment fragment = ReportPostDialogFragment.newInstance(postData.post_id);
        fragment.show(fragmentManager, "report_dialog");
        fragment.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
            }
        });

    }

    /**
     * Hold the delete target until onDeleteSuccess, because that callback gets no post id or
     * position.
     */
    private String selectedPostId;
    private int selectedPosition;

    /**
     * The cancel button is hidden, leaving Delete as the only button. The width is 5/6 of the
     * display, so 1080 gives 900.
     */
    private void showDeleteDialog(final ItemPostsData itemPostsData, final int position) {
        AlertDialog.Builder wallpaperDialog = new AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_delete, null);
        wallpaperDialog.setView(view);

        TextView tv_message = view.findViewById(R.id.tv_message);
        TextView tv_title = view.findViewById(R.id.tv_title);
        TextView cancel = view.findViewById(R.id.tv_no);
        TextView delete = view.findViewById(R.id.tv_ok);

        cancel.setVisibility(View.GONE);
        tv_title.setText("Delete post?");
        tv_message.setText("Are you sure you want to delete this");
        delete.setText("Delete");

        final AlertDialog dialog = wallpaperDialog.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();

        android.view.WindowManager wm = (android.view.WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        android.view.Display display = wm.getDefaultDisplay();

        int width = display.getWidth();
        dialog.getWindow().setLayout(5 * width / 6, ViewGroup.LayoutParams.WRAP_CONTENT);

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                dialog.dismiss();

                selectedPostId = itemPostsData.post_id;
                selectedPosition = position;
                // Sends the delete request and keeps the full-screen dialog up until
                // onDeleteSuccess or onDeleteFailed dismisses it.
                iPostsFragmentController.deletePost(userId, selectedPostId);
                mFullScreenDialog.show();
            }
        });
    }

    /**
     * For the login prompt's flag, opens StartUpActivity and finishes the host activity.
     */
    @Override
    public void onPositiveClick(int flag) {
        if (flag == LOGIN_ID) {
            startActivity(new Intent(context, StartUpActivity.class));
            requireActivity().finish();
        }
    }

    @Override
    public void onNegativeClick(int flag) {

    }

    @Override
    public void onDialogDismiss(int flag) {

    }

    /**
     * Releases the current player, removes the stored position from data_list and attaches a new
     * adapter instead of notifying a single removal.
     */
    @Override
    public void onDeleteSuccess() {

        if (privious_player != null) privious_player.release();

        mFullScreenDialog.setMessage("");
        mFullScreenDialog.dismiss();
        data_list.remove(selectedPosition);

        adapter = new PostsAdapter(context, data_list, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDeleteFailed() {
        mFullScreenDialog.setMessage("");
        mFullScreenDialog.dismiss();

        Toast.makeText(context, "Can't delete post right now..!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs when the comment dialog is destroyed. It asks for the comment count of the post at
     * currentAdapterPosition; the answer comes back through onCommentsUpdate.
     */
    @Override
    public void onDestroyClick(int flag) {
        Log.e("Posts", "on destroy comment box");
        iPostsFragmentController.syncCommentCount(data_list.get(currentAdapterPosition).post_id, currentAdapterPosition);
    }

    private void OpenHashtag(String hashtags) {
    }

    private void OpenProfile(ItemPostsData item, boolean my_profile) {
    }

    /**
     * Set once the current video's view has been reported, and cleared by each Set_Player.
     */
    private boolean isUpdatedView = false;

    private void Show_video_option(final ItemPostsData item) {
    }

}
