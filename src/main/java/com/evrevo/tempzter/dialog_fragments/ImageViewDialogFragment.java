/*
 * Shows one media URL full screen, either as an image or as a looping video chosen by its MIME
 * type. newInstance puts the URL and a bitmap into the arguments, and onCreate reads them back and
 * picks a frameless light style. onCreateView inflates the layout, binds the views and takes one
 * setup path, then wires the close and volume buttons. Video playback starts only once the
 * VideoView reports it is prepared. That callback also stores the MediaPlayer that the mute and
 * unmute methods need.
 */
package com.evrevo.tempzter.dialog_fragments;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.evrevo.tempzter.R;
import com.evrevo.tempzter.utils.FileUtil;
import com.evrevo.tempzter.utils.TouchImageView;

public class ImageViewDialogFragment extends DialogFragment{

    /**
     * Argument key for the media URL string.
     */
    private static final String PARAM_PROGRESS_IMAGE = "image_view";

    /**
     * Argument key for the Parcelable bitmap.
     */
    private static final String PARAM_PROGRESS_IMAGE_BITMAP = "bitmap";

    private TouchImageView tvImageView;

    private VideoView vvFeedVideo;

    private ImageView ivClose;

    private ImageView tvProgressImage;

    private String mediaUri;

    private ImageView img_vol;

    private MediaPlayer mMediaPlayer;

    private static final String TAG = ImageViewDialogFragment.class.getSimpleName();

    private ViewGroup videoLayout;

    private ProgressBar progressBar;

    /**
     * Flipped after every volume tap. It starts true, so the first tap calls muteVideo and shows
     * ic_mute.
     */
    boolean isMuted = true;

    private Bitmap bitmap;



    /**
     * The framework needs an empty public constructor to recreate the fragment, so the data
     * travels in the arguments set by newInstance.
     */
    public ImageViewDialogFragment() {
    }

    public static ImageViewDialogFragment newInstance(String url, Bitmap bitmap) {
        ImageViewDialogFragment fragment = new ImageViewDialogFragment();


        Bundle args = new Bundle();
        args.putString(PARAM_PROGRESS_IMAGE, url);
        args.putParcelable(PARAM_PROGRESS_IMAGE_BITMAP, bitmap);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mediaUri = getArguments().getString(PARAM_PROGRESS_IMAGE);
            bitmap = getArguments().getParcelable(PARAM_PROGRESS_IMAGE_BITMAP);
        }
        // setStyle must be called before the dialog is created, which is why it sits in onCreate.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Clears the window background so that only the inflated layout is drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.fragment_image_view, container, false);
        initView(view);


        // A null MIME type goes to onSetupImageBitmap. A type containing "video" (for example
        // "video/mp4") plays as video, and one containing "image" loads into tvImageView. Any
        // other type sets up no media.
        String mimeType = FileUtil.getMimeType(mediaUri);
        if (mimeType == null) {
            onSetupImageBitmap();
        }
        else if(mimeType.contains("video")){
            onSetupVideo();
        }else if (mimeType.contains("image")) {
            onSetupImage();
        }
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Before the player is prepared, the volume calls do nothing, but the icon and the flag
        // still change.
        img_vol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMuted) {
                    muteVideo();
                    img_vol.setImageResource(R.drawable.ic_mute);
                } else {
                    unmuteVideo();
                    img_vol.setImageResource(R.drawable.ic_unmute);
                }
                isMuted = !isMuted;
            }
        });
         return view;
    }

    /**
     * Runs once the VideoView has loaded the URI. It hides the spinner, keeps the MediaPlayer for
     * the volume methods, and turns on looping before starting playback.
     */
    MediaPlayer.OnPreparedListener onMediaPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            progressBar.setVisibility(View.GONE);
            mMediaPlayer = mp;
            mMediaPlayer.setLooping(true);
            vvFeedVideo.start();
            vvFeedVideo.requestFocus();
        }
    };


    /**
     * Every setup method and listener uses these views, so this must run first.
     */
    private void initView(View view) {
        tvImageView = view.findViewById(R.id.tvImageView);
        ivClose = view.findViewById(R.id.ivClose);
        tvProgressImage =  view.findViewById(R.id.tvProgressImage);
        vvFeedVideo = view.findViewById(R.id.vv_feed_video);
        img_vol = view.findViewById(R.id.img_vol);
        videoLayout = view.findViewById(R.id.layout_video);
        progressBar = view.findViewById(R.id.progressBar);
    }


    /**
     * Glide loads the URL as a bitmap behind a placeholder. The spinner is hidden only when a
     * bitmap is delivered to the subclassed target.
     */
    private void onSetupImage() {
        Glide.with(getContext())
                .load(mediaUri)
                .asBitmap()
                .placeholder(R.drawable.placeholder_rectangle)
                .into(new BitmapImageViewTarget(tvImageView) {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                        super.onResourceReady(bitmap, anim);
                        progressBar.setVisibility(View.GONE);
                    }
                });

    }

    /**
     * Performs the same Glide load as onSetupImage; it is used when no MIME type could be derived.
     */
    private void onSetupImageBitmap() {
        Glide.with(getContext())
                .load(mediaUri)
                .asBitmap()
                .placeholder(R.drawable.placeholder_rectangle)
                .into(new BitmapImageViewTarget(tvImageView) {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                        super.onResourceReady(bitmap, anim);
                        progressBar.setVisibility(View.GONE);
                    }
                });

    }



    /**
     * Swaps the image view for the video container. Playback waits for onMediaPreparedListener.
     */
    private void onSetupVideo() {
        videoLayout.setVisibility(View.VISIBLE);
        tvImageView.setVisibility(View.GONE);

        vvFeedVideo.setVideoURI(Uri.parse(mediaUri));
        vvFeedVideo.setOnPreparedListener(onMediaPreparedListener);

    }


    /**
     * Sets both channels to volume 0. It has no effect until onPrepared has stored the player.
     */
    public void muteVideo() {
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(0, 0);
        }
    }

    public void unmuteVideo() {
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(1, 1);
        }
    }
}
