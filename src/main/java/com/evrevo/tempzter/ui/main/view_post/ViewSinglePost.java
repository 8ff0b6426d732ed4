/*
 * Shows one post, fetched by its id, in a full-screen activity: it plays the post's video in a
 * looping ExoPlayer, fills in the owner, music, caption, like and comment counts, and offers like,
 * follow, share, comments, likes list, report or delete, and download. onCreate reads the post id,
 * binds the views and asks the posts controller for the post. The controller answers on
 * onGetPosts, which stores the first item in mItemPostsData and calls setExoPlayer to fill the
 * views and start playback. Every click handler bound in onCreate returns early while
 * mItemPostsData is still null. Later controller callbacks for likes, comments and deletion update
 * that same object and its views, and the lifecycle methods pause and release the player.
 */
package com.evrevo.tempzter.ui.main.view_post;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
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

import com.bumptech.glide.Glide;
import com.downloader.OnDownloadListener;
import com.downloader.OnProgressListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.evrevo.tempzter.App;
import com.evrevo.tempzter.R;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.common_interfaces.OnCommonDialogListener;
import com.evrevo.tempzter.common_interfaces.OnItemClickListener;
import com.evrevo.tempzter.common_interfaces.PermissionResultCallback;
import com.evrevo.tempzter.dialog_fragments.CommonDialogPopupFragment;
import com.evrevo.tempzter.dialog_fragments.FullScreenLoader;
import com.evrevo.tempzter.ui.BaseActivity;
import com.evrevo.tempzter.ui.main.MainActivity;
import com.evrevo.tempzter.ui.main.compose.ComposeActivity;
import com.evrevo.tempzter.ui.main.compose.ComposeConstants;
import com.evrevo.tempzter.ui.main.home.posts.IPostsFragmentController;
import com.evrevo.tempzter.ui.main.home.posts.IPostsFragmentControllerCallback;
import com.evrevo.tempzter.ui.main.home.posts.ItemPostsData;
import com.evrevo.tempzter.ui.main.home.posts.PostsFragmentController;
import com.evrevo.tempzter.ui.main.home.posts.music_grabber.MusicGrabListener;
import com.evrevo.tempzter.ui.main.home.posts.view_comments.PostsCommentDialogFragment;
import com.evrevo.tempzter.ui.main.home.posts.view_likes.PostsLikesDialogFragment;
import com.evrevo.tempzter.ui.main.profile.others_profile.OthersProfileActivity;
import com.evrevo.tempzter.ui.main.report.ReportPostDialogFragment;
import com.evrevo.tempzter.ui.posts.PostsByMusicActivity;
import com.evrevo.tempzter.utils.CommonUtils;
import com.evrevo.tempzter.utils.PermissionUtils;
import com.evrevo.tempzter.utils.PrettyFormat;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the player, controller, dialog, comment-dialog and music-grab callback interfaces, so
 * each of those parts reports back to this one activity.
 */
