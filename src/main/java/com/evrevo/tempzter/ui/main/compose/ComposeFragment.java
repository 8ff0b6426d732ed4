/*
 * Runs a camera compose screen: a live GL camera preview records one or more clips, optionally
 * over a chosen music track, and the result is handed on through ResultHolder and the host's
 * replaceFragment. Recorded segments gather in mVideoList, are joined with
 * FileUtil.appendRecordings when Next is pressed, and the clip at mComposeVideoPath is then either
 * muxed with the music through FFmpeg or passed straight to a Transcoder pass that caps size and
 * frame rate. Music comes either as a downloaded server track or as a local file that is copied,
 * cut with AudioTrimmer and FFmpeg, and stored at mMusicPath. Gallery videos go through a trimmer
 * activity, and its output is copied to mComposeVideoPath before handoff. The parts share the
 * cache paths built in onCreate, the mComposeType flag that switches music playback on or off, and
 * a camera recorder that is created in onResume and released in onPause.
 */
package com.evrevo.tempzter.ui.main.compose;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.opengl.GLException;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.daasuu.camerarecorder.CameraRecordListener;
import com.daasuu.camerarecorder.CameraRecorder;
import com.daasuu.camerarecorder.CameraRecorderBuilder;
import com.daasuu.camerarecorder.LensFacing;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.facebook.FacebookSdk;
import com.evrevo.tempzter.R;
import com.evrevo.tempzter.dialog_fragments.FullScreenDialog;
import com.evrevo.tempzter.swipeGesture.OnSwipeTouchListener;
import com.evrevo.tempzter.ui.BaseFragment;
import com.evrevo.tempzter.ui.main.compose.Compose.ComposeNewActivity;
import com.evrevo.tempzter.ui.main.compose.model.ResultHolder;
import com.evrevo.tempzter.ui.main.home.posts.ItemPostsData;
import com.evrevo.tempzter.ui.main.stories.sounds.ComposeAddSound;
import com.evrevo.tempzter.utils.CameraControls;
import com.evrevo.tempzter.utils.CommonUtils;
import com.evrevo.tempzter.utils.FileUtil;
import com.evrevo.tempzter.videotrimmer_tyz.TyzVideoTrimmer;
import com.evrevo.tempzter.widgets.GLViews.Filters;
import com.otaliastudios.transcoder.Transcoder;
import com.otaliastudios.transcoder.TranscoderListener;
import com.otaliastudios.transcoder.source.FilePathDataSource;
import com.otaliastudios.transcoder.strategy.DefaultVideoStrategy;
import com.otaliastudios.transcoder.strategy.size.AtMostResizer;
import com.branovan.audiotrimmer.AudioTrimmer;
import com.branovan.audiotrimmer.interfaces.OnAudioTrimmerListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.IntBuffer;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Objects;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_SUCCESS;

/**
 * Serves as its own listener for the CameraControls widget, for view clicks and for camera
 * callbacks, so the record, gallery and picture methods below are driven by the controls widget
 * rather than called from inside this class.
 */
