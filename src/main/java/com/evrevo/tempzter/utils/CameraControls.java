/*
 * A camera control bar that turns touches on its buttons into photo capture, timed video
 * recording, camera flips and gallery requests. A tap asks the OnEventListener for a picture. A
 * long press starts recording after a short delay, releasing the finger stops it, and holding
 * again resumes with the same countdown. The recording is capped at mMaxDuration, and reaching the
 * cap blocks more recording until cancel or reInitialize resets the state. Recording events go to
 * the CameraCallBackListener set by initialize, which must be called before the first recording.
 * The flags isVideoMode, capturingVideo and isCoverRecordingLimit carry the state between touch
 * events and timer callbacks.
 */
package com.evrevo.tempzter.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;
import butterknife.OnTouch;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.ui.main.compose.CameraCallBackListener;
import com.evrevo.tempzter.ui.main.compose.ComposeConstants;

import java.io.File;

public class CameraControls extends LinearLayout {
    public static final String TAG = "CameraControls";

    /**
     * Only picture capture and opening the gallery go through this listener; recording events go
     * to the CameraCallBackListener.
     */
    public interface OnEventListener{
        void onStartCapturingPicture();
        void openingGallery();
    }

    @BindView(R.id.captureButton) ImageView captureButton;
    @BindView(R.id.facingButton) ImageView facingButton;
    @BindView(R.id.galleryButton) ImageView galleryButton;
    @BindView(R.id.layout_timer) ViewGroup timerLayout;
    @BindView(R.id.timerValue) TextView timerValue;
    @BindView(R.id.cancelButton) Button cancelButton;
    @BindView(R.id.iv_red_pill) ImageView timerRedPill;
    @BindView(R.id.imageView_pause_recording) ImageView pauseRecordingButton;

    /**
     * The fade step currently running on the red recording pill, or null when the blinking has
     * been stopped.
     */
    private ObjectAnimator objectAnimator;
    private OnEventListener mListener;

    /**
     * Stays true from the first recording until resetRecording. It decides whether a new hold
     * builds a new countdown or resumes the paused one.
     */
    private boolean isVideoMode = false;
    /**
     * True while frames are being recorded, and checked on finger release to decide whether to
     * stop.
     */
    private boolean capturingVideo;
    private boolean pendingVideoCapture;
    /**
     * Set when the countdown finishes. It makes recordingVideo refuse to start until
     * resetRecording clears it.
     */
    private boolean isCoverRecordingLimit = false;
    private boolean isFacingFront = true;
    private CountDownTimer mVideoCaptureCountDown;
    /**
     * Holds the delayed start of recording so that a release can cancel it.
     */
    private final Handler mRecordHandler = new Handler();

    // Media recorder configuration
    private int mMaxDuration= 15000;
    private int mComposeType;
    /**
     * Compared with COMPOSE_MODE_POST to turn off tap-to-photo.
     */
    private int mComposeMode;
    private CameraCallBackListener mCameraCallBackListener;

    public CameraControls(Context context) {
        this(context, null);
    }

