/*
 * Lets the user choose a start and end time in an audio track, using a MediaPlayer, a two-thumb
 * range bar and a waveform view. The caller sets the duration limits first and then the URI. Once
 * the prepared callback runs, the track length clamps those limits, the thumbs are placed, and the
 * bar and completion listeners are attached. Dragging a thumb rewrites the start or end in
 * milliseconds from a percentage value, and releasing it forces the selection length between the
 * minimum and the maximum. Playback starts at the selection start, and a countdown timer pauses it
 * at the selection end.
 */
package com.branovan.audiotrimmer;

import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branovan.audiotrimmer.interfaces.OnAudioTrimmerListener;
import com.branovan.audiotrimmer.interfaces.OnRangeSeekBarListener;
import com.branovan.audiotrimmer.utils.BackgroundExecutor;
import com.branovan.audiotrimmer.utils.UiThreadExecutor;
import com.evrevo.tempzter.ui.main.stories.sounds.PlayerVisualizerView;
import com.branovan.audiotrimmer.view.RangeSeekBarView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Formatter;

public class AudioTrimmer extends FrameLayout {
    private static final String TAG = AudioTrimmer.class.getSimpleName();

    /**
     * Message code whose pending messages are cleared from mMessageHandler when a thumb is
     * released.
     */
    private static final int SHOW_PROGRESS = 2;

    private static final int MIN_TIME_FRAME = 1000;

    private PlayerVisualizerView mPlayerVisualizerView;

    private RangeSeekBarView mRangeSeekBarView;

    private View mTimeInfoContainer;

    private TextView mTextTimeFrame;

    private MediaPlayer mMediaPlayer;

    private ImageView mImageViewExit;

    private ImageView mImageViewOk;

    private OnAudioTrimmerListener mAudioTrimmerListener;

    private boolean isPlayingTrack = false;

    private String mFinalPath;

    private CountDownTimer mCountDownTimer;

    /**
     * Upper bound in ms on the selection length, and also the countdown timer's total length;
     * after preparation it is never above the track length.
     */
    private int mMaxDuration;
    private int mMinDuration = 0;

    /**
     * Track length in ms, read in onAudioPrepared; it stays 0 until then, and it is the divisor of
     * every thumb percentage.
     */
    private int mDuration = 0;

    /**
     * Selection bounds in ms from the start of the track; setMaxDuration also sets the initial
     * end.
     */
    private int mStartPosition = 0;
    private int mEndPosition = 0;

    /**
     * Size of the file at the URI's path; it is recorded only while still 0, so only the first
     * setAudioURI call sets it.
     */
    private long mOriginSizeFile;
    private final AudioTrimmer.MessageHandler mMessageHandler = new AudioTrimmer.MessageHandler(this);

    private Uri mSrc;

    public AudioTrimmer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    public AudioTrimmer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        // Inflates into this FrameLayout so that the findViewById calls below can resolve the
        // child views.
        LayoutInflater.from(context).inflate(R.layout.view_audio_trimmer, this, true);

        mRangeSeekBarView = findViewById(R.id.timeLineBar);
        mTimeInfoContainer = findViewById(R.id.timeText);
        mTextTimeFrame = findViewById(R.id.textTimeSelection);
        mPlayerVisualizerView = findViewById(R.id.playerVisualizerView);
        mImageViewExit = findViewById(R.id.imageView_close);
        mImageViewOk = findViewById(R.id.imageView_ok);
        mMediaPlayer = new MediaPlayer();

        // Must run after mRangeSeekBarView is found, because it reads that view's thumb size.
        setUpMargins();

        mImageViewOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAudioTrimmerListener != null) {
                    // Sends the current millisecond bounds, as [start, end], to the listener.
                    long[] timePoints = getSelectedRange();
                    mAudioTrimmerListener.onCompletedTrim(timePoints);
                }
            }
        });
        mImageViewExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAudioTrimmerListener != null) {
                    mAudioTrimmerListener.onExitedTrim();
                }
            }
        });
    }

    public void setOnAudioTrimmerListener(OnAudioTrimmerListener onAudioTrimmerListener) {
        mAudioTrimmerListener = onAudioTrimmerListener;
    }

    public boolean isPlayingTrack() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    /**
     * Does nothing while the player is already playing. It needs mCountDownTimer, which
     * onAudioPrepared creates, and a listener, because the listener is called without a null
     * check.
     */
    public void play() {
        if (!mMediaPlayer.isPlaying()) {
            Log.e("mStartPosition", mStartPosition + "");
            Log.e("mEndPosition", mEndPosition + "");
            mMediaPlayer.seekTo(mStartPosition);
            mMediaPlayer.start();
            // Cancelling before start makes the timer restart its full mMaxDuration window on each
            // play.
            mCountDownTimer.cancel();
            mCountDownTimer.start();
            mAudioTrimmerListener.onAudioStartPlaying();
        }
    }

    /**
     * Calls the listener without a null check, so a listener must be set first.
     */
    public void pause() {
        mMediaPlayer.pause();
        mAudioTrimmerListener.onAudioStopPlaying();
    }

    public void resume() {
        // Restarts playback only while the current position is inside [start, end). At or past the
        // end it does nothing, so the timer's end check cannot be skipped.
        if (mMediaPlayer.getCurrentPosition() >= mStartPosition && mEndPosition > mMediaPlayer.getCurrentPosition()) {
            mMediaPlayer.start();
        }
    }

    public long[] getSelectedRange() {
        long[] timePoints = new long[2];

        timePoints[0] = mStartPosition;
        timePoints[1] = mEndPosition;
        return timePoints;
    }

    private void setUpListeners() {
        mRangeSeekBarView.addOnRangeSeekBarListener(new OnRangeSeekBarListener() {
            @Override
            public void onCreate(RangeSeekBarView rangeSeekBarView, int index, float value) {

            }

            @Override
            public void onSeek(RangeSeekBarView rangeSeekBarView, int index, float value) {
                // The bar reports values as percentages, and onSeekThumbs converts them to
                // milliseconds.
                onSeekThumbs(index, value);
            }

            @Override
            public void onSeekStart(RangeSeekBarView rangeSeekBarView, int index, float value) {
                mAudioTrimmerListener.onStartSeek();
            }

            @Override
            public void onSeekStop(RangeSeekBarView rangeSeekBarView, int index, float value) {
                // The length limits are applied only on release, so during a drag the selection
                // may be longer or shorter than allowed.
                onStopSeekThumbs();
                mAudioTrimmerListener.onStopSeek();
            }
        });

        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Rewinds to the selection start when the track plays to its real end.
                onAudioCompleted();
            }
        });
    }

    private void setUpMargins() {
        // Insets the waveform on each side by the bitmap width of the first thumb. The cast
        // requires the waveform view's parent to use RelativeLayout.LayoutParams.
        int margin = mRangeSeekBarView.getThumbs().get(0).getWidthBitmap();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mPlayerVisualizerView.getLayoutParams();
        lp.setMargins(margin, 0, margin, 0);
        mPlayerVisualizerView.setLayoutParams(lp);
    }

    private String getDestinationPath() {
        // Computed once from the external storage root with a trailing separator, then cached in
        // mFinalPath.
        if (mFinalPath == null) {
            File folder = Environment.getExternalStorageDirectory();
            mFinalPath = folder.getPath() + File.separator;
            Log.d(TAG, "Using default path " + mFinalPath);
        }
        return mFinalPath;
    }

    private void onAudioPrepared(MediaPlayer mp) {
        // The timer only exists after preparation, so play() must not be called before this point.
        // It ticks every 500 ms and pauses playback once the position reaches the selected end,
        // or when mMaxDuration ms have elapsed.
        mCountDownTimer = new CountDownTimer(mMaxDuration, 500) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (mMediaPlayer.getCurrentPosition() >= mEndPosition) {
                    mCountDownTimer.cancel();
                    mMediaPlayer.pause();
                    if (mAudioTrimmerListener != null) mAudioTrimmerListener.onAudioStopPlaying();
                }
            }

            @Override
            public void onFinish() {
                mMediaPlayer.pause();
                if (mAudioTrimmerListener != null) mAudioTrimmerListener.onAudioStopPlaying();
            }
        };

        // Example: with a minimum of 30000 and a 20000 ms track, onError is sent. Preparation
        // still continues.
        mDuration = mMediaPlayer.getDuration();
        if (mDuration < mMinDuration && mAudioTrimmerListener != null)
            mAudioTrimmerListener.onError("The selected audio length does not match the video length");
        Log.e("mMediaPlayer duration", mMediaPlayer.getDuration() + "");
        // The order matters here: the thumbs and text need mDuration, and the listeners are
        // attached only after the thumbs are placed.
        setSeekBarPosition();

        setTimeFrames();

        setUpListeners();

        if (mAudioTrimmerListener != null) {
            mAudioTrimmerListener.onAudioPrepared();
        }
    }

    private void setSeekBarPosition() {
        // Integer percentages of the total duration
        float thumbStart = (mStartPosition * 100) / mDuration;
        // Example: an end of 15000 in a 60000 ms track gives 1500000 / 60000 = 25.0.
        float thumbEnd = (mEndPosition * 100) / mDuration;

        Log.e("mDuration", mDuration + "");
        Log.e("mStartPosition", mStartPosition + "");
        Log.e("mEndPosition", mEndPosition + "");
        Log.e("mMaxDuration", mMaxDuration + "");
        Log.e("thumb start", thumbStart + "");
        Log.e("thumb end", thumbEnd + "");

        mRangeSeekBarView.setThumbValue(0, thumbStart);
        mRangeSeekBarView.setThumbValue(1, thumbEnd);

        // Also moves the playhead to the selection start, so the first play or resume starts
        // there.
        mMediaPlayer.seekTo(mStartPosition);
        mRangeSeekBarView.initMaxWidth();
    }

    private void setTimeFrames() {
        String seconds = getContext().getString(R.string.short_seconds);
        // Example: a selection from 5000 to 65000 shows as "00:05 s - 01:05 s", with the
        // short_seconds string as the unit.
        mTextTimeFrame.setText(String.format("%s %s - %s %s", stringForTime(mStartPosition), seconds, stringForTime(mEndPosition), seconds));
    }

    private void onSeekThumbs(int index, float value) {
        switch (index) {
            case 0: {
                // Example: a value of 25.0 in a 60000 ms track gives a start of 15000. Only the
                // start thumb moves the playhead.
                mStartPosition = (int) ((mDuration * value) / 100);
                mMediaPlayer.seekTo(mStartPosition);
                break;
            }
            case 1: {
                mEndPosition = (int) ((mDuration * value) / 100);
                break;
            }
        }
        setTimeFrames();
    }

    private void onStopSeekThumbs() {
        // Pauses playback and drops pending progress messages before the selection is corrected.
        mMessageHandler.removeMessages(SHOW_PROGRESS);
        mMediaPlayer.pause();

        // Example: with a maximum of 30000, a start of 10000 and an end of 50000, the end becomes
        // 40000 and the end thumb moves to about 66.7%.
        if (mEndPosition - mStartPosition > mMaxDuration) {
            mEndPosition = mStartPosition + mMaxDuration;

            float thumbEnd = ((float) mEndPosition * 100) / (float) (mDuration);

            mRangeSeekBarView.setThumbValue(1, thumbEnd);

        } else if (mEndPosition - mStartPosition < mMinDuration) {

            // Example: with a minimum of 5000, a start of 57000 and an end of 58000 in a 60000 ms
            // track, 63000 is past the end, so the selection becomes 55000 to 60000.
            if (mEndPosition + mMinDuration > mDuration) {
                mStartPosition = mDuration - mMinDuration;
                mEndPosition = mDuration;
                float thumbStart = ((float) mStartPosition * 100) / (float) (mDuration);
                float thumbEnd = ((float) mEndPosition * 100) / (float) (mDuration);

                mRangeSeekBarView.setThumbValue(0, thumbStart);
                mRangeSeekBarView.setThumbValue(1, thumbEnd);

            } else {


                // Example: a start of 10000, an end of 12000 and a minimum of 5000 give an end of
                // 15000.
                mEndPosition = mStartPosition + mMinDuration;
                float thumbEnd = ((float) mEndPosition * 100) / (float) (mDuration);

                mRangeSeekBarView.setThumbValue(1, thumbEnd);
            }


        }
        setTimeFrames();
    }

    private void onAudioCompleted() {
        // Returns the playhead to the selection start, so the next resume or play begins inside
        // the range.
        mMediaPlayer.seekTo(mStartPosition);
        if (mAudioTrimmerListener != null) mAudioTrimmerListener.onAudioStopPlaying();
    }

    public void setAudioInformationVisibility(boolean isVisible) {
        mTimeInfoContainer.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public void destroy() {
        // Clears pending tasks in both executors before the player is released.
        BackgroundExecutor.cancelAll("", true);
        UiThreadExecutor.cancelAll("");
        if (mCountDownTimer != null) mCountDownTimer.cancel();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            // Setting the player to null keeps isPlayingTrack false afterward, and it makes
            // setAudioURI create a new player.
            mMediaPlayer = null;
        }
    }

    private static class MessageHandler extends Handler {

        /**
         * Holds the view only through a WeakReference, so a queued message does not keep it
         * reachable.
         */
        private final WeakReference<AudioTrimmer> mView;

        MessageHandler(AudioTrimmer view) {
            mView = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {

        }
    }

    public void setMaxDuration(int maxDuration) {
        mMaxDuration = maxDuration;
        // The selection end starts at the maximum length, and onPrepared clamps it to the track
        // length.
        mEndPosition = maxDuration;
    }

    /**
     * Used only after preparation: for the short-track error and for the release-time length
     * check.
     */
    public void setMinDuration(int minDuration) {
        mMinDuration = minDuration;
    }

    /**
     * Call setMaxDuration and setMinDuration first, because the prepared callback clamps whatever
     * values they left.
     */
    public void setAudioURI(Uri audioPath) {
        mSrc = audioPath;
        if (mOriginSizeFile == 0) {
            File file = new File(mSrc.getPath());
            mOriginSizeFile = file.length();
        }
        try {


            // A player released by destroy() is rebuilt here; an existing one is reset so it can
            // take a new data source.
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
            } else {
                mMediaPlayer.reset();
            }

            // Audio attributes exist from Lollipop on; older versions use the music stream type
            // instead.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                mMediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .build());
            } else {
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            mMediaPlayer.setDataSource(getContext(), mSrc);
            // prepare() is synchronous and throws IOException if the source cannot be read; the
            // catch below then reports the error.
            mMediaPlayer.prepare();
            mMediaPlayer.start();
            mMediaPlayer.pause();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Clamps both limits and the selection end to the track length so that a
                    // selection can always fit inside the audio.
                    if (mMaxDuration > mp.getDuration()) {
                        mMaxDuration = mp.getDuration();
                    }
                    if (mEndPosition > mp.getDuration()) {
                        mEndPosition = mp.getDuration();
                    }
                    if (mMinDuration > mp.getDuration()) {
                        mMinDuration = mp.getDuration();
                    }
                    onAudioPrepared(mMediaPlayer);
                    // The waveform gets the raw bytes of the whole source.
                    mPlayerVisualizerView.updateVisualizer(getFileBytes(mSrc));
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
            if (mAudioTrimmerListener != null) {
                mAudioTrimmerListener.onError("The audio source could not be opened");
            }
        }
    }

    private byte[] getFileBytes(Uri audioSrc) {
        File file = new File(audioSrc.getPath());
        byte[] bytes = new byte[0];
        // Content URIs are read through the ContentResolver, and any other URI is opened as a file
        // path.
        try (InputStream inputStream = ContentResolver.SCHEME_CONTENT.equals(audioSrc.getScheme())
                ? getContext().getContentResolver().openInputStream(audioSrc)
                : new FileInputStream(file)) {
            // The buffer is sized from available() and filled with a single read. On IOException
            // the empty array is returned.
            bytes = new byte[inputStream.available()];
            inputStream.read(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.e("File bytes length ", bytes.length + "");
        return bytes;
    }

    public static String stringForTime(int timeMs) {
        // Example: 3725000 ms gives 3725 s, that is 1 h 2 min 5 s, shown as "1:02:05"; 75000 ms
        // has no hours and shows as "01:15".
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        Formatter formatter = new Formatter();

        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString() : formatter.format("%02d:%02d", minutes, seconds).toString();
    }
}
