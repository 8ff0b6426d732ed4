/*
 * Builds one story from a captured image or video, lets the user decorate it, and sends it through
 * IStoriesController for upload. initViews takes the media from ResultHolder and sets up either
 * the photo editor and image views or the looping video player. The buttons route through onClick
 * into isEditDes, which opens one editing mode at a time (text, people tags, location) until
 * tv_done closes it. For videos, a chosen sound is copied or downloaded into the external cache,
 * trimmed to the video length with AudioTrimmer, and muxed by a chain of FFmpeg commands whose
 * output replaces filePath. onOkClick gathers location, expiry, tags and watermark into fields:
 * images are saved from the editor after a storage permission check and then uploaded by
 * uploadPost, while videos are uploaded at once.
 */
package com.evrevo.tempzter.ui.main.stories;

import android.Manifest;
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
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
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
import com.evrevo.tempzter.ui.main.compose.ComposeConstants;
import com.evrevo.tempzter.ui.main.compose.OnComposeInteractionListener;
import com.evrevo.tempzter.ui.main.compose.add_location.AddLocationActivity;
import com.evrevo.tempzter.ui.main.compose.compose_share_to.upload_progress.ProgressRequestBody;
import com.evrevo.tempzter.ui.main.compose.model.ResultHolder;
import com.evrevo.tempzter.ui.main.compose.model.UploadData;
import com.evrevo.tempzter.ui.main.compose.tag.TagModel;
import com.evrevo.tempzter.ui.main.compose.tag_people.TagPeopleActivity;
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
import java.util.List;

import jp.wasabeef.blurry.Blurry;

import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_CANCEL;
import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_SUCCESS;

/**
 * Acts as the callback target for many sources: view clicks, caption text changes, the stories
 * controller, upload progress, the expiry wheel, the photo editor and the permission helper all
 * call back into this one activity and share its fields.
 */
