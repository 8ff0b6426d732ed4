/*
 * Plays a full-screen sequence of stories passed in through the intent. A StoriesProgressView
 * steps through them with segment lengths worked out up front, and each story shows as a
 * Picasso-loaded image with tag labels or as an ExoPlayer video. The field counter indexes
 * arrayListDetail; nextMethod and prevMethod move it in answer to the progress view's onNext and
 * onPrev, and the report, delete, highlight, comment, reply, profile and download actions read it.
 * Each segment starts only when its media has loaded, using the index and duration that
 * onStartProgress stored. Controller results update the local list and, chosen by context_name and
 * position, the static story lists in ExploreFragment, while progress and playback pause and
 * resume together around touches, typing, dialogs and the lifecycle.
 */
package com.evrevo.tempzter.ui.main.explore;

import android.app.ProgressDialog;
import android.content.Context;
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
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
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
import com.evrevo.tempzter.ui.main.home.stories.view_comments.CommentDialogFragment;
import com.evrevo.tempzter.ui.main.notification.inbox.chat.ChatActivityController;
import com.evrevo.tempzter.ui.main.notification.inbox.chat.IChatActivityController;
import com.evrevo.tempzter.ui.main.notification.inbox.chat.IChatActivityControllerCallback;
import com.evrevo.tempzter.ui.main.profile.others_profile.OthersProfileActivity;
import com.evrevo.tempzter.ui.main.report.ReportStoryDialogFragment;
import com.evrevo.tempzter.ui.main.story_view.StoryViewActivity;
import com.evrevo.tempzter.ui.main.viewstories.IViewStoriesController;
import com.evrevo.tempzter.ui.main.viewstories.IViewStoriesControllerCallback;
import com.evrevo.tempzter.ui.main.viewstories.ViewStoriesController;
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

/**
 * Besides its own view clicks, the activity receives the progress view's onNext, onPrev,
 * onComplete and onStartProgress callbacks. It also receives result callbacks from the stories and
 * chat controllers, report dialog results through onItemClick, bottom sheet dismissal through
 * onDismiss, onOkClick and onCancelClick from the shared confirm dialog, and the new comment count
 * through onDestroyClick when the comment dialog closes.
 */