    public CameraControls(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraControls(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Binding must follow inflation, because ButterKnife looks up the annotated ids among the
        // children just inflated.
        LayoutInflater.from(getContext()).inflate(R.layout.camera_controls, this);
        ButterKnife.bind(this);
    }

    /**
     * Every recording step calls mCameraCallBackListener, so this must run before the capture
     * button is held.
     */
    public void initialize(CameraCallBackListener recordCameraCallBackListener,int composeType, int composeMode, int maxtime){
        this.mCameraCallBackListener = recordCameraCallBackListener;
        this.mComposeType = composeType;
        this.mComposeMode = composeMode;
        this.mMaxDuration = maxtime;
        Log.e("compose","inifragment composeType="+composeType+"composeMode"+composeMode);
    }
    //to enable the time and reconfigure camera afresh
    public void reInitialize(int composeType, int composeMode, int time){
        mMaxDuration = time;
        mComposeType = composeType;
        mComposeMode = composeMode;
        // Clearing isVideoMode here makes the next hold build a new countdown with the new
        // duration instead of resuming the old one.
        resetRecording();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        /*SET CAMERA FACING*/
        setFacingImageBasedOnCamera();
    }

    private void setFacingImageBasedOnCamera(){
        if(isFacingFront){
            facingButton.setImageResource(R.drawable.rotate_icon);
        }else {
            facingButton.setImageResource(R.drawable.ic_rotate_camera);
        }
    }

    public void fromGallery(){
        if(mListener != null){
            mListener.openingGallery();
        }
    }

    /**
     * Returning true stops the click from also firing on release. The 200 ms delay lets a release
     * just after the long press cancel the start in onTouchCapture.
     */
    @OnLongClick(R.id.captureButton)
    boolean onCaptureLongClick(){

        /*START MEDIA RECORDING AFTER 200ms DELAY*/
        mRecordHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                recordingVideo();
            }
        }, 200);
        return true;
    }

    /**
     * A tap takes a photo only before any recording has begun and outside post mode; otherwise it
     * shows a hint to hold the button.
     */
    @OnClick(R.id.captureButton)
    void onCaptureClick(){
        /*CAPTURE IMAGE ONLY FROM CAMERA CAPTURE*/
        if(!isVideoMode && mComposeMode != ComposeConstants.COMPOSE_MODE_POST){
            captureImage();
        }else {
            CommonUtils.showToast(getContext(), "Press and hold to record.");
        }
    }

    /**
     * Returns false except when stopping a recording, so the button's own click and long-click
     * detection keeps receiving the touch stream.
     */
    @OnTouch(R.id.captureButton)
    boolean onTouchCapture(View v, MotionEvent event){


        /*Handle touch feedback*/

        handleViewTouchFeedback(v, event);

        if( event.getAction() == MotionEvent.ACTION_UP){
            // Drops any pending delayed start, so releasing within 200 ms of the long press
            // records nothing.
            mRecordHandler.removeCallbacksAndMessages(null);
            if(capturingVideo){
                stopTakingVideo();
                return true;
            }
        }
        return false;
    }

    /**
     * Relies on setEventListener having been called first.
     */
    private void captureImage(){

        /*NOTIFY PARENT VIEW FOR IMAGE CAPTURE*/
        mListener.onStartCapturingPicture();
    }

    private void recordingVideo(){
        // After the cap is reached, holding again only shows a message until the state is reset.
        if(isCoverRecordingLimit){
            CommonUtils.showToast(getContext(), "Can't record!");
            return;
        }
       pendingVideoCapture = true;

        onRecordingVisibility(false);

        // On a first hold a new countdown of mMaxDuration with 250 ms ticks is built and started;
        // on later holds the paused one is resumed.
        if(!isVideoMode){
            /*CREATE COUNT DOWN TIMER*/
            mVideoCaptureCountDown = new CountDownTimer(mMaxDuration, 250) {
                @Override
                public void onTick(long l) {
                    // Shows whole seconds recorded on a 250 ms tick, for example 14750 ms shows
                    // "00:14". The minutes field is always 00.
                    timerValue.setText(String.format("%02d:%02d", 0, l/1000));
                    // Restarts the blinking only when it has been cancelled, so ticks don't stack
                    // animators on the pill.
                    if(objectAnimator == null){
                        fadeIn(timerRedPill);
                    }

                    capturingVideo = true;
                    isVideoMode = true;
                    mCameraCallBackListener.onRecordProgress((int) l);


                }

                @Override
                public void onFinish() {
                    // Shows the full cap when time runs out, for example 15000 ms shows "00:15".
                    timerValue.setText(String.format("%02d:%02d", 0, mMaxDuration/1000));
                    // The flag must be set before stopping so that stopTakingVideo reports
                    // completion instead of a plain stop.
                    isCoverRecordingLimit = true;
                    stopTakingVideo();
                }
            };

            /*START TAKING VIDEO*/
            startTakingVideo();
            /*RECORDING STARTED*/
            mCameraCallBackListener.onRecordStart();
            /*START RECORD COUNT DOWN TIMER*/
            mVideoCaptureCountDown.start();
        } else {
            /*RESUME VIDEO TAKING*/
            startTakingVideo();
            mCameraCallBackListener.onRecordResume();
            /*RESUME TIMER*/
            mVideoCaptureCountDown.resume();
        }

        isVideoMode = true;
        /*SHOW BACK TO LABEL BUTTON*/
        cancelButton.setVisibility(VISIBLE);
    }

    private void startTakingVideo(){
        // mkdir creates only the last directory level and its result is not checked.
        File cacheDir = new File(getContext().getExternalCacheDir()+"/shots");

        if(!cacheDir.exists()){
            cacheDir.mkdir();
        }

        fadeIn(timerRedPill);
        capturingVideo = true;
        isVideoMode = true;
        captureButton.setColorFilter(ContextCompat.getColor(getContext(), R.color.captureButton));
    }

    private void stopTakingVideo(){
        pendingVideoCapture = false;
        // Pausing rather than cancelling keeps the remaining time for the next resume.
        mVideoCaptureCountDown.pause();
        capturingVideo = false;
        timerRedPill.setVisibility(View.INVISIBLE);
        cancelAnimator();
        // Reaching the cap reports onRecordComplete and keeps the capture colour; a manual release
        // reports onRecordStop and turns the button white.
        if(isCoverRecordingLimit){
            captureButton.setColorFilter(ContextCompat.getColor(getContext(), R.color.captureButton));
            mCameraCallBackListener.onRecordComplete();
        }else {
            mCameraCallBackListener.onRecordStop();
            captureButton.setColorFilter(ContextCompat.getColor(getContext(), R.color.white));
        }
    }

    /**
     * Consumes every event and acts on release: it flips the stored facing, updates the icon, then
     * asks the listener to switch cameras.
     */
    @OnTouch(R.id.facingButton)
    boolean onTouchFacing(View view, MotionEvent event){
        handleViewTouchFeedback(view, event);
        if(event.getAction() == MotionEvent.ACTION_UP) {
            /*CHANGE IMAGE*/
            isFacingFront = !isFacingFront;

            setFacingImageBasedOnCamera();

            /*TOGGLE CAMERA*/
            mCameraCallBackListener.toggleCameraFacing();
        }
        return true;
    }

    @OnTouch(R.id.galleryButton)
    boolean onTouchGallery(View view, MotionEvent event){
        handleViewTouchFeedback(view, event);
        if(event.getAction() == MotionEvent.ACTION_UP) {
            fromGallery();
        }
        return true;
    }

    /**
     * Resets the controls first, then tells the listener the recording was cancelled.
     */
    @OnTouch(R.id.cancelButton)
    boolean onTouchCancel(View view, MotionEvent event){
        handleViewTouchFeedback(view, event);
        if(event.getAction() == MotionEvent.ACTION_UP) {
            resetRecording();
            mCameraCallBackListener.onRecordCancelled();
        }
        return true;
    }

    /**
     * Resets only the UI and the mode flags; the countdown object and capturingVideo are left as
     * they are.
     */
    private void resetRecording(){
        onRecordingVisibility(true);
        cancelButton.setVisibility(INVISIBLE);
        isVideoMode = false;
        timerValue.setText("00:00");
        isCoverRecordingLimit = false;
    }

    /**
     * Swaps the idle controls (facing and gallery buttons) with the timer display.
     */
    private void onRecordingVisibility(boolean isImageVisible){
        if(isImageVisible){
            facingButton.setVisibility(VISIBLE);
            galleryButton.setVisibility(VISIBLE);
            timerLayout.setVisibility(INVISIBLE);
        }else {
            facingButton.setVisibility(INVISIBLE);
            galleryButton.setVisibility(INVISIBLE);
            timerLayout.setVisibility(VISIBLE);
            timerRedPill.setVisibility(VISIBLE);
        }
    }

    public void setEventListener(OnEventListener listener){
        mListener = listener;
    }

    /**
     * Only ACTION_DOWN and ACTION_UP animate: the view shrinks to 88% on press and springs back on
     * release.
     */
    boolean handleViewTouchFeedback(View v, MotionEvent event){

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                touchDownAnimation(v);
            }
            break;
            case MotionEvent.ACTION_UP: {
                touchUpAnimation(v);
            }
            break;
        }

        return true;
    }

    void touchDownAnimation(View view){
        view.animate()
                .scaleX(0.88f)
                .scaleY(0.88f)
                .setDuration(300)
                .setInterpolator(new OvershootInterpolator())
                .start();
    }

    void touchUpAnimation(View view){
        view.animate()
                .scaleX(1.0f)
                .scaleY(1.0f)
                .setDuration(300)
                .setInterpolator(new OvershootInterpolator())
                .start();
    }

    /**
     * Spins the image a full turn over 400 ms and swaps the drawable 120 ms in, so the change
     * happens mid-spin.
     */
    void changeViewImageResource(ImageView imageView, int resid){
        imageView.setRotation(0.f);
        imageView.animate().rotationBy(360.f).setDuration(400).setInterpolator(new OvershootInterpolator()).start();
        imageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                imageView.setImageResource(resid);
            }
        }, 120);
    }

    /**
     * fadeIn and fadeOut start each other when they end, so the pill blinks every 500 ms until
     * cancelAnimator breaks the loop.
     */
    private void fadeIn(final View view){
        objectAnimator = ObjectAnimator.ofFloat(view, View.ALPHA, 0, 1);
        objectAnimator.setDuration(500);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                fadeOut(view);
            }
        });
        objectAnimator.start();
    }

    private void fadeOut(final View view){
        objectAnimator = ObjectAnimator.ofFloat(view, View.ALPHA, 1, 0);
        objectAnimator.setDuration(500);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                fadeIn(view);
            }
        });
        objectAnimator.start();
    }

    private void cancelAnimator(){
        if(objectAnimator != null){
            // Listeners are removed before end() because end() fires onAnimationEnd, which would
            // start the next fade; setting the field to null lets onTick restart the blinking
            // later.
            objectAnimator.removeAllListeners();
            objectAnimator.end();
            objectAnimator.cancel();
            objectAnimator = null;
        }
    }
}
