/*
 * Watches the device's external image store and, when a screenshot shows up while a watermark
 * value of "1" and media type 0 are set, saves a copy with a tiled watermark to the gallery.
 * Construction starts a background thread that checks two exit flags every 7 seconds and
 * unregisters the observer once either is set. On each change the observer takes the newest file
 * from DCIM/Screenshots, else Pictures/Screenshots, else the changed row's file path. A 500 ms
 * window then ignores further notifications and clears the watermark value, so setWaterMark must
 * be called again before each screenshot.
 */
package com.evrevo.tempzter.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;

import androidx.core.content.ContextCompat;

import com.evrevo.tempzter.R;

import java.io.File;
import java.lang.ref.WeakReference;

public class ScreenshotDetectionDelegate {
    private File dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
    private File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    private File dcimScreenshots = new File(dcimDir, "Screenshots");
    private File picturesScreenshots = new File(picturesDir, "Screenshots");
    private WeakReference<Activity> activityWeakReference;
    /**
     * Set once a notification is handled and cleared 500 ms later, so a burst of change events for
     * one screenshot is handled once.
     */
    private boolean isScreenshotTaken = false;
    /**
     * Static, so it is shared by every instance and reset by each constructor.
     */
    public static volatile boolean isExitRequested;
    /**
     * Per-instance flag, so a later constructor resetting the static flag does not keep this
     * delegate's loop running.
     */
    private volatile boolean exitRequested;
    String path="";
    /**
     * Only the exact value "1" enables watermarking, and it is reset to "" after each handled
     * change.
     */
    private String waterMark="";
    private int type;
    /**
     * Resets the shared exit flag for every new instance; an earlier delegate whose
     * isExitRequested() was called still stops its own loop.
     */
    public  ScreenshotDetectionDelegate(Activity activity) {
        // Every use calls get() again, so code paths that dereference it fail once the activity
        // has been collected.
        this.activityWeakReference = new WeakReference<>(activity);
        isExitRequested = false;
        loop();
    }

