/*
 * Finishes a captured photo or video and sends it as a story or a post. Media comes from
 * ResultHolder. A photo goes into a PhotoEditor canvas for text, people tags at tapped points,
 * rotation and a watermark flag. A video plays on a loop, and in post mode it can get music that
 * is downloaded or copied to the cache, trimmed to the video's length and muxed in with FFmpeg.
 * Stories upload through IStoriesController, and a photo story first passes a storage permission
 * check and is saved to PNG. Posts send the cached video as a multipart Retrofit request with an
 * FFmpeg thumbnail.
 */
package com.evrevo.tempzter.ui.main.stories;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.facebook.FacebookSdk;
import com.evrevo.tempzter.App;
import com.evrevo.tempzter.R;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.common_interfaces.OnDeleteClickListener;
import com.evrevo.tempzter.common_interfaces.PermissionResultCallback;
import com.evrevo.tempzter.dialog_fragments.FullScreenDialog;
import com.evrevo.tempzter.photoeditor.OnPhotoEditorListener;
import com.evrevo.tempzter.photoeditor.PhotoEditor;
import com.evrevo.tempzter.photoeditor.PhotoEditorView;
import com.evrevo.tempzter.photoeditor.ViewType;
import com.evrevo.tempzter.pojo.HashTags;
import com.evrevo.tempzter.pojo.User;
import com.evrevo.tempzter.ui.BaseFragment;
import com.evrevo.tempzter.ui.main.compose.ComposeConstants;
import com.evrevo.tempzter.ui.main.compose.OnComposeInteractionListener;
import com.evrevo.tempzter.ui.main.compose.add_location.AddLocationActivity;
import com.evrevo.tempzter.ui.main.compose.compose_share_to.upload_progress.ProgressRequestBody;
import com.evrevo.tempzter.ui.main.compose.model.ResultHolder;
import com.evrevo.tempzter.ui.main.compose.model.UploadData;
import com.evrevo.tempzter.ui.main.compose.tag.TagModel;
import com.evrevo.tempzter.ui.main.compose.tag_people.TagPeopleActivity;
import com.evrevo.tempzter.ui.main.home.posts.ItemPostsData;
import com.evrevo.tempzter.ui.main.home.posts.ItemUploadPost;
import com.evrevo.tempzter.ui.main.stories.sounds.ComposeAddSound;
import com.evrevo.tempzter.utils.AppUtils;
import com.evrevo.tempzter.utils.CommonUtils;
import com.evrevo.tempzter.utils.FileUtil;
import com.evrevo.tempzter.utils.PermissionUtils;
import com.evrevo.tempzter.widgets.ProportionalImageView;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.squareup.picasso.Picasso;
import com.branovan.audiotrimmer.AudioTrimmer;
import com.branovan.audiotrimmer.interfaces.OnAudioTrimmerListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.blurry.Blurry;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment itself is the target of its views' clicks, the caption's text watcher, the
 * controller's callbacks, photo editor events and permission results. Several of those interface
 * methods are left empty below.
 */