public class ViewSinglePost
        extends BaseActivity
        implements Player.EventListener, IPostsFragmentControllerCallback,OnCommonDialogListener, PostsCommentDialogFragment.OnDestroyActivity, MusicGrabListener {
    private static final int LOGIN_ID = 100;
    /**
     * Intent extra key. When it is true, tapping the owner's avatar closes this screen instead of
     * opening a profile on top of it.
     */
    public static final String IS_FROM_PROFILE = "is_from_profile";
    /**
     * Prefix joined with the relative paths in the post data to build the profile image, video,
     * thumbnail and download addresses.
     */
    private static final String BASE_FILES_URL = "https://files.example/admin/user_images/";
    ProgressBar p_bar;
    LinearLayout comment_layout;
    ImageView imageview_thumbnail;
    ImageView im_download;
    ImageView like_image;
    TextView like_txt;
    TextView desc_txt;
    LinearLayout sound_image_layout;
    TextView sound_name;
    ImageView sound_image;
    ImageView backButton;
    ImageView follow_button;
    TextView username;
    ImageView user_pic;
    TextView tv_post_likes;
    LinearLayout like_layout;
    ImageView comment_image;
    TextView comment_txt;
    LinearLayout shared_layout;
    /**
     * Created in setExoPlayer, so it stays null until the post has loaded; the lifecycle methods
     * check for null before touching it.
     */
    private SimpleExoPlayer mExoPlayer;
    /**
     * Request id passed to the common dialog; the dialog callbacks compare against it to decide
     * whether to close the activity.
     */
    private static final int POST_NOT_FOUND = 75;
    private String postId;
    private String userId;
    private IPostsFragmentController iPostsFragmentController;
    /**
     * Set only when onGetPosts receives a non-empty list. Until then it is null, and the click
     * handlers return without acting.
     */
    private ItemPostsData mItemPostsData;
    private FullScreenLoader mFullScreenLoader;
    /**
     * Time in ms of the last tap that the gesture code handled. It starts at 0, so the first
     * single tap always passes the more-than-100 ms check.
     */
    private long lastGestureTapOn = 0;
    boolean isFromProfile = false;
    /**
     * Guards the view-count report so it is sent once per activity instance, even though the
     * looping player reaches STATE_READY again.
     */
    private boolean isUpdatedPostView = false;
    /**
     * A new instance is created on each download click and kept here so onRequestPermissionsResult
     * can forward the system's answer to it.
     */
    private PermissionUtils permissionUtils;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The post id is required; without it the activity is finished.
        if (getIntent().hasExtra("post_id")) {
            postId = getIntent().getStringExtra("post_id");
        } else {
            finish();
        }
        if(getIntent().hasExtra(IS_FROM_PROFILE)){
            isFromProfile = getIntent().getBooleanExtra(IS_FROM_PROFILE, false);
        }
        setContentView(R.layout.tyz_fragment_view_post);
        // Hides the status bar so the video fills the whole screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        im_download = findViewById(R.id.im_download);
        tv_post_likes = findViewById(R.id.like_txt);
        backButton = findViewById(R.id.imv_back_button);
        follow_button = findViewById(R.id.imageView_follow_button);
        username = findViewById(R.id.username);
        user_pic = findViewById(R.id.user_pic);
        sound_name = findViewById(R.id.sound_name);
        sound_image = findViewById(R.id.sound_image);
        like_layout = findViewById(R.id.like_layout);
        like_image = findViewById(R.id.like_image);
        like_txt = findViewById(R.id.like_txt);
        imageview_thumbnail = findViewById(R.id.imageView_video_thumbnail);
        desc_txt = findViewById(R.id.desc_txt);
        comment_layout = findViewById(R.id.comment_layout);
        comment_image = findViewById(R.id.comment_image);
        comment_txt = findViewById(R.id.comment_txt);
        sound_image_layout = findViewById(R.id.sound_image_layout);
        shared_layout = findViewById(R.id.shared_layout);
        // Falls back to "0" when no login is stored. The value is also compared with the post
        // owner's id to decide owner-only UI.
        userId = GlobalPreferManager.getString("logged_id", "0");
        p_bar = findViewById(R.id.p_bar);
        // Shown while a delete request runs; onDeleteSuccess and onDeleteFailed dismiss it.
        mFullScreenLoader = new FullScreenLoader(this, false);

        // The controller gets this activity as both context and callback. getSinglePosts runs
        // asynchronously and ends in onGetPosts or onGetPostsFailed.
        iPostsFragmentController = new PostsFragmentController(this, this);
        iPostsFragmentController.getSinglePosts(
                userId, postId);

        backButton.setOnClickListener(view -> onBackPressed());

        // Optimistic like toggle: the icon and count change at once, and onLikeUpdate later writes
        // the server's values back.
        like_layout.setOnClickListener(view -> {
            if (mItemPostsData == null) return;
            // isLike is the state being asked for, the opposite of the stored flag; for example,
            // is_liked "0" gives true.
            boolean isLike = !mItemPostsData.is_liked.equals("1");
            iPostsFragmentController.onClickLikeUpdate(0, mItemPostsData.post_id, userId, isLike);
            if (isLike) {
                like_image.setImageDrawable(getResources().getDrawable(R.drawable.ic_heart_button_selected)); //heart_selected
                // The count is derived from the stored value plus one without changing it; for
                // example, post_likes "41" displays 42. Both this and the minus-one branch throw
                // if post_likes is not a whole number.
                like_txt.setText(PrettyFormat.shortFormat(Long.parseLong(mItemPostsData.post_likes) + 1));
            } else {
                like_image.setImageDrawable(getResources().getDrawable(R.drawable.ic_heart_button));
                like_txt.setText(PrettyFormat.shortFormat(Long.parseLong(mItemPostsData.post_likes) - 1));
            }
        });

        comment_layout.setOnClickListener(view -> {
            if (mItemPostsData == null) return;
            // Playback is paused before the comments dialog opens over the video.
            if (mExoPlayer != null)
                mExoPlayer.setPlayWhenReady(false);
            PostsCommentDialogFragment fragment = PostsCommentDialogFragment.newInstance(mItemPostsData.user_name,
                    mItemPostsData.post_id, 0);
            fragment.show(getSupportFragmentManager(), "PostsCommentDialog");
        });

        // tv_post_likes and like_txt are bound to the same view, so tapping the count text opens
        // the likes list.
        tv_post_likes.setOnClickListener(view -> {
            if (mItemPostsData == null) return;
            if (mExoPlayer != null)
                mExoPlayer.setPlayWhenReady(false);
            PostsLikesDialogFragment fragment = PostsLikesDialogFragment.newInstance(mItemPostsData.user_name,
                    mItemPostsData.post_id, 0);
            fragment.show(getSupportFragmentManager(), "PostsLikesDialog");
        });

        // Hands the post's share_data as plain text to any app that handles ACTION_SEND.
        shared_layout.setOnClickListener(view -> {
            if (mItemPostsData == null) return;
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, mItemPostsData.share_data);
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
        });

        // Opens the list of posts that use this post's music_id.
        sound_image_layout.setOnClickListener(view -> {
            if (mItemPostsData == null) return;
            Intent intent = new Intent(this, PostsByMusicActivity.class);
            intent.putExtra("music_id", mItemPostsData.music_id);
            startActivity(intent);
        });

        // Follows the post's owner; the button hides once the server takes the follow (or request).
        follow_button.setOnClickListener(view -> {
            if (mItemPostsData == null) return;
            App.getService().followUser(userId, mItemPostsData.user_id,
                    GlobalPreferManager.getString("access_token", ""), GlobalPreferManager.getString("server_key", ""))
                    .enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            // Non-2xx responses leave the button as it is, and so do network
                            // failures, because onFailure is empty.
                            if (!response.isSuccessful()) return;
                            if (response.body().get("status").getAsString().equals("success")) {
                                // Marking the post as followed keeps the stored data consistent
                                // with the hidden button.
                                mItemPostsData.is_following = "1";
                                follow_button.setVisibility(View.GONE);
                            } else {
                                Toast.makeText(ViewSinglePost.this, response.body().get("message").getAsString(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                        }
                    });
        });

        // The report button opens a small menu whose entries depend on who owns the post.
        ImageView report = findViewById(R.id.im_report);

        report.setOnClickListener(v -> {
            if (mItemPostsData == null) return;
            buildReportFragment();
        });

    }

    /**
     * Builds a small popup that offers delete on the user's own posts and report on anyone else's;
     * each choice dismisses the popup before opening its own dialog.
     */
    private void buildReportFragment() {
        LayoutInflater li = LayoutInflater.from(this);
        View promptsView = li.inflate(R.layout.popup_report, null);

        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder
                = new androidx.appcompat.app.AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptsView);

        TextView tv_delete = promptsView.findViewById(R.id.action_delete);
        TextView tv_report = promptsView.findViewById(R.id.action_report);

        // Ownership is decided by comparing the logged-in id with the post's user_id as strings.
        if (userId.equals(mItemPostsData.user_id)) {
            tv_delete.setVisibility(View.VISIBLE);
            tv_report.setVisibility(View.GONE);
        } else {
            tv_report.setVisibility(View.VISIBLE);
            tv_delete.setVisibility(View.GONE);
        }
        final androidx.appcompat.app.AlertDialog alertDialog1 = alertDialogBuilder.create();

        tv_delete.setOnClickListener(view -> {
            alertDialog1.dismiss();
            showDeleteDialog();

        });
        tv_report.setOnClickListener(view -> {
            alertDialog1.dismiss();
            showReportDialog();
        });

        // A transparent window background lets the inflated layout's own drawing show without the
        // default dialog frame.
        alertDialog1.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog1.show();

        WindowManager wm = (WindowManager) this.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth();  // deprecated
        int height = display.getHeight();  // deprecated
        // The size is set after show, from the display size; for example, a 1080 x 1920 display
        // gives a 405 x 240 popup.
        alertDialog1.getWindow().setLayout(3 * width / 8, height / 8);
    }

    /**
     * Opens the report dialog for this post id; the item-click listener attached after showing it
     * does nothing.
     */
    private void showReportDialog() {

        ReportPostDialogFragment reportPostDialogFragment = ReportPostDialogFragment.newInstance(mItemPostsData.post_id);
        reportPostDialogFragment.show(getSupportFragmentManager(),"report_dialog");
        reportPostDialogFragment.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {

            }
        });
    }
    /**
     * Confirmation before deleting. The cancel button is hidden, so the dialog offers only Delete
     * and is closed otherwise by back or an outside tap.
     */
    private void showDeleteDialog() {

        AlertDialog.Builder alertDialog2 = new AlertDialog.Builder( this);
        LayoutInflater li = LayoutInflater.from(this);

        View promptsView = li.inflate(R.layout.dialog_delete, null);
        alertDialog2.setView(promptsView);

        TextView tv_message = promptsView.findViewById(R.id.tv_message);
        TextView tv_title = promptsView.findViewById(R.id.tv_title);
        TextView tv_cancel = promptsView.findViewById(R.id.tv_no);
        final TextView tv_ok = promptsView.findViewById(R.id.tv_ok);

        tv_cancel.setVisibility(View.GONE);
        tv_title.setText("Delete post?");
        tv_message.setText("Are you sure you want to delete this");
        tv_ok.setText("Delete");
        // create alert dialog
        final AlertDialog alertDialog = alertDialog2.create();
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Five sixths of the display width; for example, 1080 gives 900.
        int width = 5*display.getWidth()/6;
        alertDialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // The delete call is asynchronous; the full-screen loader covers the screen until
                // onDeleteSuccess or onDeleteFailed dismisses it.
                iPostsFragmentController.deletePost(userId,mItemPostsData.post_id);
                mFullScreenLoader.show();

            }
        });


    }

    @Override
    protected void initViews() {

    }

    /**
     * Fills every view from mItemPostsData and builds and starts the player; onGetPosts calls it
     * once the post exists. post_likes and post_comments must parse as long values, or
     * Long.parseLong throws.
     */
    public void setExoPlayer() {
        // Text fields go through Uri.decode, which turns percent-escapes back into characters
        // before display.
        username.setText("" + Uri.decode(mItemPostsData.user_name));

        // A null, empty or literal "null" title counts as no music, and the label names the
        // uploader instead.
        if (mItemPostsData.music_title == null || mItemPostsData.music_title.equals("") || mItemPostsData.music_title.equals("null")) {
            sound_name.setText("original sound by - " + Uri.decode(mItemPostsData.user_name));
        } else {
            sound_name.setText(Uri.decode(mItemPostsData.music_title));
        }
        // Selecting the view is what starts a marquee scroll if the layout sets one.
        sound_name.setSelected(true);

        desc_txt.setText(Uri.decode(mItemPostsData.post_title));

        // An empty image path loads the default avatar; otherwise the remote image loads, with the
        // same default on error.
        if (mItemPostsData.profile_image_path.isEmpty()) {
            Glide.with(this)
                    .load(R.drawable.ic_default_profile)
                    .into(user_pic);

        } else {
            Glide.with(this)
                    .load(BASE_FILES_URL + mItemPostsData.profile_image_path)
                    .error(R.drawable.ic_default_profile)
                    .into(user_pic);
        }

        // Avatar tap: when opened from a profile, it just goes back; for another user's post, it
        // opens their profile and closes this screen; for the user's own post outside a profile,
        // it does nothing.
        user_pic.setOnClickListener(view -> {
            if (isFromProfile) {
                finish();
            } else if (!userId.equals(mItemPostsData.user_id)) {
                Intent intent = new Intent(ViewSinglePost.this, OthersProfileActivity.class);
                intent.putExtra("profile_id", mItemPostsData.user_id);
                startActivity(intent);
                finish();
            }
        });

        if (mItemPostsData.music_title == null || mItemPostsData.music_title.equals("") || mItemPostsData.music_title.equals("null")) {
        }

        if (mItemPostsData.is_liked.equals("1")) {
            like_image.setImageDrawable(getResources().getDrawable(R.drawable.ic_heart_button_selected));
        } else {
            like_image.setImageDrawable(getResources().getDrawable(R.drawable.ic_heart_button));
        }

        like_txt.setText(PrettyFormat.shortFormat(Long.parseLong(mItemPostsData.post_likes)));
        comment_txt.setText(PrettyFormat.shortFormat(Long.parseLong(mItemPostsData.post_comments)));

        // The follow button is hidden when the user already follows the owner or owns the post.
        if (mItemPostsData.is_following.equals("1") || userId.equals(mItemPostsData.user_id)) {
            follow_button.setVisibility(View.GONE);
        } else {
            follow_button.setVisibility(View.VISIBLE);
        }
        // Buffering is kept short, at 1024 ms minimum and maximum, with playback starting after
        // 500 ms buffered, or after 1024 ms following a rebuffer. A target of -1 leaves the byte
        // target unset, and time thresholds take priority over size.
        DefaultLoadControl defaultLoadControl = new DefaultLoadControl.Builder()
                .setAllocator(new DefaultAllocator(true, 16))
                .setBufferDurationsMs(1024, 1024, 500, 1024)
                .setTargetBufferBytes(-1)
                .setPrioritizeTimeOverSizeThresholds(true).createDefaultLoadControl();
        mExoPlayer = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(),defaultLoadControl);
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this,
                Util.getUserAgent(this, getResources().getString(R.string.app_name)));
        // First built on the direct file address; this source stays in use if the proxy lookup
        // below throws.
        ExtractorMediaSource vidMediaSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(
                Uri.parse(BASE_FILES_URL + mItemPostsData.file_path));

        try {
            // When the App proxy returns an address for the file, playback goes through it
            // instead.
            String proxyUrl = App.getProxy(this).getProxyUrl(BASE_FILES_URL + mItemPostsData.file_path);
            vidMediaSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(proxyUrl));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Prepared and started at once, then looped forever. The listener added here is what
        // drives onPlayerStateChanged and onPlayerError.
        mExoPlayer.prepare(vidMediaSource);
        mExoPlayer.setPlayWhenReady(true);
        mExoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
        mExoPlayer.addListener(this);

        PlayerView videoView = findViewById(R.id.playerview);

        // The height-to-width ratio stays 0 if either size fails to parse, which selects the plain
        // branch below.
        float heightRatio = 0;
        try {
            heightRatio = Float.parseFloat(mItemPostsData.height) / Float.parseFloat(mItemPostsData.width);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Tall videos are zoomed to fill the screen; for example, 1920/1080 is about 1.78, above
        // 1.6, while 1080/1080 is 1.0 and keeps the default fit. A width of "0" gives infinity in
        // float division and also zooms.
        if (heightRatio > 1.6) {
            Glide.with(this)
                    .load(BASE_FILES_URL + mItemPostsData.thumbnail_path)
                    .centerCrop()
                    .into(imageview_thumbnail);
            videoView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
            videoView.requestLayout();
        } else {
            Glide.with(this)
                    .load(BASE_FILES_URL + mItemPostsData.thumbnail_path)
                    .into(imageview_thumbnail);
        }

        videoView.setPlayer(mExoPlayer);
        // Keeps the screen awake while the player view is shown.
        videoView.setKeepScreenOn(true);

        // Returning true consumes every touch, so the gesture detector sees each whole gesture and
        // no other view receives it.
        videoView.setOnTouchListener(new View.OnTouchListener() {
            private GestureDetector gestureDetector = new GestureDetector(getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
                    super.onSingleTapConfirmed(motionEvent);
                    // A single tap is acted on only after a 100 ms delay. Only taps that the
                    // detector has confirmed as not part of a double tap arrive here, so the tap
                    // that begins a double tap does not toggle playback.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // For example, if the last handled tap stamped the time at 1000 ms and
                            // this runnable runs at 1050 ms, the 50 ms gap does not pass the
                            // check, so playback is not toggled. The stamp still moves to 1050.
                            if (System.currentTimeMillis() - lastGestureTapOn > 100) {
                                mExoPlayer.setPlayWhenReady(!mExoPlayer.getPlayWhenReady());
                            }
                            lastGestureTapOn = System.currentTimeMillis();
                        }
                    }, 100);
                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent motionEvent) {
                    // This stamp makes a delayed single-tap check within the next 100 ms skip the
                    // play/pause toggle.
                    lastGestureTapOn = System.currentTimeMillis();
                    super.onDoubleTap(motionEvent);
                    Show_heart_on_DoubleTap(mItemPostsData, motionEvent);
                    return true;
                }
            });

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                gestureDetector.onTouchEvent(motionEvent);
                return true;
            }
        });

        // Same layout as sound_image_layout; it spins continuously as a music-disc effect.
        LinearLayout imageview = findViewById(R.id.sound_image_layout);
        Animation rotate = AnimationUtils.loadAnimation(this, R.anim.d_clockwise_rotation);
        imageview.startAnimation(rotate);

        // The download button is shown and wired only when the post allows downloads with "1".
        if(mItemPostsData.is_avail_download.equals("1"))
        {
            im_download.setVisibility(View.VISIBLE);
            im_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // Both storage permissions are requested together, under request code 500.
                    ArrayList<String> arrayList=new ArrayList<>();
                    arrayList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    arrayList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

                    permissionUtils=new PermissionUtils(ViewSinglePost.this);
                    permissionUtils.setPermissionResultCallback(new PermissionResultCallback() {
                        @Override
                        public void PermissionGranted(int request_code) {

                            Toast.makeText(ViewSinglePost.this,"Downloading Video", Toast.LENGTH_SHORT).show();

                            Log.e("Download path", Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
                            // The file goes to the public Downloads folder, named with the current
                            // time in ms, so repeated downloads of the same post get separate
                            // names.
                            PRDownloader.download(BASE_FILES_URL+mItemPostsData.download_path,
                                    Environment.getExternalStoragePublicDirectory(
                                            Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(), "TEMPZTER_"+System.currentTimeMillis()+".mp4")
                                    .build()
                                    .setOnProgressListener(new OnProgressListener() {
                                        @Override
                                        public void onProgress(Progress progress) {

                                        }
                                    })
                                    .start(new OnDownloadListener() {
                                        @Override
                                        public void onDownloadComplete() {
                                            Toast.makeText(ViewSinglePost.this, "Download Complete",Toast.LENGTH_SHORT).show();

                                        }

                                        @Override
                                        public void onError(com.downloader.Error error) {
                                            Toast.makeText(ViewSinglePost.this, "Unable to download " +" from server",Toast.LENGTH_SHORT).show();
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
                    // Only PermissionGranted starts the download; the partial, denied and
                    // never-ask outcomes do nothing.
                    permissionUtils.check_permission(arrayList,"App need to allow storage permission for downloading videos.",500);
                }
            });

        }

    }

    /**
     * Double-tap like: flips the like state from mPost.is_liked, swaps the small heart icon, asks
     * the controller to update, and floats a large heart at the touch point. The count text
     * changes only when onLikeUpdate arrives.
     */
    public void Show_heart_on_DoubleTap(ItemPostsData mPost, MotionEvent e) {
        // Offsets place the heart's top-left corner 100 px up and left of the touch; for example,
        // a tap at (500, 800) gives margins of (400, 700).
        int TranslateX = (int) e.getX() - 100;
        int TranslateY = (int) e.getY() - 100;

        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        ImageView favorite = new ImageView(this);
        relativeParams.setMargins(TranslateX, TranslateY, 0, 0);
        favorite.setLayoutParams(relativeParams);

        if (mPost.is_liked.equals("1")) {
            favorite.setImageDrawable(getResources().getDrawable(R.drawable.ic_heart_large));
            like_image.setImageDrawable(getResources().getDrawable(R.drawable.ic_heart_button));
            iPostsFragmentController.onClickLikeUpdate(0, mPost.post_id, userId, false);
        } else {
            favorite.setImageDrawable(getResources().getDrawable(R.drawable.ic_heart_large_selected));
            like_image.setImageDrawable(getResources().getDrawable(R.drawable.ic_heart_button_selected));
            iPostsFragmentController.onClickLikeUpdate(0, mPost.post_id, userId, true);
        }

        RelativeLayout mainLayout = findViewById(R.id.mainlayout);
        // The heart is added to the root layout and removed when its fade-out ends, so repeated
        // double taps do not leave views behind.
        mainLayout.addView(favorite);
        Animation fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mainLayout.removeView(favorite);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        favorite.startAnimation(fadeOut);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The download's storage request is answered here; PermissionUtils turns it into its callback.
        if (permissionUtils != null)
            permissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * On every return to this screen, the comment count is refreshed from the server; this is
     * skipped before the post has loaded.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (iPostsFragmentController != null && mItemPostsData != null) {
            iPostsFragmentController.syncCommentCount(mItemPostsData.post_id, 0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback stops whenever the activity leaves the foreground.
        if (mExoPlayer != null)
            mExoPlayer.setPlayWhenReady(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mExoPlayer != null)
            mExoPlayer.setPlayWhenReady(false);
    }

    /**
     * The player is released here, not in onStop, so a stopped activity that comes back keeps its
     * prepared player.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mExoPlayer != null)
            mExoPlayer.release();

    }

    /**
     * Buffering shows the progress bar. Ready hides both the bar and the thumbnail placeholder and
     * reports a view once.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (playbackState == Player.STATE_BUFFERING) {
            p_bar.setVisibility(View.VISIBLE);

        } else if (playbackState == Player.STATE_READY) {
            p_bar.setVisibility(View.GONE);
            ImageView imageview_thumbnail = findViewById(R.id.imageView_video_thumbnail);
            imageview_thumbnail.setVisibility(View.GONE);
            if (!isUpdatedPostView) {
                isUpdatedPostView = true;
                iPostsFragmentController.onUpdatePostView(mItemPostsData.post_id, userId);
            }
        }

    }

    /**
     * Any playback error is shown to the user as the same post-not-found dialog as a missing post.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        onGetPostsFailed("The post you were looking for could not be found");
    }

    @Override
    public void onShowProgress(boolean show) {

    }

    /**
     * Only the first item of the result is used; an empty list is treated as not found.
     */
    @Override
    public void onGetPosts(ArrayList<ItemPostsData> arrayList) {
        Log.e("onGetPosts",""+arrayList.size());
        if (arrayList.size() > 0) {
            mItemPostsData = arrayList.get(0);
            setExoPlayer();
        } else {
            onGetPostsFailed("The post you were looking for could not be found");
        }

    }

    @Override
    public void onGetPostsFailed(String errorStatus) {
        // The dialog carries POST_NOT_FOUND, so any of its buttons or its dismissal closes the
        // activity.
        CommonUtils.showCommonDialogPopupFragment(this, "Sorry...!", errorStatus, "BACK", "OK", POST_NOT_FOUND);
    }

    @Override
    public void onResponseSuccess(long timeLine) {

    }

    @Override
    public void onResponseFailed(String errorStatus) {

    }

    /**
     * The server's count and like state overwrite the stored values, so the next toggle and the
     * optimistic count start from them. The position argument is ignored, because this screen
     * always sends 0.
     */
    @Override
    public void onLikeUpdate(int viewHolderPosition, boolean updatedLikeStatus, String updatedPostLikeCount, String postId) {
        mItemPostsData.post_likes = updatedPostLikeCount;
        mItemPostsData.is_liked = updatedLikeStatus ? "1" : "0";
        TextView tv_like = findViewById(R.id.like_txt);
        tv_like.setText(PrettyFormat.shortFormat(Long.parseLong(updatedPostLikeCount)));
    }

    @Override
    public void onCommentsUpdate(int viewHolderPosition, String postId, String updatedPostsCommentsCount) {
        Log.e("onCommentsUpdate",updatedPostsCommentsCount);
        // The count from the server replaces the displayed one; it must parse as a long.
        comment_txt.setText(PrettyFormat.shortFormat(Long.parseLong(updatedPostsCommentsCount)));
    }

    /**
     * After deletion, the post no longer exists, so the screen returns to MainActivity. CLEAR_TOP
     * with SINGLE_TOP reuses an existing instance and drops the activities above it.
     */
    @Override
    public void onDeleteSuccess() {
        mFullScreenLoader.dismiss();
        startActivity(new Intent(this, MainActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        finish();
    }

    @Override
    public void onDeleteFailed() {
        mFullScreenLoader.dismiss();
        // On failure the user stays on the post and may retry from the report menu.
        CommonUtils.showSimpleDialog(this,"Unable to delete","We are unable to to complete your request at this time please try again later.","OK",null);

    }

    @Override
    public void onPositiveClick(int i) {
        // Any outcome of the not-found dialog closes the screen; other request ids are ignored.
        if (i == POST_NOT_FOUND) {
            finish();
        }
    }

    @Override
    public void onNegativeClick(int i) {
        if (i == POST_NOT_FOUND) {
            finish();
        }
    }

    @Override
    public void onDialogDismiss(int i) {
        if (i == POST_NOT_FOUND)
            finish();
    }

    /**
     * Called when the comments dialog closes, so that comments added there show in the count.
     */
    @Override
    public void onDestroyClick(int position) {
        Log.e("on dialog destroy","single post");
        iPostsFragmentController.syncCommentCount(mItemPostsData.post_id, 0);
    }

    @Override
    public void onGrabbingStarted() {
        // The music grabber pauses playback while it runs; this assumes the player has already
        // been created.
        mExoPlayer.setPlayWhenReady(false);
    }

    @Override
    public void onGrabbingCompleted() {
        Intent intent = new Intent(ViewSinglePost.this, ComposeActivity.class);
        intent.putExtra(ComposeConstants.COMPOSE_TYPE, ComposeConstants.COMPOSE_TYPE_WITH_MUSIC);
        intent.putExtra(ComposeConstants.COMPOSE_MODE, ComposeConstants.COMPOSE_MODE_POST);
        // The whole post object is passed so the compose screen can reuse its music.
        intent.putExtra("compose_source_data", mItemPostsData);
        startActivity(intent);
    }

    @Override
    public void onGrabbingCancelled() {

    }

    @Override
    public void onGrabbingFailed(String errorStatus) {
        // Uses request id 0, which none of the dialog callbacks act on, so the screen stays open.
        final CommonDialogPopupFragment commonDialogFragment =
                CommonDialogPopupFragment.
                        newInstance("Somthing Went Wrong",
                                errorStatus,
                                "OK",
                                null,
                                0);
        commonDialogFragment.show(getSupportFragmentManager(), "common_dialog_fragment");
    }

}
