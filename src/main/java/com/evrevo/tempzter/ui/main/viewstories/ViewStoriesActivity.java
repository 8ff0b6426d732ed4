/*
 * Plays story items from the launching Intent one at a time, with a segmented StoriesProgressView
 * timing each item and Picasso or an ExoPlayer showing it. The progress view drives navigation:
 * onNext, onPrev and onComplete move the shared counter index, and nextMethod or prevMethod redraw
 * the media, header, counts and tag chips for arrayListDetail.get(counter). A segment starts only
 * once its image loads or fails, or its video first leaves buffering. Dialogs, typing and presses
 * pause progress and video; their callbacks resume both and copy highlight, view, comment and
 * delete changes into static lists chosen by fragment_name.
 */
package com.evrevo.tempzter.ui.main.viewstories;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.evrevo.tempzter.R;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.bottomsheet.BottomSheetLayout;
import com.evrevo.tempzter.common_interfaces.OnDeleteClickListener;
import com.evrevo.tempzter.common_interfaces.OnItemClickListener;
import com.evrevo.tempzter.pojo.FeedDetail;
import com.evrevo.tempzter.pojo.Follow;
import com.evrevo.tempzter.pojo.Message;
import com.evrevo.tempzter.swipeGesture.OnSwipeTouchListener;
import com.evrevo.tempzter.ui.BaseActivity;
import com.evrevo.tempzter.ui.main.explore.ExploreFragment;
import com.evrevo.tempzter.ui.main.home.stories.StoriesFragment;
import com.evrevo.tempzter.ui.main.home.stories.view_comments.CommentDialogFragment;
import com.evrevo.tempzter.ui.main.notification.inbox.chat.ChatActivityController;
import com.evrevo.tempzter.ui.main.notification.inbox.chat.IChatActivityController;
import com.evrevo.tempzter.ui.main.notification.inbox.chat.IChatActivityControllerCallback;
import com.evrevo.tempzter.ui.main.notification.notification.NotificationFragment;
import com.evrevo.tempzter.ui.main.profile.others_profile.OthersProfileActivity;
import com.evrevo.tempzter.ui.main.profile.profile_highlight.ProfileHighlightFragment;
import com.evrevo.tempzter.ui.main.profile.profile_stories.ProfileStoriesFragment;
import com.evrevo.tempzter.ui.main.report.ReportStoryDialogFragment;
import com.evrevo.tempzter.ui.main.story_view.StoryViewActivity;
import com.evrevo.tempzter.utils.AppUtils;
import com.evrevo.tempzter.utils.CommonUtils;
import com.evrevo.tempzter.utils.FileUtil;
import com.evrevo.tempzter.utils.ScreenshotDetectionDelegate;
import com.evrevo.tempzter.widgets.ProportionalImageView;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import jp.shts.android.storiesprogressview.StoriesProgressView;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

