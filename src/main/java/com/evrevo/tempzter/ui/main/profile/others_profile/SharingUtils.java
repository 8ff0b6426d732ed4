/*
 * Shares a text together with an image through an Android send intent. The image comes from a URL
 * or a drawable resource and is loaded with the Picasso instance from PicassoClient into a Target.
 * It is then written as a JPEG into the app's external cache and attached as a stream. A non-null
 * package receives the intent directly, while a null package opens a chooser. Results go to the
 * Callback given to the constructor, and the static target list is shared by all instances.
 */
package com.evrevo.tempzter.ui.main.profile.others_profile;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.Toast;

import com.evrevo.tempzter.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SharingUtils {
    /**
     * Told once per loaded image, either after dispatch or when the file could not be written; a
     * failed image load reports nothing.
     */
    private Callback mCallback;

    // Keeps strong references to pending targets so Picasso does not lose them
    private static List<Target> sTargets = new ArrayList<>();

    public interface Callback {
        /**
         * shared is true only when startActivity returned without throwing.
         */
        void onEnd(boolean shared);
    }

    public SharingUtils(Callback callback) {
        mCallback = callback;
    }

    /**
     * An empty imageUrl starts no load, so no Target is created and onEnd is never called.
     */
    public void share(String text, String imageUrl, final String packageName, final Context context) {
        if (!imageUrl.isEmpty())
            PicassoClient.getPicassoInstance(context).load(imageUrl).into(getNewTarget(text, packageName, context));
    }


    public void share(String text, final String packageName, final Context context) {
        PicassoClient.getPicassoInstance(context).load(R.drawable.ic_user).into(getNewTarget(text, packageName, context));
    }

    public void share(String text, int drawable, final String packageName, final Context context) {
        PicassoClient.getPicassoInstance(context).load(drawable).into(getNewTarget(text, packageName, context));
    }

    /**
     * The target is added to sTargets before it is returned, so it stays reachable while Picasso
     * loads. It removes itself once the load has ended, whether or not it succeeded.
     */
    public Target getNewTarget(final String text, final String packageName, final Context context) {
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // A null URI means the cache directory was unavailable or the write failed. The
                // target still removes itself and reports failure.
                Uri imageUri = getLocalBitmapUri(bitmap, context);
                if (imageUri == null) {
                    sTargets.remove(this);
                    mCallback.onEnd(false);
                    return;
                }

                Intent shareIntent = getShareIntent(imageUri, text);
                // With a package set, the intent goes straight to that app; otherwise the system
                // chooser lets the user pick one.
                if (packageName != null) {
                    shareIntent.setPackage(packageName);
                    dispatchIntent(shareIntent, false, context);
                } else {
                    dispatchIntent(shareIntent, true, context);
                }

                sTargets.remove(this);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                sTargets.remove(this);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };

        sTargets.add(target);
        return target;
    }

    private Intent getShareIntent(Uri imageUri, String text) {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setType("*/*");
        share.putExtra(Intent.EXTRA_TEXT, text);
        share.putExtra(Intent.EXTRA_STREAM, imageUri);
        // Lets the receiving app read the attached stream URI.
        share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return share;
    }

    private Uri getLocalBitmapUri(Bitmap bitmap, Context context) {
        Uri bmpUri;
        // getExternalCacheDir returns null when external storage is unavailable, which ends the
        // share without writing a file.
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) {
            return null;
        }
        // Each share writes a new file named by the current time in milliseconds, so successive
        // shares only collide within the same millisecond.
        File file = new File(cacheDir.getPath() + File.separator + System.currentTimeMillis() + ".jpg");
        try {
            file.createNewFile();
            FileOutputStream out = new FileOutputStream(file);
            try {
                // JPEG quality is 80 out of 100. The finally block closes the stream even if
                // compress or flush throws.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                out.flush();
            } finally {
                out.close();
            }

            bmpUri = Uri.fromFile(file);
        } catch (IOException e) {
            bmpUri = null;
            e.printStackTrace();
        }

        return bmpUri;
    }

    private void dispatchIntent(Intent shareIntent, boolean isChooser, Context context) {
        if (isChooser) {
            try {
                // startActivity throws when no activity can handle the intent. The catch then
                // reports onEnd(false) and shows a toast, which is itself guarded in case it
                // cannot be displayed.
                context.startActivity(Intent.createChooser(shareIntent, "Select application"));
                mCallback.onEnd(true);
            } catch (Exception e) {
                mCallback.onEnd(false);
                try {
                    Toast.makeText(context, "No application found", Toast.LENGTH_SHORT).show();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                e.printStackTrace();
            }
        } else {
            try {
                context.startActivity(shareIntent);
                mCallback.onEnd(true);
            } catch (Exception e) {
                mCallback.onEnd(false);
                try {
                    Toast.makeText(context, "Application not installed", Toast.LENGTH_SHORT).show();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                e.printStackTrace();
            }
        }
    }
}
