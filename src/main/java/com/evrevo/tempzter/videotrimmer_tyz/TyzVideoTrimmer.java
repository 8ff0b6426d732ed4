/*
 * Lets the user choose a span of a local video on a timeline, preview it, and save it as a
 * trimmed, re-encoded copy returned to the calling activity. The source path arrives in the intent
 * extra "key_video_path". The player previews that file while the timeline view reports handle and
 * playhead moves through the delegate callbacks, which seek or pause the player. A polling
 * runnable ends preview playback at the right handle. Saving converts the handle positions from
 * milliseconds to microseconds for the transcoder, shows the blocking progress dialog built in
 * onCreate, and on success sets result 105 with the output path and finishes.
 */
package com.evrevo.tempzter.videotrimmer_tyz;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.ui.BaseActivity;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.otaliastudios.transcoder.Transcoder;
import com.otaliastudios.transcoder.TranscoderListener;
import com.otaliastudios.transcoder.source.DataSource;
import com.otaliastudios.transcoder.source.FilePathDataSource;
import com.otaliastudios.transcoder.source.TrimDataSource;
import com.otaliastudios.transcoder.strategy.DefaultVideoStrategy;
import com.otaliastudios.transcoder.strategy.size.AtMostResizer;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Objects;

public class TyzVideoTrimmer extends BaseActivity implements VideoTimelinePlayView.VideoTimelineViewDelegate {
    private static String TAG = "MainActivity";

    /**
     * Created while the activity is constructed on the main thread, so the polling runnable runs
     * on that thread alongside the player calls.
     */
    Handler playHandler = new Handler();
    private SimpleExoPlayer mPlayer;
    private PlayerView mPlayerView;
    private ImageView buttonBack, buttonSave;
    private VideoTimelinePlayView mVideoTimelinePlayView;
    /**
     * trimmedFilePath has a fixed name in the external cache directory, so each save replaces the
     * previous output.
     */
    private String origFilePath, trimmedFilePath;
    private ExtractorMediaSource mediaSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initProgressDialog();
        setContentView(R.layout.tyz_video_trimmer_layout);

        mPlayerView = findViewById(R.id.playerView);
        mVideoTimelinePlayView = findViewById(R.id.videoTimelinePlayView);
        buttonBack = findViewById(R.id.btCancel);
        buttonSave = findViewById(R.id.btSave);

        mVideoTimelinePlayView.setDelegate(this);

        trimmedFilePath = this.getExternalCacheDir() + "/trimmed_video.mp4";
        // Leftover output from an earlier session is deleted so the transcoder starts from an
        // empty target file.
        File file = new File(trimmedFilePath);
        if (file.exists()) {
            file.delete();
        }

        if (getIntent().hasExtra("key_video_path")) {
            origFilePath = getIntent().getStringExtra("key_video_path");
        }

        File origFile = new File(origFilePath);

        Uri uri = Uri.parse(origFile.getAbsolutePath());

        SimpleExoPlayer.Builder builder = new SimpleExoPlayer.Builder(this);
        mPlayer = builder.build();
        mPlayerView.setPlayer(mPlayer);
        String userAgent = Util.getUserAgent(this, "ExoPlayerInfo");
        DefaultDataSourceFactory factory = new DefaultDataSourceFactory(this, userAgent);
        mediaSource = new ExtractorMediaSource.Factory(factory).setExtractorsFactory(new DefaultExtractorsFactory()).createMediaSource(uri);
        mPlayer.prepare(mediaSource);

        if (origFile.exists()) {
            mVideoTimelinePlayView.setVideoPath(uri, 15_000L, 8_000L);
        } else {
            Toast.makeText(this, "File Not Exists", Toast.LENGTH_LONG).show();

        }

        mVideoTimelinePlayView.getProgress();

