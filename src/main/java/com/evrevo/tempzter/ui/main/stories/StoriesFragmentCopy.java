/*
 * Builds the screen for composing a story or a post from the image or video that ResultHolder
 * holds. An image goes into a PhotoEditor, where text overlays, people tags placed by tapping, a
 * location, a watermark flag and an expiry-day index are gathered. After a storage permission
 * check, the edited image is saved to a file and sent through the stories controller. A video
 * plays in a VideoView; in post mode a sound can be picked, copied or downloaded to a temp cache
 * file, trimmed to the video length and muxed with FFmpeg into a final cache video that replaces
 * the playing one. Posts are finished by copying that video into a timestamped cache folder for
 * PostManagerService. onCreate must run before initViews, because the cache paths, controller and
 * permission helper it sets up are used by every later step.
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
import android.os.Handler;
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
import android.view.View.OnClickListener;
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

import androidx.annotation.Nullable;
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
import com.evrevo.tempzter.services.PostManagerService;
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
 * Acts as the listener for its own widgets, caption text, controller results, upload progress, the
 * day wheel, the photo editor, permission results and tag-close clicks. Because of this, most
 * behaviour arrives through the callback methods below, not through direct calls.
 */
public class StoriesFragmentCopy extends BaseFragment implements OnClickListener , TextWatcher, IStoriesControllerCallback,
        ProgressRequestBody.UploadCallbacks,  WheelPicker.OnItemSelectedListener, OnPhotoEditorListener, PermissionResultCallback, OnDeleteClickListener {

    private static final String TAG = "StoriesFragment";
    /**
     * The request codes ADD_MUSIC, TAG_REQUEST and ADD_LOCATION_REQUEST are passed to
     * startActivityForResult, and onActivityResult tells the results apart by them; TRIM_RESULT is
     * not matched there.
     */
    public final static int ADD_MUSIC = 102;
    public final static int TRIM_RESULT = 88;
    public static final int TAG_REQUEST = 100;
    public static final int ADD_LOCATION_REQUEST = 107;
    /**
     * mediaType holds one of these two values; because the field starts at 0, it reads as video
     * until initViews finds an image.
     */
    public static final int MEDIA_TYPE_VIDEO = 0;
    public static final int MEDIA_TYPE_IMAGE = 1;

    /**
     * Request codes handed to showCommonDialogPopupFragment, so the popup that follows an upload
     * can be told apart as a failure or a success.
     */
    public static final int POST_UPLOAD_FAILED = 19;
    public static final int POST_UPLOAD_SUCCESS = 20;

    /***
     * main ui
     */
    private ImageView IM_back_post_ui;
    private FrameLayout FL_main;
    private ImageView im_loc, im_background, im_back, im_tick, im_rotate, im_image_des, im_image_location,im_image_watermark,im_image_tag;
    private ProportionalImageView im_image;
    private FrameLayout fl_main,flImageContainer,frame_layout;
    private RelativeLayout rv_widget;
    private ImageView imClose,im_expiry_date;
    private TextView tv_done, tv_description, tv_location,tv_days_selected,textViewAddSound;
    /**
     * Edit-mode flags set by isEditDes; tv_done checks description, then tag, then location, so
     * only the first one that is true is closed per tap.
     */
    private boolean isEditableDescription = false;
    private boolean isEditableTag = false;
    private boolean isEditableLocation = false;
    /**
     * Toggled by the watermark button and turned into "1" or "0" for the upload in onOkClick.
     */
    private boolean isEditableWatermark = false;
    private MultiAutoCompleteTextView et_caption;

    private Dialog dialog;
    private WheelPicker wheelCenter;
    private RecyclerView recyclerView;
    private TextView tv_days_done, tv_display_day;
    /**
     * item_days_position is the wheel index last reported by onWheelSelected and is stored as-is
     * under "expery_days"; the label shows the wheel's data at that index.
     */
    private int item_days_position, mVideoWidth, mVideoHeight;
    /**
     * tagPeopleIdEdit and arrayListCoordinates are kept index-aligned: the coordinate is appended
     * on touch and the id only when the tag picker returns OK; taggedUsersToJsonArray pairs them
     * by position.
     */
    private ArrayList<Integer> tagPeopleIdEdit = new ArrayList<>();
    private ArrayList<TagModel> arrayListCoordinates = new ArrayList<>();
    /**
     * Holds the tag label views so their close icons can be shown or hidden together when tag
     * editing starts or ends.
     */
    private ArrayList<View> arrayListView = new ArrayList<>();
    private ArrayList<User> arrayListUser = new ArrayList<>();
    private JsonArray jsonArray;
    /**
     * filePath is the media sent on upload: the picked image, the picked video, the saved edited
     * image, or the muxed video after a sound is added.
     */
    private String location = "", description = "", days = "", watermark = "", filePath = "", thumbnailPath = "";
    private ArrayList<String> arrayListHashTags;
    private int mediaType = 0;
    private String userId, imagePath;
    private int degree = 0;

    private PermissionUtils permissionUtils;
    ArrayList<String> permissions=new ArrayList<>();
    /**
     * Set by saveImage before the editor writes the file, so onUploadFileSuccess can delete that
     * file; it stays "" for video uploads.
     */
    private String savedImagePath = "";
    private PhotoEditor mPhotoEditor;
    private PhotoEditorView mPhotoEditorView;
    /**
     * Texts added through the image text editor, in order; onOkClick joins them with spaces into
     * the description.
     */
    private ArrayList<String> arrayListDescription = new ArrayList<>();



    private OnComposeInteractionListener mListener;
    private IStoriesController iViewStoriesController;
    /**
     * picked video/image
     */
    private File video;

    /**
     * initializePlayer seeks here when it is positive, and to 1 ms otherwise.
     */
    private int mCurrentPosition = 0;

    private SurfaceHolder mSurfaceHolder;
    /**
     * Tracks whether the video is meant to be playing, so the frame tap and the add-sound action
     * can toggle or pause it.
     */
    private boolean isPlaying = true;

    private String postExpDate;

    /***
     * for showing post progress upload
     */
    private LinearLayout LL_posts_upload_container;
    private LinearLayout LL_upload_progress;
    private LinearLayout LL_upload_start;
    private Button BTN_upload_post;
    private EditText ET_post_title;

    private VideoView mVideoView;
    /**
     * Set from the prepared player in milliseconds; setUpAudioTrimmer uses it as both the minimum
     * and the maximum trim length.
     */
    private int VIDEO_DURATION = 0;
    private FullScreenDialog mFullScreenDialog;
    /**
     * mVideoPath starts as the temp video in the cache; onMuxCompleted points it at the final
     * muxed video, which the upload steps then read.
     */
    private String mVideoPath;
    private String mMusicPath;
    private String mMusicPathTemp;
    private AudioTrimmer mAudioTrimmer;
    private TextView mTextViewMusicTitle;
    private String mVideoThumbnail;
    private int duration;
    private SurfaceView surface_view;


    /**
     * Both default to a direct story when the arguments are missing; onCreate replaces them from
     * the arguments.
     */
    private int mComposeType = ComposeConstants.COMPOSE_TYPE_DIRECT;
    private int mComposeMode = ComposeConstants.COMPOSE_MODE_STORY;
    /**
     * isUploadingPost blocks postsUploadOnBackPressed from closing the upload panel while an
     * upload is running.
     */
    public boolean isUploadingPost = false;
    public boolean isShowingUploadUI = false;
    private ItemUploadPost mItemUploadPost = new ItemUploadPost();
    private ItemPostsData mMusicData;
    /**
     * True when the chosen sound came from the server download branch; onMuxCompleted passes its
     * negation to setComposeType.
     */
    private boolean isMusicFromServer = false;
    /**
     * The sound being trimmed is held here and is copied to mMusicData only after the mux
     * succeeds, so a failed mux leaves the earlier sound in place.
     */
    private ItemPostsData mMusicDataTemp;

    /**
     * Packs the compose type and mode into the arguments that onCreate reads back.
     */
    public static StoriesFragmentCopy newInstance(int type,int _mode) {
        Log.e(TAG,"ON NEW INSTANCE compose_type="+type+" compose_mode="+_mode);
        StoriesFragmentCopy fragment = new StoriesFragmentCopy();
        Bundle args = new Bundle();
        args.putInt(ComposeConstants.COMPOSE_TYPE,type);
        args.putInt(ComposeConstants.COMPOSE_MODE,_mode);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments leave the defaults set on the fields, so the screen acts as a direct
        // story.
        if(getArguments() != null){
            mComposeType = getArguments().getInt(ComposeConstants.COMPOSE_TYPE,ComposeConstants.COMPOSE_TYPE_DIRECT);
            mComposeMode = getArguments().getInt(ComposeConstants.COMPOSE_MODE,ComposeConstants.COMPOSE_MODE_STORY);
        }
        Log.e(TAG,"ON CREATE "+"compose_type="+mComposeType+" compose_mode="+mComposeMode);
        // PRDownloader must be initialized before validateSelectedMusic starts a server download.
        PRDownloader.initialize(FacebookSdk.getApplicationContext());
        iViewStoriesController = new StoriesController(this, getActivity());
        // Falls back to "0" when no logged id is stored; the value is sent with every upload.
        userId = GlobalPreferManager.getString("logged_id", "0");
        permissionUtils=new PermissionUtils(getActivity());
        permissionUtils.setPermissionResultCallback(this);
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        mFullScreenDialog = new FullScreenDialog(getContext(),false);
        // The four cache paths are fixed names under the external cache directory, shared with the
        // trimmer, the FFmpeg commands and the upload task, which rebuild the same names.
        mVideoPath = getContext()
                .getExternalCacheDir() + "/" + ComposeConstants.COMPOSE_TEMP_VIDEO;
        mMusicPath = getContext()
                .getExternalCacheDir() + "/" + ComposeConstants.COMPOSE_FINAL_MUSIC;
        mMusicPathTemp = getContext()
                .getExternalCacheDir() + "/" + ComposeConstants.COMPOSE_TEMP_MUSIC;
        mVideoThumbnail = getContext()
                .getExternalCacheDir() + "/" + ComposeConstants.COMPOSE_FINAL_VIDEO_THUMBAIL;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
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
        // The host activity must implement OnComposeInteractionListener; any other host fails here
        // with a RuntimeException. onShowProgress uses this reference to drive the host's progress
        // indicator.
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
        // Cleared so that onShowProgress does nothing once the fragment is detached.
        mListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops playback and releases the trimmer, so neither keeps playing after the fragment is
        // gone.
        if (mVideoView != null)
            mVideoView.stopPlayback();
        if (mAudioTrimmer != null)
            mAudioTrimmer.destroy();
    }

    @Override
    protected void initViews(View v) {

        FL_main = v.findViewById(R.id.fl_main);

        mVideoView = v.findViewById(R.id.video_loader);
        mAudioTrimmer = v.findViewById(R.id.audioTrimmer);

        surface_view = v.findViewById(R.id.surface_view);
        im_rotate = v.findViewById(R.id.im_rotate);
        im_image = v.findViewById(R.id.im_image);
        im_image_des = v.findViewById(R.id.im_image_des);
        im_image_location = v.findViewById(R.id.im_image_location);
        im_image_tag = v.findViewById(R.id.im_image_tag);
        im_image_watermark = v.findViewById(R.id.im_image_watermark);
        im_expiry_date = v.findViewById(R.id.im_expiry_date);
        et_caption = v.findViewById(R.id.et_caption);
        fl_main = v.findViewById(R.id.fl_main);
        rv_widget = v.findViewById(R.id.rv_widget);
        tv_done = v.findViewById(R.id.tv_done);
        im_back = v.findViewById(R.id.im_back);
        im_tick = v.findViewById(R.id.im_tick);
        tv_description = v.findViewById(R.id.tv_description);
        flImageContainer = v.findViewById(R.id.flImageContainer);
        tv_location = v.findViewById(R.id.tv_location);
        tv_days_selected = v.findViewById(R.id.tv_days_selected);
        im_background = v.findViewById(R.id.im_background);
        im_loc = v.findViewById(R.id.im_loc);
        mPhotoEditorView = v.findViewById(R.id.photoEditorView);
        frame_layout = v.findViewById(R.id.frame_layout);
        textViewAddSound = v.findViewById(R.id.textView_add_sound);


        /**
         * only visible when composing a post with the original sound
         */
        if(!ComposeConstants.isOriginalMusic(getContext()) || mComposeMode == ComposeConstants.COMPOSE_MODE_STORY){
            textViewAddSound.setVisibility(View.INVISIBLE);
        }

        /**
         * post upload data
         */
        LL_posts_upload_container = v.findViewById(R.id.linearLayout_upload_post);
        LL_upload_progress = v.findViewById(R.id.linearLayout_upload_progress);
        LL_upload_start = v.findViewById(R.id.linearLayout_upload_start);
        BTN_upload_post = v.findViewById(R.id.button_upload_post);
        ET_post_title = v.findViewById(R.id.ediText_post_title);
        IM_back_post_ui = v.findViewById(R.id.im_back_post_upload);


        /***
         * ON CLICK LISTENER
         */

        im_image_des.setOnClickListener(this);
        im_image_location.setOnClickListener(this);
        im_image_tag.setOnClickListener(this);
        im_image_watermark.setOnClickListener(this);
        im_expiry_date.setOnClickListener(this);
        im_rotate.setOnClickListener(this);

        /***
         * LISTENER FOR POST UI
         */
        IM_back_post_ui.setOnClickListener(this);
        BTN_upload_post.setOnClickListener(this);
        ET_post_title.setOnClickListener(this);


        tv_done.setOnClickListener(this);
        im_back.setOnClickListener(this);
        im_tick.setOnClickListener(this);
        et_caption.addTextChangedListener(this);
        textViewAddSound.setOnClickListener(this);

        // ResultHolder carries the picked media from the earlier capture or picker screen; at
        // least one of these two is expected to be non-null.
        video = ResultHolder.getVideo();
        imagePath = ResultHolder.getImagePath();

        // Image branch: the same decoded bitmap feeds the editor canvas and the blurred
        // background, while Picasso loads the file into im_image.
        if (imagePath != null) {
            filePath = imagePath;
            mediaType = MEDIA_TYPE_IMAGE;
            im_image.setVisibility(View.VISIBLE);
            im_rotate.setVisibility(View.VISIBLE);
            mVideoView.setVisibility(View.GONE);

            Bitmap bitmap = CommonUtils.getBitmapFromImage(imagePath);

            mPhotoEditorView.getSource().setImageBitmap(bitmap);
            loadImage(imagePath, bitmap);
            textViewAddSound.setVisibility(View.GONE);
        } else if (video != null) {
            filePath = video.getAbsolutePath();
            mediaType = MEDIA_TYPE_VIDEO;
            Bitmap bmThumbnail = FileUtil.createThumbnailFromPath(filePath, 1);
            String fileName = "thumb_" + System.currentTimeMillis() + ".jpg";
            File thumbnailFile = FileUtil.convertBitmapToFile(getActivity(), fileName, bmThumbnail);
            thumbnailPath = FileUtil.getPath(getActivity(), FileUtil.getUri(thumbnailFile));

            im_image.setVisibility(View.GONE);
            im_image_tag.setVisibility(View.GONE);
            im_image_watermark.setVisibility(View.GONE);
            im_rotate.setVisibility(View.GONE);
            mVideoView.setVisibility(View.VISIBLE);
            loadVideo(video.getAbsolutePath());


        }


        // Built after the editor source bitmap is set, and registered so that text-edit and
        // view-removal events reach this fragment.
        mPhotoEditor = new PhotoEditor.Builder(getActivity(), mPhotoEditorView)
                .setPinchTextScalable(true).build();
        mPhotoEditor.setOnPhotoEditorListener(this);
        // The stored wheel index is shown plus one, so a stored 0 reads "1 d" and a stored 2 reads
        // "3 d".
        tv_days_selected.setText((GlobalPreferManager.getInt("expery_days", 0)+1)+" d");

        // A compose started with music already chosen cannot add another sound.
        if(mComposeType == ComposeConstants.COMPOSE_TYPE_WITH_MUSIC){
            textViewAddSound.setVisibility(View.GONE);
        }

        // Post mode hides the story widget bar with its description, location, tag, watermark and
        // expiry tools.
        if(mComposeMode == ComposeConstants.COMPOSE_MODE_POST){
            rv_widget.setVisibility(View.GONE);
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == TAG_REQUEST && resultCode == Activity.RESULT_OK) {
            final ArrayList<User> tagPeople = intent.getParcelableArrayListExtra("key_tag_people");
            // Replaced, not appended, on each tag result.
            this.arrayListUser = intent.getParcelableArrayListExtra("key_tag_people");
            tagPeopleIdEdit.add(tagPeople.get(0).getUserProfileId());

            final View view = LayoutInflater.from(getActivity()).inflate(R.layout.row_tag, flImageContainer, false);
            TextView tvUserName = (TextView)view.findViewById(R.id.tvUserName);
            ImageView imClose = (ImageView) view.findViewById(R.id.imClose);
            flImageContainer.addView(view);
            tvUserName.setText(tagPeople.get(0).getUserName());

            imClose.setVisibility(View.VISIBLE);

            try {
                // The label can only be placed after layout, when the container's size is known.
                // toScreenCoordinate turns the stored base coordinate back into pixels for that
                // size. The listener removes itself, so it runs once per label.
                view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        AppUtils.setChildPosition(
                                CommonUtils.toScreenCoordinate((int) Float.parseFloat(arrayListCoordinates.get(arrayListCoordinates.size()-1).getxCoordinates()),
                                        flImageContainer.getWidth()),
                                CommonUtils.toScreenCoordinate((int) Float.parseFloat(arrayListCoordinates.get(arrayListCoordinates.size()-1).getyCoordinates()),
                                        flImageContainer.getHeight()
                                ), view, flImageContainer);

                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);


                    }
                });
            }catch(NumberFormatException e){
                e.printStackTrace();
            }

            arrayListView.add(view);
            // Gives the label a click listener, which makes it clickable, so taps on the label
            // itself are not passed to the image beneath it.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // The coordinate is captured now, so the close action removes exactly this tag's
            // coordinate even after more tags are appended.
            final TagModel tagModel = arrayListCoordinates.get(arrayListCoordinates.size()-1);
            // Removing the close icon and then its label view undoes the tag on screen. The
            // Integer cast makes remove() drop the id by value, not treat it as an index.
            imClose.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ViewGroup)v.getParent()).removeView(v);
                    ((ViewGroup)view.getParent()).removeView(view);
                    tagPeopleIdEdit.remove((Integer)tagPeople.get(0).getUserProfileId());
                    arrayListView.remove(view);
                    arrayListCoordinates.remove(tagModel);
                }
            });
        }else if(requestCode == TAG_REQUEST){
            // A cancelled or failed tag pick drops the pending coordinate, so the two tag lists
            // stay aligned.
            if(this.arrayListCoordinates.size() > 0) this.arrayListCoordinates.remove(this.arrayListCoordinates.size()-1);
        }else if(requestCode == ADD_LOCATION_REQUEST){
            // Only the "place" extra is shown and kept as the upload location.
            if(resultCode ==  Activity.RESULT_OK){
                String place = intent.getStringExtra("place");
                intent.getStringExtra("address");
                location = place;
                tv_location.setVisibility(View.VISIBLE);
                im_loc.setVisibility(View.VISIBLE);
                tv_location.setText(location);
            }else if(resultCode ==  PlaceAutocomplete.RESULT_ERROR){
                PlaceAutocomplete.getStatus(getActivity(), intent);
                if(location.equals("")) {
                    tv_location.setVisibility(View.VISIBLE);
                    im_loc.setVisibility(View.VISIBLE);
                    tv_location.setText(location);
                }else{
                    tv_location.setVisibility(View.GONE);
                    im_loc.setVisibility(View.GONE);
                }

                isEditDes(false,2);
            }
        }else if(requestCode == ADD_MUSIC && intent != null){
            validateSelectedMusic(intent);
        }
    }

    /**
     * A source type of 10 takes the device-file branch, and every other value takes the server
     * branch. The server branch deletes any old temp file, downloads into the cache under the temp
     * music name, so the file lands at mMusicPathTemp, and opens the trimmer on success without
     * the length check used for device files. A download error closes the dialog and restores the
     * normal controls.
     */
    private void validateSelectedMusic(Intent intent) {
        /**
         * music picked from the device storage is copied to the temp music
         * path before it is checked, music from the server is downloaded there
         */
        if(intent.getIntExtra("music_source_type",0) == 10){
            isMusicFromServer = false;
            mMusicDataTemp = new ItemPostsData();
            File musicFile = new File(intent.getStringExtra("music_source"));
            // A path that no longer exists and a file that cannot be copied or read as media all
            // give the same unsupported-format message.
            if(musicFile.exists()){
                try {
                    copyMusicFile(musicFile);
                } catch (IOException | RuntimeException e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(),
                            "Could not continue with the selected file format, App does not support it",
                            Toast.LENGTH_SHORT).show();
                }

            }else{
                Toast.makeText(getContext(),
                        "Could not continue with the selected file format, App does not support it",
                        Toast.LENGTH_SHORT).show();
            }
        }else {
            isMusicFromServer = true;
            mMusicDataTemp = new ItemPostsData();
            mMusicDataTemp.file_path = intent.getStringExtra("music_source");
            mMusicDataTemp.music_id = intent.getStringExtra("music_id");
            mMusicDataTemp.music_title = intent.getStringExtra("music_title");
            String music_download_path = intent.getStringExtra("music_source");
            File mTempMusic = new File(mMusicPathTemp);
            if(mTempMusic.exists()){
                mTempMusic.delete();
            }
            mFullScreenDialog.show();

            PRDownloader.download(
                    music_download_path,
                    String.valueOf(getContext()
                            .getExternalCacheDir()),
                    ComposeConstants.COMPOSE_TEMP_MUSIC
            )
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
                            updateUiOnMusicTrimEnd();
                        }
                    });
        }


    }

    /**
     * Copies the file in 1 KB chunks to the temp music path, then validates it while the copy is
     * still open. A failure in that check comes back as a RuntimeException, which the caller
     * reports as an unsupported format.
     */
    public void copyMusicFile(File src) throws IOException {
        File dest = new File(mMusicPathTemp);
        try (InputStream source = new FileInputStream(src)) {
            try (OutputStream destination = new FileOutputStream(dest)) {
                byte[] buffer = new byte[1024];
                int length;
                while ((length = source.read(buffer)) > 0) {
                    destination.write(buffer, 0, length);
                }
                validateSelectedMusic();
            }
        }
    }
    private void validateSelectedMusic() {
        // Reads the sound's length in milliseconds and compares it with the video's. For example,
        // a 12000 ms sound against a 15000 ms video shows the too-short dialog, while a 20000 ms
        // sound opens the trimmer.
        Uri musicSource = Uri.parse(mMusicPathTemp);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(getContext(), musicSource);
        String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        if(Integer.parseInt(time) < mVideoView.getDuration()){
            showMusicEditorDialog(
                    "Unable to continue with selected music",
                    "Because it's too short for the video, Please try again with " +
                            "music matching the video length"
            );
        }else {
            setUpAudioTrimmer();
        }
    }

    /**
     * Fixes the trim window to exactly the video length, for example 15000 ms for both the minimum
     * and the maximum. It then ties the video preview to the audio preview and loads the temp
     * music file into the trimmer.
     */
    private void setUpAudioTrimmer(){
        mAudioTrimmer.setMaxDuration(VIDEO_DURATION);
        mAudioTrimmer.setMinDuration(VIDEO_DURATION);
        mAudioTrimmer.setOnAudioTrimmerListener(new OnAudioTrimmerListener() {
            @Override
            public void onAudioStartPlaying() {
                // Each audio preview restarts the video from 1 ms, so both start together.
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
                // Replaces the looping prepared listener from initializePlayer with one that mutes
                // the video, so only the chosen sound is heard while trimming.
                mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        mediaPlayer.setVolume(0F,0F);
                        mediaPlayer.setLooping(false);
                    }
                });
                mVideoView.pause();
                mVideoView.seekTo(1);
                mAudioTrimmer.play();
            }

            // Converts the trim bounds from milliseconds to whole seconds, cutting off any
            // fraction: bounds of 4500 and 19500 become start 4 and end 19. Stale final audio,
            // video and thumbnail files are deleted first. The temp video's duration is then read
            // for the audio end time.
            @Override
            public void onCompletedTrim(long[] trimposition) {
                mFullScreenDialog.show();
                int start = (int) (trimposition[0]/1000), end = (int) (trimposition[1]/1000);
                String mTempMusic = getContext()
                        .getExternalCacheDir() + "/" + ComposeConstants.COMPOSE_TEMP_MUSIC;
                String mAudioOutput = getContext()
                        .getExternalCacheDir() + "/" + ComposeConstants.COMPOSE_FINAL_MUSIC;
                String mVideoInput = getContext()
                        .getExternalCacheDir() + "/" + ComposeConstants.COMPOSE_TEMP_VIDEO;
                String mVideoOutput = getContext()
                        .getExternalCacheDir() + "/" + ComposeConstants.COMPOSE_FINAL_VIDEO;
                String mVideoImageThumnail = getContext()
                        .getExternalCacheDir() + "/" + ComposeConstants.COMPOSE_FINAL_VIDEO_THUMBAIL;
                File mAudioOut = new File(mAudioOutput);
                if(mAudioOut.exists()){
                    mAudioOut.delete();
                }
                File mVideoOut = new File(mVideoOutput);
                if(mVideoOut.exists()){
                    mVideoOut.delete();
                }
                File mVideoThu = new File(mVideoImageThumnail);
                if(mVideoThu.exists()){
                    mVideoThu.delete();
                }
                Uri videoSource = Uri.parse(mVideoInput);
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(getContext(), videoSource);
                String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // The first command cuts the sound by stream copy. The second takes the video
                // stream from the temp video and the audio stream from the cut sound, and writes
                // the final video, overwriting it because of -y.
                String[] commands = new String[]{
                    "-i "+ mTempMusic + " -ss " + start +
                            " -to " + ((trimposition[1] - trimposition[0]) > Integer.parseInt(time) ?
                            start + (Integer.parseInt(time) / 1000) : end) +
                            " -c copy " + mAudioOutput,
                    "-i " + mVideoInput + " -i " + mAudioOutput + " -map 0:v -map 1:a -c:v copy -c:a copy " + mVideoOutput + " -y"
                };

                // Index 0 starts the chain; startMuxingVideo runs the mux only if the audio cut
                // succeeds.
                startMuxingVideo(commands,0);
            }

            @Override
            public void onExitedTrim() {
                updateUiOnMusicTrimEnd();
            }

            @Override
            public void onStartSeek() {
                // Audio is paused while the handles are dragged and resumes when the drag ends.
                mAudioTrimmer.pause();
            }

            @Override
            public void onStopSeek() {
                mAudioTrimmer.play();
            }

            @Override
            public void onError(String msg) {
                // Errors are shown both as a toast and as a dialog, and the trimmer is then torn
                // down.
                Toast.makeText(getContext(), msg, Toast.LENGTH_LONG)
                        .show();
                showMusicEditorDialog("Something went wrong..!",msg);
                updateUiOnMusicTrimEnd();
            }
        });
        // This is the same file as mMusicPathTemp, whether it was copied from the device or
        // downloaded.
        Uri uri = Uri.fromFile(new File(getContext()
                .getExternalCacheDir() + "/" + ComposeConstants.COMPOSE_TEMP_MUSIC));
        mAudioTrimmer.setAudioURI(uri);
        mAudioTrimmer.setAudioInformationVisibility(true);
        mAudioTrimmer.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the tick, add-sound and widget bar while the trimmer is visible, so an upload or a
     * second sound cannot start mid-trim.
     */
    private void updateUiOnMusicTrimStart() {
        if(mAudioTrimmer != null){
            mAudioTrimmer.setVisibility(View.VISIBLE);
        }
        im_tick.setVisibility(View.INVISIBLE);
        textViewAddSound.setVisibility(View.INVISIBLE);
        rv_widget.setVisibility(View.INVISIBLE);
    }

    /**
     * Hides and destroys the trimmer. Add-sound comes back only for a direct post compose, and the
     * widget bar only outside post mode.
     */
    private void updateUiOnMusicTrimEnd() {
        if(mAudioTrimmer != null){
            mAudioTrimmer.setVisibility(View.GONE);
            mAudioTrimmer.destroy();
        }
        im_tick.setVisibility(View.VISIBLE);
        if(mComposeType == ComposeConstants.COMPOSE_TYPE_DIRECT && mComposeMode == ComposeConstants.COMPOSE_MODE_POST) {
            textViewAddSound.setVisibility(View.VISIBLE);
        }
        if(mComposeMode != ComposeConstants.COMPOSE_MODE_POST)
            rv_widget.setVisibility(View.VISIBLE);
    }
    private void showMusicEditorDialog(String title,String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void onMuxFailed() {
        // Resets the stored compose state with true and music id "0" before showing the
        // unsupported-files dialog.
        ComposeConstants.setComposeType(getContext(),true,"0");
        mFullScreenDialog.dismiss();
        updateUiOnMusicTrimEnd();
        showMusicEditorDialog(
                "Sorry, unable to continue",
                "This process cannot be continued on selected " +
                        "files because these files are not supported"
        );
    }

    private void onMuxCompleted(){
        // Promotes the trimmed sound and stores its source kind and id. Both filePath and
        // mVideoPath then point at the final muxed video, so the preview and later uploads use it.
        // Add-sound is hidden afterwards, so only one sound is muxed per compose.
        mMusicData = mMusicDataTemp;
        ComposeConstants.setComposeType(
                getContext(),
                !isMusicFromServer,
                mMusicData.music_id
        );
        updateUiOnMusicTrimEnd();
        filePath = getContext().getExternalCacheDir() +
                "/" + ComposeConstants.COMPOSE_FINAL_VIDEO;
        mVideoPath = filePath;
        initializePlayer(filePath);
        mFullScreenDialog.dismiss();
        textViewAddSound.setVisibility(View.INVISIBLE);
    }

    /**
     * Runs commands[i] and, if it succeeds, the next command, once per command. Each command runs
     * off the UI thread and the next starts from its answer on the UI thread.
     * The first non-success return code stops the chain and calls onMuxFailed. onMuxCompleted runs
     * only after the last command succeeds. An index past the end does nothing, and an answer that
     * comes after the screen has gone is dropped.
     */
    private void startMuxingVideo(final String[] commands, final int i) {
        // With two commands, i = 0 runs the audio cut, i = 1 runs the mux, and after that success
        // onMuxCompleted is called.
        if(commands.length >= i+1 ){
            FFmpeg.executeAsync(commands[i], new ExecuteCallback() {
                @Override
                public void apply(long executionId, int rc) {
                    if (getContext() == null) return;
                    if (rc == Config.RETURN_CODE_SUCCESS) {
                        if(commands.length > (i+1) ){
                            startMuxingVideo(commands,i+1);
                        }else{
                            Toast.makeText(getContext(),
                                    "Please Wait almost done",
                                    Toast.LENGTH_SHORT).show();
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

            case R.id.im_back:
                // Leaving resets the stored expiry index to 0 and drops pending tags, so the next
                // compose starts clean.
                GlobalPreferManager.setInt("expery_days", 0);
                arrayListCoordinates.clear();
                tagPeopleIdEdit.clear();
                getActivity().onBackPressed();
                break;

            case R.id.tv_done:
                // For video captions, the typed text is copied into tv_description, and an empty
                // caption hides it.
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

            case R.id.im_image_des:
                isEditDes(true, 0);
                break;

            case R.id.im_image_location:
                isEditDes(true, 2);
                break;

            case R.id.im_image_tag:
                isEditDes(true, 1);
                break;

            case R.id.im_rotate:
                rotateImage(filePath);
                break;

            case R.id.im_tick:
                // Story mode asks for confirmation through a dialog that uses this fragment as its
                // callback, and onOkClick then does the upload. Post mode opens the upload panel
                // straight away.
                if(mComposeMode == ComposeConstants.COMPOSE_MODE_STORY){
                    CommonUtils.showRecommentedFollowDialog(getActivity(), StoriesFragmentCopy.this,
                            getString(R.string.upload), getString(R.string.are_you_want_to_upload),
                            getString(R.string.cancel), getString(R.string.ok),"fragment");
                }else {
                    showUploadPostUi();
                }

                break;

            case R.id.im_image_watermark:
                // The tint shows the watermark state: gray when off, the primary dark color when
                // on.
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

            case R.id.im_expiry_date:
                showDialog();
                break;

            case R.id.tv_days_done:
                // The label takes the wheel value at the last selected index, but the preference
                // stores the index itself, which onOkClick later sends as the expiry.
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
                // Sounds are only for video; playback is paused before the picker opens, and its
                // result comes back through ADD_MUSIC.
                if(mVideoView != null && mediaType == MEDIA_TYPE_VIDEO){
                    if(isPlaying){
                        mVideoView.pause();
                        isPlaying = false;
                    }
                    startActivityForResult(new Intent(getActivity(),
                            ComposeAddSound.class
                    ),ADD_MUSIC);
                }else{
                    Toast.makeText(
                            getContext(),
                            "Sounds can only be added to videos",
                            Toast.LENGTH_SHORT
                    )
                    .show();
                }
                break;
            case R.id.frame_layout:
                // Toggles playback and keeps isPlaying in step with it.
                if (isPlaying) {
                    if (mVideoView != null)
                    mVideoView.pause();
                    isPlaying = false;

                } else {
                    isPlaying = true;
                    if (mVideoView != null)
                    mVideoView.start();
                }
                break;
            case R.id.button_upload_post:
                /**
                 * Finalize tasks before starting uploading to server
                 */
                finalizeVideoPost();
                break;
            case R.id.im_back_post_upload:
                postsUploadOnBackPressed();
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
        if (et_caption.getText().toString().length() > 0) {
            et_caption.setGravity(Gravity.START | Gravity.TOP);
        } else {
            et_caption.setGravity(Gravity.CENTER_VERTICAL);
        }

        if (s.toString().equals(""))
            et_caption.dismissDropDown();
        if (searchHashTag(s.toString()) != null)
            iViewStoriesController.onGetHashTags(searchHashTag(s.toString()));
    }

    @Override
    public void onGetHashTagsSuccess(ArrayList<HashTags> hashTagses) {
        arrayListHashTags = new ArrayList<>();
        for (HashTags hashTags : hashTagses) {
            arrayListHashTags.add(hashTags.getHashTag());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, arrayListHashTags);
        et_caption.setDropDownBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_hash_tag));
        et_caption.setAdapter(adapter);
        et_caption.setThreshold(2);
        et_caption.setTokenizer(new CommaTokenizer());
        et_caption.showDropDown();
    }

    @Override
    public void onGetHashTagsFailed(String message) {

    }

    @Override
    public void onShowProgress(boolean isShow) {
        // Forwards to the host activity only while it is attached.
        if (mListener != null) {
            mListener.showProgressIndicator(isShow);
        }
    }

    @Override
    public void onCancelClick() {

    }

    @Override
    public void onOkClick() {
        if(mComposeMode == ComposeConstants.COMPOSE_MODE_STORY){
            onShowProgress(true);
            location = tv_location.getText().toString();
            postExpDate = String.valueOf(GlobalPreferManager.getInt("expery_days", 0));

            jsonArray = new JsonArray();
            if (tagPeopleIdEdit.size() != 0) {
                jsonArray = taggedUsersToJsonArray(tagPeopleIdEdit, arrayListCoordinates);
            }

            if (isEditableWatermark) {
                watermark = "1";
            } else {
                watermark = "0";
            }

            /**
             * stop playback before finalising the story
             */
            if (mVideoView != null)
                mVideoView.stopPlayback();

            if (imagePath != null) {
                // Joins the editor texts with single spaces: ["Hi", "there"] becomes "Hi there";
                // an empty list leaves description unchanged.
                for(int i=0;i < arrayListDescription.size();i++){
                    if(i == 0){
                        description = arrayListDescription.get(i);
                    }else{
                        description = description + " "+ arrayListDescription.get(i);
                    }
                }

                // Asks for write access to external storage; a grant continues in
                // PermissionGranted, where the edited image is saved before upload.
                permissionUtils.check_permission(permissions,"App Need to all permission for the proper functioning.",1);
            } else if (video != null) {
                // Video uploads use the typed caption after emoji encoding, plus the video's
                // duration in milliseconds, read fresh from a MediaPlayer.
                description = et_caption.getText().toString();
                description = CommonUtils.onEmojiWithTextEncode(description);
                // This local value only covers the video upload; image uploads through uploadPost
                // send the duration field instead.
                int duration = getDuration();
                UploadData data = new UploadData(description, location, postExpDate, jsonArray, filePath, thumbnailPath, watermark, mediaType, duration);
                iViewStoriesController.uploadFile(data, userId, this);
            }
        }else{
            showUploadPostUi();
        }

    }

    @Override
    public void NeverAskAgain(int request_code) {

    }

    /**
     * Creates a PNG named with the current time in milliseconds under the external storage root,
     * and records its path for deletion after a successful upload. The editor then writes the
     * edited image there. On success filePath points at that file and the upload starts; either
     * failure hides progress and shows a retry message.
     */
    private void saveImage() {
        File file = new File(Environment.getExternalStorageDirectory() + File.separator
                + System.currentTimeMillis() + ".png");
        try {
            file.createNewFile();
            savedImagePath = file.getAbsolutePath();
            mPhotoEditor.saveAsFile(file.getAbsolutePath(), new PhotoEditor.OnSaveListener() {
                @Override
                public void onSuccess(String savedPath) {
                    filePath = savedPath;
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
    public void onUploadFileSuccess(String response) {
        if (mVideoView != null){
            mVideoView.stopPlayback();
        }

        File file = new File(savedImagePath);
        if (file.exists())
                file.delete();
        GlobalPreferManager.setInt("expery_days", 0);
        CommonUtils.showToast(getActivity(), response);
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public void onUploadFileFailed(String message) {
        if (mVideoView != null){
            mVideoView.start();
        }

        CommonUtils.showToast(getActivity(), message);
    }

    @Override
    public void onProgressUpdate(int percentage) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void PermissionGranted(int request_code) {
        saveImage();
    }

    @Override
    public void PartialPermissionGranted(int request_code, ArrayList<String> granted_permissions) {

    }

    @Override
    public void PermissionDenied(int requestCode) {

    }

    @Override
    public void onResponseSuccess(long size) {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onError() {

    }

    @Override
    public void onResponseFailed(String message) {

    }

    /**
     * Maps the EXIF orientation to 0, 90, 180 or 270 degrees, reads the window's display size, and
     * passes both to loadBitmap. An OutOfMemoryError gives null, and so does any other exception,
     * which is logged.
     */
    private Bitmap getBitmap(String path) {

        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            Matrix matrix = new Matrix();
            ExifInterface ei = new ExifInterface(path);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            int rotationAngle = 0;
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotationAngle = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotationAngle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotationAngle = 270;
                    break;
                default:
                    rotationAngle = 0;
            }
            matrix.postRotate(rotationAngle);
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

            int screenWidth = metrics.widthPixels;
            int screenHeight = metrics.heightPixels;
            Bitmap useTHisBitmap = null;
            try {
                useTHisBitmap = loadBitmap(path, rotationAngle, screenWidth, screenHeight);
            } catch (OutOfMemoryError e) {

            }
            System.gc();
            return useTHisBitmap;
        } catch (Exception e) {
            Log.e("my tag", e.getMessage(), e);
            return null;
        }
    }
    /**
     * Duration in milliseconds of the picked video, read from a short-lived MediaPlayer that is
     * released right away.
     */
    private int getDuration(){
        MediaPlayer mp = MediaPlayer.create(getActivity(), Uri.parse(video.getAbsolutePath()));
        int duration = mp.getDuration();
        mp.release();
        return duration;
    }

    /**
     * Decodes bounds first, swapping width and height for 90 or 270 degrees, and subsamples by the
     * whole part of the larger oversize factor. It then rotates and finally scales so the image
     * fits the screen on both axes. Example: 4000x3000 at 90 degrees on a 1080x1920 screen becomes
     * 3000x4000, with factor 2.78 and inSampleSize 2. That decodes 2000x1500, rotates to
     * 1500x2000, and scales by 1.389 to 1080x1440. Any exception is swallowed, and the bitmap
     * reached so far, or null, is returned.
     */
    public static Bitmap loadBitmap(String URL, int rotateAngle, int screenWidth, int screenHeight) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(URL, options);
            int originalWidth = options.outWidth;
            int originalHeight = options.outHeight;
            int realWidth = 0;
            int realHeight = 0;

            // swap the dimensions when the image is rotated by 90 or 270 degrees
            if (rotateAngle == 90 || rotateAngle == 270) {
                realWidth = originalHeight;
                realHeight = originalWidth;
            } else {
                realWidth = originalWidth;
                realHeight = originalHeight;
            }

            // check if original is smaller than preview on which we will display it: in this case no scaling is needed
            if (realWidth <= screenWidth && realHeight <= screenHeight) {
                // do not scale
                bitmap = BitmapFactory.decodeFile(URL); // Bitmap may be sideways due to EXIF
            } else {   // we need to scale it
                float factorW = realWidth / (float) screenWidth;
                float factorH = realHeight / (float) screenHeight;
                float factor = Math.max(factorW, factorH);

                // decode bitmap with inSampleSize set
                options.inJustDecodeBounds = false;
                options.inSampleSize = (int) factor;
                bitmap = BitmapFactory.decodeFile(URL, options); // Bitmap may be sideways due to EXIF
            }

            // Rotate the bitmap if needed
            if (rotateAngle > 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotateAngle);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }

            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();

            // This step also enlarges small images: a 540x960 result on a 1080x1920 screen has
            // factor 0.5 and becomes 1080x1920.
            if (bitmapWidth != screenWidth || bitmapHeight != screenHeight) {    // we need to scale it
                float factorW = bitmapWidth / (float) screenWidth;
                float factorH = bitmapHeight / (float) screenHeight;
                float factor = Math.max(factorW, factorH);
                bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmapWidth / factor), (int) (bitmapHeight / factor), true);
            }
        } catch (Exception e) {

        }
        return bitmap;
    }

    /**
     * Turns the image a quarter-turn clockwise by rewriting its EXIF orientation, cycling normal
     * or undefined to 90, 180, 270 and back to normal. Other orientation values, such as flips,
     * are left as they are. The file's attributes are saved, then the bitmap is decoded again
     * through getBitmap for both the preview and the editor canvas, so later saves include the
     * turn.
     */
    public void rotateImage(String filepath) {

        File file = new File(filepath);
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(file.getPath());
        } catch (IOException e) {
            e.printStackTrace();
        }

        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        if (orientation == ExifInterface.ORIENTATION_NORMAL | orientation == ExifInterface.ORIENTATION_UNDEFINED) {
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));

        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_180));

        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_270));

        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_NORMAL));
        }

        try {
            exif.saveAttributes();
        } catch (IOException e) {
            e.printStackTrace();
        }
        im_image.setImageBitmap(getBitmap(filepath));
        mPhotoEditorView.getSource().setImageBitmap(getBitmap(filepath));
    }

    /**
     * Loads the video and, once it is prepared, seeks to the saved position or to 1 ms, starts it,
     * and records VIDEO_DURATION for the trimmer. It then fits the view to the real device size
     * and loops. setUpAudioTrimmer swaps this listener for a muting one, and onMuxCompleted calls
     * this again with the final video, which restores looping.
     */
    private void initializePlayer(String videoUrl) {
        Uri video = Uri.parse(videoUrl);
        mVideoView.setVideoURI(video);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                if (mCurrentPosition > 0) {
                    mVideoView.seekTo(mCurrentPosition);
                } else {
                    mVideoView.seekTo( 1);
                }
                mVideoView.start();
                VIDEO_DURATION = mVideoView.getDuration();

                adjustSize(getDeviceWidth(getActivity()), getDeviceHeight(getActivity()), mVideoView.getWidth(), mVideoView.getHeight());
                mediaPlayer.setLooping(true);
            }
        });
    }

    private void loadVideo(String filePath) {
        initializePlayer(filePath);
    }

    /**
     * Picasso fills the preview from the file, with a placeholder until it loads, while Blurry
     * draws a blurred copy of the already decoded bitmap as the backdrop.
     */
    private void loadImage(String path, Bitmap bitmap) {
        Picasso.with(getActivity())
                .load(new File(path))
                .noFade()
                .placeholder(R.drawable.placeholder_rectangle)
                .into(im_image);

        Blurry.with(getActivity()).from(bitmap).into(im_background);
    }

    /**
     * Builds a full-screen, cancelable day picker. The selected index is stored in
     * item_days_position and echoed as "day" at index 0 and "days" otherwise. Its done button goes
     * through onClick, which uses the last index seen, even one from an earlier opening.
     */
    void showDialog(){
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view= inflater.inflate(R.layout.dialog_days_choose, null);
        wheelCenter = view.findViewById(R.id.main_wheel_left);
        tv_display_day=view.findViewById(R.id.tv_display_day);
        tv_days_done=view.findViewById(R.id.tv_days_done);
        tv_days_done.setOnClickListener(this);

        wheelCenter.setOnItemSelectedListener(this);
        wheelCenter.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {

            }

            @Override
            public void onWheelSelected(int position) {
                item_days_position=position;
                if(position==0){
                    tv_display_day.setText(wheelCenter.getData().get(position).toString() + " day");
                }else{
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
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }

    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {

    }

    /**
     * Despite its name, this tokenizer splits tokens on spaces, so each word, such as a hashtag,
     * is completed on its own.
     */
    public class CommaTokenizer implements MultiAutoCompleteTextView.Tokenizer {

        /**
         * Walks back to just after the previous space, then skips any spaces: in "hi #su" with the
         * cursor at 6 the token starts at 3.
         */
        public int findTokenStart(CharSequence text, int cursor) {
            int i = cursor;

            while (i > 0 && text.charAt(i - 1) != ' ') {
                i--;
            }
            while (i < cursor && text.charAt(i) == ' ') {
                i++;
            }
            return i;
        }

        /**
         * The token ends at the next space after the cursor, or at the end of the text when there
         * is none.
         */
        public int findTokenEnd(CharSequence text, int cursor) {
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

        /**
         * After the loop, either i is 0 or the character before i is not a space, so the check
         * below fails and a space is appended to every completed token. Spans are kept when the
         * text is Spanned.
         */
        public CharSequence terminateToken(CharSequence text) {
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

    /**
     * Pairs ids and coordinates by index into objects with "id", "x" and "y", where x and y stay
     * strings. For example, ids [12, 40] with points (250, 300) and (700, 820) give two objects in
     * that order. Lists of different lengths give an empty array.
     */
    JsonArray taggedUsersToJsonArray(List<Integer> taggedUsers,List<TagModel> coordinates){
        if(taggedUsers.size() == coordinates.size()){
            JsonArray taggedUsersJson = new JsonArray();

            if(taggedUsers.size() > 0){
                for(int i = 0;i < taggedUsers.size();i++){
                    TagModel coor = coordinates.get(i);
                    JsonObject taggedUser = new JsonObject();
                    taggedUser.add("id",new JsonPrimitive(taggedUsers.get(i)));
                    taggedUser.add("x",new JsonPrimitive(coor.getxCoordinates()));
                    taggedUser.add("y",new JsonPrimitive(coor.getyCoordinates()));
                    taggedUsersJson.add(taggedUser);
                }
            }
            return taggedUsersJson;
        }else{
            return new JsonArray();
        }
    }

    /**
     * Sizes the video view by the display's orientation; zero or unknown sizes leave it unchanged.
     * In portrait the ratio is width over height, and a wide video keeps the screen width. For
     * example, 1920x1080 on 1080x2340 gives a ratio of 1.778, height 607 and width 1080. A tall
     * video in portrait fills the screen. In landscape the ratio is height over width and the
     * layout follows the display height.
     */
    public void adjustSize(int screenWidth, int screenHeight, int mVideoWidth, int mVideoHeight) {

        if (mVideoWidth > 0 && mVideoHeight > 0) {
            ViewGroup.LayoutParams videoLp = mVideoView.getLayoutParams();

            DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
            int scalable_screenWidth = displaymetrics.widthPixels;
            int screenHeight_ = displaymetrics.heightPixels;
            // The density is multiplied by 0, so this is always 0 and the landscape layouts use
            // the full display height.
            int actionbarheight = (int) (getResources().getDisplayMetrics().density * 0);

            float window_ratio = scalable_screenWidth < screenHeight_ ? (float) mVideoWidth / mVideoHeight : (float) mVideoHeight / mVideoWidth;

            if (scalable_screenWidth < screenHeight_) {   //portrait
                if (mVideoWidth > mVideoHeight) {
                    // horizontal video

                    if (screenWidth / window_ratio > screenHeight) {
                        videoLp.height = screenHeight;
                        videoLp.width = (int) (screenHeight * window_ratio);
                    } else {
                        videoLp.height = (int) (screenWidth / window_ratio);
                        videoLp.width = screenWidth;
                    }

                } else if (mVideoWidth <= mVideoHeight) {
                    // vertical video

                    if (screenHeight * window_ratio > screenWidth) {
                        videoLp.height = screenHeight;
                        videoLp.width = screenWidth;
                    } else {
                        videoLp.height = screenHeight;
                        videoLp.width = screenWidth;
                    }
                }
            } else if (scalable_screenWidth > screenHeight_) {  //landscape

                if (mVideoWidth > mVideoHeight) {
                    // horizontal video

                    if (scalable_screenWidth * window_ratio > mVideoHeight) {
                        videoLp.height = screenHeight_ - actionbarheight;
                        videoLp.width = (int) (videoLp.height / window_ratio);
                    } else {
                        videoLp.height = (int) (scalable_screenWidth * window_ratio);
                        videoLp.width = scalable_screenWidth;
                    }
                } else if (mVideoWidth < mVideoHeight) {
                    // vertical video

                    videoLp.width = (int) ((screenHeight_ - actionbarheight) / window_ratio);
                    videoLp.height = screenHeight_ - actionbarheight;
                } else {
                    // square video

                    videoLp.height = screenHeight_ - actionbarheight;
                    videoLp.width = videoLp.height;

                }

            }

            mVideoView.setLayoutParams(videoLp);
        }

    }

    /**
     * Follows the same orientation and ratio rules as adjustSize, but for a given ImageView. In
     * portrait a tall image taller than the screen's proportion gets its height from the screen
     * width, and a square landscape image takes the passed width.
     */
    public void adjustImageSize(int screenWidth, int screenHeight, int mVideoWidth, int mVideoHeight, ImageView img_view) {

        if (mVideoWidth > 0 && mVideoHeight > 0) {
            ViewGroup.LayoutParams videoLp = img_view.getLayoutParams();

            DisplayMetrics displaymetrics = getActivity().getResources().getDisplayMetrics();
            int scalable_screenWidth = displaymetrics.widthPixels;
            int screenHeight_ = displaymetrics.heightPixels;
            int actionbarheight = (int) (getActivity().getResources().getDisplayMetrics().density * 0);

            float window_ratio = scalable_screenWidth < screenHeight_ ? (float) mVideoWidth / mVideoHeight : (float) mVideoHeight / mVideoWidth;

            if (scalable_screenWidth < screenHeight_) {   //portrait
                if (mVideoWidth > mVideoHeight) {
                    // horizontal video

                    if (screenWidth / window_ratio > screenHeight) {
                        videoLp.height = screenHeight;
                        videoLp.width = screenWidth;
                    } else {
                        videoLp.height = (int) (screenWidth / window_ratio);
                        videoLp.width = screenWidth;
                    }

                } else if (mVideoWidth <= mVideoHeight) {
                    // vertical video

                    if (screenHeight * window_ratio > screenWidth) {
                        videoLp.height = (int) (screenWidth / window_ratio);
                        videoLp.width = screenWidth;
                    } else {
                        videoLp.height = screenHeight;
                        videoLp.width = screenWidth;
                    }
                }
            } else if (scalable_screenWidth > screenHeight_) {  //landscape

                if (mVideoWidth > mVideoHeight) {
                    // horizontal video

                    if (scalable_screenWidth * window_ratio > mVideoHeight) {
                        videoLp.height = screenHeight_ - actionbarheight;
                        videoLp.width = (int) (videoLp.height / window_ratio);
                    } else {
                        videoLp.height = (int) (scalable_screenWidth * window_ratio);
                        videoLp.width = scalable_screenWidth;
                    }
                } else if (mVideoWidth < mVideoHeight) {
                    // vertical video

                    videoLp.width = (int) ((screenHeight_ - actionbarheight) / window_ratio);
                    videoLp.height = screenHeight_ - actionbarheight;
                } else {
                    // square video

                    videoLp.height = screenHeight_ - actionbarheight;
                    videoLp.width = screenWidth;

                }

            }

            img_view.setLayoutParams(videoLp);
        }

    }

    /**
     * Enters (b true) or leaves (b false) an edit mode: 0 is the description, 1 is tags and 2 is
     * the location. Entering hides the main controls and shows the done button. Leaving restores
     * the controls, shows the location icon only when location text exists, and undoes that mode's
     * own setup.
     */
    private void isEditDes(boolean b, int mode) {

        if (b) {

            rv_widget.setVisibility(View.GONE);
            im_back.setVisibility(View.GONE);
            im_tick.setVisibility(View.GONE);
            tv_done.setVisibility(View.VISIBLE);
            tv_description.setVisibility(View.GONE);
            tv_location.setVisibility(View.GONE);
            im_loc.setVisibility(View.GONE);

            if (mode == 0) {
                // Images get text overlays through the editor dialog, and each finished text is
                // also recorded for the upload description. Videos get the caption field with the
                // keyboard raised.
                if (imagePath != null) {
                    isEditableDescription = true;
                    TextEditorDialogFragment.show(getActivity())
                            .setOnTextEditorListener(new TextEditorDialogFragment.TextEditor() {
                                @Override
                                public void onDone(String text, int  colorCode) {
                                    arrayListDescription.add(text);
                                    mPhotoEditor.addText(text,colorCode);
                                }
                            });
                } else if (video != null) {
                    isEditableDescription = true;
                    et_caption.setVisibility(View.VISIBLE);
                    CommonUtils.showKeyborad(et_caption, getActivity());
                }
            } else if (mode == 1) {
                isEditableTag = true;
                if (arrayListCoordinates.size() == 0)
                    CommonUtils.showToast(getActivity(), "Tap on image to Tag people(s)");
                if (arrayListView != null || arrayListView.size() == 0) {
                    for (int i = 0; i < arrayListView.size(); i++) {
                        arrayListView.get(i).findViewById(R.id.imClose).setVisibility(View.VISIBLE);
                    }
                }

                // Each touch stores the point as a base coordinate relative to the container size
                // and appends it. It then opens the tag picker with the ids already tagged;
                // onActivityResult pairs or drops that coordinate. Returning false leaves the
                // event unconsumed.
                im_image.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        TagModel coordinate = new TagModel();

                        int x = CommonUtils.toBaseCoordinate((int) event.getX(), flImageContainer.getWidth());
                        int y = CommonUtils.toBaseCoordinate((int) event.getY(), flImageContainer.getHeight());
                        coordinate.setxCoordinates(String.valueOf(x));
                        coordinate.setyCoordinates(String.valueOf(y));
                        arrayListCoordinates.add(coordinate);
                        final Intent tagIntent = new Intent(getActivity(), TagPeopleActivity.class);
                        tagIntent.putIntegerArrayListExtra("tag_people", tagPeopleIdEdit);

                        StoriesFragmentCopy.this.startActivityForResult(tagIntent, TAG_REQUEST);
                        return false;
                }
                });
            } else if (mode == 2) {
                // The location picker's result comes back through ADD_LOCATION_REQUEST.
                isEditableLocation = true;
                this.startActivityForResult(new Intent(getActivity(),
                        AddLocationActivity.class),
                        ADD_LOCATION_REQUEST);
            }
        } else {

            rv_widget.setVisibility(View.VISIBLE);
            im_back.setVisibility(View.VISIBLE);
            im_tick.setVisibility(View.VISIBLE);
            tv_done.setVisibility(View.GONE);
            tv_description.setVisibility(View.VISIBLE);
            tv_location.setVisibility(View.VISIBLE);
            if(!tv_location.getText().toString().equals("")) im_loc.setVisibility(View.VISIBLE);

            if (mode == 0) {
                isEditableDescription = false;
                et_caption.setVisibility(View.GONE);
                CommonUtils.hideKeyborad(et_caption, getActivity());
            } else if (mode == 1) {
                isEditableTag = false;
                if (arrayListView != null || arrayListView.size() == 0) {
                    for (int i = 0; i < arrayListView.size(); i++) {
                        arrayListView.get(i).findViewById(R.id.imClose).setVisibility(View.GONE);
                    }
                }
                // Removing the touch handler stops new tags from being placed outside tag mode.
                im_image.setOnTouchListener(null);
            } else if (mode == 2) {
                isEditableLocation = false;
            }
        }
    }

    /**
     * Sends the image upload with the fields gathered in onOkClick and the saved image as
     * filePath.
     */
    private void uploadPost() {
        UploadData data = new UploadData(description, location, postExpDate, jsonArray, filePath, thumbnailPath, watermark, mediaType, duration);
        iViewStoriesController.uploadFile(data, userId, this);
    }

    @Override
    public void onEditTextChangeListener(final View rootView, String text, int colorCode) {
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
    public void onRemoveViewListener(int numberOfAddedViews,String text) {
        for(int i=0;i<arrayListDescription.size();i++){
            if(arrayListDescription.get(i).equals(text)){
                arrayListDescription.remove(i);
            }
        }
    }

    @Override
    public void onStartViewChangeListener(ViewType viewType) {

    }

    @Override
    public void onStopViewChangeListener(ViewType viewType) {

    }

    /**
     * Returns the last word only when it starts with "#", for example "#sum"; otherwise it returns
     * null.
     */
    private String searchHashTag(String input) {
        String lastWord = getLastWord(input);
        if (lastWord != null && lastWord.startsWith("#")){
            return lastWord;
        }else    {
            return null;
        }
    }

    /**
     * Text with a space gives the part after the last space, or null when the text ends in a
     * space. Text without spaces is returned whole: "a #b" gives "#b", "a " gives null, and "#x"
     * gives "#x".
     */
    private String getLastWord(String input) {
        if(input.contains(" ")){
            if (! input.endsWith(" "))
                input = input.substring(input.lastIndexOf(" ") + 1);
            else
                input = null;
        }
        return input;
    }
    /**
     * getRealMetrics gives the full display size, system bars included, unlike the window metrics
     * used in getBitmap.
     */
    public static int getDeviceWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        @SuppressWarnings("deprecation")
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getRealMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int getDeviceHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        @SuppressWarnings("deprecation")
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * While an upload is running, back only shows a wait message; otherwise it closes the upload
     * panel.
     */
    public void postsUploadOnBackPressed() {
        if(isUploadingPost){
            Toast.makeText(getContext(),"Please wait uploading your post",Toast.LENGTH_SHORT).show();
        }else{
            hideUploadPostUi();
        }
    }

    /**
     * Marks the upload as running, stores the URL-encoded title, and passes the upload record to
     * the task's background method.
     */
    private void startUploadPost(){
        isUploadingPost = true;
        mItemUploadPost.postTitle = ""+Uri.encode(""+ET_post_title.getText());
        UploadFileAsync task = new UploadFileAsync();
        task.doInBackground(mItemUploadPost);
    }
    /**
     * Fills the upload record from the current video path, the encoded title and the user id.
     * Uri.encode turns "my post" into "my%20post". It then pauses the video and swaps the compose
     * view for the upload start panel.
     */
    private void showUploadPostUi() {
        mItemUploadPost.filePath = mVideoPath;
        mItemUploadPost.isOriginalMusic = "1";
        mItemUploadPost.postTitle = ""+Uri.encode(""+ET_post_title.getText());
        mItemUploadPost.userId = userId;
        mItemUploadPost.musicTitle = "";
        isShowingUploadUI = true;
        if(mVideoView != null) mVideoView.pause();
        FL_main.setVisibility(View.GONE);
        LL_upload_progress.setVisibility(View.GONE);
        LL_upload_start.setVisibility(View.VISIBLE);
        LL_posts_upload_container.setVisibility(View.VISIBLE);
    }
    /**
     * Resumes the video and brings back the compose view, hiding both upload panels.
     */
    private void hideUploadPostUi() {
        isShowingUploadUI = false;
        if(mVideoView != null) mVideoView.resume();
        LL_upload_start.setVisibility(View.GONE);
        LL_posts_upload_container.setVisibility(View.GONE);
        LL_upload_progress.setVisibility(View.GONE);
        FL_main.setVisibility(View.VISIBLE);
    }

    /**
     * Swaps the start panel for the progress panel while keeping the compose view hidden.
     */
    private void updateUiUploadPostProgress() {
        if(mVideoView != null) mVideoView.pause();
        FL_main.setVisibility(View.GONE);
        LL_upload_start.setVisibility(View.GONE);
        LL_posts_upload_container.setVisibility(View.VISIBLE);
        LL_upload_progress.setVisibility(View.VISIBLE);
    }

    /**
     * Closes the panel and clears the running flag before showing the failure popup with
     * POST_UPLOAD_FAILED.
     */
    private void postUploadFailed(String message){
        hideUploadPostUi();
        isUploadingPost = false;
        CommonUtils.showCommonDialogPopupFragment(getActivity(),
                "Failed to upload", message, "BACK", null, POST_UPLOAD_FAILED);
    }

    /**
     * On success, clearing the flag, closing the panel and showing the popup wait 500 ms. On
     * failure they happen at once, with POST_UPLOAD_FAILED.
     */
    private void postUploadResponse(boolean isSuccess){
        if(isSuccess){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isUploadingPost = false;
                    hideUploadPostUi();
                    CommonUtils.showCommonDialogPopupFragment(getActivity(),
                            "Uploaded...", "Your post has been " +
                                    "successfully uploaded and will be available to everyone in a few seconds"
                            , "OK", null, POST_UPLOAD_SUCCESS);
                }
            },500);
        }else{
            isUploadingPost = false;
            hideUploadPostUi();
            CommonUtils.showCommonDialogPopupFragment(getActivity(),
                    "Failed", getString(R.string.sorry_unable_to_complete_request), "BACK",
                    null, POST_UPLOAD_FAILED);
        }
    }

    /**
     * Builds a multipart upload from the video at mVideoPath and the thumbnail at mVideoThumbnail.
     * The user id, title and music title are added, then music fields that depend on the stored
     * compose state, then the stored server key and access token. The request is enqueued through
     * the uploader service. When the video file is missing it returns without sending anything.
     */
    public class UploadFileAsync extends AsyncTask<ItemUploadPost, Void, String> {
        private int serverResponseCode;

        @Override
        protected String doInBackground(ItemUploadPost... data) {
            Log.e(TAG,"ASYNC TASK HAS BEEN STARTED");


            try {
                ItemUploadPost mPostData = data[0];
                String sourcePath = mVideoPath;
                File sourceFile = new File(sourcePath);
                if (!sourceFile.exists()) {
                    return "Executed";
                }
                try {
                    File file = new File(mVideoPath);
                    File thumbnail = new File(mVideoThumbnail);

                    RequestBody requestFile =
                            RequestBody.create(MediaType.parse("video/*"), file);
                    RequestBody thumbnailRequestFile =
                            RequestBody.create(MediaType.parse("image/*"), thumbnail);
                    MultipartBody.Part body =
                            MultipartBody.Part.createFormData("post_source", mVideoPath, requestFile);
                    MultipartBody.Part post_thumbnail =
                            MultipartBody.Part.createFormData("post_thumbnail", mVideoThumbnail, thumbnailRequestFile);

                    Map<String, RequestBody> params = new HashMap<>();
                    params.put("user_id", CommonUtils.createRequestBody(mPostData.userId));
                    params.put("post_title", CommonUtils.createRequestBody(mPostData.postTitle));
                    params.put("music_title", CommonUtils.createRequestBody(mPostData.musicTitle));
                    // Original music is sent with music id "0"; otherwise the stored music id is
                    // sent.
                    if(ComposeConstants.isOriginalMusic(getContext())){
                        params.put("is_original_music", CommonUtils.createRequestBody("1"));
                        params.put("music_id", CommonUtils.createRequestBody("0"));
                    }else{
                        params.put("is_original_music", CommonUtils.createRequestBody("0"));
                        params.put("music_id", CommonUtils.createRequestBody(ComposeConstants.getMusicId(getContext())));
                    }
                    final String server_access_token = GlobalPreferManager
                            .getString("access_token","");
                    final String server_key = GlobalPreferManager
                            .getString("server_key","");
                    params.put("server_key", CommonUtils.createRequestBody(server_key));
                    params.put("access_token", CommonUtils.createRequestBody(server_access_token));

                    // execute and upload request
                    App.getUploaderService()
                            .uploadPost(body, params, post_thumbnail)
                            .enqueue(new Callback<JsonObject>() {
                                @Override
                                public void onResponse(Call<JsonObject> call,
                                                       Response<JsonObject> response) {
                                    try {
                                        // A missing body becomes the string "null", which
                                        // JSONObject rejects, so it is reported as a failed
                                        // upload, like a false "status".
                                        String resp = ""+response.body();
                                        Log.e(TAG,"ASYNC TASK HAS BEEN ENDED WITH RESPONSE");
                                        Log.e("response",resp);
                                        JSONObject jsonObject =
                                                new JSONObject(resp);
                                        if(jsonObject.getBoolean("status")){
                                            postUploadResponse(true);
                                        }else{
                                            postUploadResponse(false);
                                        }

                                    }catch (JSONException e){
                                        e.printStackTrace();
                                        postUploadResponse(false);
                                    }

                                }
                                @Override
                                public void onFailure(Call<JsonObject> call,
                                                      Throwable t) {
                                    // Transport failures all show the connectivity message through
                                    // postUploadFailed.
                                    postUploadFailed("Please check your internet connectivity before trying again");
                                    Log.e(TAG,"ASYNC TASK HAS BEEN ENDED WITH ERROR");
                                    Log.e(TAG,""+t.getMessage());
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

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }


    }
    /**
     * Copies the file in 1 KB chunks; both streams are closed even when a read or write fails.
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
    /**
     * Creates a cache folder named with the current time in milliseconds and copies the current
     * video into it as video.mp4. It then starts PostManagerService with the folder, the encoded
     * title, the original-music flag and the music id. The tick and add-sound actions are hidden
     * so the same post is not sent twice.
     */
    private void finalizeVideoPost(){
        final String directory_timestamp = ""+System.currentTimeMillis();
        final String post_title = ""+Uri.encode(""+ET_post_title.getText());
        final String dir_path = getContext()
                .getExternalCacheDir() + "/" +directory_timestamp+"/";
        final String is_original_music = ComposeConstants
                .isOriginalMusic(getContext()) ? "1" : "0";
        final String music_id = ComposeConstants
                .isOriginalMusic(getContext()) ? "0" : ComposeConstants.getMusicId(getContext());

        /**
         * make directory & copy video into its directory
         */
        File dir = new File(dir_path);
        File video_in = new File(mVideoPath);
        File video_out = new File(dir_path+"video.mp4");
        // The copy and service start happen only when this call creates the folder and the source
        // video exists; otherwise nothing is queued, and the panel is still closed below.
        if(dir.mkdirs()){
            if(video_in.exists()){
                try {
                    copy(video_in,video_out);
                    Intent intent = new Intent(getContext(),PostManagerService.class);
                    intent.putExtra("source_directory",dir_path);
                    intent.putExtra("post_title", post_title);
                    intent.putExtra("is_original_music",is_original_music);
                    intent.putExtra("music_id",music_id);
                    getContext().startService(intent);
                    im_tick.setVisibility(View.GONE);
                    textViewAddSound.setVisibility(View.GONE);

                    CommonUtils.showCommonDialogPopupFragment(getActivity(),
                            "Your post will be uploaded in the background", "Your post has started " +
                                    "uploading to Tempzter, this post will be available to everyone when the upload process is complete"
                            , "BACK", null, POST_UPLOAD_SUCCESS);
                } catch (IOException e) {
                    e.printStackTrace();
                    CommonUtils.showCommonDialogPopupFragment(getActivity(),
                            "Failed", getString(R.string.sorry_unable_to_complete_request), "BACK",
                            null, POST_UPLOAD_FAILED);
                }
            }

        }

        // Runs on every path, so the compose view comes back whether or not the post was queued.
        hideUploadPostUi();
    }
}
