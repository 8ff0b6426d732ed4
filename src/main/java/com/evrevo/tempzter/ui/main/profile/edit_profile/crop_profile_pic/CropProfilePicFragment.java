/*
 * A dialog that shows a picked image in a pan-and-zoom cropper and, on save, writes the cropped
 * bitmap to a ".jpg"-named file whose Uri it hands to the host activity. The image location and
 * the profile-picture flag arrive as arguments from newInstance and are read in onCreate.
 * onViewCreated then uses them to bind the views, load a resized copy of the image and wire the
 * buttons. The host activity must implement CropImageDialogListener. The flag only shows the
 * circle overlay and is otherwise returned unchanged with the result. The dialog is not
 * cancelable, so it closes only through save, cancel or a failed load.
 */
package com.evrevo.tempzter.ui.main.profile.edit_profile.crop_profile_pic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.fenchtose.nocropper.BitmapResult;
import com.fenchtose.nocropper.CropState;
import com.fenchtose.nocropper.CropperView;
import com.evrevo.tempzter.R;
import com.evrevo.tempzter.utils.FileUtil;

import java.io.File;

public class CropProfilePicFragment extends DialogFragment {
    private CropperView mImageView;
    private Button btnSave, btnCancel;
    private ViewGroup layoutOverlay;

    public static final String TAG = "CropProfilePicFragment";

    private static final String ARG_IMG_URI = "image_uri";
    private static final String ARG_IS_PROFILE_PIC = "is_profile_pic";

    /**
     * Set by casting the host activity in onViewCreated. A host that does not implement the
     * interface causes a ClassCastException there.
     */
    private CropImageDialogListener mListener;

    private String imgUri;

    private Bitmap mBitmap;

    private boolean isProfilePic;

    public interface CropImageDialogListener {
        void onFinishCropImageDialog(Uri imgUri, boolean isProfilePic);
    }

    public CropProfilePicFragment() {
        // Required empty public constructor
    }

    /**
     * State goes through the arguments bundle rather than constructor parameters, so the fragment
     * can be recreated with the public no-argument constructor.
     */
    public static CropProfilePicFragment newInstance(String imageUri, boolean isProfilePic) {
        CropProfilePicFragment fragment = new CropProfilePicFragment();
        Bundle args = new Bundle();
        args.putString(ARG_IMG_URI, imageUri);
        args.putBoolean(ARG_IS_PROFILE_PIC, isProfilePic);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults, and imgUri stays null even though
        // onViewCreated parses it unconditionally. Instances must therefore come from newInstance.
        if (getArguments() != null) {
            imgUri = getArguments().getString(ARG_IMG_URI);
            isProfilePic = getArguments().getBoolean(ARG_IS_PROFILE_PIC);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_crop_profile_pic, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);

        // The overlay is only ever made visible here. Its hidden default comes from the layout.
        if (isProfilePic) {
            layoutOverlay.setVisibility(View.VISIBLE);
        }

        mListener= (CropImageDialogListener) getActivity();
        setCancelable(false);

        mImageView.setDebug(true);
        mImageView.setGestureEnabled(true);


        // The Uri is turned into a file path because BitmapFactory.decodeFile needs a path.
        loadNewImage(FileUtil.getPath(getActivity(), Uri.parse(imgUri)));

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropImage();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    private void initView(View view){
        mImageView= view.findViewById(R.id.imageview);
        btnSave= view.findViewById(R.id.btn_save);
        btnCancel= view.findViewById(R.id.btn_cancel);

        layoutOverlay= view.findViewById(R.id.layout_circle_overlay);
    }

    private void loadNewImage(String filePath) {
        Log.i(TAG, "load image: " + filePath);
        mBitmap = BitmapFactory.decodeFile(filePath);
        // decodeFile returns null for a missing or undecodable file. The user gets a toast and the
        // dialog closes without calling the listener.
        if (mBitmap == null) {
            Toast.makeText(getActivity(), "unable to load image", Toast.LENGTH_SHORT).show();
            dismiss();
            return;
        }

        Log.i(TAG, "bitmap: " + mBitmap.getWidth() + " " + mBitmap.getHeight());
        // The scale is the longer side divided by 1280, so dividing by it brings the longer side
        // to 1280 px. For example, 4000x3000 gives 3.125 and becomes 1280x960, while 640x480 gives
        // 0.5 and is enlarged to 1280x960.
        float scale = (float) Math.max(mBitmap.getWidth(), mBitmap.getHeight()) / 1280.0f;

        Log.i(TAG, "scaled: " + scale + " - " + (1.0f / scale));
        // Zoom limits are the view width relative to 1280; a width of 1080 gives a minimum of
        // 0.84375 and a maximum of 2.53125. Before layout the width is 0, so the limits are set in
        // a pre-draw listener that removes itself to run only once.
        if (mImageView.getWidth() != 0) {
            mImageView.setMaxZoom(mImageView.getWidth() * 3 / 1280.0f);
            mImageView.setMinZoom(mImageView.getWidth() / 1280.0f);
        } else {
            mImageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    mImageView.getViewTreeObserver().removeOnPreDrawListener(this);
                    mImageView.setMaxZoom(mImageView.getWidth() * 3 / 1280.0f);
                    mImageView.setMinZoom(mImageView.getWidth() / 1280.0f);
                    return true;
                }
            });
        }


        // Filtering is enabled so the resized image is smoothed rather than nearest-pixel sampled.
        mBitmap = Bitmap.createScaledBitmap(mBitmap, (int) (mBitmap.getWidth() / scale), (int) (mBitmap.getHeight() / scale), true);
        mImageView.setImageBitmap(mBitmap);
    }

    private void cropImage() {
        BitmapResult result = mImageView.getCroppedBitmap();
        // A crop is refused while a gesture is still running. The dialog stays open so the user
        // can save again.
        if (result.getState() == CropState.FAILURE_GESTURE_IN_PROCESS) {
            Toast.makeText(getActivity(), "unable to crop. Gesture in progress", Toast.LENGTH_SHORT).show();
            return;
        }

        Bitmap b = result.getBitmap();
        // If the cropper returns no bitmap, no file is written and the listener is not called, but
        // the dialog is still dismissed.
        if (b != null) {
            Log.d("Cropper", "crop1 bitmap: " + b.getWidth() + ", " + b.getHeight());

            // The millisecond timestamp gives each crop its own file name.
            String crop_img_name="crop_img_" + System.currentTimeMillis() + ".jpg";
            File cropImageFile = FileUtil.convertBitmapToFile(getContext(),crop_img_name, b);

            if (mListener != null) {
                mListener.onFinishCropImageDialog(Uri.fromFile(cropImageFile),isProfilePic);
            }
        }
        dismiss();
    }


}