public class ViewTopTrendingStoriesActivity extends BaseActivity implements IChatActivityControllerCallback, StoriesProgressView.StoriesListener, View.OnClickListener, OnItemClickListener, IViewStoriesControllerCallback, BottomSheetLayout.onCancelledBottom, OnDeleteClickListener, CommentDialogFragment.OnDestroyActivity {
    private static final String EXTRA_IMAGE_TRANSITION_NAME = "image_transition_name";
    /**
     * Base address that every story file, profile image and mime type lookup is built on, by
     * appending a file name taken from the FeedDetail item.
     */
    private static final String USER_IMAGES_URL = "http://media.example/admin/user_images/";
    private ImageView im_download, im_report, im_highlight, im_loc, im_view, im_comment, btn_send, im_background;
    private StoriesProgressView storiesProgressView;
    /**
     * The duration, storyPosition and viewPosition fields are written by onStartProgress when the
     * progress view moves to a segment. They are passed back unchanged to startNextProgress once
     * that story's image or video is ready.
     */
    private long duration;
    /**
     * One entry per story, in milliseconds, filled by the loop in initViews and read by the
     * one-argument onStartProgress.
     */
    private long[] durations;
    private int storyPosition;
    private int position;
    private int viewPosition;
    /**
     * Index of the story on screen in arrayListDetail. It starts at 0 or at view_position, moves
     * one step in nextMethod and prevMethod, and stays put after a removal so the next story
     * slides into the same index.
     */
    private int counter = 0;
    /**
     * Index to start playback from, read from the intent extras. After a story is deleted or
     * reported, it is set to counter before initViews runs again so the screen reopens at the same
     * place.
     */
    private int view_position = -1;
    /**
     * Set when delete is chosen in the report popup so the popup's dismiss listener does not
     * resume playback under the confirm dialog. Cleared again by onOkClick and onCancelClick.
     */
    private boolean isDeleted = false;
    private ArrayList<Follow> arrayTagUsers = new ArrayList<>();
    /**
     * Tag label views that tagUser added to flImageContainer. Each image story removes the views
     * in this list before it draws its own tags.
     */
    private ArrayList<View> arrayListView = new ArrayList<>();
    private ProportionalImageView image;
    private SurfaceView surface_view;
    private SimpleExoPlayerView exoPlayerView;
    private ProgressBar progressBar;
    protected BottomSheetLayout bottomSheetLayout;
    /**
     * True after report is chosen. While it is set, the next tap on any skip or reverse area only
     * resumes and clears it, so that tap does not also move to another story.
     */
    private boolean isReported = false;
    /**
     * Reset whenever a new story starts loading. The first non-buffering state of the video player
     * starts the segment and sets this flag, and later state changes only resume.
     */
    private boolean isLoaded = false;
    private ArrayList<FeedDetail> arrayListDetail;
    /**
     * Time of the last ACTION_DOWN on a tap area, also stamped by typing. It is compared with
     * limit on ACTION_UP to tell a tap from a hold.
     */
    private long pressTime = 0L;
    private long limit = 500L;
    /**
     * Set once the user types a reply. A back press then resumes playback and clears it instead of
     * closing the screen.
     */
    private boolean isClicked;
    private TextView tv_location, tvUsername, tvTime, tv_comment_count, tv_view_count, tv_description;
    private ImageView ivProfile;
    private RelativeLayout rl_profile;
    private String userId;
    private String selectedItemId;
    private String itemId;
    private EditText etMessage;
    /**
     * Set by onComplete. The view count callbacks check it so the screen closes only after the
     * last segment has ended.
     */
    private boolean isCompleted = false;
    private AlertDialog alertDialog;
    /**
     * Caller name from the "fragment_name" extra. The values compared are "notification",
     * "Explore_stories_top", "Explore_stories_trending" and "Profile_highlight"; they decide tag
     * display, the report icon and which ExploreFragment list mirrors changes.
     */
    private String context_name;
    /**
     * Highlight state of the current story. It decides whether the star asks to remove the
     * highlight or adds it straight away.
     */
    private boolean isHighlighted = true;
    private IChatActivityController iChatActivityController;
    /**
     * Set when a tag label opens a profile, so that onResume calls reverse on the progress view
     * instead of a plain resume.
     */
    private boolean isTagClick = false;
    private LinearLayout li_swipe, layout_chat;
    /**
     * Message type passed to sendMessage with every story reply.
     */
    private static final int CHAT_TYPE_TEXT_IMAGE = 6;
    private IViewStoriesController iViewStoriesController;
    /**
     * Tells onOkClick which action the shared confirm dialog was opened for. Delete and highlight
     * removal both use CommonUtils.showDeleteDialog, so isDeleteClick and isHighlightClick are set
     * as a pair before it is shown.
     */
    private boolean isDeleteClick;
    /**
     * Folder that downloaded images are written to, set in onCreate under external storage.
     */
    private File file = null;
    /**
     * Tag users gathered for the first story when opened from a notification, excluding the
     * logged-in user.
     */
    private ArrayList<Follow> arrayTag = new ArrayList<>();
    private FrameLayout flImageContainer;
    private SimpleExoPlayer exoPlayer;
    private boolean isHighlightClick;
    private VideoView mVideoView;
    private String imageTransitionName;
    private int old_duration;
    private SurfaceHolder mSurfaceHolder;
    private ScreenshotDetectionDelegate screenshotDetectionDelegate;
    /**
     * Written by downloadVideo on the ProgressBack worker thread and read in onPostExecute to pick
     * the result toast.
     */
    private boolean isVideoSaved;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_view_stories);
        // Hides the status bar so the story fills the screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        supportPostponeEnterTransition();
        supportStartPostponedEnterTransition();
        iChatActivityController = new ChatActivityController(this);
        // Screenshot detection starts before any story is shown. The watermark begins as "0" until
        // initViews sets the current story's own watermark.
        screenshotDetectionDelegate = new ScreenshotDetectionDelegate(this);
        screenshotDetectionDelegate.startScreenshotDetection();
        screenshotDetectionDelegate.setWaterMark("0");

        // The extras carry the story list, the index of that list inside the ExploreFragment outer
        // lists, the shared-element transition name, the caller name and the start index.
        // initViews reads arrayListDetail directly, so the "array" extra must be present.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            arrayListDetail = bundle.getParcelableArrayList("array");
            position = bundle.getInt("position");
            imageTransitionName = bundle.getString(EXTRA_IMAGE_TRANSITION_NAME);
            context_name = bundle.getString("fragment_name");
            // getInt returns 0 when the key is missing, so playback then starts from the first
            // story.
            view_position = bundle.getInt("view_position");
        }

        // Image download folder; downloadImage creates it on first use.
        File sdCard = Environment.getExternalStorageDirectory();
        file = new File(sdCard.getAbsolutePath() + File.separator + "Tempzter" + File.separator + "images");

        iViewStoriesController = new ViewStoriesController(this);

        // Logged-in user id, empty when none is stored. It is compared with each story's profile
        // id to choose the owner or viewer controls.
        userId = GlobalPreferManager.getString("logged_id", "");

        // Must run after the extras, the controllers and userId are set, because initViews reads
        // all of them while building the first story.
        initViews();

        // While the soft keyboard is open, the segment timer and the video are held so the story
        // does not move on during a reply.
        KeyboardVisibilityEvent.setEventListener(
                this,
                isOpen -> {
                    if (isOpen) {
                        storiesProgressView.pause();
                        if (exoPlayer != null) {
                            exoPlayer.setPlayWhenReady(false);
                        }
                    } else {
                        storiesProgressView.resume();
                        if (exoPlayer != null) {
                            exoPlayer.setPlayWhenReady(true);
                        }
                    }
                });
    }

    /**
     * Back first closes an open bottom sheet. It then undoes the pause left by typing, and only if
     * neither applies does it close the screen.
     */
    @Override
    public void onBackPressed() {
        if (bottomSheetLayout.isSheetShowing()) {
            bottomSheetLayout.dismissSheet();
        } else if (isClicked) {
            storiesProgressView.resume();
            if (exoPlayer != null) {
                exoPlayer.setPlayWhenReady(true);
            }
            isClicked = false;
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Builds the whole screen for the story at counter: it wires the views, sizes the progress
     * segments, loads the media and fills the header and owner controls. It runs from onCreate and
     * again after a story is removed, with view_position set so the rebuilt progress bar starts at
     * the same index.
     */
    @Override
    protected void initViews() {
        li_swipe = findViewById(R.id.li_swipe);
        image = findViewById(R.id.image);
        surface_view = findViewById(R.id.surface_view);
        progressBar = findViewById(R.id.progressBar);
        im_background = findViewById(R.id.im_background);
        flImageContainer = findViewById(R.id.flImageContainer);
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
        View middle = findViewById(R.id.middle);
        btn_send = findViewById(R.id.btn_send);
        etMessage = findViewById(R.id.et_message);

        exoPlayerView = findViewById(R.id.exo_player_view);

        storiesProgressView = findViewById(R.id.stories);
        // One progress segment per story in the list.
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
        // Cleared so that the first ready state of a video in this pass starts its segment.
        isLoaded = false;
        // Any edit that leaves text pauses the story so it does not advance while the user types.
        // Send is enabled only while the text is non-empty.
        etMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                pressTime = System.currentTimeMillis();
                if (s.length() > 0) {
                    storiesProgressView.pause();
                    if (exoPlayer != null) {
                        exoPlayer.setPlayWhenReady(false);
                    }
                    isClicked = true;
                    btn_send.setEnabled(true);
                } else {
                    btn_send.setEnabled(false);
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void afterTextChanged(Editable s) {
            }

        });

        // Only a downward swipe on the middle area does anything; it closes the screen.
        middle.setOnTouchListener(new OnSwipeTouchListener(this) {
            public void onSwipeTop() {

            }

            public void onSwipeBottom() {
                finish();
            }

            public void onSwipeLeft() {

            }

            public void onSwipeRight() {

            }
        });

        // The mime type is taken from each story's URL. Images get 10000 ms, videos whose duration
        // string is "0" also get 10000, and other videos use their parsed duration; any other type
        // leaves the entry at 0. For example, image, video "0", video "7000" gives [10000, 10000,
        // 7000].
        durations = new long[arrayListDetail.size()];
        for (int i = 0; i < arrayListDetail.size(); i++) {
            String mimeType = FileUtil.getMimeType(USER_IMAGES_URL + arrayListDetail.get(i).getUserFile());
            if (mimeType.contains("video")) {
                if (arrayListDetail.get(i).getDuration().equals("0")) {
                    durations[i] = 10000L;
                    storiesProgressView.setStoryDuration(10000L);
                } else {
                    // Integer.parseInt throws NumberFormatException for a duration string that is
                    // not a whole number.
                    durations[i] = Integer.parseInt(arrayListDetail.get(i).getDuration());
                    storiesProgressView.setStoryDuration(durations[i]);
                }
            } else if (mimeType.contains("image")) {
                durations[i] = 10000L;
                storiesProgressView.setStoryDuration(10000L);
            }
        }

        // At index 0 all segments start from the beginning. Otherwise counter jumps to
        // view_position and startStories is told to begin at that segment.
        if (view_position == 0) {
            storiesProgressView.startStories(durations);
        } else {
            counter = view_position;
            storiesProgressView.startStories(arrayListDetail.size(), view_position, durations, 0);
        }

        // The watermark follows the story on screen; nextMethod and prevMethod update it the same
        // way.
        screenshotDetectionDelegate.setWaterMark(arrayListDetail.get(counter).getWatermark());

        // The file URL's mime type picks the branch. An image shows in the container with tag
        // labels, a video goes to ExoPlayer, and a type matching neither shows no media.
        String mimeType = FileUtil.getMimeType(USER_IMAGES_URL + arrayListDetail.get(counter).getUserFile());
        if (mimeType.contains("image")) {
            screenshotDetectionDelegate.setMediaType(0);
            flImageContainer.setVisibility(View.VISIBLE);
            image.setVisibility(View.VISIBLE);
            im_background.setVisibility(View.VISIBLE);
            exoPlayerView.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                image.setTransitionName(imageTransitionName);
            }
            // The progress segment is started once the image has loaded or failed, so time does not
            // run while it downloads.
            Picasso.with(ViewTopTrendingStoriesActivity.this).load(USER_IMAGES_URL + arrayListDetail.get(counter).getUserFile()).into(image, new Callback() {
                @Override
                public void onSuccess() {
                    // Starts the segment that onStartProgress announced, using the stored index,
                    // view position and duration, now that the picture is on screen.
                    storiesProgressView.startNextProgress(storyPosition, viewPosition, duration, 0);
                    progressBar.setVisibility(View.GONE);
                    // Only in the notification context are tag users collected here, skipping the
                    // logged-in user, so in other contexts arrayTag stays empty and the first
                    // story shows no tags.
                    if (counter < arrayListDetail.size()) {
                        if (context_name.equals("notification")) {
                            for (int j = 0; j < arrayListDetail.get(counter).getTagUsers().size(); j++) {
                                if (!arrayListDetail.get(counter).getTagUsers().get(j).getUserId().equals(userId)) {
                                    arrayTag.add(arrayListDetail.get(counter).getTagUsers().get(j));
                                }
                            }
                        }

                        // The tag list goes through Gson and back. A JSON result of "[]" means
                        // there are no tags, in which case old labels are only removed; otherwise
                        // the labels are removed and redrawn from the copy.
                        String tagUsers = new Gson().toJson(arrayTag, new TypeToken<ArrayList<Follow>>() {
                        }.getType());
                        if (!tagUsers.equals("[]")) {
                            if (arrayListView.size() != 0) {
                                for (int j = 0; j < arrayListView.size(); j++) {
                                    flImageContainer.removeView(arrayListView.get(j));
                                }
                            }

                            arrayTagUsers = new Gson().fromJson(tagUsers, new TypeToken<List<Follow>>() {
                            }.getType());
                            tagUser(arrayTagUsers);
                        } else {
                            if (arrayListView.size() != 0) {
                                for (int j = 0; j < arrayListView.size(); j++) {
                                    flImageContainer.removeView(arrayListView.get(j));
                                }
                            }
                        }
                    } else {
                        finish();
                    }
                }

                @Override
                public void onError() {
                    // A failed image load still starts the segment, so the story times out and
                    // moves on instead of stalling.
                    storiesProgressView.startNextProgress(storyPosition, viewPosition, duration, 0);
                    progressBar.setVisibility(View.GONE);
                }
            });
        } else if (mimeType.contains("video")) {
            // Only video stories show the caption, decoded back from the emoji encoding; an empty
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
            // The player view stays hidden until initializePlayer makes it visible on the UI
            // thread.
            exoPlayerView.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                exoPlayerView.setTransitionName(imageTransitionName);
            }
            initializePlayer(USER_IMAGES_URL + arrayListDetail.get(counter).getUserFile());
        }

        try {
            Thread.sleep(500);
        } catch (Exception ignored) {
        }

        // A story with no profile image shows the default drawable. Otherwise Glide loads the
        // image and falls back to the same drawable on error.
        if (arrayListDetail.get(counter).getProfileImage().isEmpty()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Glide.with(ViewTopTrendingStoriesActivity.this).load(R.drawable.ic_default_profile).into(ivProfile);
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Glide.with(ViewTopTrendingStoriesActivity.this)
                            .load(USER_IMAGES_URL + arrayListDetail.get(counter).getProfileImage())
                            .error(R.drawable.ic_default_profile).into(ivProfile);
                }
            });
        }
        // An empty or null user name is replaced by a capitalised placeholder.
        if (!TextUtils.isEmpty(arrayListDetail.get(counter).getUserName())) {
            tvUsername.setText(CommonUtils.capitalizeString(arrayListDetail.get(counter).getUserName()));
        } else {
            tvUsername.setText(CommonUtils.capitalizeString("User Name"));
        }
        tvTime.setText(CommonUtils.getTimestampDifference(arrayListDetail.get(counter).getTimestamp()));

        // The owner of the story gets the highlight star, view count and download button, and no
        // reply box. Any other viewer gets the reply box instead, subject to the chat setting
        // below.
        if (userId.equals(arrayListDetail.get(counter).getProfileId())) {
            im_highlight.setVisibility(View.VISIBLE);
            im_view.setVisibility(View.VISIBLE);
            tv_view_count.setVisibility(View.VISIBLE);
            layout_chat.setVisibility(View.GONE);
            // A highlight status of 1 means highlighted, shown with the yellow star; any other
            // value is treated as not highlighted.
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

        // The comment and view counts are shown as the strings they arrive in.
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

        // An empty location hides both the pin icon and the text.
        if (!arrayListDetail.get(counter).getLocation().equals("")) {
            tv_location.setVisibility(View.VISIBLE);
            im_loc.setVisibility(View.VISIBLE);
            tv_location.setText(arrayListDetail.get(counter).getLocation());
        } else {
            im_loc.setVisibility(View.GONE);
            tv_location.setVisibility(View.GONE);
        }

        // The "story_controll" setting limits replies to other people's stories. With "0" the box
        // shows for any non-owner and with "2" it never shows. With any other value it shows only
        // when follow_status is not "0"; for example a setting of "1" with follow_status "0" hides
        // it. The owner never sees it.
        String chatControl = GlobalPreferManager.getString("story_controll", "0");
        if (chatControl.equals("0")) {
            if (!userId.equals(arrayListDetail.get(counter).getProfileId())) {
                layout_chat.setVisibility(View.VISIBLE);
            } else {
                layout_chat.setVisibility(View.GONE);
            }
        } else if (chatControl.equals("2")) {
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

        // The view is reported only for stories not yet seen (view status 0). onCountUpdateSuccess
        // marks it seen in the shared explore lists and in this screen's list.
        if (arrayListDetail.get(counter).getViewstatus() == 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    iViewStoriesController.updateViewCount(arrayListDetail.get(counter).getItemsId(),
                            userId);
                }
            });
        }

        // The report icon is hidden only when the logged-in user owns the first story and the
        // screen was opened from "Profile_highlight".
        if (arrayListDetail.get(0).getProfileId().equals(userId) && context_name.equals("Profile_highlight")) {
            im_report.setVisibility(View.GONE);
        } else {
            im_report.setVisibility(View.VISIBLE);
        }

        // Tap on the left area: while the report flag is set this only resumes; otherwise it steps
        // back. On the first story the video is first seeked to its start, so stepping back from
        // the first story replays it.
        View reverse = findViewById(R.id.reverse);
        reverse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isReported) {
                    storiesProgressView.resume();
                    isReported = false;
                } else {
                    if (counter == 0) {
                        if (exoPlayer != null) {
                            exoPlayer.seekTo(0);
                        }
                    }
                    storiesProgressView.reverse();
                }
            }
        });
        // The shared touch listener pauses on press and resumes on release. A hold longer than
        // limit consumes the release, so the click handler above does not run.
        reverse.setOnTouchListener(onTouchListener);
        // Same behaviour as the reverse area, for the top-left tap zone.
        View reverseTop = findViewById(R.id.reverse_top);
        reverseTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isReported) {
                    storiesProgressView.resume();
                    isReported = false;
                } else {
                    if (counter == 0) {
                        if (exoPlayer != null) {
                            exoPlayer.seekTo(0);
                        }
                    }
                    storiesProgressView.reverse();
                }
            }
        });
        reverseTop.setOnTouchListener(onTouchListener);

        // Tap on the right area: while the report flag is set this only resumes. Otherwise the
        // player is stopped and released and its view hidden before skipping, so the old video
        // does not keep playing under the next story.
        View skipTop = findViewById(R.id.skip_top);
        skipTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isReported) {
                    storiesProgressView.resume();
                    isReported = false;
                } else {
                    if (exoPlayer != null) {
                        exoPlayer.stop();
                        exoPlayer.release();
                    }
                    exoPlayerView.setVisibility(View.GONE);
                    storiesProgressView.skip();
                }
            }
        });
        skipTop.setOnTouchListener(onTouchListener);
        // Same behaviour as skip_top, for the main right tap zone.
        View skip = findViewById(R.id.skip);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isReported) {
                    storiesProgressView.resume();
                    isReported = false;
                } else {
                    if (exoPlayer != null) {
                        exoPlayer.stop();
                        exoPlayer.release();
                    }
                    exoPlayerView.setVisibility(View.GONE);
                    storiesProgressView.skip();
                }
            }
        });
        skip.setOnTouchListener(onTouchListener);
    }

    /**
     * Coming back from a profile opened by a tag calls reverse instead of resume. Any other return
     * resumes the segment and the video.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isTagClick) {
            storiesProgressView.reverse();
            isTagClick = false;
        } else {
            if (storiesProgressView != null) {
                storiesProgressView.resume();
            }
            if (exoPlayer != null) {
                exoPlayer.setPlayWhenReady(true);
            }
        }
    }

    /**
     * Leaving the screen holds both the timer and the video. onResume undoes this unless a tag
     * opened the profile.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (storiesProgressView != null) {
            storiesProgressView.pause();
        }
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(false);
        }
        screenshotDetectionDelegate.isExitRequested();
    }

    /**
     * An argument of 1 restarts the segment at once with the stored values. Other values leave it
     * to nextMethod's media load callbacks. Either way nextMethod then moves counter forward and
     * shows that story.
     */
    @Override
    public void onNext(int i) {
        isLoaded = false;
        if (i == 1) {
            storiesProgressView.startNextProgress(storyPosition, viewPosition, duration, i);
        }
        nextMethod();
    }

    /**
     * Mirror of onNext: an argument of 1 restarts the segment straight away, then prevMethod moves
     * counter back and shows that story.
     */
    @Override
    public void onPrev(int i) {
        isLoaded = false;
        if (i == 1) {
            storiesProgressView.startNextProgress(storyPosition, viewPosition, duration, i);
        }
        prevMethod();
    }

    /**
     * Press and release on the tap areas pause and resume both the timer and the video. For
     * example, a press at 1000 ms and a release at 1700 ms gives 1700 - 1000 = 700 > 500, so true
     * is returned and the click does not fire; a quick tap returns false and navigates.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    pressTime = System.currentTimeMillis();
                    storiesProgressView.pause();
                    if (exoPlayer != null) {
                        exoPlayer.setPlayWhenReady(false);
                    }
                    return false;
                case MotionEvent.ACTION_UP:
                    long now = System.currentTimeMillis();
                    storiesProgressView.resume();
                    if (exoPlayer != null) {
                        exoPlayer.setPlayWhenReady(true);
                    }
                    return limit < now - pressTime;
            }
            return false;
        }
    };

    /**
     * Runs when the last segment ends. An unseen story reports its view first, and
     * onCountUpdateSuccess or onCountUpdateFailed then closes the screen because isCompleted is
     * set. A story already seen closes straight away.
     */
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
                        iViewStoriesController.updateViewCount(arrayListDetail.get(counter).getItemsId(),
                                userId);
                    }
                });
            } else {
                finish();
            }
        }
    }

    /**
     * Called as the progress view moves to a segment. It stops and releases the previous story's
     * player. It stores the index with view position -1 and the precomputed duration, which the
     * media load callbacks later pass to startNextProgress.
     */
    @Override
    public void onStartProgress(int poisition) {
        if (exoPlayer != null) {
            exoPlayer.stop();
            exoPlayer.release();
        }
        storyPosition = poisition;
        viewPosition = -1;
        duration = durations[poisition];
    }

    /**
     * Variant where the progress view supplies the view position and duration itself; they are
     * stored the same way for the load callbacks.
     */
    @Override
    public void onStartProgress(int poisition, int viewPosition, long duration) {
        if (exoPlayer != null) {
            exoPlayer.stop();
            exoPlayer.release();
        }
        storyPosition = poisition;
        this.viewPosition = viewPosition;
        this.duration = duration;
    }

    /**
     * The progress view and player are torn down before super.onDestroy. The player field is
     * nulled so the null checks elsewhere skip it.
     */
    @Override
    protected void onDestroy() {
        storiesProgressView.destroy();
        if (exoPlayer != null) {
            exoPlayer.stop();
            exoPlayer.release();
            exoPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * Routes clicks from this screen's icons and from the report popup by view id. Most actions
     * pause the timer and the video before opening a screen or dialog, and those dialogs'
     * callbacks resume them.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Sending undoes the pause left by typing before the message goes out.
            case R.id.btn_send:
                storiesProgressView.resume();
                if (exoPlayer != null) {
                    exoPlayer.setPlayWhenReady(true);
                }
                isClicked = false;
                Send_post_with_text();
                break;
            // Opens the small popup for the current story. Owners get delete in it and others get
            // report, and both items come back to this method.
            case R.id.im_report:
                storiesProgressView.pause();
                if (exoPlayer != null) {
                    exoPlayer.setPlayWhenReady(false);
                }
                onSetupReportPopup(view, arrayListDetail.get(counter).getItemsId(), counter);
                break;
            // The report flag both keeps the popup's dismiss listener from resuming and makes the
            // next tap on a tap area only resume.
            case R.id.action_report:
                alertDialog.dismiss();
                storiesProgressView.pause();
                if (exoPlayer != null) {
                    exoPlayer.setPlayWhenReady(false);
                }
                isReported = true;
                showReportDialog(itemId);
                break;
            // Removing a highlight asks for confirmation first, which is confirmed in onOkClick.
            // Adding one calls the controller directly, and onHighlight or onHighlightFailed
            // resumes playback.
            case R.id.im_highlight:
                isHighlightClick = true;
                isDeleteClick = false;
                if (exoPlayer != null) {
                    exoPlayer.setPlayWhenReady(false);
                }
                if (isHighlighted) {
                    CommonUtils.showDeleteDialog(this, getString(R.string.remove_from_highlights),
                            getString(R.string.highlights_remove), getString(R.string.cancel),
                            getString(R.string.remove), "activity");
                } else {
                    iViewStoriesController.onClickHighlightItem(arrayListDetail.get(counter).getItemsId(), userId);
                }
                storiesProgressView.pause();
                break;
            // The viewers list opens only for the owner's own story and only when the view count
            // is not "0".
            case R.id.im_view:
                if (arrayListDetail.get(counter).getProfileId().equals(userId)) {
                    if (!arrayListDetail.get(counter).getView_count().equals("0")) {
                        storiesProgressView.pause();
                        if (exoPlayer != null) {
                            exoPlayer.setPlayWhenReady(false);
                        }
                        Intent intent = new Intent(this, StoryViewActivity.class);
                        intent.putExtra("item_id", arrayListDetail.get(counter).getItemsId());
                        startActivity(intent);
                    }
                }
                break;
            // Opens another user's profile. For the user's own story the click only pauses.
            case R.id.rl_profile:
                storiesProgressView.pause();
                if (exoPlayer != null) {
                    exoPlayer.setPlayWhenReady(false);
                }
                if (!arrayListDetail.get(counter).getProfileId().equals(userId)) {
                    Intent intent = new Intent(this, OthersProfileActivity.class);
                    intent.putExtra("profile_id", arrayListDetail.get(counter).getProfileId());
                    startActivity(intent);
                }
                break;
            // The comment dialog reports the new count through onDestroyClick when it closes.
            case R.id.im_comment:
                storiesProgressView.pause();
                if (exoPlayer != null) {
                    exoPlayer.setPlayWhenReady(false);
                }
                CommentDialogFragment fragment = CommentDialogFragment.newInstance(arrayListDetail.get(counter).getUserName(), arrayListDetail.get(counter).getItemsId(), 0);
                fragment.show(getSupportFragmentManager(), "dialog_comment");
                break;
            // Images download on a plain background thread while the story keeps playing. Videos
            // pause the story and download through ProgressBack, which resumes it afterwards.
            case R.id.im_download:
                String string = FileUtil.getMimeType(USER_IMAGES_URL + arrayListDetail.get(counter).getUserFile());
                if (string.contains("image")) {
                    CommonUtils.showToast(this, "Downloading...");
                    downloadImage(USER_IMAGES_URL + arrayListDetail.get(counter).getUserFile(),
                            arrayListDetail.get(counter).getFilename());
                } else {
                    storiesProgressView.pause();
                    if (exoPlayer != null) {
                        exoPlayer.setPlayWhenReady(false);
                    }
                    new ProgressBack().execute();
                }
                break;
            // Delete from the popup first raises the confirm dialog. The delete itself is sent
            // from onOkClick with the id stored by showDeleteDialog.
            case R.id.action_delete:
                isHighlightClick = false;
                isDeleteClick = true;
                storiesProgressView.pause();
                if (exoPlayer != null) {
                    exoPlayer.setPlayWhenReady(false);
                }
                alertDialog.dismiss();
                isDeleted = true;
                showDeleteDialog(itemId);
                break;

        }
    }

    /**
     * Sends the typed text, emoji-encoded, as a message to the story's owner with the story's item
     * id attached. onSendMessageSuccess clears the field.
     */
    private void Send_post_with_text() {
        iChatActivityController.sendMessage(userId, arrayListDetail.get(counter).getProfileId(),
                CHAT_TYPE_TEXT_IMAGE, (CommonUtils.onEmojiWithTextEncode(etMessage.getText().toString())), null,
                arrayListDetail.get(counter).getItemsId());

    }

    /**
     * Result from the report dialog. A position of -1 resumes playback. Any other value removes
     * the current story from this screen and, when stories remain, from the ExploreFragment list
     * for this context.
     */
    @Override
    public void onItemClick(View view, int position) {

        if (position == -1) {
            if (exoPlayer != null) {
                exoPlayer.setPlayWhenReady(true);
            }
            if (storiesProgressView != null) {
                storiesProgressView.resume();
            }
        } else {
            arrayListDetail.remove(counter);
            // With no stories left, a preference flag keyed by context tells the explore screen to
            // drop the whole entry, and the screen closes.
            if (arrayListDetail.size() == 0) {
                if (context_name.equals("Explore_stories_top")) {
                    GlobalPreferManager.setBoolean("remove_top_items", true);
                } else if (context_name.equals("Explore_stories_trending")) {
                    GlobalPreferManager.setBoolean("remove_trending_items", true);
                }
                finish();
            } else {
                if (context_name.equals("Explore_stories_top")) {
                    ExploreFragment.arrayTopStories.get(this.position).remove(counter);
                } else if (context_name.equals("Explore_stories_trending")) {
                    ExploreFragment.arrayTrendingStories.get(this.position).remove(counter);
                }
                isReported = false;
                // When the removed story was the last one, counter now equals the size, so the
                // screen closes. Otherwise the story that moved into this index is rebuilt; for
                // example, removing index 1 of 3 leaves 2 stories and initViews shows the former
                // third at index 1.
                if (counter == arrayListDetail.size()) {
                    finish();
                } else {
                    view_position = counter;
                    initViews();
                }
            }
        }
    }

    /**
     * report dialog
     */
    public void onSetupReportPopup(View v, String storyId, int pos) {
        itemId = storyId;
        LayoutInflater layoutInflaters = LayoutInflater.from(this);
        View layout = layoutInflaters.inflate(R.layout.popup_report, null);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setView(layout);

        TextView action_delete = layout.findViewById(R.id.action_delete);
        TextView action_report = layout.findViewById(R.id.action_report);

        if (userId.equals(arrayListDetail.get(counter).getProfileId())) {
            action_delete.setVisibility(View.VISIBLE);
            action_report.setVisibility(View.GONE);
        } else {
            action_report.setVisibility(View.VISIBLE);
            action_delete.setVisibility(View.GONE);
        }

        action_delete.setOnClickListener(this);
        action_report.setOnClickListener(this);

        this.alertDialog = alertDialog.create();
        this.alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.alertDialog.show();

        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        this.alertDialog.getWindow().setLayout((3 * width) / 8, height / 8);
        this.alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Closing the popup without choosing an action resumes playback. Report and delete
                // leave it paused for the dialog that follows.
                if (!isReported) {
                    if (!isDeleted) {
                        if (exoPlayer != null) {
                            exoPlayer.setPlayWhenReady(true);
                        }
                        if (storiesProgressView != null) {
                            storiesProgressView.resume();
                        }
                    }
                }
            }
        });
    }

    /**
     * report dialog
     *
     */
    private void showReportDialog(String itemId) {
        // Registers this activity as the dialog's item listener, which is how onItemClick receives
        // the report result.
        FragmentManager fragmentManager = getSupportFragmentManager();
        ReportStoryDialogFragment editNameDialogFragment = ReportStoryDialogFragment.newInstance(itemId);
        editNameDialogFragment.show(fragmentManager, "report_dialog");
        editNameDialogFragment.setOnItemClickListener(this);
    }

    /**
     * Stores the id so onOkClick can send the delete once the user confirms.
     */
    private void showDeleteDialog(String selectedItemId) {
        this.selectedItemId = selectedItemId;
        CommonUtils.showDeleteDialog(this, getString(R.string.delete_post), getString(R.string.delete_post_message),
                getString(R.string.cancel), getString(R.string.delete), "activity");
    }

    /**
     * Confirm from the shared dialog. The two flags set in onClick decide whether it deletes the
     * stored story or removes the current story's highlight.
     */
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

    /**
     * Applies the new highlight status to the current story and to the filtered ExploreFragment
     * list entry at position for this context. It then switches the star and shows a toast, where
     * 1 means added and any other value means removed.
     */
    @Override
    public void onHighlight(String itemId, int highLight) {
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(true);
        }
        storiesProgressView.resume();
        arrayListDetail.get(counter).setHighlightStatus(highLight);
        if (context_name.equals("Explore_stories_trending")) {
            ExploreFragment.arrayListFilteredTrendingStories.get(position).setHighlightStatus(highLight);
        } else if (context_name.equals("Explore_stories_top")) {
            ExploreFragment.arrayListFilteredTopStories.get(position).setHighlightStatus(highLight);
        }
        if (highLight == 1) {
            isHighlighted = true;
            im_highlight.setImageResource(R.drawable.star_yellow);
            CommonUtils.showToast(this, "Added to highlights");
        } else {
            isHighlighted = false;
            im_highlight.setImageResource(R.drawable.star_white);
            CommonUtils.showToast(this, "Removed from highlights");
        }
    }

    /**
     * A failed highlight change leaves the star as it was and resumes playback.
     */
    @Override
    public void onHighlightFailed(String error) {
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(true);
        }
        storiesProgressView.resume();
        CommonUtils.showToast(ViewTopTrendingStoriesActivity.this, error);
    }

    /**
     * The story is marked viewed (status 1) in the shared explore list and in this screen's list.
     * If the progress had already completed, the screen closes now.
     */
    @Override
    public void onCountUpdateSuccess(String message) {
        try {
            if (context_name.equals("Explore_stories_trending")) {
                ExploreFragment.arrayTrendingStories.get(position).get(counter).setViewstatus(1);
            } else if (context_name.equals("Explore_stories_top")) {
                ExploreFragment.arrayTopStories.get(position).get(counter).setViewstatus(1);
            }
            arrayListDetail.get(counter).setViewstatus(1);
            if (isCompleted) {
                finish();
            }
        } catch (Exception e) {
            finish();
        }
    }

    /**
     * A failed view report still closes the screen when the last segment has finished.
     */
    @Override
    public void onCountUpdateFailed(String error) {
        if (isCompleted) {
            finish();
        }
    }

    @Override
    public void onAcceptStatusSuccess(String message) {

    }

    @Override
    public void onAcceptStatusFailed(String error) {

    }

    /**
     * Same removal flow as a report result. The current story is dropped from this list and, if
     * others remain, from the ExploreFragment list. Then the screen closes when nothing follows or
     * is rebuilt at the same index.
     */
    @Override
    public void onDeleteSuccess(String message) {
        arrayListDetail.remove(counter);
        if (arrayListDetail.size() == 0) {
            if (context_name.equals("Explore_stories_trending")) {
                GlobalPreferManager.setBoolean("remove_trending_items", true);
            } else if (context_name.equals("Explore_stories_top")) {
                GlobalPreferManager.setBoolean("remove_top_items", true);
            }
            finish();
        } else {
            if (context_name.equals("Explore_stories_trending")) {
                ExploreFragment.arrayTrendingStories.get(position).remove(counter);
            } else if (context_name.equals("Explore_stories_top")) {
                ExploreFragment.arrayTopStories.get(position).remove(counter);
            }
            if (counter == arrayListDetail.size()) {
                finish();
            } else {
                view_position = counter;
                initViews();
            }
        }
    }

    /**
     * The story stays in place; an error toast is shown and playback resumes.
     */
    @Override
    public void onDeleteFailed(String error) {
        CommonUtils.showToast(ViewTopTrendingStoriesActivity.this, error);
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(true);
        }
        storiesProgressView.resume();
    }

    /**
     * Called when the bottom sheet is cancelled; playback picks up where it paused.
     */
    @Override
    public void onDismiss() {
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(true);
        }
        storiesProgressView.resume();
    }

    /**
     * Cancel on the confirm dialog clears the pending delete and resumes playback.
     */
    @Override
    public void onCancelClick() {
        isDeleted = false;
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(true);
        }
        if (storiesProgressView != null) {
            storiesProgressView.resume();
        }
    }

    /**
     * The comment dialog hands back the new count. It is written as a string to the shared explore
     * list, the local list and the counter label before playback resumes.
     */
    @Override
    public void onDestroyClick(int commentsCount) {
        if (context_name.equals("Explore_stories_trending")) {
            ExploreFragment.arrayTrendingStories.get(position).get(counter).setComments(String.valueOf(commentsCount));
        } else if (context_name.equals("Explore_stories_top")) {
            ExploreFragment.arrayTopStories.get(position).get(counter).setComments(String.valueOf(commentsCount));
        }
        arrayListDetail.get(counter).setComments(String.valueOf(commentsCount));
        tv_comment_count.setText(String.valueOf(commentsCount));
        if (storiesProgressView != null) {
            if (exoPlayer != null) {
                exoPlayer.setPlayWhenReady(true);
            }
            storiesProgressView.resume();
        }
    }

    /**
     * Adds one label per tagged user to the image container. Each label is positioned only after
     * layout, because the container's width and height are needed to turn the stored X and Y
     * values into screen coordinates.
     */
    private void tagUser(final ArrayList<Follow> user_list) {
        for (int i = 0; i < user_list.size(); i++) {

            final View tagView = LayoutInflater.from(this).inflate(R.layout.row_tag, flImageContainer, false);
            TextView tvUserName = tagView.findViewById(R.id.tvUserName);
            ImageView imClose = tagView.findViewById(R.id.imClose);
            flImageContainer.addView(tagView);

            final int j = i;
            tvUserName.setText(user_list.get(j).getRegister_username());
            try {
                tagView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {

                        // X and Y are stored as strings. They are parsed as floats, cut to int,
                        // and scaled by toScreenCoordinate against the container's current size.
                        int x = CommonUtils.toScreenCoordinate(((int) Float.parseFloat(user_list.get(j).getX())), flImageContainer.getWidth());
                        int y = CommonUtils.toScreenCoordinate(((int) Float.parseFloat(user_list.get(j).getY())), flImageContainer.getHeight());

                        AppUtils.setChildPosition(x, y, tagView, flImageContainer);
                        // The listener removes itself so the label is placed once and later
                        // layouts do not move it again.
                        tagView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // Kept so the next image story can remove this label.
            arrayListView.add(tagView);
            // Labels are read-only here, so the close icon is hidden.
            imClose.setVisibility(View.GONE);
            final int finalI = i;
            // Tapping a label pauses the story and opens that user's profile. isTagClick makes
            // onResume reverse instead of resume on return.
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!user_list.isEmpty()) {
                        isTagClick = true;
                        storiesProgressView.pause();
                        onShowProfile(user_list.get(finalI).getUserId());
                    }
                }
            });
        }
    }

    /**
     * Does nothing for an empty id or for the logged-in user's own id.
     */
    private void onShowProfile(String userId) {
        if (!TextUtils.isEmpty(userId)) {
            if (!userId.equals(this.userId)) {
                Intent intent = new Intent(this, OthersProfileActivity.class);
                intent.putExtra("profile_id", userId);
                startActivity(intent);
            }
        }
    }

    /**
     * Builds a fresh SimpleExoPlayer for one video URL on the UI thread and attaches it to the
     * player view. The listener starts the story's segment only once buffering ends, so the timer
     * matches what is actually playing.
     */
    private void initializePlayer(final String url) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    exoPlayerView.setVisibility(View.VISIBLE);
                    DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                    AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
                    // Create the player
                    DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
                    exoPlayer = ExoPlayerFactory.newSimpleInstance(ViewTopTrendingStoriesActivity.this, trackSelector);
                    Uri videoURI = Uri.parse(url);
                    // The string passed here is the user agent sent with each HTTP request for the
                    // video.
                    DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory("exoplayer_video");
                    DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
                    ExtractorMediaSource mediaSource = new ExtractorMediaSource(videoURI, dataSourceFactory, extractorsFactory, null, null);
                    // Play-when-ready is set before prepare, so playback begins by itself as soon
                    // as enough data has buffered.
                    exoPlayer.setPlayWhenReady(true);
                    exoPlayerView.setPlayer(exoPlayer);
                    exoPlayer.prepare(mediaSource);
                    exoPlayer.addListener(new Player.EventListener() {
                        @Override
                        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                            // State 2 is Player.STATE_BUFFERING, during which the spinner shows
                            // and the segment timer is held. Any other state hides the spinner and
                            // either starts the segment for the first time or resumes it.
                            if (playbackState == 2) {
                                progressBar.setVisibility(View.VISIBLE);
                                storiesProgressView.pause();
                            } else {
                                progressBar.setVisibility(View.GONE);
                                if (!isLoaded) {
                                    isLoaded = true;
                                    storiesProgressView.startNextProgress(storyPosition, viewPosition, duration, 0);
                                } else {
                                    if (storiesProgressView != null) {
                                        storiesProgressView.resume();
                                    }
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    // Any exception while building the player is only logged.
                    Log.e("MainAcvtivity", " exoplayer error " + e.toString());
                }
            }
        });
    }

    /**
     * Runs on the ProgressBack worker thread. Any exception is logged, and isVideoSaved tells the
     * caller whether the file was written.
     */
    private void downloadVideo(String url, String filename, String path) {
        isVideoSaved = false;
        try {

            String root = path;
            // The target folder is created when missing; the file takes the last path component of
            // filename.
            File folder = new File(root);
            if (!folder.exists()) {
                folder.mkdirs();
            }

            File file = new File(filename);
            File videoFile = new File(folder, file.getName());
            if (!videoFile.exists()) {
                videoFile.createNewFile();
            }
            // A plain GET whose body is copied in 1 KB chunks until read returns -1 at end of
            // stream. The streams close through try-with-resources and the connection closes in
            // finally, even when copying fails.
            URL u = new URL(url);
            HttpURLConnection c = (HttpURLConnection) u.openConnection();
            try {
                c.setRequestMethod("GET");
                c.connect();
                try (FileOutputStream f = new FileOutputStream(videoFile);
                     InputStream in = c.getInputStream()) {
                    byte[] buffer = new byte[1024];
                    int len1 = 0;
                    while ((len1 = in.read(buffer)) > 0) {
                        f.write(buffer, 0, len1);
                    }
                }
            } finally {
                c.disconnect();
            }
            // The media scanner broadcast makes the new file show up in gallery apps.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(videoFile));
            sendBroadcast(intent);
            // Set only after the whole copy and the broadcast succeed, so any exception leaves it
            // false.
            isVideoSaved = true;
            return;
        } catch (Exception e) {
            Log.e("ViewTopTrending", "video download error " + e.toString());
        }
    }

    /**
     * Downloads the current story's video off the UI thread. It shows a cancellable, indeterminate
     * progress dialog first, then resumes playback and reports the result once the worker
     * finishes.
     */
    private class ProgressBack extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(ViewTopTrendingStoriesActivity.this, null, "Downloading ...", true);
            progressDialog.setCancelable(true);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Video downloads go to their own folder, next to the images folder.
            String Fpath = Environment.getExternalStorageDirectory() + File.separator + "Tempzter" + File.separator + "video";
            downloadVideo(USER_IMAGES_URL + arrayListDetail.get(counter).getUserFile(),
                    arrayListDetail.get(counter).getFilename(), Fpath);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (exoPlayer != null) {
                exoPlayer.setPlayWhenReady(true);
            }
            storiesProgressView.resume();
            progressDialog.dismiss();
            CommonUtils.showToast(ViewTopTrendingStoriesActivity.this, isVideoSaved ? "Downloaded Successfully" : "Download failed");
        }
    }

    /**
     * The folder and an empty target file are created on the calling thread, and a failure there
     * is ignored. A worker thread then fetches the image and posts the result toast back to the UI
     * thread.
     */
    private void downloadImage(String url, String name) {
        File f = null;
        try {
            if (!file.exists()) {
                file.mkdirs();
            }
            f = new File(file, new File(name).getName());
            if (!f.exists()) {
                f.createNewFile();
            }
        } catch (IOException ignored) {
        }
        final File target = f;
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean saved = false;
                try {
                    URL url_ = new URL(url);
                    try (InputStream in = url_.openConnection().getInputStream();
                         FileOutputStream out = new FileOutputStream(target)) {
                        // The stream is decoded to a Bitmap and written back out as JPEG at
                        // quality 100, whatever the source format. A stream that cannot be decoded
                        // throws inside the try, and the toast reports a failure.
                        Bitmap bitmap = BitmapFactory.decodeStream(in);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.flush();
                    }
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(target));
                    sendBroadcast(intent);
                    saved = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean done = saved;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CommonUtils.showToast(ViewTopTrendingStoriesActivity.this, done ? "Downloaded" : "Download failed");
                    }
                });
            }
        }).start();
    }

    /**
     * Moves counter forward and rebuilds the view for that story, in the same way initViews does
     * for the first one. finish does not return from the method, and any exception in the steps
     * below is caught and also calls finish.
     */
    private void nextMethod() {
        try {
            progressBar.setVisibility(View.VISIBLE);
            counter += 1;
            if (counter == arrayListDetail.size()) {
                finish();
            }
            // Clearing the reply field also runs the text watcher with empty text, which disables
            // the send button.
            etMessage.setText("");
            String mimeType = FileUtil.getMimeType(USER_IMAGES_URL + arrayListDetail.get(counter).getUserFile());
            if (mimeType.contains("image")) {
                screenshotDetectionDelegate.setMediaType(0);
                flImageContainer.setVisibility(View.VISIBLE);
                tv_description.setVisibility(View.GONE);
                image.setVisibility(View.VISIBLE);
                im_background.setVisibility(View.VISIBLE);
                exoPlayerView.setVisibility(View.GONE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    image.setTransitionName(imageTransitionName);
                }
                Picasso.with(ViewTopTrendingStoriesActivity.this).load(USER_IMAGES_URL + arrayListDetail.get(counter).getUserFile()).into(image, new Callback() {
                    @Override
                    public void onSuccess() {
                        storiesProgressView.startNextProgress(storyPosition, viewPosition, duration, 0);
                        progressBar.setVisibility(View.GONE);
                        if (counter < arrayListDetail.size()) {
                            // After the first story, tag labels are drawn from the item's own tag
                            // list in every context except notification, which draws none.
                            if (context_name.equals("notification")) {

                            } else {
                                String tagUsers = new Gson().toJson(arrayListDetail.get(counter).getTagUsers(), new TypeToken<ArrayList<Follow>>() {
                                }.getType());
                                if (!tagUsers.equals("[]")) {
                                    if (arrayListView.size() != 0) {
                                        for (int j = 0; j < arrayListView.size(); j++) {
                                            flImageContainer.removeView(arrayListView.get(j));
                                        }
                                    }

                                    arrayTagUsers = new Gson().fromJson(tagUsers, new TypeToken<List<Follow>>() {
                                    }.getType());
                                    tagUser(arrayTagUsers);
                                } else {
                                    if (arrayListView.size() != 0) {
                                        for (int j = 0; j < arrayListView.size(); j++) {
                                            flImageContainer.removeView(arrayListView.get(j));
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
            } else if (mimeType.contains("video")) {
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
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    exoPlayerView.setTransitionName(imageTransitionName);
                }
                initializePlayer(USER_IMAGES_URL + arrayListDetail.get(counter).getUserFile());
            }

            if (arrayListDetail.get(counter).getProfileImage().isEmpty()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.with(ViewTopTrendingStoriesActivity.this).load(R.drawable.ic_default_profile).into(ivProfile);
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.with(ViewTopTrendingStoriesActivity.this)
                                .load(USER_IMAGES_URL + arrayListDetail.get(counter).getProfileImage())
                                .error(R.drawable.ic_default_profile).into(ivProfile);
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

            // As on first display, an unseen story reports its view, and onCountUpdateSuccess
            // marks it seen.
            if (arrayListDetail.get(counter).getViewstatus() == 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        iViewStoriesController.updateViewCount(arrayListDetail.get(counter).getItemsId(),
                                userId);
                    }
                });
            }
            screenshotDetectionDelegate.setWaterMark(arrayListDetail.get(counter).getWatermark());
        } catch (Exception e) {
            finish();
        }
    }

    /**
     * Moves counter back, never below 0, and redraws media, owner controls, counts, location and
     * watermark for that story. On the first story it redraws the same story.
     */
    private void prevMethod() {
        progressBar.setVisibility(View.VISIBLE);
        if (counter > 0) {
            counter -= 1;
        }
        etMessage.setText("");
        String mimeType = FileUtil.getMimeType(USER_IMAGES_URL + arrayListDetail.get(counter).getUserFile());
        if (mimeType.contains("image")) {
            screenshotDetectionDelegate.setMediaType(0);
            flImageContainer.setVisibility(View.VISIBLE);
            image.setVisibility(View.VISIBLE);
            im_background.setVisibility(View.VISIBLE);
            exoPlayerView.setVisibility(View.GONE);
            tv_description.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                image.setTransitionName(imageTransitionName);
            }
            Picasso.with(ViewTopTrendingStoriesActivity.this).load(USER_IMAGES_URL + arrayListDetail.get(counter).getUserFile()).into(image, new Callback() {
                @Override
                public void onSuccess() {
                    storiesProgressView.startNextProgress(storyPosition, viewPosition, duration, 0);
                    progressBar.setVisibility(View.GONE);
                    // As in nextMethod, the notification context shows no tag labels.
                    if (context_name.equals("notification")) {
                    } else {
                        String tagUsers = new Gson().toJson(arrayListDetail.get(counter).getTagUsers(), new TypeToken<ArrayList<Follow>>() {
                        }.getType());
                        if (!tagUsers.equals("[]")) {
                            if (arrayListView.size() != 0) {
                                for (int j = 0; j < arrayListView.size(); j++) {
                                    flImageContainer.removeView(arrayListView.get(j));
                                }
                            }

                            arrayTagUsers = new Gson().fromJson(tagUsers, new TypeToken<List<Follow>>() {
                            }.getType());
                            tagUser(arrayTagUsers);
                        } else {
                            if (arrayListView.size() != 0) {
                                for (int j = 0; j < arrayListView.size(); j++) {
                                    flImageContainer.removeView(arrayListView.get(j));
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
                        Glide.with(ViewTopTrendingStoriesActivity.this).load(R.drawable.ic_default_profile).into(ivProfile);
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.with(ViewTopTrendingStoriesActivity.this)
                                .load(USER_IMAGES_URL + arrayListDetail.get(counter).getProfileImage())
                                .error(R.drawable.ic_default_profile).into(ivProfile);
                    }
                });
            }
            if (!TextUtils.isEmpty(arrayListDetail.get(counter).getUserName())) {
                tvUsername.setText(CommonUtils.capitalizeString(arrayListDetail.get(counter).getUserName()));
            } else {
                tvUsername.setText(CommonUtils.capitalizeString("User Name"));
            }
            tvTime.setText(CommonUtils.getTimestampDifference(arrayListDetail.get(counter).getTimestamp()));
        } else if (mimeType.contains("video")) {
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
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                exoPlayerView.setTransitionName(imageTransitionName);
            }
            initializePlayer(USER_IMAGES_URL + arrayListDetail.get(counter).getUserFile());
        }

        // Owner controls follow the same rule as in initViews, but the reply box visibility is
        // left as it was.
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
        screenshotDetectionDelegate.setWaterMark(arrayListDetail.get(counter).getWatermark());
    }

    @Override
    public void onResponseSuccess(long id) {

    }

    @Override
    public void onResponseFailed(String error) {

    }

    @Override
    public void onShowProgress(boolean b) {

    }

    /**
     * A successful reply shows a toast and clears the field, which also disables the send button
     * through the text watcher.
     */
    @Override
    public void onSendMessageSuccess(Message message) {
        CommonUtils.showToast(this, "Successfully sent");
        etMessage.setText("");
    }

    @Override
    public void onSendMessageFailed(String error) {

    }

    @Override
    public void onDeleteMessageSuccess(String message) {

    }

    @Override
    public void onDeleteMessageFailed(String error) {

    }

    @Override
    public void onGetChatListSuccess(ArrayList<Message> messageList, int isBlocked) {

    }

    @Override
    public void onGetChatListFailed(String error) {

    }

}