public class ViewStoriesActivity extends BaseActivity implements IChatActivityControllerCallback,
        StoriesProgressView.StoriesListener, View.OnClickListener, OnItemClickListener, IViewStoriesControllerCallback,
        BottomSheetLayout.onCancelledBottom, OnDeleteClickListener, CommentDialogFragment.OnDestroyActivity {

    /**
     * Prefixed to each item's stored user file name and profile image name to form the URLs that
     * are loaded and downloaded. FileUtil.getMimeType is also given the prefixed URL, and its
     * answer decides whether an item is handled as an image or a video.
     */
    private static final String MAIN_URL = "http://stories.example/admin/user_images/";

    /**
     * Started in onCreate; its watermark and media type (0 for image, 1 for video) are updated
     * whenever the shown item changes, and isExitRequested is called from onPause.
     */
    private ScreenshotDetectionDelegate screenshotDetectionDelegate;
    private FrameLayout flImageContainer;
    /**
     * counter is the index in arrayListDetail of the item on screen: nextMethod increments it,
     * prevMethod decrements it but not below 0. A value equal to arrayListDetail.size() means the
     * list is exhausted, and onComplete and the removal handlers finish the activity in that case.
     * view_position is the starting segment from the extras, and is set to counter again before
     * initViews rebuilds the screen after a removal.
     */
    private int counter = 0, view_position = -1;
    /**
     * userId is compared with each item's profile id to decide between owner controls (highlight,
     * view list, download, delete) and viewer controls (chat, report). context_name is the
     * fragment_name extra and selects which static list receives mirrored changes.
     */
    private String userId, context_name;
    /**
     * Used only to send a chat reply about the current item; its results arrive in the
     * IChatActivityControllerCallback methods below.
     */
    private IChatActivityController iChatActivityController;
    /**
     * Sends view-count, highlight and delete requests; replies come back through onCountUpdate*,
     * onHighlight* and onDelete*.
     */
    private IViewStoriesController iViewStoriesController;
    private ImageView ivProfile, btn_send, im_report, im_download, im_comment, im_view, im_loc, im_highlight,
            im_background;
    private TextView tvUsername, tvTime, tv_location, tv_description, tv_view_count, tv_comment_count;
    private ProgressBar progressBar;
    /**
     * pressTime holds the time of the last touch-down or typed character and is what
     * onTouchListener measures a press against. duration is the current segment's length, recorded
     * by onStartProgress and handed back to startNextProgress once the media is ready.
     */
    private long pressTime = 0L, duration;
    /**
     * A press held longer than this many milliseconds counts as hold-to-pause, so its click is
     * consumed instead of navigating.
     */
    private long limit = 500L;
    private ProportionalImageView image;
    private LinearLayout li_swipe, layout_chat;
    private RelativeLayout rl_profile;
    /**
     * Tag chip views added to flImageContainer by tagUser; they are removed from the container
     * before a new item's chips are drawn.
     */
    private ArrayList<View> arrayListView = new ArrayList<>();
    /**
     * isReported makes the next tap on a navigation zone only resume and clear it; isDeleted keeps
     * the report popup's dismiss from resuming while a delete is pending; isLoaded marks that the
     * current video has already started its segment; isCompleted makes the view-count callbacks
     * finish the activity; isHighlighted chooses between asking to remove and adding directly;
     * isTagClick makes onResume call reverse; isClicked makes back resume instead of leave;
     * isDeleteClick and isHighlightClick tell onOkClick which action was confirmed.
     */
    private boolean isReported = false, isDeleted = false, isLoaded = false, isCompleted = false, isHighlighted = true, isTagClick = false,
            isClicked, isDeleteClick, isHighlightClick;
    private StoriesProgressView storiesProgressView;
    /**
     * storyPosition, viewPosition and duration are recorded by the onStartProgress overloads and
     * passed back to startNextProgress. position indexes the outer static list in the Home and
     * Explore contexts, and the item itself in the Profile and Profile_highlight feed lists.
     */
    private int storyPosition, viewPosition, position;
    /**
     * Segment lengths in milliseconds, one per entry of arrayListDetail and in the same order;
     * rebuilt each time initViews runs.
     */
    private long[] durations;
    private ArrayList<FeedDetail> arrayListDetail;
    private EditText etMessage;
    private VideoView mVideoView;
    /**
     * Message type code passed unchanged to sendMessage by Send_post_with_text.
     */
    private static final int CHAT_TYPE_TEXT_IMAGE = 6;
    /**
     * imageTransitionName comes from the extras and is applied to the image or the player view so
     * the shared-element transition targets whichever one shows the item. selectedItemId is stored
     * by showDeleteDialog and used by onOkClick.
     */
    private String imageTransitionName,selectedItemId;
    private static final String EXTRA_IMAGE_TRANSITION_NAME = "image_transition_name";
    private SurfaceView surface_view;
    /**
     * Tempzter/images under external storage, built in onCreate; downloadImage writes into it.
     */
    private File file = null;
    /**
     * The report/delete popup currently shown; the action handlers in onClick dismiss it before
     * acting.
     */
    private AlertDialog alertDialog;
    /**
     * Item id of the story whose popup is open, passed to the report or delete dialog chosen from
     * it.
     */
    private String itemId;
    /**
     * Filled only in the notification context, with the current item's tag users minus the viewer.
     */
    private ArrayList<Follow> arrayTag=new ArrayList<>();
    private SimpleExoPlayer exoPlayer;
    private SimpleExoPlayerView exoPlayerView;
    /**
     * Tag users decoded from JSON just before tagUser draws them.
     */
    private ArrayList<Follow> arrayTagUsers = new ArrayList<>();
    /**
     * Written by downloadVideo on the AsyncTask's worker thread and read afterwards in
     * onPostExecute to choose the toast.
     */
    private boolean isVideoSaved;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_stories);

        // Hides the status bar so the story fills the screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Starting the postponed transition right away means the enter transition is not held back
        // while the first item loads.
        supportPostponeEnterTransition();
        supportStartPostponedEnterTransition();

        // The chat controller reports back to this activity through
        // IChatActivityControllerCallback.
        iChatActivityController = new ChatActivityController(this);
        screenshotDetectionDelegate = new ScreenshotDetectionDelegate(this);
        screenshotDetectionDelegate.startScreenshotDetection();
        // Placeholder watermark until initViews sets the watermark of the first item shown.
        screenshotDetectionDelegate.setWaterMark("0");

        Bundle extras = getIntent().getExtras();

        // initViews reads arrayListDetail at once, so the launching Intent must carry the "array"
        // extra. getInt returns 0 for a missing key, so an absent view_position starts at the
        // first item.
        if (extras != null) {
            arrayListDetail = extras.getParcelableArrayList("array");
            position = extras.getInt("position");
            imageTransitionName = extras.getString(EXTRA_IMAGE_TRANSITION_NAME);
            context_name = extras.getString("fragment_name");
            view_position = extras.getInt("view_position");
        }

        File sdCard = Environment.getExternalStorageDirectory();
        // Directory path only; downloadImage creates it on first use.
        file = new File(sdCard.getAbsolutePath() + File.separator + "Tempzter" + File.separator + "images");

        iViewStoriesController = new ViewStoriesController(this);
        // Falls back to an empty string when no id is stored.
        userId = GlobalPreferManager.getString("logged_id", "");
        initViews();

        // Opening the soft keyboard pauses both the progress and the video; closing it resumes
        // both.
        KeyboardVisibilityEvent.setEventListener(this, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                if (isOpen) {
                    storiesProgressView.pause();
                    if(exoPlayer!=null)
                        exoPlayer.setPlayWhenReady(false);
                } else {
                    storiesProgressView.resume();
                    if(exoPlayer!=null)
                        exoPlayer.setPlayWhenReady(true);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back closes, in order: an open bottom sheet, then the typing pause (resuming playback),
        // and only then the activity.
        if (bottomSheetLayout.isSheetShowing()) {
            bottomSheetLayout.dismissSheet();
        } else if(isClicked){
            storiesProgressView.resume();
            if(exoPlayer!=null) {
                exoPlayer.setPlayWhenReady(true);
            }
            isClicked=false;
        }else {
            super.onBackPressed();
        }
    }

    /**
     * Assigned in initViews; onBackPressed dismisses it before doing anything else.
     */
    protected BottomSheetLayout bottomSheetLayout;

    @Override
    protected void initViews() {

        li_swipe = findViewById(R.id.li_swipe);
        image = findViewById(R.id.image);
        surface_view = findViewById(R.id.surface_view);
        progressBar = findViewById(R.id.progressBar);
        im_background = findViewById(R.id.im_background);
        flImageContainer = (FrameLayout) findViewById(R.id.flImageContainer);
        im_report = findViewById(R.id.im_report);
        im_highlight = findViewById(R.id.im_highlight);
        im_comment = findViewById(R.id.im_comment);
        im_view = findViewById(R.id.im_view);
        tv_location = findViewById(R.id.tv_location);
        im_loc = findViewById(R.id.im_loc);
        tv_description = findViewById(R.id.tv_description);
        tv_view_count = findViewById(R.id.tv_view_count);
        im_download = findViewById(R.id.im_download);
        bottomSheetLayout = findViewById(R.id.bottomsheet);

        tv_comment_count = findViewById(R.id.tv_comment_count);
        tvUsername = findViewById(R.id.tv_username);
        tvTime = findViewById(R.id.tv_time);
        ivProfile = findViewById(R.id.iv_profile);
        rl_profile = findViewById(R.id.rl_profile);
        mVideoView = findViewById(R.id.video_loader);
        layout_chat = findViewById(R.id.layout_chat);
        View reverse = findViewById(R.id.middle);
        btn_send = findViewById(R.id.btn_send);
        etMessage = findViewById(R.id.et_message);
        exoPlayerView = findViewById(R.id.exo_player_view);

        storiesProgressView = (StoriesProgressView) findViewById(R.id.stories);
        // Uses the current list size, so after a removal the bar shows one segment fewer.
        storiesProgressView.setStoriesCount(arrayListDetail.size());
        storiesProgressView.setStoriesListener(this);
        progressBar.setVisibility(View.VISIBLE);
        im_report.setOnClickListener(this);
        im_highlight.setOnClickListener(this);
        im_comment.setOnClickListener(this);
        im_view.setOnClickListener(this);
        im_download.setOnClickListener(this);
        rl_profile.setOnClickListener(this);
        btn_send.setOnClickListener(this);


        isLoaded = false;
        // Any non-empty text pauses the progress and video and sets isClicked, so back or send
        // resumes them. The send button is enabled only while the field holds text; nextMethod and
        // prevMethod clear the field, which disables it again.
        etMessage.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    pressTime = System.currentTimeMillis();
                    storiesProgressView.pause();
                    if(exoPlayer!=null)
                        exoPlayer.setPlayWhenReady(false);
                    isClicked=true;
                }


                if (s.length() > 0) {
                    btn_send.setEnabled(true);
                } else {
                    btn_send.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // On the middle area only a downward swipe acts, closing the viewer; the other directions
        // do nothing.
        reverse.setOnTouchListener(new OnSwipeTouchListener(ViewStoriesActivity.this) {

            @Override
            public void onSwipeLeft() {
            }

            @Override
            public void onSwipeRight() {
            }

            @Override
            public void onSwipeTop() {
            }

            @Override
            public void onSwipeBottom() {
                finish();
            }
        });

        // Images get 10000 ms. A video whose duration string is "0" also gets 10000 ms, otherwise
        // the string is parsed with Integer.parseInt, so "15000" gives 15000 and a non-numeric
        // string throws NumberFormatException. An item whose MIME type contains neither "video"
        // nor "image" keeps 0.
        durations = new long[arrayListDetail.size()];

        for (int i = 0; i < arrayListDetail.size(); i++) {

            String media = FileUtil.getMimeType(MAIN_URL + arrayListDetail.get(i).getUserFile());

            if (media.contains("video")) {

                if (arrayListDetail.get(i).getDuration().equals("0")) {
                    durations[i] = 10000L;
                    storiesProgressView.setStoryDuration(durations[i]);
                } else {
                    durations[i] = Integer.parseInt(arrayListDetail.get(i).getDuration());
                    storiesProgressView.setStoryDuration(durations[i]);
                }
            } else if (media.contains("image")) {
                durations[i] = 10000L;
                storiesProgressView.setStoryDuration(durations[i]);
            }

        }
        // At 0 the bar starts from the first segment; otherwise counter is moved to view_position
        // so the item loaded below matches the segment the bar starts on. For example,
        // view_position 2 shows item 2 with its segment running.
        if (view_position == 0) {
            storiesProgressView.startStories(durations);
        } else {
            counter = view_position;
            storiesProgressView.startStories(arrayListDetail.size(), view_position, durations, 0);
        }

        // Watermark of the item about to be shown, set before the media loads.
        screenshotDetectionDelegate.setWaterMark(arrayListDetail.get(counter).getWatermark());

        // Same image-or-video dispatch as nextMethod and prevMethod, here for the starting item.
        String media = FileUtil.getMimeType(MAIN_URL + arrayListDetail.get(counter).getUserFile());

        if (media.contains("image")) {
            screenshotDetectionDelegate.setMediaType(0);
            flImageContainer.setVisibility(View.VISIBLE);
            image.setVisibility(View.VISIBLE);
            im_background.setVisibility(View.VISIBLE);
            exoPlayerView.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                image.setTransitionName(imageTransitionName);
            // The progress segment starts once the image has loaded or failed, so time does not run
            // while it downloads.
            Picasso.with(this)
                    .load(MAIN_URL + arrayListDetail.get(counter).getUserFile())
                    .into(image, new Callback() {
                        @Override
                        public void onSuccess() {
                            storiesProgressView.startNextProgress(storyPosition, viewPosition, duration, 0);
                            progressBar.setVisibility(View.GONE);

                            // Guards against counter having moved past the end while the image was
                            // loading; in that case the activity closes.
                            if (counter < arrayListDetail.size()) {

                                // Only the notification context filters tags here, dropping the
                                // viewer's own tag. Elsewhere arrayTag is not filled in this
                                // method, so its JSON is "[]" and existing chips are removed.
                                // Example: tags for users A and the viewer leave one chip for A.
                                if (context_name.equals("notification")) {
                                    arrayTag.clear();
                                    for (int i = 0; i < arrayListDetail.get(counter).getTagUsers().size(); i++) {
                                        if (!arrayListDetail.get(counter).getTagUsers().get(i).getUserId().equals(userId)) {
                                            arrayTag.add(arrayListDetail.get(counter).getTagUsers().get(i));
                                        }
                                    }
                                }

                                // The list is serialized so that an empty list can be detected as
                                // the string "[]" and, otherwise, decoded into a fresh list for
                                // tagUser.
                                String tag = new Gson().toJson(arrayTag, new TypeToken<ArrayList<Follow>>() {
                                }.getType());

                                // Both branches first remove the previous item's chips from the
                                // container.
                                if (!tag.equals("[]")) {

                                    if (arrayListView.size() != 0) {
                                        for (int i = 0; i < arrayListView.size(); i++) {
                                            flImageContainer.removeView(arrayListView.get(i));
                                        }
                                    }

                                    arrayTagUsers = new Gson().fromJson(tag, new TypeToken<List<Follow>>() {
                                    }.getType());

                                    tagUser(arrayTagUsers);

                                } else {
                                    if (arrayListView.size() != 0) {
                                        for (int i = 0; i < arrayListView.size(); i++) {
                                            flImageContainer.removeView(arrayListView.get(i));
                                        }
                                    }
                                }
                            } else {
                                finish();
                            }
                        }

                        @Override
                        public void onError() {
                            storiesProgressView.startNextProgress(storyPosition, viewPosition, duration, 0);
                            progressBar.setVisibility(View.GONE);
                        }
                    });
        } else if (media.contains("video")) {

            // Videos show the caption decoded by CommonUtils.onEmojiWithTextDecode; an empty
            // caption hides the text view.
            if (!arrayListDetail.get(counter).getCaption().equals("")) {
                tv_description.setVisibility(View.VISIBLE);
                tv_description.setText(CommonUtils.onEmojiWithTextDecode(arrayListDetail.get(counter).getCaption()));
            } else {
                tv_description.setVisibility(View.GONE);
            }
            screenshotDetectionDelegate.setMediaType(1);
            image.setVisibility(View.GONE);
            im_background.setVisibility(View.GONE);
            flImageContainer.setVisibility(View.GONE);
            // The player view stays hidden here; initializePlayer makes it visible once the player
            // is set up on the UI thread.
            exoPlayerView.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                exoPlayerView.setTransitionName(imageTransitionName);
            initializePlayer(MAIN_URL + arrayListDetail.get(counter).getUserFile());
        }

        try {
            // Blocks the calling thread for 500 ms before the header is filled; an interruption is
            // caught and ignored.
            Thread.sleep(500);
        } catch (Exception e) {

        }

        // An empty profile image name shows the default drawable; otherwise the image is loaded
        // from MAIN_URL with the default drawable as the error image.
        if (arrayListDetail.get(counter).getProfileImage().isEmpty()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Glide.with(ViewStoriesActivity.this).load(R.drawable.ic_default_profile).into(ivProfile);
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Glide.with(ViewStoriesActivity.this).load(MAIN_URL + arrayListDetail.get(counter).getProfileImage()).error(R.drawable.ic_default_profile).into(ivProfile);
                }
            });
        }

        // Items without a user name display the capitalized text "User Name".
        if (!TextUtils.isEmpty(arrayListDetail.get(counter).getUserName())) {
            tvUsername.setText(CommonUtils.capitalizeString(arrayListDetail.get(counter).getUserName()));

        } else {
            tvUsername.setText(CommonUtils.capitalizeString("User Name"));
        }
        tvTime.setText(CommonUtils.getTimestampDifference(arrayListDetail.get(counter).getTimestamp()));

        // The viewer's own item gets the highlight star, view count and download button and no
        // chat bar; anyone else's item gets the chat bar instead. A highlight status of 1 shows
        // the yellow star and sets isHighlighted.
        if (userId.equals(arrayListDetail.get(counter).getProfileId())) {
            im_highlight.setVisibility(View.VISIBLE);
            im_view.setVisibility(View.VISIBLE);
            tv_view_count.setVisibility(View.VISIBLE);
            layout_chat.setVisibility(View.GONE);

            if (arrayListDetail.get(counter).getHighlightStatus() == 1) {
                isHighlighted = true;
                im_highlight.setImageResource(R.drawable.star_yellow);
            } else {
                isHighlighted = false;
                im_highlight.setImageResource(R.drawable.star_white);
            }

            im_download.setVisibility(View.VISIBLE);
        } else {
            im_download.setVisibility(View.GONE);
            im_view.setVisibility(View.GONE);
            tv_view_count.setVisibility(View.GONE);
            im_highlight.setVisibility(View.GONE);
            layout_chat.setVisibility(View.VISIBLE);
        }

        // Each branch sets the raw comment count string, so "0", "1" and larger counts are all
        // shown as received.
        if (!arrayListDetail.get(counter).getComments().equals("0")) {
            if (arrayListDetail.get(counter).getComments().equals("1")) {
                tv_comment_count.setText(arrayListDetail.get(counter).getComments());
            } else {
                tv_comment_count.setText(arrayListDetail.get(counter).getComments());
            }
        } else {
            tv_comment_count.setText(arrayListDetail.get(counter).getComments());
        }

        // As with comments, every branch shows the raw view count string.
        if (!arrayListDetail.get(counter).getView_count().equals("0")) {
            if (arrayListDetail.get(counter).getView_count().equals("1")) {
                tv_view_count.setText(arrayListDetail.get(counter).getView_count());
            } else {
                tv_view_count.setText(arrayListDetail.get(counter).getView_count());
            }
        } else {
            tv_view_count.setText(arrayListDetail.get(counter).getView_count());
        }

        // An empty location hides both the pin icon and the location text.
        if (!arrayListDetail.get(counter).getLocation().equals("")) {
            tv_location.setVisibility(View.VISIBLE);
            im_loc.setVisibility(View.VISIBLE);
            tv_location.setText(arrayListDetail.get(counter).getLocation());
        } else {
            im_loc.setVisibility(View.GONE);
            tv_location.setVisibility(View.GONE);
        }

        // "0" (also the default) shows the chat bar on other users' items; "2" hides it
        // everywhere; any other value shows it on other users' items only when their follow status
        // is not "0". The viewer's own items never get it.
        String control = GlobalPreferManager.getString("story_controll", "0");
        if (control.equals("0")) {
            if (!userId.equals(arrayListDetail.get(counter).getProfileId())) {
                layout_chat.setVisibility(View.VISIBLE);
            } else {
                layout_chat.setVisibility(View.GONE);
            }
        } else if (control.equals("2")) {
            layout_chat.setVisibility(View.GONE);
        } else {
            if (!userId.equals(arrayListDetail.get(counter).getProfileId())) {
                if (arrayListDetail.get(counter).getFollow_status().equals("0")) {
                    layout_chat.setVisibility(View.GONE);
                } else {
                    layout_chat.setVisibility(View.VISIBLE);
                }
            } else {
                layout_chat.setVisibility(View.GONE);
            }
        }

        // An unseen item (view status 0) is reported to the server; onCountUpdateSuccess then
        // marks it seen locally and in the mirrored list.
        if (arrayListDetail.get(counter).getViewstatus() == 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    iViewStoriesController.updateViewCount(arrayListDetail.get(counter).getItemsId(), userId);
                }
            });
        }

        // Only item 0 is checked: the report icon is hidden when it belongs to the viewer and the
        // screen was opened from Profile_highlight.
        if (arrayListDetail.get(0).getProfileId().equals(userId) && context_name.equals("Profile_highlight")) {
            im_report.setVisibility(View.GONE);
        } else {
            im_report.setVisibility(View.VISIBLE);
        }

        // The reverse and reverse_top zones step back; skip and skip_top step forward. After a
        // report, a tap on any zone only resumes and clears isReported. All four share
        // onTouchListener, so a long press pauses and its click is dropped.
        View v = findViewById(R.id.reverse);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isReported) {
                    storiesProgressView.resume();
                    isReported = false;
                } else {
                    // On the first item there is no earlier segment, so the video is also rewound
                    // to its start.
                    if (counter == 0) {
                        if(exoPlayer!=null)
                            exoPlayer.seekTo(0);
                    }
                    storiesProgressView.reverse();
                }
            }
        });
        v.setOnTouchListener(onTouchListener);

        View v2 = findViewById(R.id.reverse_top);
        v2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isReported) {
                    storiesProgressView.resume();
                    isReported = false;
                } else {
                    if (counter == 0) {
                        if(exoPlayer!=null)
                            exoPlayer.seekTo(0);
                    }
                    storiesProgressView.reverse();
                }
            }
        });
        v2.setOnTouchListener(onTouchListener);

        View v3 = findViewById(R.id.skip_top);
        v3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isReported) {
                    storiesProgressView.resume();
                    isReported = false;
                } else {
                    // Hides the current video's view before the bar moves on, so it is not left on
                    // screen while the next item loads.
                    exoPlayerView.setVisibility(View.GONE);
                    storiesProgressView.skip();
                }
            }
        });
        v3.setOnTouchListener(onTouchListener);

        View v4 = findViewById(R.id.skip);
        v4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isReported) {
                    storiesProgressView.resume();
                    isReported = false;
                } else {
                    exoPlayerView.setVisibility(View.GONE);
                    storiesProgressView.skip();
                }
            }
        });
        v4.setOnTouchListener(onTouchListener);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (isTagClick) {
            isTagClick = false;
            storiesProgressView.reverse();
        } else {
            if(storiesProgressView!=null)
                storiesProgressView.resume();
            if(exoPlayer!=null)
                exoPlayer.setPlayWhenReady(true);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if(storiesProgressView!=null)
            storiesProgressView.pause();
        if(exoPlayer!=null)
            exoPlayer.setPlayWhenReady(false);
        screenshotDetectionDelegate.isExitRequested();
    }

    @Override
    public void onNext(int position) {
        isLoaded = false;
        if (position == 1) {
            storiesProgressView.startNextProgress(storyPosition, viewPosition, duration, position);
        }
        nextMethod();
    }

    @Override
    public void onPrev(int position) {
        isLoaded = false;
        if (position == 1) {
            storiesProgressView.startNextProgress(storyPosition, viewPosition, duration, position);

        }
        prevMethod();
    }

    @Override
    public void onComplete() {
        isCompleted = true;
        if (counter == arrayListDetail.size()) {
            finish();
        } else {
            if (arrayListDetail.get(counter).getViewstatus() == 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        iViewStoriesController.updateViewCount(arrayListDetail.get(counter).getItemsId(), userId);
                    }
                });
            } else {
                finish();
            }
        }
    }

    @Override
    public void onStartProgress(int index) {
        if(exoPlayer!=null) {
            exoPlayer.stop();
            exoPlayer.release();
        }

        storyPosition = index;
        viewPosition = -1;
        duration = durations[index];
    }

    @Override
    public void onStartProgress(int sInd, int vInd, long dur) {
        if(exoPlayer!=null) {
            exoPlayer.stop();
            exoPlayer.release();
        }
        storyPosition = sInd;
        viewPosition = vInd;
        duration = dur;
    }

    @Override
    protected void onDestroy() {
        GlobalPreferManager.setBoolean("removed_view", true);
        storiesProgressView.destroy();
        if (exoPlayer != null) {
            exoPlayer.stop();
            exoPlayer.release();
            exoPlayer = null;
        }
        super.onDestroy();
    }


    // Pauses the story while pressed; a press longer than the limit consumes the click
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Returning false lets the click still be delivered after the press.
                    pressTime = System.currentTimeMillis();
                    storiesProgressView.pause();
                    if(exoPlayer!=null)
                        exoPlayer.setPlayWhenReady(false);
                    return false;
                case MotionEvent.ACTION_UP:
                    long now = System.currentTimeMillis();
                    storiesProgressView.resume();

                    if(exoPlayer!=null)
                        exoPlayer.setPlayWhenReady(true);
                    // The click is consumed only when the press outlasted limit. Example: down at
                    // 1000 ms and up at 1700 ms gives 700 > 500, so true and no navigation; up at
                    // 1300 ms gives 300, so false and the tap navigates.
                    return limit < now - pressTime;
            }
            return false;
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_send:
                // Resumes before sending and clears isClicked, so back no longer treats the screen
                // as paused for typing.
                storiesProgressView.resume();

                if(exoPlayer!=null)
                    exoPlayer.setPlayWhenReady(true);
                isClicked=false;
                Send_post_with_text();
                break;
            case R.id.im_report:
                storiesProgressView.pause();

                if(exoPlayer!=null)
                    exoPlayer.setPlayWhenReady(false);
                // A new popup is built for each tap; its dismiss listener resumes playback unless
                // report or delete was chosen.
                onSetupReportPopup(view, arrayListDetail.get(counter).getItemsId(), counter);
                break;
            case R.id.action_report:
                alertDialog.dismiss();
                storiesProgressView.pause();

                if(exoPlayer!=null)
                    exoPlayer.setPlayWhenReady(false);
                // Set before the report dialog opens so the popup's dismiss does not resume and
                // the next tap zone only resumes.
                isReported = true;
                showReportDialog(itemId);
                break;
            case R.id.action_delete:

                // Marks delete as the action onOkClick will confirm; isDeleted, set before
                // dismiss, keeps the popup's dismiss handler from resuming.
                isHighlightClick = false;
                isDeleteClick = true;

                storiesProgressView.pause();
                if(exoPlayer!=null)
                    exoPlayer.setPlayWhenReady(false);
                alertDialog.dismiss();
                isDeleted = true;
                showDeleteDialog(itemId);
                break;
            case R.id.im_highlight:
                // Removing a highlight asks for confirmation, which arrives in onOkClick; adding
                // one calls the controller directly. Either way onHighlight or onHighlightFailed
                // resumes playback.
                isHighlightClick = true;
                isDeleteClick = false;
                if(exoPlayer!=null)
                    exoPlayer.setPlayWhenReady(false);
                if (isHighlighted) {
                    CommonUtils.showRecommentedFollowDialog1(this, getString(R.string.remove_from_highlights),
                            getString(R.string.highlights_remove), getString(R.string.cancel), getString(R.string.remove), "activity");
                } else {
                    iViewStoriesController.onClickHighlightItem(arrayListDetail.get(counter).getItemsId(), userId);
                }
                storiesProgressView.pause();
                break;
            case R.id.im_comment:
                storiesProgressView.pause();

                if(exoPlayer!=null)
                    exoPlayer.setPlayWhenReady(false);
                // The dialog reports the final comment count through onDestroyClick, which also
                // resumes playback.
                CommentDialogFragment commentDialogFragment = CommentDialogFragment.newInstance(
                        arrayListDetail.get(counter).getUserName(),
                        arrayListDetail.get(counter).getItemsId(), 0);

                commentDialogFragment.show(getSupportFragmentManager(), "dialog_comment");
                break;
            case R.id.im_view:
                // The viewer list opens only for the viewer's own item with a view count other
                // than "0"; otherwise the tap does nothing.
                if (arrayListDetail.get(counter).getProfileId().equals(userId)) {
                    if (!arrayListDetail.get(counter).getView_count().equals("0")) {
                        storiesProgressView.pause();

                        if(exoPlayer!=null)
                            exoPlayer.setPlayWhenReady(false);
                        Intent intent = new Intent(this, StoryViewActivity.class);
                        intent.putExtra("item_id", arrayListDetail.get(counter).getItemsId());
                        startActivity(intent);
                    }
                }
                break;
            case R.id.rl_profile:
                // Playback is paused in both cases, but another activity opens only for another
                // user's profile.
                storiesProgressView.pause();

                if(exoPlayer!=null)
                    exoPlayer.setPlayWhenReady(false);
                if (!arrayListDetail.get(counter).getProfileId().equals(userId)) {
                    Intent intent = new Intent(this, OthersProfileActivity.class);
                    intent.putExtra("profile_id", arrayListDetail.get(counter).getProfileId());
                    startActivity(intent);
                }
                break;
            case R.id.im_download:
                CommonUtils.showToast(ViewStoriesActivity.this, "Downloading...");
                // Name and file are captured now so the worker thread uses the item tapped even if
                // counter changes meanwhile.
                final String userFile = arrayListDetail.get(counter).getUserFile();
                final String downloadName = arrayListDetail.get(counter).getFilename();
                new Thread() {
                    @Override
                    public void run() {
                        // The MIME lookup runs on the worker thread. Images are saved on that same
                        // thread; videos go through ProgressBack, which is started on the UI
                        // thread and pauses playback until it finishes.
                        String media = FileUtil.getMimeType(MAIN_URL + userFile);

                        if (media.contains("image"))
                            downloadImage(MAIN_URL + userFile, downloadName);
                        else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    storiesProgressView.pause();
                                    if(exoPlayer!=null)
                                        exoPlayer.setPlayWhenReady(false);
                                    new ProgressBack(userFile, downloadName).execute();
                                }
                            });
                        }
                    }
                }.start();
                break;
        }
    }

    @Override
    public void onItemClick(View view, int Position) {
        if (Position == -1) {
            if(exoPlayer!=null)
                exoPlayer.setPlayWhenReady(true);
            if(storiesProgressView!=null)
                storiesProgressView.resume();
        } else {

            arrayListDetail.remove(counter);

            // Removing the only item sets removed_item_position and closes the viewer.
            if (arrayListDetail.size() == 0) {
                GlobalPreferManager.setBoolean("removed_item_position", true);
                finish();
            } else {
                if (context_name.equals("Home")) {
                    // Assumes the static list for this user holds the same items in the same order
                    // as arrayListDetail.
                    StoriesFragment.arraylistdata.get(position).remove(counter);

                } else if (context_name.equals("Explore")) {
                    ExploreFragment.arraylistdata.get(position).remove(counter);
                }
                isReported = false;
                // After removal the next item slides into counter. Example: with 3 items and
                // counter 1, the list drops to 2 and old item 2 is shown at index 1; with counter
                // 2 the size equals counter, so the viewer closes.
                if (counter == arrayListDetail.size()) {
                    finish();
                } else {
                    view_position = counter;
                    initViews();
                }
            }
        }
    }


    @Override
    public void onOkClick() {
        if (isDeleteClick) {
            isDeleted = false;
            iViewStoriesController.onDeleteItem(selectedItemId, userId);
        }

        if (isHighlightClick) {
            iViewStoriesController.onClickHighlightItem(arrayListDetail.get(counter).getItemsId(), userId);
        }

    }

    public void onSetupReportPopup(View view, String item_id, int position) {
        // Kept in itemId so the report or delete action chosen from the popup targets this story.
        this.itemId = item_id;
        LayoutInflater inflater = LayoutInflater.from(ViewStoriesActivity.this);
        View subView = inflater.inflate(R.layout.popup_report, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(subView);
        TextView action_settings = subView.findViewById(R.id.action_delete);
        TextView action_info = subView.findViewById(R.id.action_report);
        // The viewer's own story offers only delete; anyone else's offers only report.
        if (userId.equals(arrayListDetail.get(counter).getProfileId())) {
            action_settings.setVisibility(View.VISIBLE);
            action_info.setVisibility(View.GONE);
        } else {
            action_info.setVisibility(View.VISIBLE);
            action_settings.setVisibility(View.GONE);
        }
        action_settings.setOnClickListener(this);
        action_info.setOnClickListener(this);
        alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();

        Display display = ((WindowManager) ViewStoriesActivity.this.getApplicationContext().getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();

        // Sized from the display: a 1080 x 1920 screen gives a 405 x 240 dialog (3/8 of the width,
        // 1/8 of the height).
        alertDialog.getWindow().setLayout(3 * width / 8, height / 8);

        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Playback resumes on dismiss only if neither report nor delete is in progress;
                // those paths resume later through their own callbacks.
                if (!isReported && !isDeleted) {
                    if(exoPlayer!=null)
                        exoPlayer.setPlayWhenReady(true);
                    if(storiesProgressView!=null)
                        storiesProgressView.resume();
                }
            }
        });
    }

    private void showReportDialog(String item_id) {
        FragmentManager fm = getSupportFragmentManager();
        ReportStoryDialogFragment forwardDialogFragment = ReportStoryDialogFragment.newInstance(item_id);
        forwardDialogFragment.show(fm, "report_dialog");
        // The listener is attached after show, and the dialog's result arrives in onItemClick.
        forwardDialogFragment.setOnItemClickListener(this);
    }

    private void showDeleteDialog(String item_id) {
        // Stored for onOkClick, which sends the delete once the confirmation is accepted.
        this.selectedItemId = item_id;
        CommonUtils.showDeleteDialog(this, getString(R.string.delete_post), getString(R.string.delete_post_message),
                getString(R.string.cancel), getString(R.string.delete), "activity");
    }


    @Override
    public void onHighlight(String result, int highlightStatus) {
        if(exoPlayer!=null)
            exoPlayer.setPlayWhenReady(true);
        storiesProgressView.resume();
        arrayListDetail.get(counter).setHighlightStatus(highlightStatus);
        if (context_name.equals("Home")) {
            StoriesFragment.arraylistdata.get(position).get(counter).setHighlightStatus(highlightStatus);

        } else if (context_name.equals("Explore")) {
            ExploreFragment.arraylistdata.get(position).get(counter).setHighlightStatus(highlightStatus);

        } else if (context_name.equals("Profile")) {
            ProfileStoriesFragment.feedList.get(position).setHighlightStatus(highlightStatus);
        } else if (context_name.equals("Profile_highlight")) {
            // In the highlight context the matching entry in the profile stories list is found by
            // item id, since the two lists are indexed differently, and both are updated.
            if (ProfileStoriesFragment.feedList.size() != 0) {

                for (int i = 0; i < ProfileStoriesFragment.feedList.size(); i++) {
                    if (ProfileStoriesFragment.feedList.get(i).getItemsId().equals(ProfileHighlightFragment.feedList.get(position).getItemsId())) {
                        ProfileStoriesFragment.feedList.get(i).setHighlightStatus(highlightStatus);
                    }
                }
            }
            ProfileHighlightFragment.feedList.get(position).setHighlightStatus(highlightStatus);
        }

        if (highlightStatus == 1) {
            isHighlighted = true;
            im_highlight.setImageResource(R.drawable.star_yellow);
            CommonUtils.showToast(this, "Added to highlights");
        } else {
            isHighlighted = false;
            im_highlight.setImageResource(R.drawable.star_white);
            CommonUtils.showToast(this, "Removed from highlights");
        }
    }

    @Override
    public void onHighlightFailed(String error) {
        if(exoPlayer!=null)
            exoPlayer.setPlayWhenReady(true);
        storiesProgressView.resume();
        CommonUtils.showToast(this, error);
    }

    @Override
    public void onCountUpdateSuccess(String result) {
        try {
            if (context_name.equals("Home")) {
                StoriesFragment.arraylistdata.get(position).get(counter).setViewstatus(1);
                GlobalPreferManager.setBoolean("removed_view", true);
            } else if (context_name.equals("Explore")) {
                ExploreFragment.arraylistdata.get(position).get(counter).setViewstatus(1);
                GlobalPreferManager.setBoolean("removed_view", true);
            }
            arrayListDetail.get(counter).setViewstatus(1);

            if (isCompleted) {
                finish();
            }
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    public void onCountUpdateFailed(String error) {
        if (isCompleted) {
            finish();
        }
    }

    @Override
    public void onDeleteSuccess(String result) {
        String itemId = arrayListDetail.get(counter).getItemsId();
        arrayListDetail.remove(counter);

        if (arrayListDetail.size() == 0) {
            if (context_name.equals("Profile")) {
                // With one entry left in the profile list the preference flag is set instead of
                // removing it.
                if (ProfileStoriesFragment.feedList.size() > 1) {
                    for (int j = 0; j < ProfileStoriesFragment.feedList.size(); j++) {
                        if (ProfileStoriesFragment.feedList.get(j).getItemsId().equals(itemId)) {
                            ProfileStoriesFragment.feedList.remove(j);
                        }
                    }

                } else {
                    GlobalPreferManager.setBoolean("removed_item_position", true);
                }
            } else if (context_name.equals("notification"))
                NotificationFragment.isOnClick = true;
            else {
                GlobalPreferManager.setBoolean("removed_item_position", true);
            }
            finish();
        } else {
            if (context_name.equals("Home")) {
                StoriesFragment.arraylistdata.get(position).remove(counter);

            } else if (context_name.equals("Explore")) {
                ExploreFragment.arraylistdata.get(position).remove(counter);

            } else if (context_name.equals("Profile")) {
                for (int j = 0; j < ProfileStoriesFragment.feedList.size(); j++) {
                    if (ProfileStoriesFragment.feedList.get(j).getItemsId().equals(itemId)) {
                        ProfileStoriesFragment.feedList.remove(j);
                    }
                }
            }
            // Same rule as after a report: counter equal to the new size means the last item was
            // deleted, so the viewer closes; otherwise the following item is redrawn at the same
            // index.
            if (counter == arrayListDetail.size()) {
                finish();
            } else {
                view_position = counter;
                initViews();
            }
        }
    }

    @Override
    public void onDeleteFailed(String error) {
        CommonUtils.showToast(ViewStoriesActivity.this, error);
        if(exoPlayer!=null)
            exoPlayer.setPlayWhenReady(true);
        storiesProgressView.resume();
    }


    @Override
    public void onDeleteMessageSuccess(String success) {

    }

    @Override
    public void onDeleteMessageFailed(String error) {

    }


    @Override
    public void onDismiss() {
        if(exoPlayer!=null)
            exoPlayer.setPlayWhenReady(true);
        storiesProgressView.resume();
    }

    @Override
    public void onSendMessageSuccess(Message message) {
        CommonUtils.showToast(this, "Successfully sent");
        etMessage.setText("");
    }

    @Override
    public void onSendMessageFailed(String error) {
    }

    /**
     * The encoded text goes from the viewer to the current item's owner, with the item id attached
     * so the message refers to the story.
     */
    private void Send_post_with_text() {
        iChatActivityController.sendMessage(userId, arrayListDetail.get(counter).getProfileId(),
                CHAT_TYPE_TEXT_IMAGE, CommonUtils.onEmojiWithTextEncode(etMessage.getText().toString()), null, arrayListDetail.get(counter).getItemsId());
    }


    @Override
    public void onShowProgress(boolean status) {

    }

    @Override
    public void onGetChatListSuccess(ArrayList<Message> messageArrayList, int count) {

    }

    @Override
    public void onGetChatListFailed(String error) {

    }

    @Override
    public void onAcceptStatusSuccess(String success) {

    }

    @Override
    public void onAcceptStatusFailed(String fail) {

    }

    @Override
    public void onResponseSuccess(long timeStampInMillis) {
    }

    @Override
    public void onResponseFailed(String error) {

    }

    @Override
    public void onCancelClick() {
        isDeleted = false;
        if(exoPlayer!=null)
            exoPlayer.setPlayWhenReady(true);
        if(storiesProgressView!=null)
            storiesProgressView.resume();
    }


    @Override
    public void onDestroyClick(int commentcount) {
        if (context_name.equals("Home")) {
            StoriesFragment.arraylistdata.get(position).get(counter).setComments(String.valueOf(commentcount));
        } else if (context_name.equals("Explore")) {
            ExploreFragment.arraylistdata.get(position).get(counter).setComments(String.valueOf(commentcount));
        } else if (context_name.equals("Profile")) {
            ProfileStoriesFragment.feedList.get(position).setComments(String.valueOf(commentcount));
        } else if (context_name.equals("Profile_highlight")) {
            ProfileHighlightFragment.feedList.get(position).setComments(String.valueOf(commentcount));
        }

        arrayListDetail.get(counter).setComments(String.valueOf(commentcount));
        tv_comment_count.setText(String.valueOf(commentcount));
        if (storiesProgressView != null) {
            if(exoPlayer!=null)
                exoPlayer.setPlayWhenReady(true);
            storiesProgressView.resume();
        }
    }

    /**
     * For each tag user a row_tag chip is inflated into flImageContainer, labelled with the user
     * name and kept in arrayListView for later removal. Its position waits for the first layout
     * pass, when the container size is known. The close icon is hidden, and tapping a chip pauses
     * progress and opens that user's profile.
     */
    private void tagUser(final ArrayList<Follow> tagUsers) {

        for (int i = 0; i < tagUsers.size(); i++) {

            final LayoutInflater inflater = LayoutInflater.from(this);
            View outerView = inflater.inflate(R.layout.row_tag, flImageContainer, false);
            final TextView TVusername = outerView.findViewById(R.id.tvUserName);
            final ImageView IVclose = outerView.findViewById(R.id.imClose);

            flImageContainer.addView(outerView);
            TVusername.setText(tagUsers.get(i).getRegister_username());

            try {
                final int finalI = i;
                outerView.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // Stored X and Y strings are parsed as floats and truncated, so
                                // "120.7" becomes 120, then mapped to screen coordinates using the
                                // container's width and height. The listener removes itself so the
                                // chip is placed once.
                                AppUtils.setChildPosition(CommonUtils.toScreenCoordinate(Integer.parseInt((int) Float.parseFloat(tagUsers.get(finalI).getX())+""), flImageContainer.getWidth()),
                                        CommonUtils.toScreenCoordinate(Integer.parseInt((int) Float.parseFloat(tagUsers.get(finalI).getY())+""), flImageContainer.getHeight()), outerView, flImageContainer);
                                outerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                        });
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            arrayListView.add(outerView);

            IVclose.setVisibility(View.GONE);
            final int finalI1 = i;
            outerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!tagUsers.isEmpty()) {
                        // isTagClick makes onResume call reverse when the user returns from the
                        // profile.
                        isTagClick = true;
                        final String id = tagUsers.get(finalI1).getUserId();
                        storiesProgressView.pause();
                        onShowProfile(id);
                    }
                }
            });
        }
    }

    private void onShowProfile(String userid) {
        // Empty ids and the viewer's own id open nothing.
        if (!TextUtils.isEmpty(userid)) {
            if (!userid.equals(userId)) {
                Intent intent = new Intent(this, OthersProfileActivity.class);
                intent.putExtra("profile_id", userid);
                startActivity(intent);
            }
        }

    }

    /**
     * Runs on the UI thread and replaces exoPlayer with a new player for filepath. Buffering shows
     * the spinner and pauses the bar; any other state hides it and either starts this item's
     * segment on the first call (isLoaded false) or resumes. Exceptions during setup are caught
     * and ignored.
     */
    private void initializePlayer(final String filepath) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    exoPlayerView.setVisibility(View.VISIBLE);
                    DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                    AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
                    DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
                    exoPlayer = ExoPlayerFactory.newSimpleInstance(ViewStoriesActivity.this, trackSelector);
                    Uri mp4VideoUri = Uri.parse(filepath);
                    // "exoplayer_video" is the user agent sent with the HTTP requests for the
                    // video.
                    DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory("exoplayer_video");
                    DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
                    // No event handler or listener is passed, so load errors are not reported
                    // here.
                    ExtractorMediaSource videoSource = new ExtractorMediaSource(mp4VideoUri, dataSourceFactory, extractorsFactory, null, null);
                    // Playback begins as soon as prepare has buffered enough.
                    exoPlayer.setPlayWhenReady(true);
                    exoPlayerView.setPlayer(exoPlayer);
                    exoPlayer.prepare(videoSource);
                    exoPlayer.addListener(new Player.EventListener() {
                        @Override
                        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                            if (playbackState == Player.STATE_BUFFERING) {
                                if (progressBar != null)
                                    progressBar.setVisibility(View.VISIBLE);
                                storiesProgressView.pause();
                            } else {
                                if (progressBar != null)
                                    progressBar.setVisibility(View.GONE);
                                if (!isLoaded) {
                                    isLoaded = true;
                                    storiesProgressView.startNextProgress(storyPosition, viewPosition, duration, 0);
                                } else {
                                    if (storiesProgressView != null)
                                        storiesProgressView.resume();
                                }
                            }
                        }
                    });
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Saves the tapped video under Tempzter/video on external storage. onPostExecute resumes
     * playback and shows "Download failed" when the save failed.
     */
    private class ProgressBack extends AsyncTask<Void, Void, Void> {
        private final String userFile, downloadName;

        ProgressBack(String userFile, String downloadName) {
            this.userFile = userFile;
            this.downloadName = downloadName;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            File sdCard = Environment.getExternalStorageDirectory();
            // Videos go to Tempzter/video, a sibling of the images directory used by
            // downloadImage.
            String filepath = sdCard + File.separator + "Tempzter" + File.separator + "video";

            downloadVideo(MAIN_URL + userFile, downloadName, filepath);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if(exoPlayer!=null)
                exoPlayer.setPlayWhenReady(true);
            // Resumes whether or not the save succeeded; the toast then reports which.
            storiesProgressView.resume();
            CommonUtils.showToast(ViewStoriesActivity.this, isVideoSaved ? "Downloaded Successfully" : "Download failed");
        }
    }

    /**
     * mkdir creates only the last directory level. Only the name part of filename is used, and an
     * existing file of that name is overwritten. isVideoSaved is set only once the file is saved.
     */
    private void downloadVideo(String fileurl, String filename, String filepath) {
        // Reset first so an earlier success does not carry over to this download.
        isVideoSaved = false;
        try {
            File dir = new File(filepath);
            if (!dir.exists()) {
                dir.mkdir();
            }

            File fileName = new File(filename);

            File file = new File(dir, fileName.getName());
            if (!file.exists()) {
                file.createNewFile();
            }

            URL url = new URL(fileurl);
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setRequestMethod("GET");
            c.connect();
            FileOutputStream f = new FileOutputStream(file);

            InputStream in = null;
            try {
                in = c.getInputStream();

                byte[] buffer = new byte[1024];
                int len1 = 0;
                // Copies in 1024-byte chunks until read reports no more bytes; the finally block
                // closes the file, the stream and the connection.
                while ((len1 = in.read(buffer)) > 0) {
                    f.write(buffer, 0, len1);
                }
            } finally {
                f.close();
                if (in != null) {
                    in.close();
                }
                c.disconnect();
            }
            // The media scan broadcast makes the saved file visible to gallery apps; isVideoSaved
            // is set only after it.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri fileContentUri = Uri.fromFile(file);
            mediaScanIntent.setData(fileContentUri);
            sendBroadcast(mediaScanIntent);
            isVideoSaved = true;
        } catch (Exception e) {

        }
    }

    /**
     * The image is decoded and re-encoded as JPEG at quality 100, whatever its original format.
     * A failed save shows "Download failed".
     */
    private void downloadImage(String fileurl, String filename) {
        File outputFile = null;
        boolean saved = false;

        try {
            // mkdirs creates every missing level of the images path.
            if (!file.exists()) {
                file.mkdirs();
            }
            // If this block fails, outputFile can stay null; opening the stream below then throws
            // and the download is reported as failed.
            outputFile = new File(file, new File(filename).getName());
            if (!outputFile.exists()) {
                outputFile.createNewFile();
            }
        } catch (IOException ex) {

        }

        try {
            URL url = new URL(fileurl);
            InputStream inputStream = url.openConnection().getInputStream();
            Bitmap bm;
            try {
                // BitmapFactory.decodeStream returns null for data it cannot decode; compress then
                // throws and the download is reported as failed.
                bm = BitmapFactory.decodeStream(inputStream);
            } finally {
                inputStream.close();
            }
            FileOutputStream fos = new FileOutputStream(outputFile);
            bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(outputFile);
            intent.setData(contentUri);
            sendBroadcast(intent);
            saved = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        final boolean done = saved;
        // Runs on the download thread, so the toast is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommonUtils.showToast(ViewStoriesActivity.this, done ? "Downloaded" : "Download failed");
            }
        });
    }

    /**
     * Advances counter and redraws media, header, counts, view report and watermark for the new
     * item. Unlike initViews it leaves the chat bar and report icon as they were.
     */
    private void nextMethod() {
        try {
            progressBar.setVisibility(View.VISIBLE);
            counter++;
            // counter equal to the size means the last item has finished, so the activity closes.
            if (counter == arrayListDetail.size()) {
                finish();
            }

            // Clears any unsent reply, which also disables the send button.
            etMessage.setText("");
            String media = FileUtil.getMimeType(MAIN_URL + arrayListDetail.get(counter).getUserFile());

            if (media.contains("image")) {
                screenshotDetectionDelegate.setMediaType(0);
                flImageContainer.setVisibility(View.VISIBLE);
                tv_description.setVisibility(View.GONE);
                image.setVisibility(View.VISIBLE);
                im_background.setVisibility(View.VISIBLE);
                exoPlayerView.setVisibility(View.GONE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    image.setTransitionName(imageTransitionName);

                Picasso.with(this)
                        .load(MAIN_URL + arrayListDetail.get(counter).getUserFile())
                        .into(image, new Callback() {
                            @Override
                            public void onSuccess() {
                                storiesProgressView.startNextProgress(storyPosition, viewPosition, duration, 0);
                                progressBar.setVisibility(View.GONE);
                                if (counter < arrayListDetail.size()) {
                                    // Outside the notification context chips come straight from
                                    // the item's tag users, without removing the viewer.
                                    if (!context_name.equals("notification")) {

                                        String tag = new Gson().toJson(arrayListDetail.get(counter).getTagUsers(), new TypeToken<ArrayList<Follow>>() {
                                        }.getType());

                                        if (!tag.equals("[]")) {

                                            if (arrayListView.size() != 0) {
                                                for (int i = 0; i < arrayListView.size(); i++) {
                                                    flImageContainer.removeView(arrayListView.get(i));
                                                }
                                            }

                                            arrayTagUsers = new Gson().fromJson(tag, new TypeToken<List<Follow>>() {
                                            }.getType());

                                            tagUser(arrayTagUsers);
                                        } else {
                                            if (arrayListView.size() != 0) {
                                                for (int i = 0; i < arrayListView.size(); i++) {
                                                    flImageContainer.removeView(arrayListView.get(i));
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    finish();
                                }
                            }

                            @Override
                            public void onError() {
                                storiesProgressView.startNextProgress(storyPosition, viewPosition, duration, 0);
                                progressBar.setVisibility(View.GONE);
                            }
                        });
            } else if (media.contains("video")) {

                if (!arrayListDetail.get(counter).getCaption().equals("")) {
                    tv_description.setVisibility(View.VISIBLE);
                    tv_description.setText(CommonUtils.onEmojiWithTextDecode(arrayListDetail.get(counter).getCaption()));
                } else {
                    tv_description.setVisibility(View.GONE);
                }
                screenshotDetectionDelegate.setMediaType(1);
                image.setVisibility(View.GONE);
                im_background.setVisibility(View.GONE);
                flImageContainer.setVisibility(View.GONE);
                exoPlayerView.setVisibility(View.GONE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    exoPlayerView.setTransitionName(imageTransitionName);

                initializePlayer(MAIN_URL + arrayListDetail.get(counter).getUserFile());
            }


            if (arrayListDetail.get(counter).getProfileImage().isEmpty()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.with(ViewStoriesActivity.this).load(R.drawable.ic_default_profile).into(ivProfile);
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.with(ViewStoriesActivity.this).load(MAIN_URL + arrayListDetail.get(counter).getProfileImage()).error(R.drawable.ic_default_profile).into(ivProfile);
                    }
                });
            }

            if (!TextUtils.isEmpty(arrayListDetail.get(counter).getUserName())) {
                tvUsername.setText(CommonUtils.capitalizeString(arrayListDetail.get(counter).getUserName()));
            } else {
                tvUsername.setText(CommonUtils.capitalizeString("User Name"));
            }

            tvTime.setText(CommonUtils.getTimestampDifference(arrayListDetail.get(counter).getTimestamp()));
            if (userId.equals(arrayListDetail.get(counter).getProfileId())) {
                im_highlight.setVisibility(View.VISIBLE);
                im_view.setVisibility(View.VISIBLE);
                tv_view_count.setVisibility(View.VISIBLE);
                if (arrayListDetail.get(counter).getHighlightStatus() == 1) {
                    isHighlighted = true;
                    im_highlight.setImageResource(R.drawable.star_yellow);
                } else {
                    isHighlighted = false;
                    im_highlight.setImageResource(R.drawable.star_white);
                }

                im_download.setVisibility(View.VISIBLE);
            } else {
                im_download.setVisibility(View.GONE);
                im_highlight.setVisibility(View.GONE);
                im_view.setVisibility(View.GONE);
                tv_view_count.setVisibility(View.GONE);
            }

            if (!arrayListDetail.get(counter).getComments().equals("0")) {
                if (arrayListDetail.get(counter).getComments().equals("1")) {
                    tv_comment_count.setText(arrayListDetail.get(counter).getComments());
                } else {
                    tv_comment_count.setText(arrayListDetail.get(counter).getComments());
                }
            } else {
                tv_comment_count.setText(arrayListDetail.get(counter).getComments());
            }

            if (!arrayListDetail.get(counter).getView_count().equals("0")) {
                if (arrayListDetail.get(counter).getView_count().equals("1")) {
                    tv_view_count.setText(arrayListDetail.get(counter).getView_count());
                } else {
                    tv_view_count.setText(arrayListDetail.get(counter).getView_count());
                }
            } else {
                tv_view_count.setText(arrayListDetail.get(counter).getView_count());
            }

            if (!arrayListDetail.get(counter).getLocation().equals("")) {
                tv_location.setVisibility(View.VISIBLE);
                im_loc.setVisibility(View.VISIBLE);
                tv_location.setText(arrayListDetail.get(counter).getLocation());
            } else {
                tv_location.setVisibility(View.GONE);
                im_loc.setVisibility(View.GONE);
            }

            // Unseen items are reported here as in initViews; onCountUpdateSuccess marks them
            // seen.
            if (arrayListDetail.get(counter).getViewstatus() == 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        iViewStoriesController.updateViewCount(arrayListDetail.get(counter).getItemsId(), userId);
                    }
                });
            }

            screenshotDetectionDelegate.setWaterMark(arrayListDetail.get(counter).getWatermark());

        } catch (Exception e) {
            // Any exception while filling the next item, including an index past the end, closes
            // the viewer.
            finish();
        }
    }

    /**
     * Steps counter back, stopping at 0, and redraws the item. The profile picture, name and time
     * are refreshed only in the image branch.
     */
    private void prevMethod() {
        progressBar.setVisibility(View.VISIBLE);
        // At the first item counter stays 0, so the same item is redrawn.
        if (counter > 0) {
            counter--;
        }
        etMessage.setText("");
        String media = FileUtil.getMimeType(MAIN_URL + arrayListDetail.get(counter).getUserFile());

        if (media.contains("image")) {
            screenshotDetectionDelegate.setMediaType(0);
            flImageContainer.setVisibility(View.VISIBLE);
            image.setVisibility(View.VISIBLE);
            im_background.setVisibility(View.VISIBLE);
            exoPlayerView.setVisibility(View.GONE);
            tv_description.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                image.setTransitionName(imageTransitionName);

            Picasso.with(this)
                    .load(MAIN_URL + arrayListDetail.get(counter).getUserFile())
                    .into(image, new Callback() {
                        @Override
                        public void onSuccess() {
                            storiesProgressView.startNextProgress(storyPosition, viewPosition, duration, 0);
                            progressBar.setVisibility(View.GONE);
                            // Same tag handling as nextMethod: chips from the item's own tag users
                            // outside the notification context.
                            if (!context_name.equals("notification")) {
                                String tag = new Gson().toJson(arrayListDetail.get(counter).getTagUsers(), new TypeToken<ArrayList<Follow>>() {
                                }.getType());

                                if (!tag.equals("[]")) {

                                    if (arrayListView.size() != 0) {
                                        for (int i = 0; i < arrayListView.size(); i++) {
                                            flImageContainer.removeView(arrayListView.get(i));
                                        }
                                    }

                                    arrayTagUsers = new Gson().fromJson(tag, new TypeToken<List<Follow>>() {
                                    }.getType());

                                    tagUser(arrayTagUsers);
                                } else {
                                    if (arrayListView.size() != 0) {
                                        for (int i = 0; i < arrayListView.size(); i++) {
                                            flImageContainer.removeView(arrayListView.get(i));
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError() {
                            storiesProgressView.startNextProgress(storyPosition, viewPosition, duration, 0);
                            progressBar.setVisibility(View.GONE);
                        }
                    });

            if (arrayListDetail.get(counter).getProfileImage().isEmpty()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.with(ViewStoriesActivity.this).load(R.drawable.ic_default_profile).into(ivProfile);
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.with(ViewStoriesActivity.this).load(MAIN_URL + arrayListDetail.get(counter).getProfileImage()).error(R.drawable.ic_default_profile).into(ivProfile);
                    }
                });
            }

            if (!TextUtils.isEmpty(arrayListDetail.get(counter).getUserName())) {
                tvUsername.setText(CommonUtils.capitalizeString(arrayListDetail.get(counter).getUserName()));
            } else {
                tvUsername.setText(CommonUtils.capitalizeString("User Name"));
            }

            tvTime.setText(CommonUtils.getTimestampDifference(arrayListDetail.get(counter).getTimestamp()));
        } else if (media.contains("video")) {

            if (!arrayListDetail.get(counter).getCaption().equals("")) {
                tv_description.setVisibility(View.VISIBLE);
                tv_description.setText(CommonUtils.onEmojiWithTextDecode(arrayListDetail.get(counter).getCaption()));
            } else {
                tv_description.setVisibility(View.GONE);
            }
            screenshotDetectionDelegate.setMediaType(1);
            image.setVisibility(View.GONE);
            im_background.setVisibility(View.GONE);
            flImageContainer.setVisibility(View.GONE);
            exoPlayerView.setVisibility(View.GONE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                exoPlayerView.setTransitionName(imageTransitionName);

            initializePlayer(MAIN_URL + arrayListDetail.get(counter).getUserFile());
        }

        if (userId.equals(arrayListDetail.get(counter).getProfileId())) {
            im_highlight.setVisibility(View.VISIBLE);
            im_view.setVisibility(View.VISIBLE);
            tv_view_count.setVisibility(View.VISIBLE);
            if (arrayListDetail.get(counter).getHighlightStatus() == 1) {
                isHighlighted = true;
                im_highlight.setImageResource(R.drawable.star_yellow);
            } else {
                isHighlighted = false;
                im_highlight.setImageResource(R.drawable.star_white);
            }

            im_download.setVisibility(View.VISIBLE);
        } else {
            im_download.setVisibility(View.GONE);
            im_highlight.setVisibility(View.GONE);
            im_view.setVisibility(View.GONE);
            tv_view_count.setVisibility(View.GONE);
        }

        if (!arrayListDetail.get(counter).getComments().equals("0")) {
            if (arrayListDetail.get(counter).getComments().equals("1")) {
                tv_comment_count.setText(arrayListDetail.get(counter).getComments());
            } else {
                tv_comment_count.setText(arrayListDetail.get(counter).getComments());
            }
        } else {
            tv_comment_count.setText(arrayListDetail.get(counter).getComments());
        }

        if (!arrayListDetail.get(counter).getView_count().equals("0")) {
            if (arrayListDetail.get(counter).getView_count().equals("1")) {
                tv_view_count.setText(arrayListDetail.get(counter).getView_count());
            } else {
                tv_view_count.setText(arrayListDetail.get(counter).getView_count());
            }
        } else {
            tv_view_count.setText(arrayListDetail.get(counter).getView_count());
        }

        if (!arrayListDetail.get(counter).getLocation().equals("")) {
            tv_location.setVisibility(View.VISIBLE);
            im_loc.setVisibility(View.VISIBLE);

            tv_location.setText(arrayListDetail.get(counter).getLocation());
        } else {
            tv_location.setVisibility(View.GONE);
            im_loc.setVisibility(View.GONE);
        }

        // The watermark is updated last, after the item's controls have been redrawn.
        screenshotDetectionDelegate.setWaterMark(arrayListDetail.get(counter).getWatermark());

    }
}