    /**
     * The true argument also delivers changes to individual image URIs under EXTERNAL_CONTENT_URI,
     * which is what onChange(boolean, Uri) receives.
     */
    public void startScreenshotDetection() {
        activityWeakReference.get()
                .getContentResolver()
                .registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, contentObserver);

    }

    public void stopScreenshotDetection() {
        if (activityWeakReference.get() != null) {
            activityWeakReference.get()
                    .getContentResolver()
                    .unregisterContentObserver(contentObserver);
        }

    }


    /**
     * new Handler() binds to the looper of the thread that constructs the delegate, so callbacks
     * run on that thread, and constructing it on a thread without a looper throws.
     */
    private ContentObserver contentObserver = new ContentObserver(new Handler()) {

        @Override
        public boolean deliverSelfNotifications() {
            return super.deliverSelfNotifications();
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);

            if (isReadExternalStoragePermissionGranted()) {
                if (!isScreenshotTaken) {
                    // DCIM is preferred whenever that folder exists, taking its newest file even
                    // if the change came from another folder; the content resolver is asked only
                    // when neither folder exists.
                    if (dcimScreenshots.exists())
                        path = getLatestFileFromDir(dcimScreenshots.getAbsolutePath());
                    else if (picturesScreenshots.exists())
                        path = getLatestFileFromDir(picturesScreenshots.getAbsolutePath());
                    else
                        path = getFilePathFromContentResolver(activityWeakReference.get(), uri);
                    // Stops observing on a later notification, but the current one is still
                    // processed below.
                    if (isExitRequested)
                        stopScreenshotDetection();

                    // For example, "/storage/emulated/0/DCIM/Screenshots/Screenshot_1.png" with
                    // waterMark "1" and type 0 passes; a null path or any other type skips the
                    // watermark.
                    if (isScreenshotPath(path) && waterMark.equals("1") && type == 0)
                    {
                        Bitmap extra=CommonUtils.getBitmapFromImage(path);
                        Bitmap img=BitmapFactory.decodeResource(activityWeakReference.get().getResources(),
                                R.drawable.tempzter_watermark);
                        // Overlays the watermark on a new bitmap; the result is stored through a
                        // content Uri, its file path is resolved, and it is added to the gallery
                        // with the original path.
                        extra=createSingleImageFromMultipleImages(extra,img);
                        Uri imgUri=CommonUtils.getImageUri(activityWeakReference.get(),extra);
                        String imagePath=CommonUtils.getRealPathFromURI(imgUri,activityWeakReference.get());
                        CommonUtils.addImageToGallery(imagePath,activityWeakReference.get(),path);
                        CommonUtils.showToast(activityWeakReference.get(),"Screenshot saved to gallery");

                    }
                    // Set even when no watermark was written, so every notification burst is
                    // debounced.
                    isScreenshotTaken = true;

                    // Ignore further change notifications for a short while and reset the watermark flag
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(500);
                                isScreenshotTaken = false;
                                waterMark="";
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                        }
                    }).start();
                }
            } else {

                onScreenCapturedWithDeniedPermission();
            }
        }
    };


    private boolean isScreenshotPath(String path) {
        // Case-insensitive substring match, so both ".../DCIM/Screenshots/..." and
        // ".../Pictures/Screenshots/..." qualify.
        return path != null && path.toLowerCase().contains("screenshots");
    }

    /**
     * Reads the DATA column of the first row; returns null when there is no row or the query
     * throws IllegalStateException.
     */
    private String getFilePathFromContentResolver(Context context, Uri uri) {
        try{
            Cursor cursor = context.getContentResolver()
                    .query(uri, new String[]{
                            MediaStore.Images.Media.DISPLAY_NAME,
                            MediaStore.Images.Media.DATA
                    }, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                String path = cursor.getString(index);
                if (cursor != null) {
                    cursor.close();
                }
                return path;
            } else {
                if (cursor != null) {
                    cursor.close();
                }
                return null;
            }
        }catch (IllegalStateException e)
        {

        }
        return null;


    }

    private void onScreenCapturedWithDeniedPermission() {

    }

    private boolean isReadExternalStoragePermissionGranted() {

        // Also false once the activity has been collected, which sends onChange to the denied
        // branch.
        return activityWeakReference.get() != null
                && ContextCompat.checkSelfPermission(activityWeakReference.get(),
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Linear scan for the largest lastModified; on ties the earlier listFiles entry wins,
     * subdirectories are candidates too, and null means the folder is empty or unreadable.
     */
    private String getLatestFileFromDir(String dirPath){
        File dir = new File(dirPath);
        File[] files = dir.listFiles();
        if (files == null || files.length == 0) {
            return null;
        }

        File lastModifiedFile = files[0];
        for (int i = 1; i < files.length; i++) {
            if (lastModifiedFile.lastModified() < files[i].lastModified()) {
                lastModifiedFile = files[i];
            }
        }
        return lastModifiedFile.getAbsolutePath();
    }
    public void setWaterMark(String value)
    {
        this.waterMark=value;

    }
    public void setMediaType(int type)
    {
        this.type=type;
    }

    /**
     * Sets the static flag shared by all instances and this delegate's own flag. The loop thread
     * notices either within about 7 seconds.
     */
    public void  isExitRequested()
    {
        isExitRequested=true;
        exitRequested=true;
    }

        private Bitmap createSingleImageFromMultipleImages(Bitmap firstImage, Bitmap secondImage) {

        // The output matches the screenshot's size and pixel config, with the screenshot drawn
        // first as the base layer.
        Bitmap result = Bitmap.createBitmap(firstImage.getWidth(), firstImage.getHeight(), firstImage.getConfig());
        Canvas canvas = new Canvas(result);
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        canvas.drawBitmap(firstImage, new Matrix(), null);
        // The watermark is resized through CommonUtils with the fixed values 316 and 362, whatever
        // the screenshot size.
        Bitmap resizeImg=CommonUtils.getResizedBitmap(secondImage,316,362);
        // Tile the watermark in a 3x3 grid over the image
        for (int i=0;i<3;i++)
        {
            // Copies go at the top-left corner of each third; on a 1080x2340 image the x offsets
            // are 0, 360 and 720 and the y offsets are 0, 780 and 1560.
            for (int j=0;j<3;j++)
                canvas.drawBitmap(resizeImg, (width*j) / 3, (height*i)/3, new Paint());
        }
        return result;
    }
    private void loop()
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (!isExitRequested && !exitRequested)
                        Thread.sleep(7000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Reached after either flag is seen or the sleep is interrupted, so the observer
                // is unregistered in both cases.
                stopScreenshotDetection();
            }
        }).start();

    }




}