public class ComposeFragment extends BaseFragment implements
        CameraControls.OnEventListener,
        View.OnClickListener,
        CameraCallBackListener {

    private static final String TAG = "ComposeFragment";

    /**
     * Trimmer view taken from the layout; it is visible only while a local music file is being
     * cut, and it is destroyed when trimming ends and again in onDestroy.
     */
    private AudioTrimmer mAudioTrimmer;

    public static final int CAMERA_ERROR = 99;
    /**
     * Request code for the system content picker opened by pickFromGallery outside post mode.
     */
    public static final int PICK_IMAGE_GALLERY = 1;
    /**
     * Matched in onActivityResult for a result that carries a "selectedArray" list of image paths.
     */
    public static final int IMAGE_GALLERY = 2;
    /**
     * The swipe listener maps a physical right swipe to SWIPE_LEFT, which steps back through the
     * filters, and a left swipe to SWIPE_RIGHT, which steps forward.
     */
    private static final int SWIPE_LEFT = 0;
    private static final int SWIPE_RIGHT = 1;
    /**
     * Request code for the TyzVideoTrimmer activity; its result is handled before any resultCode
     * check.
     */
    public static final int TRIM_VIDEO_REQUEST = 105;

    /**
     * Host activity, set in onAttach and nulled in onDetach; toolbar setup and every screen
     * handoff go through it.
     */
    private OnComposeInteractionListener mListener;

    private CameraControls mCameraControls;
    private Button im_back_button, btnNext;
    /**
     * Null between stopGLCamera and the next startGLCamera, including during a lens switch, so
     * filter code checks for null before using it.
     */
    protected CameraRecorder mCameraRecorder;
    protected GLSurfaceView mSampleGLView;
    protected FrameLayout mFrameLayout;

    private ImageView mFilterIcon;
    private ImageView mButtonRemoveMusic;
    private TextView mTextViewMusicTitle;
    private TextView mTextViewCurrentFilter;
    private TextView mTextViewFilterDescription;

    private LinearLayout mMusicLayout;

    TextView tv_cancel;
    TextView tv_message;
    TextView tv_progress;
    TextView tv_title;
    ImageView im_progress;

    /**
     * Committed music file in the external cache: it is the download target and the trim output,
     * and both MediaPlayer and the mux step read it.
     */
    private String mMusicPath;
    /**
     * Scratch music file: it holds a copied local track before trimming, and later holds the music
     * cut to the video's length during muxing.
     */
    private String mMusicPathTemp;
    /**
     * Working video that the next steps read; trimmed gallery videos are copied here, and the
     * muxed result is copied back over it.
     */
    private String mComposeVideoPath;
    /**
     * Transcoder output; this file, not mComposeVideoPath, is what ResultHolder receives after
     * recording.
     */
    private String mComposeVideoPathTranscode;
    /**
     * Temporary FFmpeg mux output, copied into mComposeVideoPath and then deleted.
     */
    private String mComposeVideoPathMuxed;
    private String mComposeImagePath;
    /**
     * Path of the segment now being recorded; startCapturingVideoGL gives it a fresh timestamp
     * name each time, and the recorder's completion callback reads it.
     */
    private String tempVideoPath;
    private FullScreenDialog mFullScreenDialog;
    private AlertDialog progressAlertDialog;
    private TextView textViewAddMusic;
    /**
     * mMusicData is the committed music item; mMusicDataTemp holds a pending pick and is copied
     * into mMusicData only after a download or trim succeeds.
     */
    private ItemPostsData mMusicData, mMusicDataTemp;
    private MediaPlayer mMediaPlayer;

    /**
     * While set to with-music, record start, stop, resume and complete also drive mMediaPlayer;
     * every music failure path sets it back to direct.
     */
    private int mComposeType = ComposeConstants.COMPOSE_TYPE_DIRECT;
    private int mComposeMode = ComposeConstants.COMPOSE_MODE_STORY;

    /**
     * Passed to CameraRecorderBuilder.videoSize for every recorder this fragment builds.
     */
    protected int videoWidth = 720;
    protected int videoHeight = 1280;

    /**
     * One file per recorded segment, appended by onTakenVideo; onRecordStart clears it, so only
     * the segments of the latest session, plus those added by resumes, are joined.
     */
    private ArrayList<File> mVideoList = new ArrayList<>();
    private ProgressBar mRecordProgressBar;
    /**
     * Last progress value reported by the controls; onRecordResume uses it as the music seek
     * position.
     */
    private int currentDuration = 0;
    /**
     * Recording limit, lowered to the music length when music is loaded: a 12,000 ms track gives
     * 12,000 if that is below MAX_DURATION.
     */
    private int mMaxDuration = ComposeConstants.MAX_DURATION;
    protected LensFacing lensFacing = LensFacing.FRONT;
    /**
     * Set just before a lens switch stops the camera, so that onCameraThreadFinish knows to
     * rebuild it with the new lens.
     */
    private boolean toggleCamFacing = false;

    /**
     * Read by the delayed check that decides whether to show the Next button.
     */
    private boolean isRecordingVideo = false;
    /**
     * Passed negated to ComposeConstants.setComposeType when music is set up.
     */
    private boolean isMusicFromServer = false;

    private ArrayList<ItemFilter> mFilters = new ArrayList<>();
    private boolean isAppliedFilter = false;
    /**
     * Index into mFilters; it is only meaningful while isAppliedFilter is true.
     */
    private int mCurrentFilterIndex = 0;

    /**
     * Registered as a field initializer, so registration happens before the fragment starts, as
     * the Activity Result API requires; the callback acts only in post mode and ignores a null uri
     * from a cancelled pick.
     */
    ActivityResultLauncher<String> mGetContent = registerForActivityResult(new ActivityResultContracts.GetContent(),
            new ActivityResultCallback<Uri>() {
                @Override
                public void onActivityResult(Uri uri) {
                    if (uri != null && mComposeMode == ComposeConstants.COMPOSE_MODE_POST) {
                        // An empty path means the content uri cannot be mapped to a file, so the
                        // bytes are copied into the cache instead.
                        String path = FileUtil.getPath(getActivity(), uri);
                        if (TextUtils.isEmpty(path)) {
                            // No file path available, copy the content into the cache first
                            String tempPath = getContext().getExternalCacheDir() + "/shots/TEMP_"
                                    + System.currentTimeMillis() + ".mp4";
                            File shotsDir = new File(getContext().getExternalCacheDir() + "/shots");
                            if (!shotsDir.exists()) {
                                // mkdir creates one level only; the external cache directory
                                // itself is expected to exist.
                                shotsDir.mkdir();
                            }
                            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                                OutputStream out = new FileOutputStream(tempPath);
                                byte[] buf = new byte[1024];
                                int len;
                                // read returns -1 at end of stream, so the loop copies 1024-byte
                                // chunks until then.
                                while ((len = in.read(buf)) > 0) {
                                    out.write(buf, 0, len);
                                }
                                File tempFile = new File(tempPath);
                                if (tempFile.exists()) {
                                    // The copied file is trimmed through its file uri, exactly
                                    // like a directly resolvable pick.
                                    onTrimVideo(Uri.fromFile(tempFile));
                                } else {
                                    CommonUtils.showSimpleDialog(getActivity(), "Unable to locate selected video",
                                            "Try selecting the video in a different way", "OK", null);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                CommonUtils.showSimpleDialog(getActivity(), "Unable to locate selected video",
                                        "Try selecting the video in a different way", "OK", null);
                            }
                            // Returns so that the mime check below never runs on the empty path.
                            return;
                        }
                        try {
                            // Only a mime type containing "mp4" goes on to trimming; an exception,
                            // for example from a null mime type, is treated the same as a wrong
                            // type.
                            if (FileUtil.getMimeType(path).contains("mp4")) {
                                onTrimVideo(uri);
                            } else {
                                CommonUtils.showSimpleDialog(getActivity(), "Select a video file",
                                        "You can only a select video for post, Please select a video", "OK", null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            CommonUtils.showSimpleDialog(getActivity(), "Select a video file",
                                    "You can only a select video for post, Please select a video", "OK", null);
                        }
                    }
                }
            });

    /**
     * The music item must be non-null: its post_id is read here for the log line and again in
     * onCreate.
     */
    public static ComposeFragment newInstance(int type, int mode, ItemPostsData musiPostDataItem) {
        Log.e(TAG, "newInstance " + " composeType=" + type + " composeMode" + mode + " postData postID" + musiPostDataItem.post_id);
        ComposeFragment fragment = new ComposeFragment();
        Bundle args = new Bundle();
        args.putInt(ComposeConstants.COMPOSE_TYPE, type);
        args.putInt(ComposeConstants.COMPOSE_MODE, mode);
        args.putSerializable("music_item", musiPostDataItem);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads the arguments, builds every cache path under the external cache directory, and then
     * deletes files left over from earlier sessions; needs an attached context.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("NEW RATION", videoWidth + "x" + videoHeight);
        if (getArguments() != null) {
            mComposeType = getArguments().getInt(ComposeConstants.COMPOSE_TYPE, ComposeConstants.COMPOSE_TYPE_DIRECT);
            // When the key is missing, this falls back to post mode, while the field itself starts
            // in story mode.
            mComposeMode = getArguments().getInt(ComposeConstants.COMPOSE_MODE, ComposeConstants.COMPOSE_MODE_POST);
            mMusicData = (ItemPostsData) getArguments().getSerializable("music_item");
            // An empty placeholder, so that later code can assign into the pending music item.
            mMusicDataTemp = new ItemPostsData();
        }
        // Created here rather than in onCreateView, so the progress dialog's views already exist
        // when continueCompose updates tv_progress.
        initProgressDialog();
        Log.e(TAG, "onCreate " + " composeType=" + mComposeType + " composeMode" + mComposeMode + " postData postID" + mMusicData.post_id);
        mMusicPath = getContext().getExternalCacheDir() + "/" + ComposeConstants.COMPOSE_FINAL_MUSIC;
        mMusicPathTemp = getContext().getExternalCacheDir() + "/" + ComposeConstants.COMPOSE_TEMP_MUSIC;
        mComposeVideoPath = getContext().getExternalCacheDir() + "/" + ComposeConstants.COMPOSE_TEMP_VIDEO;
        mComposeVideoPathTranscode = getContext().getExternalCacheDir() + "/" + ComposeConstants.COMPOSE_TEMP_VIDEO_TRANSCODE;
        mComposeVideoPathMuxed = getContext().getExternalCacheDir() + "/" + ComposeConstants.COMPOSE_TEMP_VIDEO_MUXED;
        mComposeImagePath = getContext().getExternalCacheDir() + "/" + ComposeConstants.COMPOSE_FINAL_IMAGE;
        // Must run after the paths are set, because it reads mComposeVideoPathTranscode.
        clearCacheFiles();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_compose, container, false);
    }

    /**
     * Wires the swipe-based filter changes, the control events and the Next button after initViews
     * has found the views.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        if (mListener != null) {
            mListener.setUpToolbar(false);
        }
        mFrameLayout = view.findViewById(R.id.frameLayout_GLView);
        // Swipes over the preview area change filters only while filter mode is on; see
        // screenSwipeUpdate.
        mFrameLayout.setOnTouchListener(new OnSwipeTouchListener(getContext()) {
            public void onSwipeRight() {
                screenSwipeUpdate(SWIPE_LEFT);
            }

            public void onSwipeLeft() {
                screenSwipeUpdate(SWIPE_RIGHT);
            }
        });
        mCameraControls.setEventListener(this);

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Drops any recorded segment file that no longer exists on disk, so that only real
                // files are joined.
                ArrayList<File>arrayList=new ArrayList<>();
                for (int i=0;i<mVideoList.size();i++){
                    if(mVideoList.get(i).exists()){
                        arrayList.add(mVideoList.get(i));
                    }
                }

                mVideoList=arrayList;

                // With at least one segment, the clips are joined and the flow branches on music;
                // with none, the screen is reset as a cancelled recording.
                if (mVideoList.size()>0){
                    File file = FileUtil.appendRecordings(mVideoList, getActivity());
                    if (file != null) {
                        // In with-music mode the clip is muxed with the music first, and muxing
                        // continues to continueCompose when it succeeds.
                        if (mComposeType == ComposeConstants.COMPOSE_TYPE_WITH_MUSIC) {
                            muxVideoWithMusic();
                        } else {
                            continueCompose();
                        }
                    }
                    // The list is cleared even when appendRecordings returns null, so pressing
                    // Next again after that falls through to onRecordCancelled.
                    mVideoList.clear();
                }
                else
                    onRecordCancelled();
            }
        });

    }

    /**
     * Finds the views and sets up the controls; the progress bar max and
     * mCameraControls.initialize must come before loadFinalPlayBackMusic, which calls reInitialize
     * with the music-limited duration.
     */
    @Override
    protected void initViews(View v) {
        mCameraControls = v.findViewById(R.id.camera_controls);
        im_back_button = v.findViewById(R.id.im_back_button);
        btnNext = v.findViewById(R.id.btn_next);
        mRecordProgressBar = v.findViewById(R.id.progressBar_horizontal);
        mRecordProgressBar.setMax(mMaxDuration);
        im_back_button.setOnClickListener(this);

        mMusicLayout = v.findViewById(R.id.linearLayout_compose_music);
        mButtonRemoveMusic = v.findViewById(R.id.imageView_cancelComposeWithMusic);
        mTextViewMusicTitle = v.findViewById(R.id.textView_music_title);

        mButtonRemoveMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeComposeMusic();
            }
        });

        mCameraControls.initialize(this, mComposeType, mComposeMode, mMaxDuration);

        mTextViewCurrentFilter = v.findViewById(R.id.textView_current_filter);
        mTextViewFilterDescription = v.findViewById(R.id.textView_current_filter_description);
        mTextViewCurrentFilter.setVisibility(View.GONE);
        mFilterIcon = v.findViewById(R.id.imageView_filter);
        mFilterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFilterUsage();
            }
        });

        // The list order fixes the order in which swipes step through filters.
        buildFilterLists();

        mAudioTrimmer = v.findViewById(R.id.audioTrimmer);

        // Blocking full-screen dialog shown while music downloads or is cut.
        mFullScreenDialog = new FullScreenDialog(getContext(), false);
        textViewAddMusic = v.findViewById(R.id.textView_add_sound);
        // The add-sound entry is hidden in story mode, or when ComposeConstants reports that
        // original music is not allowed.
        if (!ComposeConstants.isOriginalMusic(getContext()) || mComposeMode == ComposeConstants.COMPOSE_MODE_STORY) {
            textViewAddMusic.setVisibility(View.INVISIBLE);
        }
        textViewAddMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ComposeAddSound.class);
                // Request code 102 is routed in onActivityResult to validateSelectedMusic.
                startActivityForResult(intent, 102);
            }
        });

        if (mComposeType == ComposeConstants.COMPOSE_MODE_POST
                && mComposeMode == ComposeConstants.COMPOSE_TYPE_WITH_MUSIC
                && mMusicData != null) {

            // Loads the player before setUpComposeMusic, so the recording limit already follows
            // the track's length.
            loadFinalPlayBackMusic();
            isMusicFromServer = true;
            setUpComposeMusic();
        } else {
            // Without preloaded music the screen always starts in direct mode.
            mComposeType = ComposeConstants.COMPOSE_TYPE_DIRECT;
        }
    }

    /**
     * Handles the sound picker's result: a music_source_type of 10 takes the local-file branch
     * (copy, check duration, trim), and any other value is downloaded from the URL in
     * music_source.
     */
    private void validateSelectedMusic(Intent data) {
        if (data.hasExtra("music_source_type")) {
            if (data.getIntExtra("music_source_type", 0) == 10) {
                isMusicFromServer = false;
                mMusicDataTemp = new ItemPostsData();
                File file = new File(data.getStringExtra("music_source"));
                if (file.exists()) {
                    try {
                        // Catching RuntimeException also covers failures in
                        // validateSelectedMusicDuration, such as the retriever rejecting the file
                        // or a missing duration failing Integer.parseInt.
                        copyMusicFile(file);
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
                mMusicDataTemp.file_path = data.getStringExtra("music_source");
                mMusicDataTemp.music_id = data.getStringExtra("music_id");
                mMusicDataTemp.music_title = data.getStringExtra("music_title");
                Log.e("STAGE", "VALIDATE MUSIC TEMP");
                Log.e("mMusicData path", "" + mMusicDataTemp.file_path);
                Log.e("mMusicData  music_id", "" + mMusicDataTemp.music_id);
                Log.e("mMusicData music_title", "" + mMusicDataTemp.music_title);

                String file_path = data.getStringExtra("music_source");
                // The old final music is deleted so that the download writes a fresh file at the
                // same name.
                File file = new File(mMusicPath);
                if (file.exists())
                    file.delete();

                mFullScreenDialog.show();

                // The download target is the external cache directory plus COMPOSE_FINAL_MUSIC,
                // which is the same file as mMusicPath.
                PRDownloader.download(file_path, String.valueOf(getContext().getExternalCacheDir()), ComposeConstants.COMPOSE_FINAL_MUSIC)
                        .build()
                        .start(new OnDownloadListener() {
                            @Override
                            public void onDownloadComplete() {

                                // Only after a complete download is the pending item committed and
                                // the player loaded, so a failed download leaves mMusicData
                                // unchanged.
                                mComposeType = ComposeConstants.COMPOSE_TYPE_WITH_MUSIC;
                                mMusicData = mMusicDataTemp;
                                mFullScreenDialog.dismiss();
                                setUpComposeMusic();
                                loadFinalPlayBackMusic();
                            }

                            @Override
                            public void onError(com.downloader.Error error) {
                                Log.e("PRDdownloader", "" + error.getServerErrorMessage());
                                showMusicEditorDialog("Network error..!", "Some problem with you network, please try again after some time");
                                mFullScreenDialog.dismiss();
                            }
                        });
            }
        }
    }

    /**
     * Prepares a MediaPlayer on mMusicPath synchronously and uses its duration in milliseconds to
     * cap recording, then pushes the cap to both the progress bar and the controls.
     */
    private void loadFinalPlayBackMusic() {

        try {
            mMediaPlayer = new MediaPlayer();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mMediaPlayer.setAudioAttributes(
                        new AudioAttributes.Builder()
                                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                .setUsage(AudioAttributes.USAGE_MEDIA)
                                .build());
            } else {
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            mMediaPlayer.setDataSource(mMusicPath);
            mMediaPlayer.prepare();
            int musicDuration = mMediaPlayer.getDuration();
            // Example: a 9,500 ms track gives a 9,500 ms limit; a track longer than MAX_DURATION
            // is capped at MAX_DURATION.
            mMaxDuration = Math.min(musicDuration, ComposeConstants.MAX_DURATION);
            mRecordProgressBar.setMax(mMaxDuration);
            mCameraControls.reInitialize(mComposeType, mComposeMode, mMaxDuration);
        } catch (IOException e) {
            e.printStackTrace();
            mMaxDuration = ComposeConstants.MAX_DURATION;
            mComposeType = ComposeConstants.COMPOSE_TYPE_DIRECT;
            Toast.makeText(getContext(), "Something went wrong with the selected music.!", Toast.LENGTH_LONG).show();
            removeComposeMusic();
        }
    }

    /**
     * Replaces mMusicPathTemp with a byte copy of the chosen file, then checks the copy's duration
     * while the streams are still open; the caller handles exceptions.
     */
    public void copyMusicFile(File src) throws IOException {
        File dest = new File(mMusicPathTemp);
        if (dest.exists()) {
            dest.delete();
        }
        try (InputStream in = new FileInputStream(src);
             OutputStream out = new FileOutputStream(dest)) {
            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            validateSelectedMusicDuration();
        }
    }

    /**
     * Reads the copied track's duration in milliseconds and opens the trimmer only when the capped
     * duration exceeds MIN_DURATION; shorter tracks are refused and the mode falls back to direct.
     */
    private void validateSelectedMusicDuration() {
        Uri uri = Uri.parse(mMusicPathTemp);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(getContext(), uri);
        String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

        // A missing duration makes parseInt throw, and copyMusicFile's caller catches that as a
        // RuntimeException.
        int timeInMillisec = Integer.parseInt(time);
        int audioMaxDuration = Math.min(timeInMillisec, ComposeConstants.MAX_DURATION);

        if (audioMaxDuration > ComposeConstants.MIN_DURATION) {
            setUpAudioTrimmer(audioMaxDuration);
        } else {
            Toast.makeText(getContext(), "Something went wrong with the selected music.!", Toast.LENGTH_LONG).show();
            mComposeType = ComposeConstants.COMPOSE_TYPE_DIRECT;
        }
        Log.e("MediaMetadataRetriever", timeInMillisec + " millSecond");
        Log.e("audioMaxDuration", audioMaxDuration + "s");
    }

    /**
     * Configures the trimmer's limits and listener, then shows it and loads the scratch track;
     * onAudioPrepared switches the UI into trimming and starts playback.
     */
    private void setUpAudioTrimmer(int audioMaxDuration) {
        mAudioTrimmer.setMaxDuration(audioMaxDuration);
        mAudioTrimmer.setMinDuration(ComposeConstants.MIN_DURATION);
        mAudioTrimmer.setOnAudioTrimmerListener(new OnAudioTrimmerListener() {
            @Override
            public void onAudioPrepared() {
                updateUiOnMusicTrimStart();
                mAudioTrimmer.play();
            }

            @Override
            public void onAudioStartPlaying() {

            }

            @Override
            public void onAudioStopPlaying() {

            }

            @Override
            public void onCompletedTrim(long[] bounds) {
                mFullScreenDialog.show();
                // Bounds are in milliseconds and are truncated to whole seconds: bounds of 2,500
                // and 17,800 give -ss 2 -to 17.
                int start = (int) (bounds[0] / 1000);
                int end = (int) (bounds[1] / 1000);

                File file = new File(mMusicPath);
                if (file.exists()) {
                    file.delete();
                }

                String command = "-i " + mMusicPathTemp + " -ss " + start + " -to " + end + " -c copy " + mMusicPath;
                Log.e("command", command);
                // The cut runs off the UI thread, so the progress dialog shows meanwhile; its answer
                // comes back on the UI thread, and is dropped if the screen has gone.
                FFmpeg.executeAsync(command, new ExecuteCallback() {
                    @Override
                    public void apply(long executionId, int rc) {
                        if (getContext() == null) return;
                        if (rc == RETURN_CODE_SUCCESS) {
                            mFullScreenDialog.dismiss();
                            updateUiOnMusicTrimEnd();
                            // The pending item becomes the committed one only after FFmpeg
                            // succeeds; setUpComposeMusic and loadFinalPlayBackMusic then apply
                            // it.
                            mMusicData = mMusicDataTemp;
                            setUpComposeMusic();
                            loadFinalPlayBackMusic();
                        } else {
                            mFullScreenDialog.dismiss();
                            updateUiOnMusicTrimEnd();
                            showMusicEditorDialog("Sorry, unable to continue", "This process cannot be continued on selected files because these files are not supported");
                        }
                        // The trimmer is destroyed on both outcomes, after the UI has been
                        // restored.
                        mAudioTrimmer.destroy();
                    }
                });
            }

            @Override
            public void onExitedTrim() {
                updateUiOnMusicTrimEnd();
            }

            @Override
            public void onStartSeek() {
                // Playback pauses while the user drags the selection and resumes afterwards.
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
        Uri uri = Uri.fromFile(new File(mMusicPathTemp));
        mAudioTrimmer.setAudioInformationVisibility(true);
        mAudioTrimmer.setVisibility(View.VISIBLE);
        mAudioTrimmer.setAudioURI(uri);
    }

    /**
     * Hides the camera controls while the trimmer is open, and clears any previous music through
     * removeComposeMusic, which also resets the recorded segments.
     */
    private void updateUiOnMusicTrimStart() {
        if (mAudioTrimmer != null) {
            mAudioTrimmer.setVisibility(View.VISIBLE);
        }
        mCameraControls.setVisibility(View.INVISIBLE);
        textViewAddMusic.setVisibility(View.INVISIBLE);
        removeComposeMusic();
    }

    /**
     * Restores the camera controls and tears down the trimmer; this is called on success, error
     * and exit alike.
     */
    private void updateUiOnMusicTrimEnd() {
        textViewAddMusic.setVisibility(View.VISIBLE);
        if (mAudioTrimmer != null) {
            mAudioTrimmer.setVisibility(View.GONE);
            mAudioTrimmer.destroy();
        }
        mCameraControls.setVisibility(View.VISIBLE);
        if (mComposeType == ComposeConstants.COMPOSE_TYPE_DIRECT
                && mComposeMode == ComposeConstants.COMPOSE_MODE_POST) {
            textViewAddMusic.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows a framework AlertDialog whose only button, OK, dismisses it.
     */
    private void showMusicEditorDialog(String title, String message) {
        android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(getContext());
        alertDialog.setTitle(title);

        // Setting Dialog Message
        alertDialog.setMessage(message);

        // Setting Positive "OK" Button
        alertDialog.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });
        // Showing Alert Message
        alertDialog.create().show();
    }

    /**
     * Builds 27 entries: NORMAL at index 0, then S1 to S6, then V1 to V20; all share one icon, and
     * the index range 0 to 26 bounds swiping.
     */
    private void buildFilterLists() {
        mFilters.add(new ItemFilter(R.drawable.ic_menu_camera, Filters.NORMAL, "NORMAL"));
        mFilters.add(new ItemFilter(R.drawable.ic_menu_camera, Filters.SEPIA, "S1"));
        mFilters.add(new ItemFilter(R.drawable.ic_menu_camera, Filters.SEPIA2, "S2"));
        mFilters.add(new ItemFilter(R.drawable.ic_menu_camera, Filters.SEPIA3, "S3"));
        mFilters.add(new ItemFilter(R.drawable.ic_menu_camera, Filters.SEPIA4, "S4"));
        mFilters.add(new ItemFilter(R.drawable.ic_menu_camera, Filters.SEPIA5, "S5"));
        mFilters.add(new ItemFilter(R.drawable.ic_menu_camera, Filters.SEPIA6, "S6"));
        mFilters.add(new ItemFilter(R.drawable.ic_menu_camera, Filters.V1, "V1"));
        mFilters.add(new ItemFilter(R.drawable.ic_menu_camera, Filters.V2, "V2"));
        mFilters.add(new ItemFilter(R.drawable.ic_menu_camera, Filters.V3, "V3"));
        mFilters.add(new ItemFilter(R.drawable.ic_menu_camera, Filters.V4, "V4"));
        mFilters.add(new ItemFilter(R.drawable.ic_menu_camera, Filters.V5, "V5"));
        mFilters.add(new ItemFilter(R.drawable.ic_menu_camera, Filters.V6, "V6"));
        mFilters.add(new ItemFilter(R.drawable.ic_menu_camera, Filters.V7, "V7"));
        mFilters.add(new ItemFilter(R.drawable.ic_menu_camera, Filters.V8, "V8"));
        mFilters.add(new ItemFilter(R.drawable.ic_menu_camera, Filters.V9, "V9"));
        mFilters.add(new ItemFilter(R.drawable.ic_menu_camera, Filters.V10, "V10"));
        mFilters.add(new ItemFilter(R.drawable.ic_menu_camera, Filters.V11, "V11"));
        mFilters.add(new ItemFilter(R.drawable.ic_menu_camera, Filters.V12, "V12"));
        mFilters.add(new ItemFilter(R.drawable.ic_menu_camera, Filters.V13, "V13"));
        mFilters.add(new ItemFilter(R.drawable.ic_menu_camera, Filters.V14, "V14"));
        mFilters.add(new ItemFilter(R.drawable.ic_menu_camera, Filters.V15, "V15"));
        mFilters.add(new ItemFilter(R.drawable.ic_menu_camera, Filters.V16, "V16"));
        mFilters.add(new ItemFilter(R.drawable.ic_menu_camera, Filters.V17, "V17"));
        mFilters.add(new ItemFilter(R.drawable.ic_menu_camera, Filters.V18, "V18"));
        mFilters.add(new ItemFilter(R.drawable.ic_menu_camera, Filters.V19, "V19"));
        mFilters.add(new ItemFilter(R.drawable.ic_menu_camera, Filters.V20, "V20"));
    }

    /**
     * Turning filter mode on resets the index to 0 and fades the hint in, then out after 2,500 ms,
     * without changing the preview filter until the first swipe; turning it off restores NORMAL
     * through removeFilter.
     */
    private void toggleFilterUsage() {
        if (!isAppliedFilter) {
            mCurrentFilterIndex = 0;
            mTextViewCurrentFilter.setText("");
            mTextViewFilterDescription.setVisibility(View.VISIBLE);
            mTextViewFilterDescription.animate().alpha(1f);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mTextViewFilterDescription.animate().alpha(0);
                }
            }, 2500);
            mFilterIcon.setImageResource(R.drawable.ic_filter_selected);
            mFilterIcon.setScaleType(ImageView.ScaleType.FIT_XY);
            mFilterIcon.requestLayout();
            isAppliedFilter = true;
        } else {
            isAppliedFilter = false;
            removeFilter();
        }
    }

    /**
     * Swipes do nothing unless filter mode is on; at either end of the list a toast is shown
     * instead. Example: with index 26, SWIPE_RIGHT only shows the toast.
     */
    private void screenSwipeUpdate(int swipe) {
        Log.e("GOT SWIPE GUESTR = ", "" + swipe);
        if (isAppliedFilter) {
            if (swipe == SWIPE_LEFT) {
                if (mCurrentFilterIndex > 0) {
                    --mCurrentFilterIndex;
                    setUpFilter();
                } else {
                    Toast.makeText(getContext(), getText(R.string.swipe_right_to_change_filters), Toast.LENGTH_SHORT).show();
                }
            } else if (swipe == SWIPE_RIGHT) {
                if (mCurrentFilterIndex < mFilters.size() - 1) {
                    ++mCurrentFilterIndex;
                    setUpFilter();
                } else {
                    Toast.makeText(getContext(), getText(R.string.swipe_left_to_change_filters), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * The recorder is null while the camera is stopped or switching lens, so a swipe at that
     * moment only logs.
     */
    private void setUpFilter() {
        if (mFilters.size() > mCurrentFilterIndex && mCameraRecorder != null) {
            applyGlFilter(mFilters.get(mCurrentFilterIndex));
        } else {
            Log.e("FILTER STATUS", "Sorry cant apply this filter...!");
        }
    }

    /**
     * Resets both the flag and the index, and sets the NORMAL filter on any live recorder;
     * toggleCameraFacing calls this too, so a lens switch always drops filter mode.
     */
    private void removeFilter() {
        isAppliedFilter = false;
        mCurrentFilterIndex = 0;
        if (mCameraRecorder != null) {
            mCameraRecorder.setFilter(Filters.getFilterInstance(Filters.NORMAL, FacebookSdk.getApplicationContext()));
        }
        mTextViewCurrentFilter.setText("");
        mTextViewCurrentFilter.setVisibility(View.GONE);
        mFilterIcon.setImageResource(R.drawable.ic_filter);
        mFilterIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        mFilterIcon.requestLayout();
    }

    /**
     * Expects a non-null recorder; setUpFilter checks for one before calling.
     */
    private void applyGlFilter(ItemFilter filter) {
        mTextViewCurrentFilter.setText(filter.getFilterName());
        mTextViewCurrentFilter.setVisibility(View.VISIBLE);
        mCameraRecorder.setFilter(Filters.getFilterInstance(filter.getFilter(), FacebookSdk.getApplicationContext()));
    }

    /**
     * Deletes the temp video, temp image, thumbnail and transcode output from any earlier session;
     * the music files and the mux scratch file are not touched here.
     */
    private void clearCacheFiles() {
        File cache = new File(getContext().getExternalCacheDir() + "/" + ComposeConstants.COMPOSE_TEMP_VIDEO);
        if (cache.exists()) {
            cache.delete();
        }

        cache = new File(getContext().getExternalCacheDir() + "/" + ComposeConstants.COMPOSE_TEMP_IMAGE);
        if (cache.exists()) {
            cache.delete();
        }

        cache = new File(getContext().getExternalCacheDir() + "/" + ComposeConstants.COMPOSE_FINAL_VIDEO_THUMBAIL);
        if (cache.exists()) {
            cache.delete();
        }

        cache = new File(mComposeVideoPathTranscode);
        if (cache.exists()) {
            cache.delete();
        }
    }

    /**
     * Compares the music and video lengths in milliseconds, cuts the music to the video's length
     * when it runs longer, then muxes the video stream with the audio. FFmpeg.execute blocks, so
     * both commands finish before this method continues.
     */
    private void muxVideoWithMusic() {
        String mergeMusicPath = mMusicPath;
        Uri uriMusic = Uri.parse(mMusicPath);
        MediaMetadataRetriever retrieverMusic = new MediaMetadataRetriever();
        retrieverMusic.setDataSource(getContext(), uriMusic);
        String musicTimeString = retrieverMusic.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        int musicDuration = Integer.parseInt(musicTimeString);

        Uri uriVideo = Uri.parse(mComposeVideoPath);
        MediaMetadataRetriever retrieverVideo = new MediaMetadataRetriever();
        retrieverVideo.setDataSource(getContext(), uriVideo);
        String videoTimeString = retrieverVideo.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        int videoDuration = Integer.parseInt(videoTimeString);

        Log.e("musicDuration", musicDuration + " millSecond");
        Log.e("videoDuration", videoDuration + " millSecond");

        if (musicDuration > videoDuration) {
            File file = new File(mMusicPathTemp);
            if (file.exists()) {
                file.delete();
            }
            // The cut end is truncated to whole seconds: a 9,700 ms video gives -to 9.
            String commandPart = "-i " + mMusicPath + " -ss 0 -to " + videoDuration / 1000 + " -c copy " + mMusicPathTemp;
            int rc = FFmpeg.execute(commandPart);

            if (rc == RETURN_CODE_SUCCESS) {
                // When the cut fails, the full-length music is muxed instead.
                mergeMusicPath = mMusicPathTemp;
            }
        }

        // Takes the video stream from the first input and the audio from the second, and copies
        // both without re-encoding.
        String command = "-i " + mComposeVideoPath + " -i " + mergeMusicPath + " -map 0:v -map 1:a -c:v copy -c:a copy " + mComposeVideoPathMuxed + " -y";
        int rc = FFmpeg.execute(command);
        if (rc == RETURN_CODE_SUCCESS) {
            syncMuxVideos();
        } else {
            composeWithMusicFailed("Sorry something went wrong while creating your videos");
        }
    }

    /**
     * Copies the muxed file back over mComposeVideoPath, so continueCompose reads one fixed path
     * whether or not music was added, then deletes the mux output.
     */
    private void syncMuxVideos() {
        try (InputStream in = new FileInputStream(mComposeVideoPathMuxed)) {
            OutputStream out = new FileOutputStream(mComposeVideoPath);
            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            File file = new File(mComposeVideoPathMuxed);
            if (file.exists()) {
                file.delete();
            }
            continueCompose();
        } catch (IOException e) {
            e.printStackTrace();
            composeWithMusicFailed("This process cannot be continued on selected files because these files are not supported");
        }
    }

    /**
     * Leaves the screen in direct mode after a failure, so a later Next press skips muxing.
     */
    private void composeWithMusicFailed(String message) {
        mComposeType = ComposeConstants.COMPOSE_TYPE_DIRECT;
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Re-encodes mComposeVideoPath to the transcode path with the size limited through
     * AtMostResizer(720) at 24 fps, showing a non-cancelable progress dialog; on success the
     * result goes to ResultHolder and the share screen replaces this one.
     */
    private void continueCompose() {

        File inputFile = new File(mComposeVideoPath);
        if (!inputFile.exists()) {
            Toast.makeText(getContext(), "Oh, something went wrong...!", Toast.LENGTH_LONG).show();
        } else {

            progressAlertDialog.show();
            startProgressAnimation();

            FilePathDataSource source = new FilePathDataSource(mComposeVideoPath);
            DefaultVideoStrategy strategy = new DefaultVideoStrategy.Builder()
                                        .addResizer(new AtMostResizer(720))
                                            .frameRate(24)
                                            .build();
            Transcoder.into(mComposeVideoPathTranscode)
                    .setVideoTrackStrategy(strategy)
                    .addDataSource(source)
                    .setListener(new TranscoderListener() {
                        @Override
                        public void onTranscodeProgress(double progress) {
                            DecimalFormat df = new DecimalFormat("#.##");
                            // Progress arrives as a fraction and is shown as a percentage with up
                            // to two decimals: 0.4567 becomes "45.67%".
                            tv_progress.setText(df.format(((progress / 1) * 100)) + "%");
                        }

                        @Override
                        public void onTranscodeCompleted(int successCode) {
                            File transcodedFile = new File(mComposeVideoPathTranscode);
                            if (transcodedFile.exists()) {
                                progressAlertDialog.dismiss();
                                // ResultHolder is cleared before the new video is set, so no
                                // earlier image or video stays alongside it.
                                ResultHolder.dispose();
                                ResultHolder.setVideo(transcodedFile);
                                mListener.replaceFragment("tag_fragment_compose_share_to");
                            } else {
                                Toast.makeText(getContext(), "Oh, something went wrong...!", Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onTranscodeCanceled() {
                            progressAlertDialog.dismiss();
                        }

                        @Override
                        public void onTranscodeFailed(@NonNull Throwable exception) {
                            progressAlertDialog.dismiss();
                        }
                    }).transcode();
        }
    }
    /**
     * The drawable set as the background must be an AnimationDrawable, or the cast fails.
     */
    private void startProgressAnimation(){
        im_progress.setBackgroundResource(R.drawable.tempzter_progress);
        AnimationDrawable frameAnimation = (AnimationDrawable) im_progress.getBackground();
        frameAnimation.start();
    }
    /**
     * Builds the non-cancelable preparing dialog with a transparent window and a hidden cancel
     * label, keeping its views in fields for the transcoding callbacks.
     */
    private void initProgressDialog(){

        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        final View mView = inflater.inflate(R.layout.music_grabber_dialog_fragment, null);
        dialogBuilder.setView(mView);
        tv_title=mView.findViewById(R.id.tv_title);
        tv_message=mView.findViewById(R.id.tv_message);
        tv_progress=mView.findViewById(R.id.tv_pregress);
        tv_cancel=mView.findViewById(R.id.tv_cancel);
        tv_cancel.setVisibility(View.GONE);
        im_progress=mView.findViewById(R.id.imageView_progress);
        tv_title.setText("Preparing Video");
        tv_message.setText("Preparing your video please wait");
        progressAlertDialog = dialogBuilder.create();
        progressAlertDialog.setCanceledOnTouchOutside(false);
        progressAlertDialog.setCancelable(false);
        Objects.requireNonNull(progressAlertDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Marks the screen as with-music, shows the music bar with the URL-decoded title (for example
     * "My%20Song" is shown as "My Song"), and records the choice through ComposeConstants.
     */
    private void setUpComposeMusic() {
        mComposeType = ComposeConstants.COMPOSE_TYPE_WITH_MUSIC;
        mMusicLayout.setVisibility(View.VISIBLE);
        textViewAddMusic.setVisibility(View.INVISIBLE);
        String title = Uri.decode(mMusicData.music_title);
        mTextViewMusicTitle.setText(title);
        ComposeConstants.setComposeType(getContext(), !isMusicFromServer, mMusicData.music_id);
    }

    /**
     * Order matters: the controls are reset with the current type, then any recorded segments are
     * discarded, and the add-sound entry is shown only when the type was already direct; after
     * that the type is forced to direct and the stored choice is reset.
     */
    private void removeComposeMusic() {
        mCameraControls.reInitialize(mComposeType, mComposeMode, ComposeConstants.MAX_DURATION);
        onRecordCancelled();
        isMusicFromServer = false;
        mMusicData = mMusicDataTemp = new ItemPostsData();
        if (mComposeType == ComposeConstants.COMPOSE_TYPE_DIRECT
                && mComposeMode == ComposeConstants.COMPOSE_MODE_POST) {
            textViewAddMusic.setVisibility(View.VISIBLE);
        }
        mComposeType = ComposeConstants.COMPOSE_TYPE_DIRECT;
        mMusicLayout.setVisibility(View.GONE);
        ComposeConstants.setComposeType(getContext(), true, "0");
    }

    /**
     * A new preview and recorder are built on each resume, paired with stopGLCamera in onPause;
     * mListener must already be set.
     */
    @Override
    public void onResume() {
        super.onResume();
        mListener.setToolbarTitle("Compose");
        startGLCamera();
        if (mComposeType == ComposeConstants.COMPOSE_TYPE_WITH_MUSIC) {
            textViewAddMusic.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {

        stopGLCamera();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAudioTrimmer != null) {
            mAudioTrimmer.destroy();
        }
    }

    /**
     * The host must implement OnComposeInteractionListener, or attaching throws.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof OnComposeInteractionListener) {
            mListener = (OnComposeInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnComposeFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void openingGallery() {
        pickFromGallery();
    }

    /**
     * queueEvent runs the capture on the GL thread, where the EGL context is current, as
     * glReadPixels requires; onTakenPicture is therefore also called on that thread.
     */
    @Override
    public void onStartCapturingPicture() {
        mSampleGLView.queueEvent(() -> {

            EGL10 egl = (EGL10) EGLContext.getEGL();
            GL10 gl = (GL10) egl.eglGetCurrentContext().getGL();

            final Bitmap bitmap = createBitmapFromGLSurface(mSampleGLView.getMeasuredWidth(),
                    mSampleGLView.getMeasuredHeight(), gl);

            onTakenPicture(bitmap);
        });
    }

    /**
     * Reads the surface into one int array and writes the corrected pixels into a second array of
     * the same size: a 1080 by 1920 view needs 2,073,600 ints, about 8.3 MB, per array. On a
     * GLException it returns null.
     */
    private Bitmap createBitmapFromGLSurface(int width, int height, GL10 gl) {
        int b[] = new int[width * height];
        int bt[] = new int[width * height];
        IntBuffer ib = IntBuffer.wrap(b);
        ib.position(0);
        try {
            gl.glReadPixels(0, 0, width, height, GL10.GL_RGBA,
                    GL10.GL_UNSIGNED_BYTE, ib);

            // reordering the pixel buffer: flip vertically and swap red and blue
            for (int i = 0, k = 0; i < height; i++, k++) {
                for (int j = 0; j < width; j++) {
                    // The bytes at bits 0 to 7 and 16 to 23 are swapped while bits 8 to 15 and 24
                    // to 31 are kept: 0xFF112233 becomes 0xFF332211.
                    int pix = b[i * width + j];
                    int pb = (pix >> 16) & 0xff;
                    int pr = (pix << 16) & 0x00ff0000;
                    int pix1 = (pix & 0xff00ff00) | pr | pb;
                    // k always equals i, so row i is written to row height minus 1 minus i,
                    // because GL returns rows bottom-up.
                    bt[(height - k - 1) * width + j] = pix1;
                }
            }
        } catch (GLException e) {
            Log.e("CreateBitmap", "createBitmapFromGLSurface: " + e.getMessage(), e);
            return null;
        }
        return Bitmap.createBitmap(bt, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Post mode opens the mp4-only picker handled by mGetContent; other modes open a picker for
     * any type, answered in onActivityResult with PICK_IMAGE_GALLERY.
     */
    private void pickFromGallery() {
        if (mComposeMode == ComposeConstants.COMPOSE_MODE_POST) {
            mGetContent.launch("video/mp4");
        } else {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.setType("*/*");
            startActivityForResult(intent, PICK_IMAGE_GALLERY);
        }
    }

    /**
     * Routes results in order: a trimmer result regardless of resultCode, then successful picks
     * outside post mode, then the sound picker (102). Because the middle branch takes every
     * RESULT_OK outside post mode, the sound branch is reached only in post mode or with another
     * result code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("onActivityResult ", "================");
        Log.e("onActivityResult", " request Code = " + requestCode + " result Code = " + resultCode);
        Log.e("onActivityResult", "data = " + " " + (data != null ? data : " null"));

        if (requestCode == TRIM_VIDEO_REQUEST && data != null) {

            if (data.hasExtra("key_video_path")) {

                String path = data.getStringExtra("key_video_path");
                Log.e("TRIM_VIDEO_REQUEST", "PATH : " + path);
                if (path != null) {
                    setUpTrimVideo(path);
                }
            }

        } else if (resultCode == Activity.RESULT_OK && mComposeMode != ComposeConstants.COMPOSE_MODE_POST) {
            if (requestCode == PICK_IMAGE_GALLERY && data != null) {
                Uri content_describer = data.getData();
                String path = FileUtil.getPath(getActivity(), content_describer);

                if (TextUtils.isEmpty(path)) {
                    CommonUtils.showToast(getContext(), "Invalid media type");
                    return;
                }


                String fileType = FileUtil.getMimeType(path);

                // A video goes to the trimmer; an image is compressed and handed straight to the
                // share screen; any other type shows a toast and reopens the picker.
                if (fileType.contains("video")) {
                    onTrimVideo(content_describer);
                } else if (fileType.contains("image")) {
                    File imaFile = FileUtil.compressImage(getContext(), content_describer);
                    ResultHolder.dispose();
                    ResultHolder.setImagePath(imaFile.getAbsolutePath());
                    mListener.replaceFragment("tag_fragment_compose_share_to");
                } else {
                    try {
                        if (getView() != null) {
                            CommonUtils.showToast(getContext(), "Invalid media type");
                        }
                        pickFromGallery();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            } else if (requestCode == IMAGE_GALLERY && data != null) {
                if (mComposeMode != ComposeConstants.COMPOSE_MODE_POST) {
                    ArrayList<String> image_list = data.getStringArrayListExtra("selectedArray");
                    Intent intent = new Intent(getActivity(), ComposeNewActivity.class);
                    intent.putStringArrayListExtra("selectedArray", image_list);
                    startActivity(intent);
                } else {
                    CommonUtils.showCommonDialogPopupFragment(getActivity(),
                            "This is not a video file", "Images cannot be added to video posts, please select a video file", "OK", null, 0);
                }


            }
        } else if (requestCode == 102 && data != null) {
            validateSelectedMusic(data);
        }
    }

    /**
     * Sends a resolvable, existing video file to TyzVideoTrimmer, with a type extra of 100 in post
     * mode and 101 otherwise; the result returns under TRIM_VIDEO_REQUEST.
     */
    @SuppressWarnings("deprecation")
    private void onTrimVideo(Uri content_describer) {

        String path = FileUtil.getPath(getActivity(), content_describer);
        File trimFile = new File(path);
        if (trimFile.exists()) {

            Intent intent = new Intent(getActivity(), TyzVideoTrimmer.class);
            intent.putExtra("key_video_type"
                    , mComposeMode == ComposeConstants.COMPOSE_MODE_POST ?
                            100 : 101);
            intent.putExtra("key_video_path", path);
            startActivityForResult(intent, TRIM_VIDEO_REQUEST);
        } else {
            CommonUtils.showSimpleDialog(getActivity(), "Select a valid file", "You have selected an invalid video file, please select a valid video", "OK", null);
        }
    }

    /**
     * Copies the trimmed file into mComposeVideoPath and hands it on directly; unlike recorded
     * clips, this path skips muxing and transcoding.
     */
    private void setUpTrimVideo(String path) {
        Log.e("setUpTrimVideo()", "===========================");
        Log.e("video Path", path);
        File file = new File(path);
        Log.e("video Path FileUtil", FileUtil.getPath(getActivity(), Uri.fromFile(file)));
        if (file.exists()) {
            try (InputStream in = new FileInputStream(path)) {
                OutputStream out = new FileOutputStream(mComposeVideoPath);
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                onSetupVideo(mComposeVideoPath);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(getContext(), "Invalid video path...", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getContext(), "Invalid video path..", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Converts the path to a uri and back to a File through FileUtil before replacing
     * ResultHolder's content.
     */
    private void onSetupVideo(String path) {
        Uri Uri_file = FileUtil.getUri(path);
        File videoFile = FileUtil.getFile(Uri_file);
        ResultHolder.dispose();
        ResultHolder.setVideo(videoFile);
        mListener.replaceFragment("tag_fragment_compose_share_to");
    }

    @Override
    public void onClick(View view) {
        // The back button is the only view registered to this listener.
        int id = view.getId();
        if (id == R.id.im_back_button) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        }
    }

    /**
     * Starts a new session: the segment list is cleared, the music restarts from 1 ms, filter UI
     * is hidden, and the progress bar (shown only in post mode) starts at 100.
     */
    @Override
    public void onRecordStart() {
        btnNext.setVisibility(View.INVISIBLE);
        textViewAddMusic.setVisibility(View.INVISIBLE);
        Log.e(TAG, "onRecordStart");
        if (mComposeType == ComposeConstants.COMPOSE_TYPE_WITH_MUSIC) {
            mMediaPlayer.seekTo(1);
            mMediaPlayer.start();
        }
        mRecordProgressBar.setProgress(100);
        if (mComposeMode == ComposeConstants.COMPOSE_MODE_POST) {
            mRecordProgressBar.setVisibility(View.VISIBLE);
        }
        mFilterIcon.setVisibility(View.GONE);
        mTextViewCurrentFilter.setVisibility(View.GONE);

        mVideoList.clear();

        startCapturingVideoGL();
        isRecordingVideo = true;
    }

    /**
     * Pauses the music and stops the recorder; the recorder's completion callback then adds the
     * segment and may reveal Next.
     */
    @Override
    public void onRecordStop() {
        mFilterIcon.setVisibility(View.VISIBLE);
        Log.e(TAG, "onRecordStop");
        if (mComposeType == ComposeConstants.COMPOSE_TYPE_WITH_MUSIC) {
            mMediaPlayer.pause();
        }
        stopCapturingVideoGl();
        if (isAppliedFilter) {
            mTextViewCurrentFilter.setVisibility(View.VISIBLE);
        }
        isRecordingVideo = false;
    }

    /**
     * Continues the session: the music seeks to the last reported progress so it lines up with the
     * recorded length, for example 4,200 after stopping at 4,200.
     */
    @Override
    public void onRecordResume() {
        mFilterIcon.setVisibility(View.GONE);
        btnNext.setVisibility(View.INVISIBLE);
        mTextViewCurrentFilter.setVisibility(View.GONE);
        Log.e(TAG, "onRecordResume");
        if (mComposeType == ComposeConstants.COMPOSE_TYPE_WITH_MUSIC) {
            mMediaPlayer.seekTo(currentDuration);
            mMediaPlayer.start();
        }
        isRecordingVideo = true;
        startCapturingVideoGL();
    }

    @Override
    public void onRecordProgress(int progress) {
        setProgressAnimate(progress);
        currentDuration = progress; // used to resume the music at the same position
    }
    /**
     * Animates the bar from its current value to the new one over 250 ms with deceleration,
     * instead of jumping.
     */
    private void setProgressAnimate(int progressTo) {
        ObjectAnimator animation = ObjectAnimator.ofInt(mRecordProgressBar, "progress", mRecordProgressBar.getProgress(), progressTo);
        animation.setDuration(250);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.start();
    }

    @Override
    public void onRecordComplete() {
        // Handles the controls reaching the limit: rewinds the music, fills the bar to its max and
        // stops capture.
        Log.e(TAG, "onRecordComplete");
        if (mComposeType == ComposeConstants.COMPOSE_TYPE_WITH_MUSIC) {
            mMediaPlayer.pause();
            mMediaPlayer.seekTo(1);

        }
        mRecordProgressBar.setProgress(mRecordProgressBar.getMax());
        stopCapturingVideoGl();
        if (isAppliedFilter) {
            mTextViewCurrentFilter.setVisibility(View.VISIBLE);
        }
        isRecordingVideo = false;
    }

    /**
     * Resets the bar to the default max, not the music-limited one, clears the capture cache
     * through FileUtil, and empties the segment list; removeComposeMusic and an empty Next press
     * both call this.
     */
    @Override
    public void onRecordCancelled() {
        Log.e(TAG, "onRecordCancelled");
        mRecordProgressBar.setProgress(0);
        mRecordProgressBar.setMax(ComposeConstants.MAX_DURATION);
        mRecordProgressBar.setVisibility(View.GONE);
        FileUtil.clearVideoCaptureCache(getContext());
        mVideoList.clear();
        btnNext.setVisibility(View.INVISIBLE);
        mRecordProgressBar.setProgress(0);
        mRecordProgressBar.setVisibility(View.GONE);
        if (mComposeType == ComposeConstants.COMPOSE_TYPE_DIRECT
                && mComposeMode == ComposeConstants.COMPOSE_MODE_POST) {
            textViewAddMusic.setVisibility(View.VISIBLE);
        }
        isRecordingVideo = false;
    }

    @Override
    public void onTakenVideo(File path) {
        Log.e(TAG, "onTakenVideo");
        // Rewinds the music after each segment; resuming seeks it forward again to
        // currentDuration.
        if (mComposeType == ComposeConstants.COMPOSE_TYPE_WITH_MUSIC) {
            mMediaPlayer.pause();
            mMediaPlayer.seekTo(1);

        }
        mVideoList.add(path);
    }

    /**
     * Saves the bitmap as a JPEG at quality 100 to the final image file, replacing any earlier
     * one, and hands it to the share screen; expects a non-null bitmap. Write failures are only
     * logged, and this screen stays.
     */
    @Override
    public void onTakenPicture(Bitmap bm) {
        FileOutputStream fos;
        try {
            File file = new File(getContext().getExternalCacheDir(), ComposeConstants.COMPOSE_FINAL_IMAGE);
            if (file.exists())
                file.delete();
            fos = new FileOutputStream(file);
            bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            ResultHolder.dispose();
            ResultHolder.setImagePath(file.getAbsolutePath());
            mListener.replaceFragment("tag_fragment_compose_share_to");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void toggleCameraFacing() {
        // Ignored while no recorder exists; otherwise the lens is flipped and the camera stopped,
        // and onCameraThreadFinish rebuilds it because toggleCamFacing is set.
        if (mCameraRecorder != null) {
            toggleCamFacing = true;
            lensFacing = lensFacing == LensFacing.BACK ? LensFacing.FRONT : LensFacing.BACK;
            stopGLCamera();
            removeFilter();
        }
    }

    /**
     * Returns a new bitmap rotated by the given degrees around the origin, with bilinear
     * filtering.
     */
    public static Bitmap rotateImage(Bitmap inputImage, float degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(inputImage, 0, 0, inputImage.getWidth(),
                inputImage.getHeight(), matrix, true);
    }

    /**
     * Adds a fresh GLSurfaceView to the frame and builds a recorder on it with the current lens
     * and video size; each call must be matched by stopGLCamera before the next one.
     */
    private void startGLCamera() {
        mSampleGLView = new GLSurfaceView(FacebookSdk.getApplicationContext());
        mFrameLayout.addView(mSampleGLView);
        mCameraRecorder = new CameraRecorderBuilder(getActivity(), mSampleGLView)
                .recordNoFilter(false)
                .cameraRecordListener(new CameraRecordListener() {
                    @Override
                    public void onGetFlashSupport(boolean flashSupport) {

                    }

                    @Override
                    public void onRecordComplete() {
                        Log.e("CameraRecorder", "onRecordComplete");
                        // tempVideoPath still names the segment that has just finished, because a
                        // new one is only named on the next start.
                        onTakenVideo(new File(tempVideoPath));

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // After 600 ms, Next appears only when no new recording has begun
                                // and the progress exceeds MIN_DURATION.
                                if (!isRecordingVideo && mRecordProgressBar.getProgress() > ComposeConstants.MIN_DURATION)
                                    btnNext.setVisibility(View.VISIBLE);
                            }
                        }, 600);

                    }

                    @Override
                    public void onRecordStart() {
                        Log.e("CameraRecorder", "onRecordStart");

                    }

                    @Override
                    public void onError(Exception exception) {
                        Log.e("CameraRecorder", exception.toString());
                    }

                    @Override
                    public void onCameraThreadFinish() {
                        // This callback runs on the camera thread, so the rebuild is posted to the
                        // UI thread; the flag is cleared either way.
                        if (toggleCamFacing) {
                            getActivity().runOnUiThread(() -> startGLCamera());
                        }
                        toggleCamFacing = false;
                    }
                })
                .videoSize(videoWidth, videoHeight)
                .lensFacing(lensFacing)
                .build();

    }

    /**
     * Requires a live recorder: it pauses the view, stops and releases the recorder, then detaches
     * the view, leaving both fields null until startGLCamera.
     */
    private void stopGLCamera() {
        mSampleGLView.onPause();
        mCameraRecorder.stop();
        mCameraRecorder.release();
        mCameraRecorder = null;
        mFrameLayout.removeView(mSampleGLView);
        mSampleGLView = null;
    }

    /**
     * Names each segment by the current time in milliseconds inside the shots folder, so
     * successive segments do not overwrite each other.
     */
    private void startCapturingVideoGL() {
        File dir_upload = new File(getContext().getExternalCacheDir() + "/shots");
        if (!dir_upload.exists()) {
            dir_upload.mkdir();
        }
        tempVideoPath = new File(getContext().getExternalCacheDir() + "/shots/" +
                (System.currentTimeMillis())
                + ".mp4").getAbsolutePath();
        Log.e("startCapturingVideoGL", tempVideoPath);
        mCameraRecorder.start(tempVideoPath);
    }

    /**
     * Stopping makes the recorder call its onRecordComplete listener, which records the segment.
     */
    private void stopCapturingVideoGl() {
        mCameraRecorder.stop();
    }


}