public class StoriesFragment extends BaseFragment implements View.OnClickListener, TextWatcher,
        IStoriesControllerCallback, ProgressRequestBody.UploadCallbacks, WheelPicker.OnItemSelectedListener,
        OnPhotoEditorListener, PermissionResultCallback, OnDeleteClickListener {

    /**
     * Request codes for startActivityForResult. onActivityResult dispatches on
     * ADD_LOCATION_REQUEST, TAG_REQUEST and ADD_MUSIC.
     */
    public static final int ADD_LOCATION_REQUEST = 107;
    /**
     * The two values mediaType takes. initViews sets 1 for a photo and 0 for a video, and the
     * add-sound click checks against MEDIA_TYPE_VIDEO.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 0;
    /**
     * Codes handed to the common popup dialog after a post upload fails or succeeds.
     */
    public static final int POST_UPLOAD_FAILED = 19;
    public static final int POST_UPLOAD_SUCCESS = 20;
    private static final String TAG = "StoriesFragment";
    private ProportionalImageView im_image;
    private MultiAutoCompleteTextView et_caption;
    private TextView tv_description;
    private TextView tv_location, tv_days_selected;
    private ImageView im_rotate;
    private ImageView im_tick;
    private ImageView im_back;
    private String userId;
    private VideoView mVideoView;
    private ImageView im_image_des;
    private ImageView im_loc;
    private ImageView im_image_location;
    private ImageView im_image_tag;
    private ImageView im_image_watermark;
    private ImageView im_expiry_date;
    private SurfaceView surface_view;
    private ImageView im_background;
    /**
     * Which edit mode isEditDes has entered. The Done click checks them in this order and leaves
     * the first one that is set.
     */
    private boolean isEditableDescription = false;
    private boolean isEditableTag = false;
    private boolean isEditableLocation = false;
    private boolean isEditableWatermark = false;
    /**
     * Tracks play state only for the frame_layout and add-sound clicks. The VideoView's own tap
     * toggle asks the player with isPlaying() instead.
     */
    private boolean isPlaying = true;
    private PhotoEditorView mPhotoEditorView;
    private TextView tv_done;
    private FrameLayout fl_main, flImageContainer, frame_layout;
    private RelativeLayout rv_widget;
    /**
     * Tagged users as id/x/y objects, built in onOkClick when any people are tagged.
     */
    private JsonArray jsonArray;
    /**
     * User ids of tags, kept index-aligned with arrayListCoordinates. A tap appends a coordinate
     * first, and a successful tag result then appends the matching id. A cancelled pick removes
     * that coordinate again, so taggedUsersToJsonArray can pair the two lists by index.
     */
    private ArrayList<Integer> tagPeopleIdEdit = new ArrayList<>();
    private ArrayList<TagModel> arrayListCoordinates = new ArrayList<>();
    /**
     * Tag label rows added to flImageContainer. isEditDes walks them to show or hide their close
     * buttons.
     */
    private ArrayList<View> arrayListView = new ArrayList<>();
    private ArrayList<User> arrayListUser = new ArrayList<>();
    private String location = "";
    /**
     * Set by showDialog. The tv_days_done click reads wheelCenter at item_days_position and
     * dismisses dialog.
     */
    private WheelPicker wheelCenter;
    private int item_days_position;
    private String description = "";
    private TextView tv_days_done, tv_display_day;
    private Dialog dialog;
    private RecyclerView recyclerView;
    private String days = "";
    private String watermark = "";
    /**
     * Path of the media to upload. It starts as the picked file, switches to the edited PNG in
     * saveImage for photos, and switches to the muxed video in onMuxCompleted.
     */
    private String filePath = "";
    private String thumbnailPath = "";
    private int mediaType = 0;
    /**
     * Sent by uploadPost. Nothing in this class assigns it, so photo uploads send 0. Video uploads
     * in onOkClick pass a local duration instead.
     */
    private int duration;
    private TextView textViewAddSound;
    public static final int TAG_REQUEST = 100;
    public static final int ADD_MUSIC = 102;
    private ImageView imClose;
    private PermissionUtils permissionUtils;
    private ArrayList<String> arrayListHashTags;
    /**
     * Permissions checked before an edited photo is saved. onCreate fills the list.
     */
    ArrayList<String> permissions = new ArrayList<>();
    private File video;
    private String imagePath;
    private String postExpDate;
    private int degree = 0;
    /**
     * The PNG written by saveImage. onUploadFileSuccess deletes it once the story is accepted.
     */
    private String savedImagePath = "";
    private PhotoEditor mPhotoEditor;
    private int mCurrentPosition = 0;
    /**
     * Texts placed on the photo, in the order they were added. onOkClick joins them with spaces to
     * form a photo story's description.
     */
    private ArrayList<String> arrayListDescription = new ArrayList<>();
    /**
     * Video length in milliseconds. It is set in initializePlayer's prepared listener and used as
     * the trimmer's fixed selection length.
     */
    private int VIDEO_DURATION = 0;
    private FullScreenDialog mFullScreenDialog;
    /**
     * mMusicDataTemp holds the track currently being tried. It becomes mMusicData only in
     * onMuxCompleted, so a failed mux leaves the committed track unchanged.
     */
    private ItemPostsData mMusicData;
    private ItemPostsData mMusicDataTemp;
    private TextView mTextViewMusicTitle;
    /**
     * Cache path of the video a post uploads. It starts at the temp video and moves to the muxed
     * final video in onMuxCompleted.
     */
    private String mVideoPath;
    private String mMusicPath;
    private String mMusicPathTemp;
    private AudioTrimmer mAudioTrimmer;
    public static final int TRIM_RESULT = 88;
    private String mVideoThumbnail;
    private SurfaceHolder mSurfaceHolder;
    private int mVideoHeight;
    private int mVideoWidth;
    /**
     * Read from the arguments in onCreate. They decide which controls show and whether the tick
     * starts a story upload or opens the post upload screen.
     */
    private int mComposeType = ComposeConstants.COMPOSE_TYPE_DIRECT;
    private int mComposeMode = ComposeConstants.COMPOSE_MODE_STORY;
    private LinearLayout LL_posts_upload_container;
    private FrameLayout FL_main;
    private Button BTN_upload_post;
    private LinearLayout LL_upload_progress;
    private LinearLayout LL_upload_start;
    private ImageView IM_back_post_ui;
    private EditText ET_post_title;
    /**
     * True from startUploadPost until a response or failure arrives. While it is true the upload
     * screen's back button is refused and onResume keeps the video paused.
     */
    public boolean isUploadingPost = false;
    public boolean isShowingUploadUI = false;
    private ItemUploadPost mItemUploadPost = new ItemUploadPost();
    /**
     * True when the chosen track was downloaded by URL, false when it was a local file.
     * onMuxCompleted passes its negation to ComposeConstants.setComposeType.
     */
    private boolean isMusicFromServer = false;
    private IStoriesController iViewStoriesController;
    private OnComposeInteractionListener mListener;

    public StoriesFragment() {
        // Required empty public constructor
    }

    /***
     * @param type the compose type, stored under {@link ComposeConstants#COMPOSE_TYPE}
     * @param mode the compose mode (post or story), stored under {@link ComposeConstants#COMPOSE_MODE}
     * @return A new instance of fragment StoriesFragment.
     */
    public static StoriesFragment newInstance(int type, int mode) {
        Log.e(TAG, "ON NEW INSTANCE compose_type=" + type + " compose_mode=" + mode);
        StoriesFragment fragment = new StoriesFragment();
        Bundle args = new Bundle();
        args.putInt(ComposeConstants.COMPOSE_TYPE, type);
        args.putInt(ComposeConstants.COMPOSE_MODE, mode);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments fall back to direct compose in story mode, the same defaults the
        // fields start with.
        if (getArguments() != null) {
            mComposeType = getArguments().getInt(ComposeConstants.COMPOSE_TYPE, ComposeConstants.COMPOSE_TYPE_DIRECT);
            mComposeMode = getArguments().getInt(ComposeConstants.COMPOSE_MODE, ComposeConstants.COMPOSE_MODE_STORY);
        }
        Log.e(TAG, "ON CREATE compose_type=" + mComposeType + " compose_mode=" + mComposeMode);
        // The downloader must be initialized before validateSelectedMusic starts a music download.
        PRDownloader.initialize(FacebookSdk.getApplicationContext());
        iViewStoriesController = new StoriesController(this, getActivity());
        // Falls back to "0" when no logged id is stored.
        userId = GlobalPreferManager.getString("logged_id", "0");
        permissionUtils = new PermissionUtils(getActivity());
        permissionUtils.setPermissionResultCallback(this);
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        mFullScreenDialog = new FullScreenDialog(getContext(), false);
        // Fixed file names under the external cache directory. The trim, mux, thumbnail and upload
        // steps all read and write these same paths.
        mVideoPath = getContext().getExternalCacheDir() + "/" + ComposeConstants.COMPOSE_TEMP_VIDEO;
        mMusicPath = getContext().getExternalCacheDir() + "/" + ComposeConstants.COMPOSE_FINAL_MUSIC;
        mMusicPathTemp = getContext().getExternalCacheDir() + "/" + ComposeConstants.COMPOSE_TEMP_MUSIC;
        mVideoThumbnail = getContext().getExternalCacheDir() + "/" + ComposeConstants.COMPOSE_FINAL_VIDEO_THUMBAIL;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_stories, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnComposeInteractionListener, or attaching fails.
        // onShowProgress forwards to it, and onDetach clears it so progress calls made after
        // detaching do nothing.
        if (context instanceof OnComposeInteractionListener) {
            mListener = (OnComposeInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnComposeFragmentInteractionListener");
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player and the audio trimmer when the fragment is destroyed.
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
        if (mAudioTrimmer != null) {
            mAudioTrimmer.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mVideoView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // While a post is uploading, returning to the screen keeps the video paused. Otherwise
        // playback resumes.
        if (isUploadingPost) {
            if (mVideoView.isPlaying())
                mVideoView.pause();
        } else {
            mVideoView.resume();
        }

    }

    @Override
    protected void initViews(View view) {
        FL_main = (FrameLayout) view.findViewById(R.id.fl_main);
        mVideoView = (VideoView) view.findViewById(R.id.video_loader);
        mAudioTrimmer = (AudioTrimmer) view.findViewById(R.id.audioTrimmer);
        surface_view = (SurfaceView) view.findViewById(R.id.surface_view);
        im_rotate = (ImageView) view.findViewById(R.id.im_rotate);
        im_image = (ProportionalImageView) view.findViewById(R.id.im_image);
        im_image_des = (ImageView) view.findViewById(R.id.im_image_des);
        im_image_location = (ImageView) view.findViewById(R.id.im_image_location);
        im_image_tag = (ImageView) view.findViewById(R.id.im_image_tag);
        im_image_watermark = (ImageView) view.findViewById(R.id.im_image_watermark);
        im_expiry_date = (ImageView) view.findViewById(R.id.im_expiry_date);
        et_caption = (MultiAutoCompleteTextView) view.findViewById(R.id.et_caption);
        fl_main = (FrameLayout) view.findViewById(R.id.fl_main);
        rv_widget = (RelativeLayout) view.findViewById(R.id.rv_widget);
        tv_done = (TextView) view.findViewById(R.id.tv_done);
        im_back = (ImageView) view.findViewById(R.id.im_back);
        im_tick = (ImageView) view.findViewById(R.id.im_tick);
        tv_description = (TextView) view.findViewById(R.id.tv_description);
        flImageContainer = (FrameLayout) view.findViewById(R.id.flImageContainer);
        tv_location = (TextView) view.findViewById(R.id.tv_location);
        tv_days_selected = (TextView) view.findViewById(R.id.tv_days_selected);
        im_background = (ImageView) view.findViewById(R.id.im_background);
        im_loc = (ImageView) view.findViewById(R.id.im_loc);
        mPhotoEditorView = (PhotoEditorView) view.findViewById(R.id.photoEditorView);
        frame_layout = (FrameLayout) view.findViewById(R.id.frame_layout);
        textViewAddSound = (TextView) view.findViewById(R.id.textView_add_sound);
        // The add-sound button is hidden in story mode, or when ComposeConstants.isOriginalMusic
        // is false for this context. Later steps in this method and updateUiOnMusicTrimEnd can
        // change its visibility again.
        if (!ComposeConstants.isOriginalMusic(getContext()) || mComposeMode == ComposeConstants.COMPOSE_MODE_STORY) {
            textViewAddSound.setVisibility(View.INVISIBLE);
        }

        LL_posts_upload_container = (LinearLayout) view.findViewById(R.id.linearLayout_upload_post);
        LL_upload_progress = (LinearLayout) view.findViewById(R.id.linearLayout_upload_progress);
        LL_upload_start = (LinearLayout) view.findViewById(R.id.linearLayout_upload_start);
        BTN_upload_post = (Button) view.findViewById(R.id.button_upload_post);
        ET_post_title = (EditText) view.findViewById(R.id.ediText_post_title);
        IM_back_post_ui = (ImageView) view.findViewById(R.id.im_back_post_upload);

        im_image_des.setOnClickListener(this);
        im_image_location.setOnClickListener(this);
        im_image_tag.setOnClickListener(this);
        im_image_watermark.setOnClickListener(this);
        im_expiry_date.setOnClickListener(this);
        im_rotate.setOnClickListener(this);

        IM_back_post_ui.setOnClickListener(this);
        BTN_upload_post.setOnClickListener(this);
        ET_post_title.setOnClickListener(this);

        tv_done.setOnClickListener(this);
        im_back.setOnClickListener(this);
        im_tick.setOnClickListener(this);
        et_caption.addTextChangedListener(this);
        textViewAddSound.setOnClickListener(this);

        // An image path wins over a video when ResultHolder holds both. If neither is set, no
        // media is loaded and filePath stays empty.
        this.video = ResultHolder.getVideo();
        this.imagePath = ResultHolder.getImagePath();
        if (imagePath != null) {
            filePath = imagePath;
            mediaType = 1;
            im_image.setVisibility(View.VISIBLE);
            im_rotate.setVisibility(View.VISIBLE);
            mVideoView.setVisibility(View.GONE);
            // The decoded bitmap feeds both the editor canvas and the blurred background in
            // loadImage.
            Bitmap bitmap = CommonUtils.getBitmapFromImage(imagePath);
            mPhotoEditorView.getSource().setImageBitmap(bitmap);
            loadImage(imagePath, bitmap);
            textViewAddSound.setVisibility(View.GONE);

        } else if (video != null) {
            filePath = video.getAbsolutePath();
            mediaType = 0;
            Bitmap thumbNail;
            // A frame of the video is saved to a file named thumb_ plus the current milliseconds.
            // Its path is sent as the thumbnail with a video story.
            thumbNail = FileUtil.createThumbnailFromPath(filePath, 1);
            String thumbNailName = "thumb_" + System.currentTimeMillis() + ".jpg";
            File thumbFile = FileUtil.convertBitmapToFile(getActivity(), thumbNailName, thumbNail);
            thumbnailPath = FileUtil.getPath(getActivity(), FileUtil.getUri(thumbFile));
            // Tags, watermark and rotation act on photos only, so their buttons are hidden for
            // video.
            im_image.setVisibility(View.GONE);
            im_image_tag.setVisibility(View.GONE);
            im_image_watermark.setVisibility(View.GONE);
            im_rotate.setVisibility(View.GONE);
            mVideoView.setVisibility(View.VISIBLE);
            loadVideo(video.getAbsolutePath());

        }

        mPhotoEditor = new PhotoEditor.Builder(getActivity(), mPhotoEditorView)
                .setPinchTextScalable(true) // set flag to make text scalable when pinch
                .build();

        mPhotoEditor.setOnPhotoEditorListener(this);

        // The expiry label shows the stored wheel index plus one, so a stored 0 reads "1 d".
        tv_days_selected.setText((GlobalPreferManager.getInt("expery_days", 0) + 1) + " d");
        if (mComposeType == ComposeConstants.COMPOSE_TYPE_WITH_MUSIC) {
            textViewAddSound.setVisibility(View.GONE);
        }
        // Post mode hides the widgets row of description, tag, location, watermark and expiry
        // buttons.
        if (mComposeMode == ComposeConstants.COMPOSE_MODE_POST) {
            rv_widget.setVisibility(View.GONE);
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == TAG_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                // Only the first returned user is tagged at this point. arrayListUser is replaced
                // by the whole returned list.
                final ArrayList<User> tag_people = intent.getParcelableArrayListExtra("key_tag_people");
                arrayListUser = intent.getParcelableArrayListExtra("key_tag_people");
                tagPeopleIdEdit.add(Integer.valueOf(tag_people.get(0).getUserProfileId()));
                final View rowView = LayoutInflater.from(getActivity()).inflate(R.layout.row_tag, flImageContainer, false);
                TextView tvUserName = (TextView) rowView.findViewById(R.id.tvUserName);
                ImageView imCloseTag = (ImageView) rowView.findViewById(R.id.imClose);
                flImageContainer.addView(rowView);
                tvUserName.setText(tag_people.get(0).getUserName());
                imCloseTag.setVisibility(View.VISIBLE);

                try {
                    // The row's size is known only after layout, so positioning waits for the
                    // first global layout. The latest stored coordinate, in base units, is turned
                    // back into pixels of the container. The listener then removes itself so this
                    // runs once.
                    rowView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            AppUtils.setChildPosition(CommonUtils.toScreenCoordinate((int) Float.parseFloat(arrayListCoordinates.get(arrayListCoordinates.size() - 1).getxCoordinates()), flImageContainer.getWidth()), CommonUtils.toScreenCoordinate((int) Float.parseFloat(arrayListCoordinates.get(arrayListCoordinates.size() - 1).getyCoordinates()), flImageContainer.getHeight()), rowView, flImageContainer);
                            rowView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                arrayListView.add(rowView);
                rowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                // Captures the coordinate paired with this row, so its close button removes that
                // exact entry even after later tags are added.
                final TagModel tagModel = arrayListCoordinates.get(arrayListCoordinates.size() - 1);
                imCloseTag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        ((ViewGroup) v.getParent()).removeView(v);
                        ((ViewGroup) rowView.getParent()).removeView(rowView);
                        // Integer.valueOf makes this remove by value. A plain int would be taken
                        // as a list index.
                        tagPeopleIdEdit.remove(Integer.valueOf(tag_people.get(0).getUserProfileId()));
                        arrayListView.remove(rowView);
                        // Closing a tag removes the coordinate stored for that tag.
                        arrayListCoordinates.remove(tagModel);

                    }
                });


            } else {
                // A cancelled pick drops the coordinate the tap just added, keeping ids and
                // coordinates the same length.
                if (arrayListCoordinates.size() > 0)
                    arrayListCoordinates.remove(arrayListCoordinates.size() - 1);
            }
        } else if (requestCode == ADD_LOCATION_REQUEST) {
            // The place name returned by the picker becomes the location and is shown with its
            // pin.
            if (resultCode == Activity.RESULT_OK) {

                String extract_name;
                extract_name = intent.getStringExtra("place");

                intent.getStringExtra("address");
                location = extract_name;
                tv_location.setVisibility(View.VISIBLE);
                im_loc.setVisibility(View.VISIBLE);
                tv_location.setText(location);
            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                // On an autocomplete error the returned status is not used. The location row is
                // shown when location is empty and hidden otherwise, and location mode ends.
                PlaceAutocomplete.getStatus(getActivity(), intent);
                if (location.equals("")) {
                    tv_location.setVisibility(View.VISIBLE);
                    im_loc.setVisibility(View.VISIBLE);
                    tv_location.setText(location);
                } else {
                    tv_location.setVisibility(View.GONE);
                    im_loc.setVisibility(View.GONE);
                }
                isEditDes(false, 2);
            }
        } else if (requestCode == ADD_MUSIC) {
            // Any non-null result is checked, whatever the result code.
            if (intent != null) {
                validateSelectedMusic(intent);
            }
        }
    }

    /**
     * A music_source_type of 10 is handled as a local file path: the file is copied to the temp
     * music path and its length is checked. Any other type is handled as a URL downloaded to the
     * same temp file, which goes straight to the trimmer without a length check. In both cases the
     * track data is built in mMusicDataTemp and is not committed yet.
     */
    private void validateSelectedMusic(Intent intent) {

        if (intent.getIntExtra("music_source_type", 0) == 10) {
            isMusicFromServer = false;
            mMusicDataTemp = new ItemPostsData();
            File selectedTrack = new File(intent.getStringExtra("music_source"));
            if (selectedTrack.exists()) {

                try {
                    copyMusicFile(selectedTrack);
                } catch (IOException | RuntimeException e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), "Could not continue with the selected file format, App does not support it", Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(getContext(), "Could not continue with the selected file format, App does not support it", Toast.LENGTH_SHORT).show();
            }
        } else {
            isMusicFromServer = true;
            mMusicDataTemp = new ItemPostsData();
            mMusicDataTemp.file_path = intent.getStringExtra("music_source");
            mMusicDataTemp.music_id = intent.getStringExtra("music_id");
            mMusicDataTemp.music_title = intent.getStringExtra("music_title");
            String url = intent.getStringExtra("music_source");
            // An earlier temp track is removed before the download writes to the same name.
            File file = new File(mMusicPathTemp);
            if (file.exists()) {
                file.delete();
            }
            // The full-screen dialog blocks the screen until the download completes or fails.
            mFullScreenDialog.show();
            PRDownloader.download(url, String.valueOf(getContext().getExternalCacheDir()), ComposeConstants.COMPOSE_TEMP_MUSIC)
                    .build()
                    .start(new OnDownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            setUpAudioTrimmer();
                            mFullScreenDialog.dismiss();
                        }

                        @Override
                        public void onError(com.downloader.Error error) {
                            mFullScreenDialog.dismiss();
                            // A failed download puts the normal controls back.
                            updateUiOnMusicTrimEnd();
                        }
                    });
        }
    }

    /**
     * Copies the track to the temp music path in 1 KB chunks, then runs the length check while the
     * output stream is still open. Errors from either step propagate to
     * validateSelectedMusic(Intent).
     */
    public void copyMusicFile(File selectedTrack) throws IOException {
        File file = new File(mMusicPathTemp);
        File src = selectedTrack;
        File dst = file;
        try (InputStream in = new FileInputStream(src)) {
            try (OutputStream out = new FileOutputStream(dst)) {
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                validateSelectedMusic();
            }
        }
    }

    /**
     * Compares the track length with the video's, both in milliseconds. Example: a 12000 ms track
     * against a 15000 ms video opens the too-short dialog, while a 20000 ms track goes on to the
     * trimmer.
     */
    private void validateSelectedMusic() {

        Uri uri = Uri.parse(mMusicPathTemp);
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(getContext(), uri);
        String getDuration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        int contentDuration = Integer.parseInt(getDuration);

        if (contentDuration < mVideoView.getDuration()) {
            showMusicEditorDialog("Unable to continue with selected music", "Because it's too short for the video, Please try again with music matching the video length");
        } else {
            setUpAudioTrimmer();
        }

    }

    private void setUpAudioTrimmer() {
        // Min and max selection both equal VIDEO_DURATION, so the user slides a window exactly as
        // long as the video. VIDEO_DURATION is 0 until the video has been prepared.
        mAudioTrimmer.setMaxDuration(this.VIDEO_DURATION);
        mAudioTrimmer.setMinDuration(this.VIDEO_DURATION);
        mAudioTrimmer.setOnAudioTrimmerListener(new OnAudioTrimmerListener() {

            @Override
            public void onAudioStartPlaying() {
                // When the audio preview starts, the video restarts from its first frame so sound
                // and picture begin together.
                mVideoView.seekTo(1);
                mVideoView.start();
            }

            @Override
            public void onAudioStopPlaying() {
                mVideoView.pause();
            }

            @Override
            public void onAudioPrepared() {

                updateUiOnMusicTrimStart();

                // Replaces the listener set in initializePlayer. The next prepare therefore mutes
                // the video and turns looping off instead of starting it.
                mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.setVolume(0, 0);
                        mp.setLooping(false);
                    }
                });
                mVideoView.pause();
                mVideoView.seekTo(1);
                mAudioTrimmer.play();
            }

            @Override
            public void onCompletedTrim(long[] durationInfo) {


                mFullScreenDialog.show();

                // Trim bounds arrive in milliseconds and are truncated to whole seconds for
                // FFmpeg. Example: 12500 and 27800 give -ss 12 -to 27.
                int start = (int) (durationInfo[0] / 1000);
                int end = (int) (durationInfo[1] / 1000);

                // These locals shadow the fields of the same names. This mVideoPath is the temp
                // video even after onMuxCompleted has moved the field to the final file, so each
                // mux starts again from the temp video.
                String mMusicPathTemp = getContext().getExternalCacheDir() + "/" + ComposeConstants.COMPOSE_TEMP_MUSIC;
                String mMusicPath = getContext().getExternalCacheDir() + "/" + ComposeConstants.COMPOSE_FINAL_MUSIC;
                String mVideoPath = getContext().getExternalCacheDir() + "/" + ComposeConstants.COMPOSE_TEMP_VIDEO;
                String finel = getContext().getExternalCacheDir() + "/" + ComposeConstants.COMPOSE_FINAL_VIDEO;
                String thumb = getContext().getExternalCacheDir() + "/" + ComposeConstants.COMPOSE_FINAL_VIDEO_THUMBAIL;

                // Old outputs are deleted first. The music cut command has no -y, and FFmpeg asks
                // before overwriting an existing output without it.
                File file = new File(mMusicPath);
                if (file.exists()) {
                    file.delete();
                }

                File file2 = new File(finel);
                if (file2.exists()) {
                    file2.delete();
                }

                File file3 = new File(thumb);
                if (file3.exists()) {
                    file3.delete();
                }

                String command;

                Uri uri = Uri.parse(mVideoPath);
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                mmr.setDataSource(getContext(), uri);
                String getDuration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                int contentDuration = Integer.parseInt(getDuration);

                // If the selected span is longer than the video, the end is pulled in to start
                // plus the video length in whole seconds. Example: 12500 to 27800 ms is 15300 ms,
                // more than a 15000 ms video, so end becomes 12 + 15 = 27.
                if ((durationInfo[1] - durationInfo[0]) > contentDuration) {
                    end = start + (contentDuration / 1000);
                }

                // The first command copies the chosen span of the temp track without re-encoding.
                // The second takes the video stream of the temp video and the audio of that cut,
                // both copied, into the final file and overwrites it.
                command = "-i " + mMusicPathTemp + " -ss " + start + " -to " + end + " -c copy " + mMusicPath;
                String command2 = "-i " + mVideoPath + " -i " + mMusicPath + " -map 0:v -map 1:a -c:v copy -c:a copy " + finel + " -y";

                String[] commands = new String[2];
                commands[0] = command;
                commands[1] = command2;

                // Starts the chain at the first command. The second runs only after the first has
                // succeeded.
                startMuxingVideo(commands, 0);

            }

            @Override
            public void onExitedTrim() {
                updateUiOnMusicTrimEnd();
            }

            @Override
            public void onStartSeek() {
                // Audio pauses while the user drags the selection and plays again when the drag
                // ends.
                mAudioTrimmer.pause();
            }

            @Override
            public void onStopSeek() {
                mAudioTrimmer.play();
            }

            @Override
            public void onError(String message) {
                Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                showMusicEditorDialog("Something went wrong..!", message);
                updateUiOnMusicTrimEnd();
            }
        });
        Uri uri = Uri.fromFile(new File(getContext().getExternalCacheDir() + "/" + ComposeConstants.COMPOSE_TEMP_MUSIC));
        mAudioTrimmer.setAudioInformationVisibility(true);
        mAudioTrimmer.setVisibility(View.VISIBLE);
        mAudioTrimmer.setAudioURI(uri);
    }

    private void updateUiOnMusicTrimStart() {

        // Hides the tick, add-sound and widgets while trimming, so no other action can start.
        if (mAudioTrimmer != null) {
            mAudioTrimmer.setVisibility(View.VISIBLE);
        }

        im_tick.setVisibility(View.INVISIBLE);
        textViewAddSound.setVisibility(View.INVISIBLE);
        rv_widget.setVisibility(View.INVISIBLE);


    }

    /**
     * Destroys the trimmer and restores the controls. Add-sound comes back only for a
     * direct-compose post, and the widgets row comes back outside post mode.
     */
    private void updateUiOnMusicTrimEnd() {
        if (mAudioTrimmer != null) {
            mAudioTrimmer.setVisibility(View.GONE);
            mAudioTrimmer.destroy();
        }

        im_tick.setVisibility(View.VISIBLE);
        if (mComposeType == ComposeConstants.COMPOSE_TYPE_DIRECT && mComposeMode == ComposeConstants.COMPOSE_MODE_POST)
            textViewAddSound.setVisibility(View.VISIBLE);

        if (mComposeMode != ComposeConstants.COMPOSE_MODE_POST)
            rv_widget.setVisibility(View.VISIBLE);
    }


    private void showMusicEditorDialog(String title, String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    private void onMuxFailed() {
        // Stores true and "0" as the compose type, closes the wait dialog, restores the controls
        // and explains the failure. mMusicDataTemp is not committed.
        ComposeConstants.setComposeType(getContext(), true, "0");
        mFullScreenDialog.dismiss();
        updateUiOnMusicTrimEnd();
        showMusicEditorDialog("Sorry, unable to continue", "This process cannot be continued on selected files because these files are not supported");
    }

    private void onMuxCompleted() {
        // Commits the tried track and stores its source kind and id. filePath and mVideoPath
        // switch to the muxed file, so the post thumbnail and upload use it. The player restarts
        // on that file, and add-sound is hidden after updateUiOnMusicTrimEnd may have shown it.
        mMusicData = mMusicDataTemp;
        ComposeConstants.setComposeType(getContext(), !isMusicFromServer, mMusicData.music_id);
        updateUiOnMusicTrimEnd();
        String finel = getContext().getExternalCacheDir() + "/" + ComposeConstants.COMPOSE_FINAL_VIDEO;
        filePath = finel;
        mVideoPath = finel;
        initializePlayer(finel);
        mFullScreenDialog.dismiss();
        textViewAddSound.setVisibility(View.INVISIBLE);

    }

    /**
     * Runs the FFmpeg commands one after another, starting at index. Each command runs off the UI
     * thread and the next starts from its answer, so each step sees the finished output of the one
     * before. The chain stops at the first non-success return code and calls onMuxFailed without
     * running the rest. onMuxCompleted is called only after the last command succeeds. An index
     * past the end does nothing, and an answer that comes after the screen has gone is dropped.
     */
    private void startMuxingVideo(final String[] commands, final int index) {

        if (commands.length >= index + 1) {
            FFmpeg.executeAsync(commands[index], new ExecuteCallback() {
                @Override
                public void apply(long executionId, int rc) {
                    if (getContext() == null) return;
                    if (rc == Config.RETURN_CODE_SUCCESS) {
                        if ((commands.length > (index + 1))) {
                            startMuxingVideo(commands, index + 1);
                        } else {
                            Toast.makeText(getContext(), "Please Wait almost done", Toast.LENGTH_SHORT).show();
                            onMuxCompleted();
                        }
                    } else {
                        onMuxFailed();
                    }
                }
            });
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_rotate:
                rotateImage(filePath);
                break;
            case R.id.frame_layout:
                // Toggles playback and keeps isPlaying in step with it.
                if (isPlaying) {
                    if (mVideoView != null) {
                        mVideoView.pause();
                    }
                    isPlaying = false;
                } else {
                    isPlaying = true;
                    if (mVideoView != null) {
                        mVideoView.start();
                    }
                }

                break;
            case R.id.im_back:
                // Leaving resets the stored expiry and clears tag state before going back.
                GlobalPreferManager.setInt("expery_days", 0);
                arrayListCoordinates.clear();
                tagPeopleIdEdit.clear();
                getActivity().onBackPressed();
                break;
            case R.id.im_tick:
                // Story mode asks for confirmation through a dialog helper given this fragment.
                // Post mode opens the upload screen directly.
                if (mComposeMode == ComposeConstants.COMPOSE_MODE_STORY) {
                    CommonUtils.showRecommentedFollowDialog(getActivity(), this, getString(R.string.upload), getString(R.string.are_you_want_to_upload), getString(R.string.cancel), getString(R.string.ok), "fragment");
                } else {
                    showUploadPostUi();
                }
                break;
            case R.id.im_expiry_date:
                showDialog();
                break;
            case R.id.im_image_des:
                isEditDes(true, 0);
                break;
            case R.id.im_image_watermark:
                // The click flips the flag and the icon tint only. onOkClick sends the flag as "1"
                // or "0".
                if (isEditableWatermark) {
                    ImageViewCompat.setImageTintList(im_image_watermark, ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.gray)));
                    isEditableWatermark = false;
                    CommonUtils.showToast(getActivity(), "Watermark removed");
                } else {
                    ImageViewCompat.setImageTintList(im_image_watermark, ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark)));
                    isEditableWatermark = true;
                    CommonUtils.showToast(getActivity(), "Watermark added");
                }
                break;
            case R.id.im_image_tag:
                isEditDes(true, 1);
                break;
            case R.id.im_image_location:
                isEditDes(true, 2);
                break;
            case R.id.tv_done:
                // Done leaves whichever edit mode is active. For a caption, non-empty text is
                // copied to the description label; otherwise the label is hidden.
                if (isEditableDescription) {
                    if (!et_caption.getText().toString().isEmpty()) {
                        tv_description.setVisibility(View.VISIBLE);
                        tv_description.setText(et_caption.getText().toString());
                    } else {
                        tv_description.setVisibility(View.GONE);
                    }
                    isEditDes(false, 0);
                } else if (isEditableTag) {
                    isEditDes(false, 1);
                } else if (isEditableLocation) {
                    isEditDes(false, 2);
                }
                break;
            case R.id.tv_days_done:
                // The wheel item at the chosen index becomes the label text. The index itself is
                // stored as the expiry, and onOkClick later sends that stored index.
                days = wheelCenter.getData().get(item_days_position).toString();
                dialog.dismiss();
                if (days.equals("1")) {
                    tv_days_selected.setText(wheelCenter.getData().get(item_days_position).toString() + " d");

                } else {
                    tv_days_selected.setText(wheelCenter.getData().get(item_days_position).toString() + " d");
                }

                GlobalPreferManager.setInt("expery_days", item_days_position);
                break;
            case R.id.textView_add_sound:
                // Sound can be added only to a video. Playback is paused before the sound picker
                // opens.
                if (mVideoView != null && mediaType == MEDIA_TYPE_VIDEO) {
                    if (isPlaying) {
                        mVideoView.pause();
                        isPlaying = false;
                    }
                    startActivityForResult(new Intent(getActivity(), ComposeAddSound.class), StoriesFragment.ADD_MUSIC);
                } else {
                    Toast.makeText(getContext(), "Sounds can only be added to videos", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.im_back_post_upload:
                postsUploadOnBackPressed();
                break;
            case R.id.button_upload_post:
                // Creates the thumbnail and then starts the post upload.
                finalizeVideoPost();
                break;
            default:
                break;
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Text aligns to the top-left once there is any, and is centred vertically when the box is
        // empty.
        if (et_caption.getText().toString().length() > 0) {
            et_caption.setGravity(Gravity.START | Gravity.TOP);
        } else {
            et_caption.setGravity(Gravity.CENTER_VERTICAL);
        }

        if (s.toString().equals("")) {
            et_caption.dismissDropDown();
        }
        // If the last word starts with #, it is sent to the controller, and suggestions arrive in
        // onGetHashTagsSuccess. Example: "great day #be" queries "#be", while "great day " queries
        // nothing.
        if (searchHashTag(s.toString()) != null) {
            iViewStoriesController.onGetHashTags(searchHashTag(s.toString()));
        }
    }

    @Override
    public void onOkClick() {

        if (mComposeMode == ComposeConstants.COMPOSE_MODE_STORY) {
            // Runs after the upload is confirmed. Progress is shown first, then location, expiry
            // index, tag JSON and watermark flag are gathered, and playback stops.
            onShowProgress(true);
            location = tv_location.getText().toString();
            postExpDate = String.valueOf(GlobalPreferManager.getInt("expery_days", 0));
            jsonArray = new JsonArray();
            // Tag JSON is built only when people are tagged. Otherwise an empty array is sent.
            if (tagPeopleIdEdit.size() != 0) {
                jsonArray = taggedUsersToJsonArray(tagPeopleIdEdit, arrayListCoordinates);
            }

            if (isEditableWatermark) {
                watermark = "1";
            } else watermark = "0";


            if (mVideoView != null) {
                mVideoView.stopPlayback();
            }

            if (imagePath != null) {
                // A photo's description is its placed texts joined by single spaces, so "sun" and
                // "beach" give "sun beach". The upload continues only when the permission check
                // reaches PermissionGranted, which saves the edited image and then uploads it.
                for (int i = 0; i < arrayListDescription.size(); i++) {
                    if (i == 0) {
                        description = arrayListDescription.get(i);
                    } else {
                        description += " " + arrayListDescription.get(i);
                    }
                }
                permissionUtils.check_permission(permissions, "App Need to all permission for the proper functioning.", 1);
            } else if (video != null) {
                // A video uses the caption box instead, with emoji encoded. Its length in
                // milliseconds comes from getDuration.
                description = et_caption.getText().toString();
                description = CommonUtils.onEmojiWithTextEncode(description);
                int duration = getDuration();
                UploadData uploadData = new UploadData(description, location, postExpDate, jsonArray, filePath, thumbnailPath, watermark, mediaType, duration);
                iViewStoriesController.uploadFile(uploadData, userId, this);
            }
        } else {
            showUploadPostUi();
        }
    }

    @Override
    public void onCancelClick() {

    }

    @Override
    public void onGetHashTagsSuccess(ArrayList<HashTags> tagsList) {

        // Replaces the suggestions with the returned tags. With a threshold of 2 and the
        // space-splitting tokenizer, the drop-down completes the current word, and it is shown at
        // once.
        arrayListHashTags = new ArrayList<>();
        for (HashTags hashTags : tagsList) {
            arrayListHashTags.add(hashTags.getHashTag());
        }
        ArrayAdapter mhashArray = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, arrayListHashTags);
        et_caption.setDropDownBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_hash_tag));
        et_caption.setAdapter(mhashArray);
        et_caption.setThreshold(2);
        et_caption.setTokenizer(new CommaTokenizer());
        et_caption.showDropDown();
    }


    @Override
    public void onGetHashTagsFailed(String msg) {
    }

    @Override
    public void onResponseSuccess(long size) {

    }


    @Override
    public void onResponseFailed(String msg) {

    }


    @Override
    public void onError() {

    }


    @Override
    public void onProgressUpdate(int percentage) {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {

    }

    @Override
    public void onUploadFileSuccess(String msg) {
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }

        // Removes the edited PNG if one was saved, resets the stored expiry, and closes the
        // activity with RESULT_OK.
        File mSavedImageFile = new File(savedImagePath);
        if (mSavedImageFile.exists()) {
            mSavedImageFile.delete();
        }
        GlobalPreferManager.setInt("expery_days", 0);
        CommonUtils.showToast(getActivity(), msg);
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public void onUploadFileFailed(String msg) {
        if (mVideoView != null) {
            // A failed story upload restarts the video and shows the message; the screen stays
            // open.
            mVideoView.start();
        }
        CommonUtils.showToast(getActivity(), msg);
    }

    @Override
    public void onShowProgress(boolean show) {
        if (mListener != null) {
            mListener.showProgressIndicator(show);
        }
    }

    @Override
    public void onStartViewChangeListener(ViewType viewType) {

    }

    @Override
    public void onEditTextChangeListener(final View rootView, String text, final int colorCode) {
        // Tapping placed text reopens the editor with its current text and colour. The result
        // replaces that view's text.
        TextEditorDialogFragment textEditorDialogFragment =
                TextEditorDialogFragment.show(getActivity(), text, colorCode);
        textEditorDialogFragment.setOnTextEditorListener(new TextEditorDialogFragment.TextEditor() {
            @Override
            public void onDone(String inputText, int colorCode) {
                mPhotoEditor.editText(rootView, inputText, colorCode);
            }
        });
    }


    @Override
    public void onAddViewListener(ViewType viewType, int numberOfAddedViews) {

    }

    @Override
    public void onRemoveViewListener(int numberOfAddedViews, String viewName) {
        // Drops stored texts that equal the removed view's name, so they are left out of the
        // description.
        for (int i = 0; i < arrayListDescription.size(); i++) {
            if (arrayListDescription.get(i).equals(viewName)) {
                arrayListDescription.remove(i);
            }
        }
    }

    @Override
    public void onStopViewChangeListener(ViewType viewType) {

    }

    @Override
    public void PermissionGranted(int request_code) {
        // The storage check started in onOkClick ends here on success. It saves the edited photo,
        // which then uploads.
        saveImage();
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

    /**
     * The flattened photo is written to a timestamped PNG in the external storage root. Its path
     * is kept so onUploadFileSuccess can delete it once the upload succeeds. filePath switches to
     * the saved file so the upload sends the edited image rather than the original. If the photo
     * can't be saved, the progress goes and the user is told; nothing is uploaded.
     */
    private void saveImage() {
        File mSavedImageFile = new File(Environment.getExternalStorageDirectory() + File.separator + System.currentTimeMillis() + ".png");
        try {
            mSavedImageFile.createNewFile();
            savedImagePath = mSavedImageFile.getAbsolutePath();
            mPhotoEditor.saveAsFile(mSavedImageFile.getAbsolutePath(), new PhotoEditor.OnSaveListener() {
                @Override
                public void onSuccess(String imagePath) {
                    // This imagePath is the callback's argument and shadows the field. filePath
                    // now points at the saved PNG.
                    filePath = imagePath;
                    uploadPost();
                }

                @Override
                public void onFailure(Exception exception) {
                    onShowProgress(false);
                    CommonUtils.showToast(getActivity(), "Could not save the photo, please try again");
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
            onShowProgress(false);
            CommonUtils.showToast(getActivity(), "Could not save the photo, please try again");
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are passed on to PermissionUtils, which calls back PermissionGranted or one of
        // the other outcomes.
        permissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Reads the EXIF orientation and turns it into 0, 90, 180 or 270 degrees; any other
     * orientation counts as 0. The file is then loaded scaled to the screen through loadBitmap.
     * Running out of memory while loading leaves the result null, and any other exception also
     * returns null.
     */
    private Bitmap getBitmap(String file_path) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            Matrix matrix = new Matrix();
            ExifInterface ei = new ExifInterface(file_path);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            int rotate = 0;

            switch (orientation) {

                case ExifInterface.ORIENTATION_NORMAL:
                    rotate = 0;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
            }
            matrix.postRotate(rotate);


            Display display = getActivity().getWindowManager().getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            int screenWidth = metrics.widthPixels; // Screen width in pixels
            int screenHeight = metrics.heightPixels; // Screen height in pixels
            Bitmap scaledBitmap = null;
            try {
                scaledBitmap = loadBitmap(file_path, rotate, screenWidth, screenHeight);


            } catch (OutOfMemoryError e) {

            }

            System.gc();

            return scaledBitmap;
        } catch (Exception e) {
            Log.e("my tag", e.getMessage(), e);
            return null;
        }
    }


    /**
     * Opens a MediaPlayer on the picked video only to read its length in milliseconds, then
     * releases it straight away.
     */
    private int getDuration() {
        MediaPlayer mp = MediaPlayer.create(getActivity(), Uri.parse(video.getAbsolutePath()));
        int duration = mp.getDuration();
        mp.release();
        return duration;
    }

    /**
     * First reads only the image bounds, swapped for 90 and 270 degrees, to pick a sample size. It
     * then decodes, rotates, and scales the result to fit the screen while keeping its aspect. An
     * exception returns null or the last bitmap already made.
     */
    public static Bitmap loadBitmap(String file_path, int rotate, int screenWidth, int screenHeight) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            int width, height;
            BitmapFactory.decodeFile(file_path, options);
            if (rotate == 90 || rotate == 270) {
                width = options.outHeight;
                height = options.outWidth;
            } else {
                height = options.outHeight;
                width = options.outWidth;
            }

            // Example: a 4000x3000 file at 90 degrees on a 1080x1920 screen is treated as
            // 3000x4000. scaleX is 2.78 and scaleY is 2.08, so scale is 2.78 and the sample size
            // is 2, which decodes 2000x1500.
            if (width > screenWidth || height > screenHeight) {
                float scaleX = (float) width / screenWidth;
                float scaleY = (float) height / screenHeight;

                float scale = Math.max(scaleX, scaleY);

                options.inJustDecodeBounds = false;
                // The truncated ratio is used as the sample size, so the decode can stay larger
                // than the screen. The final scaling below settles the size.
                options.inSampleSize = (int) scale;
                bitmap = BitmapFactory.decodeFile(file_path,
                        options);


            } else {
                bitmap = BitmapFactory.decodeFile(file_path);

            }


            if (rotate > 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotate);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), matrix, true);

            }


            // Scaling by the larger ratio fits the bitmap inside the screen, with one side
            // matching it exactly. Continuing the example, the 1500x2000 rotated bitmap gives
            // scale 1.389 and becomes 1080x1440. A 540x960 image gives scale 0.5 and is enlarged
            // to 1080x1920.
            if ((bitmap.getWidth() != screenWidth) || (bitmap.getHeight() != screenHeight)) {
                width = bitmap.getWidth();
                height = bitmap.getHeight();


                float scaleX = (float) width / screenWidth;
                float scaleY = (float) height / screenHeight;

                float scale = Math.max(scaleX, scaleY);

                bitmap = Bitmap.createScaledBitmap(bitmap, (int) (width / scale), (int) (height / scale), true);

            }

        } catch (Exception e) {


        }
        return bitmap;
    }


    /**
     * Turns the photo a quarter turn clockwise by rewriting the EXIF orientation in the file
     * itself; the pixels are not changed. Normal (1, or 0) becomes 6, 6 becomes 3, 3 becomes 8,
     * and 8 goes back to 1. These are the EXIF codes for 90, 180, 270 and 0 degrees clockwise, and
     * other codes are left as they are. Both previews then reload through getBitmap, which applies
     * the new tag.
     */
    public void rotateImage(String path) {
        File file = new File(path);
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(file.getPath());
        } catch (IOException e) {
            e.printStackTrace();
        }

        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);

        if (orientation == 1 | orientation == 0) {
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        } else if (orientation == 6) {
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, "3");
        } else if (orientation == 3) {
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, "8");
        } else if (orientation == 8) {
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, "1");
        }

        try {
            exif.saveAttributes();
        } catch (IOException e) {
            e.printStackTrace();
        }
        im_image.setImageBitmap(getBitmap(path));
        mPhotoEditorView.getSource().setImageBitmap(getBitmap(path));
    }


    /**
     * Loads the given path into the VideoView. On prepare it seeks, starts, records
     * VIDEO_DURATION, resizes the view and loops. mCurrentPosition is not changed anywhere in this
     * class, so playback starts at the first frame.
     */
    private void initializePlayer(String imagePath) {
        mVideoView.setVideoURI(Uri.parse(imagePath));
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {

                if (mCurrentPosition > 0) {
                    mVideoView.seekTo(mCurrentPosition);
                } else {
                    // Skipping to 1 shows the first frame of the video.
                    mVideoView.seekTo(1);
                }

                mVideoView.start();
                VIDEO_DURATION = mVideoView.getDuration();
                // Passes the full display size and the view's current size to adjustSize.
                adjustSize(getDeviceWidth(getActivity()), getDeviceHeight(getActivity()), mVideoView.getWidth(), mVideoView.getHeight());
                mediaPlayer.setLooping(true);

            }
        });
        // Tapping the video toggles between play and pause based on the player's own state.
        mVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoView != null) {
                    if (mVideoView.isPlaying()) {
                        mVideoView.pause();
                    } else mVideoView.start();
                }
            }
        });


    }

    private void loadVideo(String yourvideopath) {
        initializePlayer(yourvideopath);

    }

    private void loadImage(String imagePath, Bitmap bitmap) {

        // Shows the file in the main view through Picasso, and a blurred copy of the decoded
        // bitmap as the background.
        Picasso.with(getActivity()).load(new File(imagePath)).noFade().placeholder(R.drawable.placeholder_rectangle).into(im_image);
        Blurry.with(getActivity()).from(bitmap).into(im_background);

    }

    /**
     * Builds the full-screen expiry wheel dialog. Each selection stores its index in
     * item_days_position and shows "day" for index 0 and "days" otherwise. If the user does not
     * scroll, the index from an earlier pick stays. The tv_days_done click in onClick reads that
     * index and closes the dialog.
     */
    void showDialog() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_days_choose, null);
        wheelCenter = (WheelPicker) view.findViewById(R.id.main_wheel_left);
        tv_display_day = (TextView) view.findViewById(R.id.tv_display_day);

        tv_days_done = (TextView) view.findViewById(R.id.tv_days_done);
        tv_days_done.setOnClickListener(this);
        wheelCenter.setOnItemSelectedListener(this);
        wheelCenter.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {

            }

            @Override
            public void onWheelSelected(int position) {

                item_days_position = position;
                if (position == 0) {
                    tv_display_day.setText(wheelCenter.getData().get(position).toString() + " day");
                } else {
                    tv_display_day.setText(wheelCenter.getData().get(position).toString() + " days");
                }
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });
        dialog = new Dialog(getActivity(), android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }

    /**
     * Pairs ids and coordinates by index into objects with id, x and y; x and y go in as the
     * strings stored in TagModel. If the two lists differ in size, an empty array is returned.
     * Example: ids 12 and 40 with points (100, 200) and (300, 50) give
     * [{"id":12,"x":"100","y":"200"},{"id":40,"x":"300","y":"50"}].
     */
    JsonArray taggedUsersToJsonArray(List<Integer> userIds, List<TagModel> arrayListCoordinates) {
        JsonArray jsonArray = new JsonArray();
        if (userIds.size() == arrayListCoordinates.size()) {
            if (userIds.size() > 0) {
                JsonObject jsonObject;
                TagModel coordinate;
                for (int i = 0; i < userIds.size(); i++) {
                    coordinate = arrayListCoordinates.get(i);
                    jsonObject = new JsonObject();
                    jsonObject.add("id", new JsonPrimitive(userIds.get(i)));
                    jsonObject.add("x", new JsonPrimitive(coordinate.getxCoordinates()));
                    jsonObject.add("y", new JsonPrimitive(coordinate.getyCoordinates()));
                    jsonArray.add(jsonObject);
                }
            }
        } else {
            jsonArray = new JsonArray();
        }
        return jsonArray;
    }

    /**
     * Sizes the VideoView to keep the given aspect within the area of width by height. Orientation
     * comes from the display metrics. Zero sizes leave the view as it is, and a square display
     * takes neither branch.
     */
    public void adjustSize(int width, int height, int videoWidth, int videoHeight) {

        if (videoWidth > 0 && videoHeight > 0) {
            ViewGroup.LayoutParams params = mVideoView.getLayoutParams();

            DisplayMetrics dm = this.getResources().getDisplayMetrics();
            int ww = dm.widthPixels;
            int hh = dm.heightPixels;

            // MIN_MARGIN works out to 0, so landscape heights use the whole display height.
            int MIN_MARGIN = (int) (0 * getResources().getDisplayMetrics().density);

            int sw = width;
            int sh = height;

            // In portrait, sar is width over height. Example: a 1080x1920 area with a 1080x608
            // source gives sar 1.776 and h = 1080 / 1.776, about 608. That is under 1920, so the
            // view becomes 1080 wide and 608 high.
            float sar = ww < hh ? ((float) videoWidth) / videoHeight : ((float) videoHeight) / videoWidth;

            if (ww < hh) {
                if (videoWidth > videoHeight) {
                    // A wide source fills the width, and its height is capped at the area height
                    // with the width shrunk to match. A tall or square source takes the whole
                    // area.
                    float h = ((float) sw) / sar;
                    if (h > sh) {
                        h = sh;
                        params.height = (int) h;
                        params.width = (int) (h * sar);
                    } else {
                        params.height = (int) h;
                        params.width = sw;
                    }
                } else if (videoWidth <= videoHeight) {
                    float w = ((float) sh) * sar;
                    if (w > sw) {
                        params.height = sh;
                        params.width = sw;
                    } else {
                        params.height = sh;
                        params.width = sw;
                    }
                }
            } else if (ww > hh) {
                // In landscape, sar is height over width, and the display height is filled with
                // the width derived from sar.
                if (videoWidth > videoHeight) {
                    float w = ((float) ww) * sar;
                    if (w > videoHeight) {
                        params.height = hh - MIN_MARGIN;
                        params.width = (int) (params.height / sar);
                    } else {
                        params.height = (int) w;
                        params.width = ww;
                    }
                } else if (videoWidth < videoHeight) {
                    int targetHeight = hh - MIN_MARGIN;
                    float w = ((float) targetHeight) / sar;
                    params.width = (int) w;
                    params.height = (int) targetHeight;
                } else {
                    params.height = hh - MIN_MARGIN;
                    params.width = params.height;
                }
            }

            mVideoView.setLayoutParams(params);
        }
    }

    /**
     * Applies the adjustSize layout rules to the given ImageView, with some differences. In
     * portrait, a wide image too tall for the area takes the full area. A tall image wider than
     * the area gets the area width and a height of width / sar. In landscape, a square source
     * keeps the area width.
     */
    public void adjustImageSize(int width, int height, int videoWidth, int videoHeight, ImageView im_image) {

        if (videoWidth > 0 && videoHeight > 0) {
            ViewGroup.LayoutParams params = im_image.getLayoutParams();

            DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
            int ww = dm.widthPixels;
            int hh = dm.heightPixels;

            int MIN_MARGIN = (int) (0 * getActivity().getResources().getDisplayMetrics().density);

            int sw = width;
            int sh = height;

            float sar = ww < hh ? ((float) videoWidth) / videoHeight : ((float) videoHeight) / videoWidth;

            if (ww < hh) {
                if (videoWidth > videoHeight) {
                    float h = ((float) sw) / sar;
                    if (h > sh) {
                        params.height = sh;
                        params.width = (int) (sw);
                    } else {
                        params.height = (int) h;
                        params.width = sw;
                    }
                } else if (videoWidth <= videoHeight) {
                    float w = ((float) sh) * sar;
                    if (w > sw) {
                        params.height = (int) (sw / sar);
                        params.width = (int) (sw);
                    } else {
                        params.height = sh;
                        params.width = sw;
                    }
                }
            } else if (ww > hh) {
                if (videoWidth > videoHeight) {
                    float w = ((float) ww) * sar;
                    if (w > videoHeight) {
                        params.height = hh - MIN_MARGIN;
                        params.width = (int) (params.height / sar);
                    } else {
                        params.height = (int) w;
                        params.width = ww;
                    }
                } else if (videoWidth < videoHeight) {
                    int targetHeight = hh - MIN_MARGIN;
                    float w = ((float) targetHeight) / sar;
                    params.width = (int) w;
                    params.height = (int) targetHeight;
                } else {
                    params.height = hh - MIN_MARGIN;
                    params.width = sw;
                }
            }

            im_image.setLayoutParams(params);
        }
    }

    /**
     * Enters (event true) or leaves (false) an edit mode: 0 is text or caption, 1 is people tags,
     * 2 is location. Entering hides the widgets, back, tick, description and location and shows
     * Done. Leaving shows them again, with the location pin only when a place is set.
     */
    private void isEditDes(boolean event, int type_edit) {
        if (event) {
            rv_widget.setVisibility(View.GONE);
            im_back.setVisibility(View.GONE);
            im_tick.setVisibility(View.GONE);
            tv_done.setVisibility(View.VISIBLE);
            tv_description.setVisibility(View.GONE);
            tv_location.setVisibility(View.GONE);
            im_loc.setVisibility(View.GONE);

            if (type_edit == 0) {

                // A photo takes text through the editor dialog, and each finished text is drawn on
                // the photo and kept for the description. A video uses the caption box and opens
                // the keyboard.
                if (imagePath != null) {

                    isEditableDescription = true;

                    TextEditorDialogFragment textEditorDialogFragment =
                            TextEditorDialogFragment.show(getActivity());
                    textEditorDialogFragment.setOnTextEditorListener(new TextEditorDialogFragment.TextEditor() {
                        @Override
                        public void onDone(String inputText, int colorCode) {
                            arrayListDescription.add(inputText);
                            mPhotoEditor.addText(inputText, colorCode);
                        }
                    });


                } else if (video != null) {
                    isEditableDescription = true;
                    et_caption.setVisibility(View.VISIBLE);
                    CommonUtils.showKeyborad(et_caption, getActivity());
                }
            } else if (type_edit == 1) {
                isEditableTag = true;
                if (arrayListCoordinates.size() == 0) {
                    CommonUtils.showToast(getActivity(), "Tap on image to Tag people(s)");
                }
                // Shows the close button on every existing tag row.
                if (arrayListView != null || arrayListView.size() == 0) {
                    for (int i = 0; i < arrayListView.size(); i++) {
                        arrayListView.get(i).findViewById(R.id.imClose).setVisibility(View.VISIBLE);
                    }
                }

                // Each touch on the photo stores a tag point, converted from view pixels to base
                // units of the container size. It then opens the people picker with the ids
                // already tagged. onActivityResult pairs the point with the picked user, or drops
                // it on cancel.
                im_image.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        TagModel model = new TagModel();
                        int coordinateX = CommonUtils.toBaseCoordinate((int) event.getX(), flImageContainer.getWidth());
                        int coordinateY = CommonUtils.toBaseCoordinate((int) event.getY(), flImageContainer.getHeight());
                        model.setxCoordinates(String.valueOf(coordinateX));
                        model.setyCoordinates(String.valueOf(coordinateY));
                        arrayListCoordinates.add(model);
                        Intent intent = new Intent(getActivity(), TagPeopleActivity.class);
                        intent.putIntegerArrayListExtra("tag_people", tagPeopleIdEdit);
                        startActivityForResult(intent, TAG_REQUEST);
                        return false;
                    }
                });
            } else if (type_edit == 2) {
                isEditableLocation = true;
                Intent intent = new Intent(getActivity(), AddLocationActivity.class);
                startActivityForResult(intent, ADD_LOCATION_REQUEST);
            }
        } else {
            rv_widget.setVisibility(View.VISIBLE);
            im_back.setVisibility(View.VISIBLE);
            im_tick.setVisibility(View.VISIBLE);
            tv_done.setVisibility(View.GONE);
            tv_description.setVisibility(View.VISIBLE);
            tv_location.setVisibility(View.VISIBLE);
            String temp = tv_location.getText().toString();
            if (!temp.equals("")) {
                im_loc.setVisibility(View.VISIBLE);
            }

            if (type_edit == 0) {
                isEditableDescription = false;
                et_caption.setVisibility(View.GONE);
                CommonUtils.hideKeyborad(et_caption, getActivity());
            } else if (type_edit == 1) {
                isEditableTag = false;
                // Leaving tag mode hides the close buttons and stops touches from adding tags.
                if (arrayListView != null || arrayListView.size() == 0) {
                    for (int i = 0; i < arrayListView.size(); i++) {
                        arrayListView.get(i).findViewById(R.id.imClose).setVisibility(View.GONE);
                    }
                }
                im_image.setOnTouchListener(null);
            } else if (type_edit == 2) {
                isEditableLocation = false;
            }
        }
    }


    /**
     * Sends the values gathered by onOkClick through the controller, with filePath now the saved
     * PNG. Results come back in onUploadFileSuccess or onUploadFileFailed.
     */
    private void uploadPost() {
        UploadData uploadData = new UploadData(description, location, postExpDate, jsonArray, filePath, thumbnailPath, watermark, mediaType, duration);
        iViewStoriesController.uploadFile(uploadData, userId, this);

    }


    /**
     * Returns the last word when it starts with #, and null otherwise, including when the text is
     * blank.
     */
    private String searchHashTag(String source) {
        String hashTag = getLastWord(source);
        if ((hashTag != null) && (hashTag.startsWith("#"))) {
            return hashTag;
        } else {
            return null;
        }
    }

    /**
     * Returns the text after the last space, null when the text ends in a space, or the whole text
     * when it has no space. Example: "a #b" gives "#b", "a #b " gives null, and "#b" gives "#b".
     */
    private String getLastWord(String source) {
        if (source.contains(" ")) {
            if (!source.endsWith(" ")) {
                source = source.substring(source.lastIndexOf(" ") + 1);
            } else {
                source = null;
            }
        }
        return source;
    }


    /**
     * Splits on spaces, so suggestions replace only the word under the cursor.
     */
    public class CommaTokenizer implements MultiAutoCompleteTextView.Tokenizer {
        @Override
        public int findTokenStart(CharSequence text, int cursor) {
            // Walks back to just after the previous space, then skips any spaces up to the cursor.
            // Example: "hi #fu" with the cursor at 6 starts the token at 3.
            int i = cursor;
            while (i > 0 && text.charAt(i - 1) != ' ') {
                i--;
            }

            while (i < cursor && text.charAt(i) == ' ') {
                i++;
            }
            return i;
        }

        @Override
        public int findTokenEnd(CharSequence text, int cursor) {
            // The token ends at the next space at or after the cursor, or at the end of the text.
            int i = cursor;
            int len = text.length();

            while (i < len) {
                if (text.charAt(i) == ' ') {
                    return i;
                } else {
                    i++;
                }
            }
            return len;
        }

        @Override
        public CharSequence terminateToken(CharSequence text) {
            // Steps back over trailing spaces, then returns the text with one space added so
            // typing can go on. Spans are copied when the text is styled.
            int i = text.length();
            while (i > 0 && text.charAt(i - 1) == ' ') {
                i--;
            }
            if (i > 0 && text.charAt(i - 1) == ' ') {
                return text;
            } else {
                if (text instanceof Spanned) {
                    SpannableString sp = new SpannableString(text + " ");
                    TextUtils.copySpansFrom((Spanned) text, 0, text.length(), Object.class, sp, 0);
                    return sp;
                } else {
                    return text + " ";
                }
            }
        }
    }

    public static int getDeviceWidth(Context context) {

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics gives the full display size including system bars, unlike the metrics
        // adjustSize reads for itself.
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int getDeviceHeight(Context context) {

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    public void postsUploadOnBackPressed() {

        // Back on the upload screen is refused while an upload runs. Otherwise the editor comes
        // back.
        if (isUploadingPost) {
            Toast.makeText(getContext(), "Please wait uploading your post", Toast.LENGTH_SHORT).show();
        } else {
            hideUploadPostUi();
        }

    }

    /**
     * Builds and queues the multipart post upload. Only doInBackground has a body, and
     * startUploadPost calls it directly. The request is therefore built on the caller's thread,
     * while Retrofit's enqueue sends it in the background.
     */
    public class UploadFileAsync extends AsyncTask<ItemUploadPost, Void, String> {
        private int serverResponseCode;

        public UploadFileAsync() {

        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        @Override
        protected String doInBackground(ItemUploadPost... postData) {

            Log.e(TAG, "ASYNC TASK HAS BEEN STARTED");
            try {

                ItemUploadPost data = postData[0];
                String inputFile = mVideoPath;
                File videoFile = new File(inputFile);
                // If the video file does not exist, nothing is queued and the method just returns.
                if (videoFile.exists())
                    try {
                        final File videoSrc = new File(mVideoPath);
                        final File imageSrc = new File(mVideoThumbnail);

                        RequestBody VideoReq = RequestBody.create(MediaType.parse("video/*"), videoSrc);
                        RequestBody imageReq = RequestBody.create(MediaType.parse("image/*"), imageSrc);


                        // The video goes as post_source and the thumbnail made by
                        // finalizeVideoPost as post_thumbnail, each with its full path as the file
                        // name.
                        MultipartBody.Part requestBodyVideo = MultipartBody.Part.createFormData("post_source", mVideoPath, VideoReq);
                        MultipartBody.Part requestBodyImage = MultipartBody.Part.createFormData("post_thumbnail", mVideoThumbnail, imageReq);

                        Map<String, RequestBody> params = new HashMap<>();
                        params.put("user_id", CommonUtils.createRequestBody(data.userId));
                        params.put("post_title", CommonUtils.createRequestBody(data.postTitle));
                        params.put("music_title", CommonUtils.createRequestBody(data.musicTitle));

                        // Original music sends music_id "0". Otherwise the music id stored by
                        // onMuxCompleted is sent.
                        if (ComposeConstants.isOriginalMusic(getContext())) {
                            params.put("is_original_music", CommonUtils.createRequestBody(("1")));
                            params.put("music_id", CommonUtils.createRequestBody("0"));
                        } else {
                            params.put("is_original_music", CommonUtils.createRequestBody(("0")));
                            String music_id = ComposeConstants.getMusicId(getContext());
                            params.put("music_id", CommonUtils.createRequestBody(music_id));
                        }

                        // The server key and access token come from stored preferences, and are
                        // empty strings when missing.
                        String authToken = GlobalPreferManager.getString("access_token", "");

                        params.put("server_key", CommonUtils.createRequestBody(GlobalPreferManager.getString("server_key", "")));
                        params.put("access_token", CommonUtils.createRequestBody(authToken));

                        Call<JsonObject> uploadCall = App.getUploaderService().uploadPost(requestBodyVideo, params, requestBodyImage);

                        uploadCall.enqueue(new Callback<JsonObject>() {
                            @Override
                            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                // On Android, Retrofit runs this callback on the main thread. A
                                // null body becomes the text "null", which fails to parse and is
                                // reported as a failed upload, the same as a false status.
                                try {
                                    String json = "" + response.body();
                                    Log.e(TAG, "ASYNC TASK HAS BEEN ENDED WITH RESPONSE");
                                    Log.e("response", json);
                                    JSONObject jsonObject = new JSONObject(json);
                                    if (jsonObject.getBoolean("status")) {
                                        postUploadResponse(true);
                                    } else {
                                        postUploadResponse(false);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    postUploadResponse(false);
                                }
                            }

                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                // Any transport failure shows the connectivity message and returns
                                // to the editor.
                                postUploadFailed("Please check your internet connectivity before trying again");
                                Log.e(TAG, "ASYNC TASK HAS BEEN ENDED WITH ERROR");
                                Log.e(TAG, "" + t.getMessage());
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                        postUploadFailed("Please check your internet connectivity before trying again");
                    }
            } catch (Exception e) {
                e.printStackTrace();
                postUploadFailed("Please check your internet connectivity before trying again");
            }
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {

        }
    }

    private void startUploadPost() {
        // Marks the upload as running, which holds off back presses and onResume. The title is
        // read again because the user types it after showUploadPostUi, and it is URL-encoded, so
        // "My trip" becomes "My%20trip".
        isUploadingPost = true;
        mItemUploadPost.postTitle = "" + Uri.encode("" + ET_post_title.getText());
        new UploadFileAsync().doInBackground(mItemUploadPost);

    }

    private void showUploadPostUi() {
        // Fills the upload item with the current video path and user, pauses the video, and swaps
        // the editor for the upload form. The item's isOriginalMusic is set here, but the request
        // reads the original-music flag from ComposeConstants.
        mItemUploadPost.filePath = mVideoPath;
        mItemUploadPost.userId = userId;
        mItemUploadPost.musicTitle = "";
        mItemUploadPost.postTitle = "" + Uri.encode("" + ET_post_title.getText());
        mItemUploadPost.isOriginalMusic = "1";
        isShowingUploadUI = true;
        if (mVideoView != null) {
            mVideoView.pause();
        }
        FL_main.setVisibility(View.GONE);
        LL_upload_progress.setVisibility(View.GONE);
        LL_upload_start.setVisibility(View.VISIBLE);
        LL_posts_upload_container.setVisibility(View.VISIBLE);
    }

    private void hideUploadPostUi() {
        // Returns from the upload screens to the editor and resumes the video.
        isShowingUploadUI = false;
        if (mVideoView != null) {
            mVideoView.resume();
        }
        LL_upload_start.setVisibility(View.GONE);
        LL_posts_upload_container.setVisibility(View.GONE);
        LL_upload_progress.setVisibility(View.GONE);
        FL_main.setVisibility(View.VISIBLE);
    }

    private void updateUiUploadPostProgress() {
        // Shows the progress panel inside the upload container in place of the form.
        if (mVideoView != null) {
            mVideoView.pause();
        }
        FL_main.setVisibility(View.GONE);
        LL_upload_start.setVisibility(View.GONE);
        LL_posts_upload_container.setVisibility(View.VISIBLE);
        LL_upload_progress.setVisibility(View.VISIBLE);
    }

    private void postUploadFailed(final String message) {
        // Clears the upload flag, returns to the editor, and shows the failure popup with
        // POST_UPLOAD_FAILED.
        hideUploadPostUi();
        isUploadingPost = false;
        CommonUtils.showCommonDialogPopupFragment(getActivity(), "Failed to upload", message, "BACK", null, POST_UPLOAD_FAILED);

    }

    private void postUploadResponse(boolean status) {
        // Either way the flag clears and the editor returns. The popup text and its code depend on
        // status.
        if (status) {
            isUploadingPost = false;
            hideUploadPostUi();
            CommonUtils.showCommonDialogPopupFragment(getActivity(), "Uploaded...", "Your post has been successfully uploaded and will be available to everyone in a few seconds", "OK", null, POST_UPLOAD_SUCCESS);
        } else {
            isUploadingPost = false;
            hideUploadPostUi();
            CommonUtils.showCommonDialogPopupFragment(getActivity(), "Failed", getString(R.string.sorry_unable_to_complete_request), "BACK", null, POST_UPLOAD_FAILED);

        }
    }

    /**
     * Copies src to dst in 1 KB chunks. Both streams are closed even when a read or write fails.
     */
    public static void copy(File src, File dst) throws IOException {
        try (InputStream in = new FileInputStream(src)) {
            try (OutputStream out = new FileOutputStream(dst)) {
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
        }
    }


    private void finalizeVideoPost() {
        // Shows progress, grabs the first frame of mVideoPath as the thumbnail, then uploads.
        // FFmpeg.execute is synchronous, so this click waits for the frame grab to finish.
        updateUiUploadPostProgress();

        // The old thumbnail is removed first because this command has no -y.
        File file = new File(mVideoThumbnail);
        if (file.exists()) {
            file.delete();
        }

        String command = "-i " + mVideoPath + " -vframes  1 " + mVideoThumbnail;
        Log.e("finalize command", command);

        int rc = FFmpeg.execute(command);
        if (rc == Config.RETURN_CODE_SUCCESS) {
            startUploadPost();
        } else {
            // If the frame grab fails, the form closes and nothing is sent.
            hideUploadPostUi();
            Toast.makeText(getContext(), "Could not continue due to some problems ..!", Toast.LENGTH_LONG).show();
        }
    }
}