public class StoriesComposeActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher,
        IStoriesControllerCallback, ProgressRequestBody.UploadCallbacks, WheelPicker.OnItemSelectedListener,
        OnPhotoEditorListener, PermissionResultCallback, OnDeleteClickListener {

    /**
     * Caption field used only for videos; its text becomes the description in onOkClick and drives
     * hashtag lookups through afterTextChanged.
     */
    private MultiAutoCompleteTextView et_caption;
    private ProportionalImageView im_image;
    private ImageView im_image_des, im_image_tag, im_image_location, im_image_watermark, im_expiry_date, im_rotate, im_loc;
    private TextView tv_location, tv_days_done, tv_days_selected, tv_display_day, tv_done;
    private RelativeLayout rv_widget;
    private TextView tv_description, textViewAddSound;
    private ImageView im_back, im_tick, im_background, imClose;

    /**
     * At most one of the three isEditable flags for description, tag and location is set at a time
     * by isEditDes, and tv_done checks them in that order to decide which mode to close; the
     * watermark flag is a plain on/off toggle.
     */
    private boolean isEditableDescription = false;
    private boolean isEditableTag = false;
    private boolean isEditableLocation = false;
    private boolean isEditableWatermark = false;

    private FrameLayout fl_main, frame_layout;
    /**
     * Request codes that onActivityResult uses to tell the tag picker, the sound picker and the
     * location picker apart.
     */
    public static final int TAG_REQUEST = 100;
    public static final int ADD_MUSIC = 102;
    public static final int ADD_LOCATION_REQUEST = 107;

    private JsonArray jsonArray;
    private PermissionUtils permissionUtils;
    /**
     * Profile ids of tagged people, kept index-aligned with arrayListCoordinates;
     * taggedUsersToJsonArray returns an empty array when the two sizes differ.
     */
    private ArrayList<Integer> tagPeopleIdEdit = new ArrayList<>();

    /**
     * Tap positions in base coordinates, one per tag; an entry is added on each tap before the
     * picker opens and removed again if the picker returns without a user.
     */
    private ArrayList<TagModel> arrayListCoordinates = new ArrayList<>();
    private ArrayList<String> arrayListHashTags;
    /**
     * Tag label views shown over the image, so isEditDes can show or hide each label's close icon.
     */
    private ArrayList<View> arrayListView = new ArrayList<>();
    private ArrayList<User> arrayListUser = new ArrayList<>();

    private IStoriesController iViewStoriesController;
    private WheelPicker wheelCenter;
    private FullScreenDialog mFullScreenDialog;
    private Dialog dialog;
    private RecyclerView recyclerView;

    /**
     * location, description, days and watermark are filled in by the editing modes and onOkClick,
     * then read when the UploadData is built.
     */
    private String userId, location = "", description = "", days = "", watermark = "";
    /**
     * Wheel position chosen in the expiry dialog; it keeps its previous value if the user confirms
     * without turning the wheel.
     */
    private int item_days_position;
    private FrameLayout flImageContainer;

    private File video;
    private VideoView mVideoView;
    private PhotoEditorView mPhotoEditorView;
    private PhotoEditor mPhotoEditor;
    private String imagePath;
    /**
     * Path of the file that will be uploaded: the original image or video at first, then the saved
     * edited image, or the muxed video after a sound has been added.
     */
    private String filePath = "";
    /**
     * Path of a JPEG frame taken from the video in initViews; it stays at its initial value for
     * images.
     */
    private String thumbnailPath = "";

    private OnComposeInteractionListener mListener;
    public static final int MEDIA_TYPE_VIDEO = 0;
    public static final int MEDIA_TYPE_IMAGE = 1;
    /**
     * Set in initViews to MEDIA_TYPE_IMAGE or MEDIA_TYPE_VIDEO and sent with the upload; the sound
     * button also checks it.
     */
    private int mediaType = MEDIA_TYPE_VIDEO;
    private int duration;
    private String postExpDate;
    private int degree = 0;

    ArrayList<String> permissions = new ArrayList<>();
    private SurfaceView surface_view;
    private SurfaceHolder mSurfaceHolder;
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * Where saveImage wrote the edited PNG, so onUploadFileSuccess can delete it after the upload.
     */
    private String savedImagePath = "";
    private int mCurrentPosition = 0;
    /**
     * Text items added onto the photo, in the order added; onRemoveViewListener drops removed ones
     * and onOkClick joins the rest into the image description.
     */
    private ArrayList<String> arrayListDescription = new ArrayList<>();

    /**
     * Video length in milliseconds, set when the player is prepared; setUpAudioTrimmer uses it as
     * both the shortest and longest allowed audio span.
     */
    private int VIDEO_DURATION = 0;
    private AudioTrimmer mAudioTrimmer;
    /**
     * Tracks whether the preview is meant to be playing, so the toggle in onClick and the sound
     * button can pause and resume it.
     */
    private boolean isPlaying = true;

    public StoriesComposeActivity() {
        // Required empty public constructor
    }

    public static StoriesComposeActivity newInstance() {
        StoriesComposeActivity fragment = new StoriesComposeActivity();
        return fragment;
    }

    /**
     * Sets the layout, prepares the downloader and helpers, then builds the screen; initViews must
     * run last because it reads the media and needs the controller and dialog already created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_trimmer);
        // The downloader must be initialised before validateSelectedMusic starts any sound
        // download.
        PRDownloader.initialize(getApplicationContext());

        // The controller gets this activity both as its callback and as its context, so its
        // results land in the onGetHashTags and onUpload methods below.
        iViewStoriesController = new StoriesController((IStoriesControllerCallback) this, this);
        // Falls back to "0" when no logged id is stored; the value is passed to every upload.
        userId = GlobalPreferManager.getString("logged_id", "0");
        permissionUtils = new PermissionUtils(this);

        permissionUtils.setPermissionResultCallback(this);
        // The only permission checked before saving an edited image in onOkClick.
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        mFullScreenDialog = new FullScreenDialog(StoriesComposeActivity.this, false);
        mListener = (OnComposeInteractionListener) this;
        initViews();
    }

    /**
     * Stops video playback and releases the audio trimmer when the screen goes away, since both
     * keep media players running.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
        if (mAudioTrimmer != null) {
            mAudioTrimmer.destroy();
        }
    }

    /**
     * Binds all views, registers click handlers, then chooses image or video mode from
     * ResultHolder and finally builds the photo editor over mPhotoEditorView.
     */
    protected void initViews() {
        mVideoView = findViewById(R.id.video_loader);
        mAudioTrimmer = findViewById(R.id.audioTrimmer);
        surface_view = findViewById(R.id.surface_view);
        im_rotate = findViewById(R.id.im_rotate);
        im_image = findViewById(R.id.im_image);
        im_image_des = findViewById(R.id.im_image_des);
        im_image_location = findViewById(R.id.im_image_location);
        im_image_tag = findViewById(R.id.im_image_tag);
        im_image_watermark = findViewById(R.id.im_image_watermark);
        im_expiry_date = findViewById(R.id.im_expiry_date);

        et_caption = findViewById(R.id.et_caption);
        fl_main = findViewById(R.id.fl_main);
        rv_widget = findViewById(R.id.rv_widget);
        tv_done = findViewById(R.id.tv_done);
        im_back = findViewById(R.id.im_back);
        im_tick = findViewById(R.id.im_tick);
        tv_description = findViewById(R.id.tv_description);
        flImageContainer = findViewById(R.id.flImageContainer);
        tv_location = findViewById(R.id.tv_location);
        tv_days_selected = findViewById(R.id.tv_days_selected);
        im_background = findViewById(R.id.im_background);
        im_loc = findViewById(R.id.im_loc);
        mPhotoEditorView = findViewById(R.id.photoEditorView);
        frame_layout = findViewById(R.id.frame_layout);
        textViewAddSound = findViewById(R.id.textView_add_sound);

        im_image_des.setOnClickListener(this);
        im_image_location.setOnClickListener(this);
        im_image_tag.setOnClickListener(this);
        im_image_watermark.setOnClickListener(this);
        im_expiry_date.setOnClickListener(this);
        im_rotate.setOnClickListener(this);
        tv_done.setOnClickListener(this);
        im_back.setOnClickListener(this);
        im_tick.setOnClickListener(this);
        et_caption.addTextChangedListener(this);
        textViewAddSound.setOnClickListener(this);

        // An image path takes precedence: if both an image path and a video are present, the
        // screen runs in image mode.
        video = ResultHolder.getVideo();
        imagePath = ResultHolder.getImagePath();

        /*
         * Check for file type if its a video or image
         * */
        if (imagePath != null) {
            filePath = imagePath;
            mediaType = MEDIA_TYPE_IMAGE;
            im_image.setVisibility(View.VISIBLE);
            im_rotate.setVisibility(View.VISIBLE);
            mVideoView.setVisibility(View.GONE);
            // One decoded bitmap feeds both the editor's source view and the blurred background
            // set in loadImage.
            Bitmap bitmap = CommonUtils.getBitmapFromImage(imagePath);
            mPhotoEditorView.getSource().setImageBitmap(bitmap);
            loadImage(imagePath, bitmap);
        } else if (video != null) {
            filePath = video.getAbsolutePath();
            mediaType = MEDIA_TYPE_VIDEO;
            // For videos a thumbnail frame is turned into a bitmap, written to a timestamped JPEG,
            // and its path kept in thumbnailPath for the upload.
            Bitmap thumbBitmap = FileUtil.createThumbnailFromPath(filePath, 1);
            Uri uri = FileUtil.getUri(FileUtil.convertBitmapToFile(this, "thumb_" + System.currentTimeMillis() + ".jpg", thumbBitmap));
            thumbnailPath = FileUtil.getPath(this, uri);

            // Tagging, watermark and rotation only apply to images, so their buttons are hidden in
            // video mode.
            im_image.setVisibility(View.GONE);
            im_image_tag.setVisibility(View.GONE);
            im_image_watermark.setVisibility(View.GONE);
            im_rotate.setVisibility(View.GONE);
            mVideoView.setVisibility(View.VISIBLE);
            loadVideo(video.getAbsolutePath());
        }

        /*
         * Create photo editor for images
         * */
        mPhotoEditor = new PhotoEditor.Builder(this, mPhotoEditorView)
                .setPinchTextScalable(true)
                .build();
        // The editor reports text taps and view removals back here through
        // onEditTextChangeListener and onRemoveViewListener.
        mPhotoEditor.setOnPhotoEditorListener(this);
        // The stored preference is the wheel position, so one is added for the label; with nothing
        // stored it shows "1 d".
        tv_days_selected.setText((GlobalPreferManager.getInt("expery_days", 0) + 1) + " d");

    }

    private byte[] fileToBytes(File file) {
        byte[] bytes = new byte[0];
        try (FileInputStream inputStream = new FileInputStream(file)) {
            bytes = new byte[inputStream.available()];
            inputStream.read(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * Handles the three pickers started from this screen: tagged people, location and sound.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TAG_REQUEST) {
            if (resultCode == RESULT_OK) {

                // Only the first user in the returned list is used for the tag that was just
                // placed.
                ArrayList<User> tagPeopleList = data.getParcelableArrayListExtra("key_tag_people");
                arrayListUser = data.getParcelableArrayListExtra("key_tag_people");
                // The id is appended at the same index as the coordinate added by the touch
                // listener in isEditDes, keeping the two lists aligned.
                tagPeopleIdEdit.add(Integer.valueOf(tagPeopleList.get(0).getUserProfileId()));

                // Each tag is a separate row_tag view added to flImageContainer with its own name
                // and close icon.
                final View child = LayoutInflater.from(this).inflate(R.layout.row_tag, flImageContainer, false);
                TextView tvUserName = child.findViewById(R.id.tvUserName);
                ImageView imClose = child.findViewById(R.id.imClose);
                flImageContainer.addView(child);

                tvUserName.setText(tagPeopleList.get(0).getUserName());
                imClose.setVisibility(View.VISIBLE);
                try {
                    // The label is positioned only after layout, when the container has a real
                    // size; the last stored coordinate is converted from base coordinates back to
                    // screen pixels relative to the container's width and height.
                    child.getViewTreeObserver().addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {

                                    AppUtils.setChildPosition(
                                            CommonUtils.toScreenCoordinate((int) Float.parseFloat(arrayListCoordinates.get(arrayListCoordinates.size() - 1).getxCoordinates()),
                                                    flImageContainer.getWidth()),
                                            CommonUtils.toScreenCoordinate((int) Float.parseFloat(arrayListCoordinates.get(arrayListCoordinates.size() - 1).getyCoordinates()),
                                                    flImageContainer.getHeight()),
                                            child, flImageContainer);

                                    // The listener removes itself so the label is placed only once
                                    // and later layouts do not move it.
                                    child.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                }
                            });
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                arrayListView.add(child);
                // Tag label click
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

                // The coordinate is captured now so the close handler removes this tag's own entry
                // even if more tags are added later.
                final TagModel tagModel = arrayListCoordinates.get(arrayListCoordinates.size() - 1);
                //CLOSE CLICK
                imClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((ViewGroup) v.getParent()).removeView(v);
                        ((ViewGroup) child.getParent()).removeView(child);
                        // Integer.valueOf makes this remove the matching id as an object rather
                        // than treating the number as a list index.
                        tagPeopleIdEdit.remove(Integer.valueOf(tagPeopleList.get(0).getUserProfileId()));
                        arrayListView.remove(child);
                        arrayListCoordinates.remove(tagModel); //Remove this tag's coordinate
                    }
                });

            } else {
                // Without a chosen user, the coordinate added on tap is dropped so the id and
                // coordinate lists stay the same size.
                if (arrayListCoordinates.size() > 0) { //IF no user was selected remove the last coordinate
                    arrayListCoordinates.remove(arrayListCoordinates.size() - 1);
                }
            }
        } else if (requestCode == ADD_LOCATION_REQUEST) {
            if (resultCode == RESULT_OK) {
                // On success the location is stored and shown, but the location editing mode stays
                // open until tv_done closes it.
                String placeName = data.getStringExtra("place");
                data.getStringExtra("address");
                location = placeName;
                tv_location.setVisibility(View.VISIBLE);
                im_loc.setVisibility(View.VISIBLE);
                tv_location.setText(location);
            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                // On an error result the location row is shown when no location has been chosen
                // yet and hidden otherwise, and the location mode is closed.
                PlaceAutocomplete.getStatus(this, data);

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
            // A sound result is handled whenever data is present, whatever the result code.
            if (data != null) {
                validateSelectedMusic(data);
            }
        }

    }

    /**
     * Type 10 means the sound is a local file path that is copied into the cache; any other type
     * is treated as a URL and downloaded into the cache. Either way the trimmer is set up once the
     * file is in place.
     */
    private void validateSelectedMusic(Intent data) {
        Log.e("validateSelectedMusic ", "RECEIVED MUSIC RESPONSE");
        Log.e("SELECTED MUSIC TYPE", "" + data.getIntExtra("music_source_type", 0));
        Log.e("SELECTED MUSIC SOURCE", "" + data.getStringExtra("music_source"));

        int musicTye = data.getIntExtra("music_source_type", 0);
        if (musicTye == 10) {
            File file = new File(data.getStringExtra("music_source"));
            if (file.exists()) {
                Log.e("validateSelectedMusic ", "FILE EXISTS");
                try {
                    copyMusicFile(file);
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(StoriesComposeActivity.this, "Could not continue with the selected file format, App does not support it", Toast.LENGTH_SHORT).show();
                }
            } else {
                //Show the file does not exist error
                Toast.makeText(StoriesComposeActivity.this, "Could not continue with the selected file format, App does not support it", Toast.LENGTH_SHORT).show();
            }
        } else {

            // Any leftover temporary sound is deleted first, so the trimmer does not open a stale
            // file.
            String musicUrl = data.getStringExtra("music_source");
            File checkFile = new File(getExternalCacheDir() + "/" + ComposeConstants.COMPOSE_TEMP_MUSIC);
            if (checkFile.exists()) {
                checkFile.delete();
            }
            // The blocking progress dialog stays up until the download either completes or fails.
            mFullScreenDialog.show();
            // The file is saved under the literal name tempMusic.mp3 in the external cache, while
            // the delete check and the trimmer use ComposeConstants.COMPOSE_TEMP_MUSIC, so both
            // must name the same file for the trimmer to find the download.
            PRDownloader.download(musicUrl, String.valueOf(getExternalCacheDir()), "tempMusic.mp3")
                    .build().start(new OnDownloadListener() {
                @Override
                public void onDownloadComplete() {
                    //Show Trimmer
                    setUpAudioTrimmer();
                    mFullScreenDialog.dismiss();
                }

                @Override
                public void onError(com.downloader.Error error) {
                    // On a failed download the trimmer is hidden and the normal buttons come back.
                    mFullScreenDialog.dismiss();
                    updateUiOnMusicTrimEnd();
                }
            });
            Toast.makeText(StoriesComposeActivity.this, "Could not continue with the selected file format, App does not support it", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Copies the chosen sound byte for byte into the cache file that the trimmer reads, then opens
     * the trimmer; an IOException reaches validateSelectedMusic, which shows an error toast.
     */
    public void copyMusicFile(File source) throws IOException {
        File dest = new File(getExternalCacheDir() + "/" + ComposeConstants.COMPOSE_TEMP_MUSIC);
        try (InputStream is = new FileInputStream(source);
             OutputStream os = new FileOutputStream(dest)) {
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at the end of the stream, which ends the loop; each pass writes only
            // the bytes actually read, up to 1024.
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
            // The trimmer is started only after the whole file has been copied.
            setUpAudioTrimmer();
        }
    }


    /**
     * Sets up the trimmer for the cached sound and links it to the video preview, so the user
     * hears the sound against the picture while choosing the part to keep.
     */
    private void setUpAudioTrimmer() {
        // Using the same value for minimum and maximum fixes the kept audio span to the video's
        // length. VIDEO_DURATION is only set once initializePlayer has prepared the video; before
        // that it is 0.
        mAudioTrimmer.setMaxDuration(VIDEO_DURATION);
        mAudioTrimmer.setMinDuration(VIDEO_DURATION);
        mAudioTrimmer.setOnAudioTrimmerListener(new OnAudioTrimmerListener() {
            @Override
            public void onAudioStartPlaying() {
                // Every time the audio preview starts, the video restarts from its beginning,
                // keeping the two roughly in step.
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
                // The video's prepared listener is replaced so that, if the video prepares again,
                // it is muted and does not loop while the sound is previewed.
                mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.setVolume(0, 0);
                        mp.setLooping(false);
                    }
                });
                // Pausing and seeking to the first millisecond before playing the audio makes
                // onAudioStartPlaying start both from the beginning together.
                mVideoView.pause();
                mVideoView.seekTo(1);
                mAudioTrimmer.play();
            }

            @Override
            public void onCompletedTrim(long[] startAndEndValue) {
                mFullScreenDialog.show();

                // The trimmer's values are divided by 1000 and truncated for FFmpeg; for example
                // 12750 and 27900 give a cut from 12 to 27.
                int startTime = (int) (startAndEndValue[0] / 1000);
                int endTime = (int) (startAndEndValue[1] / 1000);

                String tempMusicPath = getExternalCacheDir() + "/" + ComposeConstants.COMPOSE_TEMP_MUSIC;
                String finalMusicPath = getExternalCacheDir() + "/" + ComposeConstants.COMPOSE_FINAL_MUSIC;
                String tempVideoPath = getExternalCacheDir() + "/" + ComposeConstants.COMPOSE_TEMP_VIDEO;
                String finalVideoPath = getExternalCacheDir() + "/" + ComposeConstants.COMPOSE_FINAL_VIDEO;


                // Old outputs from an earlier trim are removed so both commands write fresh files.
                File checkFile = new File(finalMusicPath);
                if (checkFile.exists())
                    checkFile.delete();
                File finalFile = new File(finalVideoPath);
                if (finalFile.exists())
                    finalFile.delete();
                // The first command cuts the sound between the two times with stream copy into the
                // final sound file; the second takes the video stream from the temporary video and
                // the audio from that cut sound, copies both without re-encoding into the final
                // video, and overwrites it.
                String[] complexCommand = {"-i " + tempMusicPath + " -ss " + startTime + " -to " + endTime + " -c copy " + finalMusicPath
                        , "-i " + tempVideoPath + " -i " + finalMusicPath + " -map  0:v -map 1:a -c:v copy -c:a copy " + finalVideoPath + " -y"};

                // The second command reads the first one's output, so they must run in this order;
                // startMuxingVideo starts the next only after the previous succeeds.
                startMuxingVideo(complexCommand, 0);
            }

            // Closing the trimmer without trimming just restores the normal buttons.
            @Override
            public void onExitedTrim() {
                updateUiOnMusicTrimEnd();
            }

            // Audio pauses while the user drags the selection and resumes when the drag ends.
            @Override
            public void onStartSeek() {
                mAudioTrimmer.pause();
            }

            @Override
            public void onStopSeek() {
                mAudioTrimmer.play();
            }

            @Override
            public void onError(String message) {
                Toast.makeText(StoriesComposeActivity.this, message, Toast.LENGTH_LONG).show();
                showMusicEditorDialog("Something went wrong..!", message);
                updateUiOnMusicTrimEnd();
            }
        });

        // The trimmer always reads the cache copy, whether it came from a local file or a
        // download.
        Uri audioUri = Uri.fromFile(new File(getExternalCacheDir() + "/" + ComposeConstants.COMPOSE_TEMP_MUSIC));
        mAudioTrimmer.setAudioURI(audioUri);
        mAudioTrimmer.setAudioInformationVisibility(true);
        mAudioTrimmer.setVisibility(View.VISIBLE);
    }


    /**
     * While trimming, the confirm, add-sound and widget controls are hidden so no other action
     * starts during the edit.
     */
    private void updateUiOnMusicTrimStart() {
        if (mAudioTrimmer != null)
            mAudioTrimmer.setVisibility(View.VISIBLE);
        im_tick.setVisibility(View.INVISIBLE);
        textViewAddSound.setVisibility(View.INVISIBLE);
        rv_widget.setVisibility(View.INVISIBLE);

    }

    /**
     * Hides and releases the trimmer and brings back the controls; called on exit, error, failed
     * download, failed mux and finished mux.
     */
    private void updateUiOnMusicTrimEnd() {
        if (mAudioTrimmer != null) {
            mAudioTrimmer.setVisibility(View.GONE);
            mAudioTrimmer.destroy();
        }
        im_tick.setVisibility(View.VISIBLE);
        textViewAddSound.setVisibility(View.VISIBLE);
        rv_widget.setVisibility(View.VISIBLE);
    }

    /**
     * Simple alert with a single OK button that only dismisses it.
     */
    private void showMusicEditorDialog(String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(title);
        builder.setMessage(msg);

        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Ends a failed mux: drops the progress dialog, restores the controls and explains that the
     * files could not be processed.
     */
    private void onMuxFailed() {
        mFullScreenDialog.dismiss();
        updateUiOnMusicTrimEnd();
        showMusicEditorDialog("Sorry, unable to continue", "This process cannot be continued on selected files because these files are not supported");
    }

    /**
     * The muxed video in the cache becomes the file to upload and is loaded into the player;
     * initializePlayer sets the normal prepared listener again, replacing the muted one from the
     * trimmer.
     */
    private void onMuxCompleted() {
        updateUiOnMusicTrimEnd();
        filePath = (getExternalCacheDir() + "/" + ComposeConstants.COMPOSE_FINAL_VIDEO);
        initializePlayer(filePath);
        mFullScreenDialog.dismiss();
    }

    /**
     * Runs the commands one after another, starting at index command_number. Each command starts
     * only after the previous one returned success, so a later command can read an earlier one's
     * output. Success of the last command calls onMuxCompleted. Any failure stops the chain and
     * calls onMuxFailed. A cancelled status stops the chain without changing the UI. An answer that
     * comes after the activity has been destroyed is dropped.
     */
    private void startMuxingVideo(final String[] complexCommand, final int command_number) {
        // Does nothing when command_number is past the end of the array.
        if (complexCommand.length >= command_number + 1) {
            // Each command runs off the UI thread; its exit status comes back on the UI thread.
            FFmpeg.executeAsync(complexCommand[command_number], new ExecuteCallback() {
                @Override
                public void apply(long executionId, int status) {
                    if (isDestroyed()) return;
                    if (status == RETURN_CODE_SUCCESS) {
                        // With two commands: index 0 succeeds, so index 1 starts; when index 1
                        // succeeds, 2 > 2 is false and the chain ends in onMuxCompleted.
                        if (complexCommand.length > command_number + 1) {
                            startMuxingVideo(complexCommand, command_number + 1);
                        } else {
                            Toast.makeText(StoriesComposeActivity.this, "Please Wait almost done", Toast.LENGTH_SHORT).show();
                            onMuxCompleted();
                        }
                    } else if (status == RETURN_CODE_CANCEL) {
                        // Cancelled: nothing to do
                    } else {
                        onMuxFailed();
                    }
                }
            });
        }
    }


    /**
     * Dispatches every registered click by view id; edit buttons go through isEditDes, and
     * tv_days_done comes from the expiry dialog built in showDialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.frame_layout: {
                // Toggles the preview between paused and playing using isPlaying rather than
                // asking the player.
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
            }
            case R.id.im_image_des: {
                isEditDes(true, 0);
                break;
            }
            case R.id.im_image_tag: {
                isEditDes(true, 1);
                break;
            }
            case R.id.im_image_watermark: {
                // Each tap flips the watermark flag and its tint; onOkClick sends the flag as "1"
                // or "0".
                if (isEditableWatermark) {
                    ImageViewCompat.setImageTintList(im_image_watermark, ColorStateList.valueOf(ContextCompat.getColor(StoriesComposeActivity.this, R.color.gray)));
                    isEditableWatermark = false;
                    CommonUtils.showToast(StoriesComposeActivity.this, "Watermark removed");
                } else {
                    ImageViewCompat.setImageTintList(im_image_watermark, ColorStateList.valueOf(ContextCompat.getColor(StoriesComposeActivity.this, R.color.colorPrimaryDark)));
                    isEditableWatermark = true;
                    CommonUtils.showToast(StoriesComposeActivity.this, "Watermark added");
                }
                break;
            }
            case R.id.im_expiry_date: {
                showDialog();
                break;
            }
            // Closes whichever edit mode is open; the description is checked first, then tag, then
            // location.
            case R.id.tv_done: {
                // For video captions the typed text is copied into tv_description, which is hidden
                // when the caption is empty.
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
            }
            case R.id.im_back: {
                // Leaving resets the stored expiry position and clears tags, so the next compose
                // starts from defaults.
                GlobalPreferManager.setInt("expery_days", 0);
                arrayListCoordinates.clear();
                tagPeopleIdEdit.clear();
                onBackPressed();
                break;
            }
            case R.id.im_image_location: {
                isEditDes(true, 2);
                break;
            }
            case R.id.im_rotate:
                rotateImage(filePath);
                break;
            case R.id.textView_add_sound:
                // Sounds only apply to videos; the preview is paused before the sound picker opens
                // and the result comes back as ADD_MUSIC.
                if (mVideoView != null && mediaType == MEDIA_TYPE_VIDEO) {
                    if (isPlaying) {
                        mVideoView.pause();
                        isPlaying = false;
                    }
                    startActivityForResult(new Intent(StoriesComposeActivity.this, ComposeAddSound.class), ADD_MUSIC);
                } else {
                    Toast.makeText(this, "Sounds can only be added to videos", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_days_done:
                // The label shows the wheel's value at the chosen position, while only the
                // position is stored.
                days = wheelCenter.getData().get(item_days_position).toString();
                dialog.dismiss();

                if (days.equals("1")) {
                    tv_days_selected.setText(wheelCenter.getData().get(item_days_position).toString() + " d");
                } else {
                    tv_days_selected.setText(wheelCenter.getData().get(item_days_position).toString() + " d");
                }
                // onOkClick later sends this stored position as postExpDate, and initViews shows
                // it plus one.
                GlobalPreferManager.setInt("expery_days", item_days_position);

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

    /**
     * Top-aligns the caption once it has text and centres an empty one; when the last word starts
     * with "#", asks the controller for matching hashtags.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (et_caption.getText().toString().length() > 0) {
            et_caption.setGravity(Gravity.START | Gravity.TOP);
        } else {
            et_caption.setGravity(Gravity.CENTER_VERTICAL);
        }
        // An emptied caption closes any open suggestion list.
        if (s.toString().equals("")) {
            et_caption.dismissDropDown();
        }
        // For example "nice day #be" sends "#be"; "nice day " sends nothing because the last word
        // is empty.
        if (searchHashTag(s.toString()) != null) {
            iViewStoriesController.onGetHashTags(searchHashTag(s.toString()));
        }
    }

    /**
     * Ends the screen after a successful upload: stops playback, deletes the saved edited image,
     * resets the stored expiry and returns RESULT_OK.
     */
    @Override
    public void onUploadFileSuccess(final String message) {
        if (mVideoView != null)
            mVideoView.stopPlayback();
        // savedImagePath is set only by saveImage, so this delete applies to image uploads.
        File file = new File(savedImagePath);
        if (file.exists())
            file.delete();

        GlobalPreferManager.setInt("expery_days", 0);
        CommonUtils.showToast(StoriesComposeActivity.this, message);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Calls start on the video view that onOkClick stopped and shows the error; the screen stays
     * open so the user can try again.
     */
    @Override
    public void onUploadFileFailed(String message) {
        if (mVideoView != null)
            mVideoView.start();
        CommonUtils.showToast(this, message);
    }

    /**
     * Called when an existing text item on the photo is tapped: the editor dialog opens with its
     * text and colour, and onDone replaces that view's content.
     */
    @Override
    public void onEditTextChangeListener(View rootView, String text, int colorCode) {
        TextEditorDialogFragment textEditorDialogFragment = TextEditorDialogFragment.show(this, text, colorCode);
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

    /**
     * Drops every description entry equal to the removed text, so the image description only joins
     * texts still on the photo.
     */
    @Override
    public void onRemoveViewListener(final int numberOfAddedViews, final String view) {
        for (int i = 0; i < arrayListDescription.size(); i++) {
            if (arrayListDescription.get(i).equals(view)) {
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
     * Turns the returned hashtags into strings for a drop-down adapter on the caption and opens
     * the list straight away.
     */
    @Override
    public void onGetHashTagsSuccess(ArrayList<HashTags> arrayListHashTag) {
        arrayListHashTags = new ArrayList<>();

        for (HashTags hashTags : arrayListHashTag) {
            arrayListHashTags.add(hashTags.getHashTag());
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                arrayListHashTags);
        et_caption.setDropDownBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_hash_tag));
        et_caption.setAdapter(adapter);
        // Suggestions appear automatically only once the current token has at least two
        // characters.
        et_caption.setThreshold(2);
        // Tokens are split on spaces, so a suggestion replaces only the word being typed.
        et_caption.setTokenizer(new CommaTokenizer());
        et_caption.showDropDown();
    }

    @Override
    public void onGetHashTagsFailed(String error) {
    }

    /**
     * Token rules for the caption's suggestions, with tokens separated by spaces.
     */
    public class CommaTokenizer implements MultiAutoCompleteTextView.Tokenizer {

        @Override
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

        @Override
        public int findTokenEnd(CharSequence text, int cursor) {
            // The token ends at the next space after the cursor, or at the end of the text.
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
            // Returns the chosen suggestion followed by a space so typing can continue with the
            // next word.
            int i = text.length();

            while (i > 0 && text.charAt(i - 1) == ' ') {
                i--;
            }

            if (i > 0 && text.charAt(i - 1) == ' ') {
                return text;
            } else {
                // For Spanned text the spans are copied onto the new string so formatting from the
                // adapter is kept.
                if (text instanceof Spanned) {
                    SpannableString sp = new SpannableString(text + " ");
                    TextUtils.copySpansFrom((Spanned) text, 0, text.length(),
                            Object.class, sp, 0);
                    return sp;
                } else {
                    return text + " ";
                }
            }
        }
    }

    @Override
    public void onResponseSuccess(long siteId) {
    }

    @Override
    public void onResponseFailed(String message) {
    }

    /**
     * The permission check in onOkClick lands here once granted, which continues the image flow by
     * saving the edited image.
     */
    @Override
    public void PermissionGranted(int request_code) {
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
     * Writes the editor's result to a new timestamped PNG at the external storage root; on success
     * that file becomes filePath and uploadPost runs, on failure progress is hidden and a toast is
     * shown.
     */
    private void saveImage() {
        File file = new File(Environment.getExternalStorageDirectory()
                + File.separator + System.currentTimeMillis() + ".png");
        try {
            file.createNewFile();
            // The path is kept so onUploadFileSuccess can remove the file afterwards.
            savedImagePath = file.getAbsolutePath();
            mPhotoEditor.saveAsFile(file.getAbsolutePath(), new PhotoEditor.OnSaveListener() {
                @Override
                public void onSuccess(String imagePath) {
                    filePath = imagePath;
                    uploadPost();
                }

                @Override
                public void onFailure(Exception exception) {
                    onShowProgress(false);
                    CommonUtils.showToast(StoriesComposeActivity.this, "Could not save the photo, please try again");
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            onShowProgress(false);
            CommonUtils.showToast(StoriesComposeActivity.this, "Could not save the photo, please try again");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Collects the fields every upload needs, then splits: images go through permission check,
     * save and uploadPost; videos are uploaded directly with the caption and measured duration.
     */
    @Override
    public void onOkClick() {
        onShowProgress(true);
        // The location is read from the label, so whatever text the label shows is what gets sent.
        location = tv_location.getText().toString();
        // The expiry is sent as the stored wheel position, 0 when nothing was chosen.
        postExpDate = String.valueOf(GlobalPreferManager.getInt("expery_days", 0));
        jsonArray = new JsonArray();
        // Tags are sent only when at least one was placed; otherwise an empty array goes out.
        if (tagPeopleIdEdit.size() != 0) {
            jsonArray = taggedUsersToJsonArray(tagPeopleIdEdit, arrayListCoordinates);
        }
        if (isEditableWatermark) {
            watermark = "1";
        } else {
            watermark = "0";
        }
        if (mVideoView != null)
            mVideoView.stopPlayback();
        if (imagePath != null) { //IF MEDIA TYPE IS ANY IMAGE

            // Text items are joined with single spaces, e.g. ["Hi", "there"] gives "Hi there";
            // with no items description keeps its current value.
            for (int i = 0; i < arrayListDescription.size(); i++) {
                if (i == 0)
                    description = arrayListDescription.get(i);
                else
                    description = description + " " + arrayListDescription.get(i);
            }
            // The image upload continues only through PermissionGranted; request code 1 is not
            // checked there.
            permissionUtils.check_permission(permissions, "App Need to all permission for the proper functioning.", 1);
        } else if (video != null) { // IF MEDIA TYPE IS VIDEO TYPE
            // The video caption is encoded by onEmojiWithTextEncode before upload.
            description = et_caption.getText().toString();
            description = CommonUtils.onEmojiWithTextEncode(description);
            // Video uploads pass this freshly measured duration, while uploadPost passes the
            // duration field.
            int duration = getDuration();
            UploadData uploadData = new UploadData(description,
                    location,
                    postExpDate,
                    jsonArray,
                    filePath,
                    thumbnailPath,
                    watermark,
                    mediaType,
                    duration
            );
            iViewStoriesController.uploadFile(uploadData, userId, this);
        }
    }

    /**
     * Decodes the image at path scaled to the screen and turned by its EXIF orientation; returns
     * null if reading fails or decoding runs out of memory.
     */
    private Bitmap getBitmap(String imagePath) {
        Log.e("inside of", "getBitmap" + " = " + imagePath);

        try {
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            bmOptions.inJustDecodeBounds = true;
            Matrix mat = new Matrix();

            int degree = 0;
            // Maps the EXIF orientation tag to degrees; any other value, including a missing tag
            // (-1), leaves 0.
            int orientation = new ExifInterface(imagePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            switch (orientation) {
                case ExifInterface.ORIENTATION_NORMAL:
                    degree = 0;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }

            mat.postRotate(degree);

            // The target size is the current window's display metrics, e.g. 1080 by 1920.
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            Bitmap bmp = null;
            // An OutOfMemoryError leaves bmp null instead of crashing.
            try {
                bmp = loadBitmap(imagePath, degree, width, height);
            } catch (OutOfMemoryError exception) {
            }
            System.gc();

            return bmp;
        } catch (Exception e) {
            Log.e("my tag", e.getMessage(), e);
            return null;
        }
    }


    /**
     * Builds a throwaway MediaPlayer for the video only to read its length in milliseconds, then
     * releases it.
     */
    private int getDuration() {
        MediaPlayer mp = MediaPlayer.create(this, Uri.parse(video.getAbsolutePath()));
        int duration = mp.getDuration();
        mp.release();
        return duration;
    }

    /**
     * This method is responsible for loading the bitmap from the storage and avoid
     * OOM exception. It down sample the image.
     *
     * @return The down sampled bitmap
     */
    public static Bitmap loadBitmap(String path, int orientation, final int targetWidth, final int targetHeight) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // The first decode only reads the image's size without allocating pixels.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
            // Get original width and height
            int width = opts.outWidth;
            int height = opts.outHeight;
            // At 90 or 270 degrees width and height swap, so the check is made against the size
            // after rotation.
            if (orientation == 90 || orientation == 270) {
                width = opts.outHeight;
                height = opts.outWidth;
            }
            // If no scaling required then decode the file as it is
            if (height <= targetHeight && width <= targetWidth) {
                bitmap = BitmapFactory.decodeFile(path);
            } else {
                // Find out the ratio and the sample size
                float ratio = Math.max(width / (float) targetWidth, height / (float) targetHeight);
                // The sample size is the larger overshoot ratio truncated: a 4000x3000 image
                // turned 90 degrees is 3000 by 4000; against 1080 by 1920 the ratios are 2.78 and
                // 2.08, so inSampleSize is 2 and it decodes at 2000x1500.
                opts.inJustDecodeBounds = false;
                opts.inSampleSize = (int) ratio;
                bitmap = BitmapFactory.decodeFile(path, opts);
            }

            // Rotation is applied to the decoded pixels; continuing the example, 2000x1500 becomes
            // 1500x2000.
            if (orientation > 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(orientation);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }

            // Scales to fit the target box keeping the aspect ratio, enlarging or shrinking:
            // 1500x2000 against 1080x1920 gives ratio 1.389 and 1080x1440.
            int dstWidth = bitmap.getWidth(), dstHeight = bitmap.getHeight();
            if (dstWidth != targetWidth || dstHeight != targetHeight) {
                float ratio = Math.max(dstWidth / (float) targetWidth, dstHeight / (float) targetHeight);
                bitmap = Bitmap.createScaledBitmap(bitmap, (int) (dstWidth / ratio), (int) (dstHeight / ratio), true);
            }
        } catch (Exception e) {
        }
        // Any exception is swallowed, so the caller gets null or the last bitmap produced before
        // the failure.
        return bitmap;
    }

    /**
     * Advances the file's EXIF orientation by a quarter turn and redraws both image views from the
     * file.
     */
    public void rotateImage(String path) {
        File file = new File(path);
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(file.getPath());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A missing orientation tag reads as normal.
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        boolean portrait = orientation == ExifInterface.ORIENTATION_UNDEFINED |
                orientation == ExifInterface.ORIENTATION_NORMAL;
        // Standard EXIF codes cycle 1 to 6 to 3 to 8 and back to 1, that is normal, 90, 180, 270
        // degrees, so each tap turns the image 90 degrees clockwise.
        if (portrait) {
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, "3");
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, "8");
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, "1");
        }
        try {
            exif.saveAttributes();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Both views decode the file again so they show the new orientation through getBitmap.
        im_image.setImageBitmap(getBitmap(path));
        mPhotoEditorView.getSource().setImageBitmap(getBitmap(path));
    }

    /**
     * Loads the video and, once prepared, starts it looping from mCurrentPosition or from the
     * first millisecond, records its length and resizes the view.
     */
    private void initializePlayer(final String path) {
        mVideoView.setVideoURI(Uri.parse(path));
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Seeking to 1 ms rather than 0 starts at the first frame when there is no saved
                // position.
                if (mCurrentPosition > 0) {
                    mVideoView.seekTo(mCurrentPosition);
                } else {
                    mVideoView.seekTo(1);
                }
                mVideoView.start();

                // The trimmer reads this value, so a sound can only be fitted after the video has
                // been prepared.
                VIDEO_DURATION = mVideoView.getDuration();

                // The view's current size is passed as the video size, together with the real
                // display size.
                adjustSize(getDeviceWidth(StoriesComposeActivity.this), getDeviceHeight(StoriesComposeActivity.this), mVideoView.getWidth(), mVideoView.getHeight());
                mp.setLooping(true);
            }
        });
    }


    private void loadVideo(String file) {
        initializePlayer(file);
    }

    /**
     * Picasso shows the file in the main image view while the already decoded bitmap is blurred
     * into the background.
     */
    private void loadImage(String path, Bitmap bitmap) {
        Picasso.with(this).load(new File(path)).noFade().placeholder(R.drawable.placeholder_rectangle).into(im_image);
        Blurry.with(this).from(bitmap).into(im_background);
    }

    //show dialog
    void showDialog() {
        // Builds a new full-screen expiry picker each time; its done button is handled by onClick
        // under tv_days_done.
        final View dialogLay = LayoutInflater.from(this).inflate(R.layout.dialog_days_choose, null);
        wheelCenter = dialogLay.findViewById(R.id.main_wheel_left);
        tv_display_day = dialogLay.findViewById(R.id.tv_display_day);
        tv_days_done = dialogLay.findViewById(R.id.tv_days_done);
        tv_days_done.setOnClickListener(this);
        wheelCenter.setOnItemSelectedListener(this);
        wheelCenter.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int wheelData) {
            }

            @Override
            public void onWheelSelected(int wheelData) {
                // Position 0 is labelled with "day", every other position with "days".
                item_days_position = wheelData;
                if (wheelData == 0) {
                    tv_display_day.setText(wheelCenter.getData().get(wheelData).toString() + " day");
                } else {
                    tv_display_day.setText(wheelCenter.getData().get(wheelData).toString() + " days");
                }
            }

            @Override
            public void onWheelScrollStateChanged(int wheelData) {
            }
        });

        // Tapping outside or pressing back closes the dialog without storing a new position.
        dialog = new Dialog(this, android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setContentView(dialogLay);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }

    /**
     * Pairs each tagged id with the coordinate at the same index, e.g. ids [12, 34] with points
     * (250, 400) and (600, 100) give [{"id":12,"x":"250","y":"400"},
     * {"id":34,"x":"600","y":"100"}]; x and y are JSON strings because TagModel stores them as
     * strings.
     */
    JsonArray taggedUsersToJsonArray(List<Integer> tagIdList, List<TagModel> tagObjectList) {
        int idArrSize = tagIdList.size();
        int objArrSize = tagObjectList.size();

        JsonArray jsonArray = new JsonArray();

        // Lists of different sizes cannot be paired, so the result stays empty.
        if (idArrSize == objArrSize) {
            if (idArrSize > 0) {
                for (int i = 0; i < idArrSize; i++) {
                    TagModel tag = tagObjectList.get(i);
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.add("id", new JsonPrimitive(tagIdList.get(i)));
                    jsonObject.add("x", new JsonPrimitive(tag.getxCoordinates()));
                    jsonObject.add("y", new JsonPrimitive(tag.getyCoordinates()));

                    jsonArray.add(jsonObject);
                }
            }
        } else {
            jsonArray.addAll(new JsonArray());  //Return an empty json array if arraylists' sizes do not match
        }

        return jsonArray;
    }

    /**
     * Sets the video view's layout size from its aspect ratio and the phone's orientation; a zero
     * or negative size is ignored because the view has not been measured yet.
     */
    public void adjustSize(int screenWidth, int screenHeight, int videoWidth, int videoHeight) {
        if (videoWidth <= 0 || videoHeight <= 0) {
            return;
        }

        // get the layout params
        ViewGroup.LayoutParams layoutParams = mVideoView.getLayoutParams();

        // The orientation test uses resource display metrics, which may differ from the real
        // display size passed in as screenWidth and screenHeight.
        int phoneWidth, phoneHeight;

        // fetch the dimension sizes of the device (phone)
        phoneWidth = getResources().getDisplayMetrics().widthPixels;
        phoneHeight = getResources().getDisplayMetrics().heightPixels;

        // height reserved for the action bar (none)
        int actionBarHeight = (int)
                (getResources().getDisplayMetrics().density * 0);

        // The action bar allowance is always 0, so the subtractions below leave the phone height
        // unchanged.
        float videoActualSize, videoProportion;

        // aspect ratio of the video relative to the device orientation
        if (phoneWidth < phoneHeight) {
            // On a portrait phone the proportion is width over height, on a landscape phone height
            // over width.
            videoActualSize = videoWidth;
            videoProportion = videoActualSize / videoHeight;
        } else {
            videoActualSize = videoHeight;
            videoProportion = videoActualSize / videoWidth;
        }

        // checking orientation
        if (phoneWidth < phoneHeight) {
            // Portrait phone, wide view: 1920x1080 gives 1.778; on a 1080x2340 screen the new
            // height is 1080 / 1.778 = 607, which fits, so the view becomes 1080 by 607.
            if (videoWidth > videoHeight) {
                float newHeight = screenWidth / videoProportion;
                if (newHeight > screenHeight) {
                    layoutParams.height = screenHeight;
                    layoutParams.width = (int) (screenHeight * videoProportion);
                } else {
                    layoutParams.height = (int) newHeight;
                    layoutParams.width = screenWidth;
                }
            } else if (videoWidth <= videoHeight) {
                // Portrait phone, tall or square view: both branches fill the whole screen.
                float newWidth = screenHeight * videoProportion;
                if (newWidth > screenWidth) {
                    layoutParams.height = screenHeight;
                    layoutParams.width = screenWidth;
                } else {
                    layoutParams.height = screenHeight;
                    layoutParams.width = screenWidth;
                }
            }

        } else if (phoneWidth > phoneHeight) {
            // Landscape phone: wide views are fitted by height or width depending on the computed
            // height, tall views take the full height with a width from the proportion, and square
            // views become a square of the full height.
            if (videoWidth > videoHeight) {
                float newHeight = phoneWidth * videoProportion;
                if (newHeight > videoHeight) {
                    layoutParams.height = phoneHeight - actionBarHeight;
                    layoutParams.width = (int) (layoutParams.height / videoProportion);
                } else {
                    layoutParams.height = (int) (newHeight);
                    layoutParams.width = phoneWidth;
                }
            } else if (videoWidth < videoHeight) {
                float newWidth = (phoneHeight - actionBarHeight) / videoProportion;
                layoutParams.width = (int) newWidth;
                layoutParams.height = phoneHeight - actionBarHeight;
            } else {
                layoutParams.height = phoneHeight - actionBarHeight;
                layoutParams.width = layoutParams.height;
            }

        }
        // set the layout params (width and height) of the video view
        mVideoView.setLayoutParams(layoutParams);
    }

    public void adjustImageSize(int screenWidth, int screenHeight, int imageWidth, int imageHeight, ImageView imageView) {
        if (imageWidth <= 0 || imageHeight <= 0) {
            return;
        }

        // get the layout params
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();

        int phoneWidth, phoneHeight;

        // fetch the dimension sizes of the device (phone)
        phoneWidth = getResources().getDisplayMetrics().widthPixels;
        phoneHeight = getResources().getDisplayMetrics().heightPixels;

        // height reserved for the action bar (none)
        int actionBarHeight = (int)
                (getResources().getDisplayMetrics().density * 0);

        float imageActualSize, videoProportion;

        // aspect ratio of the image relative to the device orientation
        if (phoneWidth < phoneHeight) {
            imageActualSize = imageWidth;
            videoProportion = imageActualSize / imageHeight;
        } else {
            imageActualSize = imageHeight;
            videoProportion = imageActualSize / imageWidth;
        }

        // checking orientation
        if (phoneWidth < phoneHeight) {
            if (imageWidth > imageHeight) {
                float newHeight = screenWidth / videoProportion;
                if (newHeight > screenHeight) {
                    layoutParams.height = screenHeight;
                    layoutParams.width = screenWidth;
                } else {
                    layoutParams.height = (int) newHeight;
                    layoutParams.width = screenWidth;
                }
            } else if (imageWidth <= imageHeight) {
                float newWidth = screenHeight * videoProportion;
                if (newWidth > screenWidth) {
                    layoutParams.height = (int) (screenWidth / videoProportion);
                    layoutParams.width = screenWidth;
                } else {
                    layoutParams.height = screenHeight;
                    layoutParams.width = screenWidth;
                }
            }

        } else if (phoneWidth > phoneHeight) {
            if (imageWidth > imageHeight) {
                float newHeight = phoneWidth * videoProportion;
                if (newHeight > imageHeight) {
                    layoutParams.height = phoneHeight - actionBarHeight;
                    layoutParams.width = (int) (layoutParams.height / videoProportion);
                } else {
                    layoutParams.height = (int) (newHeight);
                    layoutParams.width = phoneWidth;
                }
            } else if (imageWidth < imageHeight) {
                float newWidth = (phoneHeight - actionBarHeight) / videoProportion;
                layoutParams.width = (int) newWidth;
                layoutParams.height = phoneHeight - actionBarHeight;
            } else {
                layoutParams.height = phoneHeight - actionBarHeight;
                layoutParams.width = screenWidth;
            }

        }
        // set the layout params (width and height) of the image view
        imageView.setLayoutParams(layoutParams);
    }

    /**
     * Uses getRealMetrics, which measures the full physical display, so the value can exceed the
     * resource display metrics read in adjustSize.
     */
    public static int getDeviceWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * Same as getDeviceWidth but for height; initializePlayer passes both as the screen size to
     * adjustSize.
     */
    public static int getDeviceHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    @Override
    public void onProgressUpdate(int percentage) {
    }

    @Override
    public void onError() {
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onCancelClick() {
    }


    /**
     * Opens an editing mode when istrue, or closes it otherwise, with type 0 for description, 1
     * for people tags and 2 for location. Opening hides the main controls and shows tv_done;
     * closing restores them and clears the matching flag.
     */
    private void isEditDes(boolean istrue, int type) {
        if (istrue) {
            rv_widget.setVisibility(View.GONE);
            im_back.setVisibility(View.GONE);
            im_tick.setVisibility(View.GONE);
            tv_done.setVisibility(View.VISIBLE);
            tv_description.setVisibility(View.GONE);
            tv_location.setVisibility(View.GONE);
            im_loc.setVisibility(View.GONE);
            // For images, each confirmed text is drawn onto the photo and kept in
            // arrayListDescription; for videos the caption field opens with the keyboard.
            if (type == 0) { // Adding description

                if (imagePath != null) { //IMAGE DES
                    isEditableDescription = true;

                    // The text dialog returns through onDone; the text and colour go straight to
                    // the photo editor.
                    TextEditorDialogFragment.show(this)
                            .setOnTextEditorListener(new TextEditorDialogFragment.TextEditor() {
                                @Override
                                public void onDone(String inputText, int colorCode) {
                                    arrayListDescription.add(inputText);
                                    mPhotoEditor.addText(inputText, colorCode);
                                }
                            });

                } else if (video != null) { //VIDEO DES
                    isEditableDescription = true;
                    et_caption.setVisibility(View.VISIBLE);
                    CommonUtils.showKeyborad(et_caption, this);
                }

            } else if (type == 1) { // Adding Tag

                // While tagging, every existing label shows its close icon and taps on the image
                // place new tags.
                isEditableTag = true;
                if (arrayListCoordinates.size() == 0)
                    CommonUtils.showToast(StoriesComposeActivity.this, "Tap on image to Tag people(s)");
                if (arrayListView != null || arrayListView.size() == 0) {
                    for (int i = 0; i < arrayListView.size(); i++) {
                        arrayListView.get(i).findViewById(R.id.imClose).setVisibility(View.VISIBLE);
                    }
                }
                // Each tap records a coordinate before opening the picker, and onActivityResult
                // either pairs it with an id or drops it.
                im_image.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        TagModel tagModel = new TagModel();

                        int x_coordinate = (int) event.getX();
                        int y_coordinate = (int) event.getY();

                        // The touch point is converted to base coordinates relative to the
                        // container size, so it can be placed again on a container of another
                        // size.
                        x_coordinate = CommonUtils.toBaseCoordinate(x_coordinate, flImageContainer.getWidth());
                        y_coordinate = CommonUtils.toBaseCoordinate(y_coordinate, flImageContainer.getHeight());

                        tagModel.setxCoordinates(String.valueOf(x_coordinate));
                        tagModel.setyCoordinates(String.valueOf(y_coordinate));

                        arrayListCoordinates.add(tagModel);

                        Intent intent = new Intent(StoriesComposeActivity.this, TagPeopleActivity.class);
                        intent.putIntegerArrayListExtra("tag_people", tagPeopleIdEdit);
                        startActivityForResult(intent, TAG_REQUEST);
                        return false;
                    }
                });

            } else if (type == 2) { // Adding location
                // The location picker reports back under ADD_LOCATION_REQUEST.
                isEditableLocation = true;
                Intent intent = new Intent(StoriesComposeActivity.this, AddLocationActivity.class);
                startActivityForResult(intent, ADD_LOCATION_REQUEST);
            }

        } else {
            // Closing always brings back the widget row, back and confirm buttons, description and
            // location labels.
            rv_widget.setVisibility(View.VISIBLE);
            im_back.setVisibility(View.VISIBLE);
            im_tick.setVisibility(View.VISIBLE);
            tv_done.setVisibility(View.GONE);
            tv_description.setVisibility(View.VISIBLE);
            tv_location.setVisibility(View.VISIBLE);
            // The location pin only reappears when a location name is present.
            if (!tv_location.getText().toString().equals("")) {
                im_loc.setVisibility(View.VISIBLE);
            }
            // Closing the description hides the caption field and keyboard; closing tagging hides
            // the close icons and stops taps from placing tags.
            if (type == 0) { // Adding description
                isEditableDescription = false;
                et_caption.setVisibility(View.GONE);
                CommonUtils.hideKeyborad(et_caption, this);
            } else if (type == 1) { // Adding Tag
                isEditableTag = false;
                if (arrayListView != null || arrayListView.size() == 0) {
                    for (int i = 0; i < arrayListView.size(); i++) {
                        arrayListView.get(i).findViewById(R.id.imClose).setVisibility(View.GONE);
                    }
                }
                im_image.setOnTouchListener(null);
            } else if (type == 2) { // Adding location
                isEditableLocation = false;
            }

        }

    }

    /**
     * Uploads the edited image story with the collected details.
     */
    private void uploadPost() {
        // Runs only after saveImage succeeds, so filePath is the edited image, while the other
        // fields come from onOkClick.
        Log.e("description", description);
        UploadData uploadData = new UploadData(description,
                location,
                postExpDate,
                jsonArray,
                filePath,
                thumbnailPath,
                watermark,
                mediaType,
                duration);
        iViewStoriesController.uploadFile(uploadData, userId, this);
    }


    /**
     * Forwards the progress state to mListener, and does nothing when it is null.
     */
    @Override
    public void onShowProgress(boolean showHide) {
        if (mListener != null) {
            mListener.showProgressIndicator(showHide);
        }
    }

    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {

    }

    /**
     * Returns the last word only when it starts with "#", e.g. "trip #sum" gives "#sum" and "trip"
     * gives null.
     */
    private String searchHashTag(String string) {
        String word = getLastWord(string); //extract the last word in a string
        if (word != null) {
            if (word.startsWith("#")) {
                return word;
            }
        }
        return null;
    }

    /**
     * Text without a space is returned whole; text ending in a space gives null; otherwise the
     * part after the last space, e.g. "a b c" gives "c".
     */
    private String getLastWord(String string) {
        if (string.contains(" ")) {
            if (!string.endsWith(" ")) {
                string = string.substring(string.lastIndexOf(" ") + 1);
            } else string = null;
        }

        return string;
    }
}