        // Returning false leaves the touch event to the player view's own handling after the
        // play/pause toggle.
        mPlayerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onVideoClick();
                return false;
            }
        });
        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTrimmingVideo();
            }
        });
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Polls every 100 ms while playback is requested (also while buffering) and pauses at the
     * right handle (milliseconds, like getCurrentPosition). Once paused, it stops rescheduling
     * itself.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (mPlayer.getCurrentPosition() >= mVideoTimelinePlayView.getMaxDuration()) {
                mPlayer.setPlayWhenReady(false);
            } else if (mPlayer.getPlayWhenReady()) {
                playHandler.postDelayed(this, 100);
            }
        }
    };

    /**
     * Toggles preview playback inside the handle range. Pausing also cancels the polling runnable.
     * Starting posts the runnable, which then pauses the player at the right handle.
     */
    private void onVideoClick() {

        if (mPlayerView == null) {
            return;
        }
        if (mPlayer.isPlaying()) {
            mPlayer.setPlayWhenReady(false);
            playHandler.removeCallbacks(runnable);
        } else {
            // Playback that already reached the right handle restarts from the left one, e.g. with
            // handles at 2000 and 9000 ms, a position of 9050 seeks to 2000 before playing.
            if (mPlayer.getCurrentPosition() >= mVideoTimelinePlayView.getMaxDuration()) {
                mPlayer.seekTo(mVideoTimelinePlayView.getMinDuration());
            }
            mPlayer.setPlayWhenReady(true);
            playHandler.postDelayed(runnable, 10);
        }


        Log.e("getProgress", mVideoTimelinePlayView.getProgress() + "");
        Log.e("getLeftProgress", mVideoTimelinePlayView.getLeftProgress() + "");
        Log.e("getRightProgress", mVideoTimelinePlayView.getRightProgress() + "");
        Log.e("getMaxDuration", mVideoTimelinePlayView.getMaxDuration() + "");
        Log.e("getMinDuration", mVideoTimelinePlayView.getMinDuration() + "");
    }

    @Override
    protected void initViews() {

    }

    /**
     * Converts the left handle fraction into a player position, e.g. a length of 20000 and left
     * progress 0.25 seek to 5000.
     */
    private void seekToStartPosition() {
        int seek = (int) (mVideoTimelinePlayView.getVideoLength() * mVideoTimelinePlayView.getLeftProgress());
        mPlayer.seekTo(seek);
    }

    @Override
    public void onLeftProgressChanged(float progress) {
        seekToStartPosition();
    }

    /**
     * Moving either handle rewinds the preview to the left handle, so the preview always starts at
     * the beginning of the chosen span.
     */
    @Override
    public void onRightProgressChanged(float progress) {
        seekToStartPosition();
    }

    /**
     * The playhead fraction is scaled by the player's duration, e.g. 0.5 of a 30000 ms video seeks
     * to 15000; playback is paused first so the frame stays put.
     */
    @Override
    public void onPlayProgressChanged(float progress) {
        mPlayer.setPlayWhenReady(false);
        mPlayer.seekTo((long) (progress * mPlayer.getDuration()));
    }

    /**
     * Pausing at both ends of a drag stops the preview from running past the handle while it is
     * moved.
     */
    @Override
    public void didStartDragging() {
        mPlayer.setPlayWhenReady(false);
    }

    @Override
    public void didStopDragging() {
        mPlayer.setPlayWhenReady(false);
    }

    private void startTrimmingVideo() {
        DataSource dataSource = new FilePathDataSource(origFilePath);
        Log.e("getMinDuration", mVideoTimelinePlayView.getMinDuration() + "");
        Log.e("getMaxDuration", mVideoTimelinePlayView.getMaxDuration() + "");
        Log.e("DataSource", dataSource.getDurationUs() + "");
        // TrimDataSource takes microseconds: the start is the left handle times 1000, and the end
        // value is the time after the right handle. Example: a 30,000,000 µs source with handles
        // at 2000 and 9000 ms gives 2,000,000 and 21,000,000, keeping 7 seconds.
        final TrimDataSource trimDataSource = new TrimDataSource(dataSource, mVideoTimelinePlayView.getMinDuration() * 1000L, dataSource.getDurationUs() - mVideoTimelinePlayView.getMaxDuration() * 1000L);
        // The video track is re-encoded through an AtMostResizer(720) resizer at 24 frames per
        // second.
        DefaultVideoStrategy videoStrategy = new DefaultVideoStrategy.Builder().addResizer(new AtMostResizer(720)).frameRate(24).build();
        Transcoder.into(trimmedFilePath).setVideoTrackStrategy(videoStrategy).addDataSource(trimDataSource).setListener(new TranscoderListener() {
            @Override
            public void onTranscodeProgress(double progress) {

                DecimalFormat decimalFormat = new DecimalFormat("#.##");
                // Progress arrives as a fraction; it is scaled to a percentage with at most two
                // decimals, e.g. 0.4567 shows "45.67%".
                tv_progress.setText(decimalFormat.format((progress / 1.0f) * 100) + "%");
            }

            @Override
            public void onTranscodeCompleted(int successCode) {
                progressAlertDialog.dismiss();
                Intent replyIntent = new Intent();
                replyIntent.putExtra("key_video_path", trimmedFilePath);
                // The output path goes back under the same extra key used for the input, with
                // result code 105 for the caller to match.
                setResult(105, replyIntent);
                finish();
            }

            @Override
            public void onTranscodeCanceled() {
                // Cancel and failure only close the dialog and show a toast; the activity stays
                // open so the user can try again.
                progressAlertDialog.dismiss();
                Toast.makeText(TyzVideoTrimmer.this, "Unable handle your request at this time", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onTranscodeFailed(Throwable exception) {
                progressAlertDialog.dismiss();
                Toast.makeText(TyzVideoTrimmer.this, "Unable handle your request at this time", Toast.LENGTH_SHORT).show();
            }
        }).transcode();

        // The dialog is modal and non-cancelable, so the user cannot start a second transcode
        // while this one runs.
        progressAlertDialog.show();
        startProgressAnimation();
    }

    ImageView im_progress;

    /**
     * The drawable resource must be an animation list, because the background is cast to
     * AnimationDrawable before starting it.
     */
    private void startProgressAnimation() {
        im_progress.setBackgroundResource(R.drawable.tempzter_progress);
        AnimationDrawable animationDrawable = (AnimationDrawable) im_progress.getBackground();
        animationDrawable.start();
    }

    TextView tv_title, tv_message, tv_progress, tv_cancel;
    private AlertDialog progressAlertDialog;

    /**
     * Runs before setContentView in onCreate; it fills the tv_progress and im_progress fields that
     * the save path uses later.
     */
    private void initProgressDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(this);
        View dialogView = layoutInflaterAndroid.inflate(R.layout.music_grabber_dialog_fragment, null);
        alertDialogBuilder.setView(dialogView);

        tv_title = dialogView.findViewById(R.id.tv_title);
        tv_message = dialogView.findViewById(R.id.tv_message);
        tv_progress = dialogView.findViewById(R.id.tv_pregress);
        tv_cancel = dialogView.findViewById(R.id.tv_cancel);
        im_progress = dialogView.findViewById(R.id.imageView_progress);

        tv_cancel.setVisibility(View.GONE);
        tv_title.setText("Preparing Video");
        tv_message.setText("Preparing your video please wait");

        progressAlertDialog = alertDialogBuilder.create();
        // Outside touches and the back key cannot close the dialog; only the transcode callbacks
        // dismiss it.
        progressAlertDialog.setCanceledOnTouchOutside(false);
        progressAlertDialog.setCancelable(false);
        Window window = progressAlertDialog.getWindow();
        // A transparent window background lets the custom layout's own shape show instead of the
        // default dialog frame.
        Objects.requireNonNull(window).setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    protected void onPause() {
        // Going through onVideoClick also removes the polling runnable, not just the playback.
        if (mPlayer.isPlaying()) {
            onVideoClick();
        }
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (mPlayer != null && mediaSource != null) {
            // onStop stopped the player, so the media source must be prepared again before the
            // preview can resume at the left handle.
            mPlayer.prepare(mediaSource);
            seekToStartPosition();
        }
    }

    @Override
    protected void onStop() {
        if (mPlayer != null) {
            // Stopping frees playback resources while hidden; onRestart re-prepares, and onDestroy
            // releases the player for good.
            mPlayer.stop();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (mPlayer != null) {
            mPlayer.release();
        }
        super.onDestroy();
    }
}
