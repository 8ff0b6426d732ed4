/*
 * Downloads a music file from the URL in this dialog's arguments into the app's external cache
 * directory under a fixed file name, showing an animated indicator and a percentage while it runs.
 * It reports start, completion, failure or cancellation to the host context through
 * MusicGrabListener. onCreate removes any earlier file at that path, reads the URL and binds the
 * listener. onCreateDialog then binds the views, shows the dialog and starts the download, so the
 * listener and views exist before any download callback fires. Each outcome dismisses the dialog,
 * and onDestroy cancels all PRDownloader downloads.
 */
package com.evrevo.tempzter.ui.main.home.posts.music_grabber;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.downloader.OnDownloadListener;
import com.downloader.OnProgressListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.facebook.FacebookSdk;
import com.evrevo.tempzter.R;
import com.evrevo.tempzter.ui.main.compose.ComposeConstants;
import com.evrevo.tempzter.ui.main.home.posts.ItemPostsData;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Objects;

public class DialogMusicGrabber extends DialogFragment {

    /**
     * Kept as a field so the download error callback can dismiss the same dialog that
     * onCreateDialog returns.
     */
    private AlertDialog alertDialog;

    /**
     * Bound in onCreateDialog; startDownloadVideo and the progress callback write to them, so they
     * must be bound before the download starts.
     */
    TextView tv_title, tv_message, tv_progress, tv_cancel;
    ImageView im_progress;

    /**
     * Read from the "music_url" argument in onCreate; it stays null if the dialog was created
     * without arguments.
     */
    private String musicUrl;
    private ItemPostsData itemPostsData;

    // calling instance must implements this listener
    private MusicGrabListener mPostMusicGrabListener;

    /**
     * The framework recreates fragments through a public no-argument constructor, so the URL
     * travels in the arguments Bundle set by newInstance.
     */
    public DialogMusicGrabber() {
    }

    public static DialogMusicGrabber newInstance(String postMusic) {
        DialogMusicGrabber dialogMusicGrabber = new DialogMusicGrabber();
        Bundle args = new Bundle();
        // The "music_url" key must match the one onCreate reads.
        args.putString("music_url", postMusic);
        dialogMusicGrabber.setArguments(args);
        return dialogMusicGrabber;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The downloader is initialised here so that it is ready before startDownloadVideo queues
        // a request.
        PRDownloader.initialize(FacebookSdk.getApplicationContext());

        // This is the same directory and file name that startDownloadVideo passes to PRDownloader,
        // so a file left by an earlier grab is removed before a new one is written.
        String path = getContext().getExternalCacheDir().getAbsolutePath() +
                "/" + ComposeConstants.COMPOSE_FINAL_MUSIC;

        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }

        if (getArguments() != null) {
            musicUrl = getArguments().getString("music_url");
        }

        // The host context must implement the listener, not a parent fragment; otherwise this
        // rethrows with a clearer message before any download starts.
        try {
            mPostMusicGrabListener = (MusicGrabListener) getContext();
        } catch (ClassCastException e) {
            throw new ClassCastException("Calling fragment must implements MusicGrabListener interface");
        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // No parent is passed because the AlertDialog supplies the container for the view.
        View promptView = layoutInflater.inflate(R.layout.music_grabber_dialog_fragment, null);

        alertDialogBuilder.setView(promptView);

        tv_title = promptView.findViewById(R.id.tv_title);
        tv_message = promptView.findViewById(R.id.tv_message);
        tv_progress = promptView.findViewById(R.id.tv_pregress);
        tv_cancel = promptView.findViewById(R.id.tv_cancel);

        im_progress = promptView.findViewById(R.id.imageView_progress);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelMusicGrabber();
            }
        });

        alertDialog = alertDialogBuilder.create();

        // A transparent window lets only the layout's own background show; requireNonNull throws
        // if the dialog has no window.
        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);

        alertDialog.show();

        // The download starts only after the views are bound and the dialog is shown, because its
        // callbacks update tv_progress.
        startDownloadVideo();

        return alertDialog;
    }

    /**
     * Notifies the listener first, then sets the message and starts the animation, then queues the
     * download into the cache directory under COMPOSE_FINAL_MUSIC.
     */
    private void startDownloadVideo() {
        mPostMusicGrabListener.onGrabbingStarted();
        tv_message.setText("Started downloading music for you, please wait");
        startProgressAnimation();

        // Concatenating with "" turns the cache directory File into its path string.
        PRDownloader.download(musicUrl, "" + getContext().getExternalCacheDir(),
                ComposeConstants.COMPOSE_FINAL_MUSIC)
                .build()
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        // For example, 512 of 2048 bytes gives 25.0, which "#.##" prints as "25%";
                        // 1 of 3 bytes gives 33.333…, which prints as "33.33%".
                        double progressPercentage = (progress.currentBytes * 100.0) / progress.totalBytes;

                        DecimalFormat decimalFormat = new DecimalFormat("#.##");

                        tv_progress.setText(decimalFormat.format(progressPercentage) + "%");
                    }
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        completedGrabbing();
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        // A connection error is reported to the listener directly. Any other error
                        // goes through grabberFailed, which also calls dismiss(). Both paths then
                        // dismiss alertDialog.
                        if (error.isConnectionError()) {
                            mPostMusicGrabListener.onGrabbingFailed("Problem with your internet connection, please try again later");
                        } else {
                            grabberFailed("Unable to download music from server");
                        }

                        alertDialog.dismiss();
                    }
                });
    }

    /**
     * A grab still running when the dialog goes (Back, an outside tap, a rotation) is cancelled, so
     * it reports to no one afterwards; a recreated dialog starts its own.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        PRDownloader.cancelAll();
    }

    private void startProgressAnimation() {
        im_progress.setBackgroundResource(R.drawable.tempzter_progress);
        // The cast requires the tempzter_progress drawable to be a frame animation; any other
        // drawable type throws ClassCastException here.
        AnimationDrawable frameAnimation = (AnimationDrawable) im_progress.getBackground();
        frameAnimation.start();
    }

    /**
     * Stops every queued download first, then reports the cancellation and closes the dialog.
     */
    private void cancelMusicGrabber() {
        PRDownloader.cancelAll();
        mPostMusicGrabListener.onGrabbingCancelled();
        dismiss();
    }

    private void grabberFailed(String message) {
        mPostMusicGrabListener.onGrabbingFailed(message);
        dismiss();
    }

    private void completedGrabbing() {
        mPostMusicGrabListener.onGrabbingCompleted();
        dismiss();
    }
}
