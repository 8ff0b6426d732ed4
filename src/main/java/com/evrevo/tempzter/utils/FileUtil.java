/*
 * Turns picked or recorded media into local files the app can work with. getPath asks the media
 * store for a file path and, failing that, copies the content stream into the cache; getMimeType
 * builds on getExtension, which cuts off any query and fragment first. Images are scaled down and
 * re-encoded into the cache. Recorded segments are joined with MediaMuxer by shifting each
 * segment's sample times past the end of the one before. getPath, compressImage,
 * convertBitmapToFile and appendRecordings log failures and return null instead of throwing.
 */
package com.evrevo.tempzter.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.evrevo.tempzter.ui.main.compose.ComposeConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * File helpers: MIME types and extensions, uri/path/file conversions, image compression,
 * thumbnails, and joining the recorded video segments.
 */
public class FileUtil {
    private static final String TAG = "FileUtil";
    /**
     * Longest side in pixels that compressImage keeps; larger images are scaled down to it.
     */
    private static final int MAX_IMAGE_SIDE = 1280;
    /**
     * Consulted before the platform MimeTypeMap, so these entries win for their extensions; keys
     * are lower case and have no dot.
     */
    private static final Map<String, String> MIME_TYPES = new HashMap<>();

    static {
        String[] pairs = {"jpg", "image/jpeg", "jpeg", "image/jpeg", "png", "image/png", "gif", "image/gif",
                "webp", "image/webp", "bmp", "image/bmp", "heic", "image/heic", "mp4", "video/mp4",
                "3gp", "video/3gpp", "mkv", "video/x-matroska", "webm", "video/webm", "mov", "video/quicktime",
                "mp3", "audio/mpeg", "m4a", "audio/mp4", "aac", "audio/aac", "wav", "audio/x-wav"};
        // The array alternates extension and type, so it is read two at a time.
        for (int i = 0; i < pairs.length; i += 2) MIME_TYPES.put(pairs[i], pairs[i + 1]);
    }

    private FileUtil() {
    }

    /** MIME type from the extension of a path or url, e.g. "video/mp4"; null if unknown. */
    public static String getMimeType(String url) {
        if (url == null) return null;
        String extension = getExtension(url);
        if (extension.isEmpty()) return null;
        // getExtension keeps the dot, so substring(1) drops it: "photo.JPG?x=1" gives ".JPG", then
        // "jpg", then "image/jpeg".
        extension = extension.substring(1).toLowerCase(Locale.ENGLISH);
        String type = MIME_TYPES.get(extension);
        return type != null ? type : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    /** Extension with its dot, e.g. ".jpg"; "" if there is none. */
    public static String getExtension(String path) {
        if (path == null) return "";
        int end = path.length();
        // The name ends at the earliest '?' or '#', so a query such as "?v=2.0" cannot supply the
        // extension.
        for (char c : new char[]{'?', '#'}) {
            int i = path.indexOf(c);
            if (i >= 0 && i < end) end = i;
        }
        String name = path.substring(0, end);
        int dot = name.lastIndexOf('.');
        // A dot counts only after the last slash: "/dir.v2/file" gives "", while "/a/.hidden"
        // gives ".hidden".
        return dot >= 0 && dot > name.lastIndexOf('/') ? name.substring(dot) : "";
    }

    public static Uri getUri(File file) {
        return Uri.fromFile(file);
    }

    public static Uri getUri(String path) {
        return Uri.fromFile(new File(path));
    }

    public static File getFile(Uri uri) {
        return uri == null || uri.getPath() == null ? null : new File(uri.getPath());
    }

    /**
     * File path of a file or content uri. Content the media store gives no path for is copied
     * into the cache, and the copy's path is returned. null if nothing can be read.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) return null;
        // A uri without a scheme is treated as a plain file path.
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme()))
            return uri.getPath();
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                // A path from the media store is used only if a file exists there; otherwise the
                // content is copied below.
                if (path != null && new File(path).exists()) return path;
            }
        } catch (Exception e) {
            Log.e(TAG, "getPath: " + e.getMessage());
        }
        // The copy gets an extension so its type can be read from its name later: first from the
        // uri's last segment, else from the resolver's MIME type, else none.
        String extension = getExtension(uri.getLastPathSegment());
        if (extension.isEmpty()) {
            String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
            extension = ext == null ? "" : "." + ext;
        }
        File copy = new File(context.getCacheDir(), "content_" + System.currentTimeMillis() + extension);
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // openInputStream can return null, which is reported as null like any other failure.
            if (in == null) return null;
            copy(in, copy);
            return copy.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "getPath: " + e.getMessage());
            return null;
        }
    }

    /**
     * Scales the image down to at most 1280 px a side and saves it as a JPEG in the cache.
     * Content that does not decode is copied as it is; null if it cannot be read.
     */
    public static File compressImage(Context context, Uri uri) {
        if (uri == null) return null;
        File file = new File(context.getCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        try {
            Bitmap bitmap;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in);
            }
            if (bitmap == null) {
                // The stream is opened a second time because decoding used up the first;
                // undecodable content is kept as raw bytes under the .jpg name.
                try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                    copy(in, file);
                }
                return file;
            }
            // Capped at 1, so small images keep their size: 4000x3000 gives 0.32 and 1280x960,
            // while 800x600 stays as it is.
            float scale = Math.min(1f, (float) MAX_IMAGE_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
            if (scale < 1f)
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
            try (OutputStream out = new FileOutputStream(file)) {
                // The output is always JPEG at quality 80, whatever the source format was.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            return file;
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "compressImage: " + e.getMessage());
            return null;
        }
    }

    /** Video frame thumbnail; kind is a MediaStore.Video.Thumbnails kind (1 = MINI_KIND). */
    public static Bitmap createThumbnailFromPath(String filePath, int kind) {
        return ThumbnailUtils.createVideoThumbnail(filePath, kind);
    }

    /** Saves the bitmap in the cache under fileName (PNG if the name says so, else JPEG). */
    public static File convertBitmapToFile(Context context, String fileName, Bitmap bitmap) {
        File file = new File(context.getCacheDir(), fileName);
        try (OutputStream out = new FileOutputStream(file)) {
            // Only the name's ending picks the format; the quality 90 is ignored for PNG, which is
            // lossless.
            bitmap.compress(fileName.toLowerCase(Locale.ENGLISH).endsWith(".png") ? Bitmap.CompressFormat.PNG
                    : Bitmap.CompressFormat.JPEG, 90, out);
            return file;
        } catch (IOException | NullPointerException e) {
            Log.e(TAG, "convertBitmapToFile: " + e.getMessage());
            return null;
        }
    }

    /** Deletes the recorded segments (the cache's "shots" folder). */
    public static void clearVideoCaptureCache(Context context) {
        if (context == null || context.getExternalCacheDir() == null) return;
        File[] files = new File(context.getExternalCacheDir(), "shots").listFiles();
        // listFiles gives null when the folder does not exist; only the folder's entries are
        // deleted, not the folder itself.
        if (files != null) for (File f : files) f.delete();
    }

    /**
     * Joins the recorded segments, in order, into the cache's tempVideo.mp4 and returns it;
     * null if they cannot be joined.
     */
    public static File appendRecordings(ArrayList<File> recordings, Activity activity) {
        if (recordings == null || recordings.isEmpty()) return null;
        // Every call writes to the same file, so a new join replaces the previous one.
        File output = new File(activity.getExternalCacheDir(), ComposeConstants.COMPOSE_TEMP_VIDEO);
        try {
            // A single segment needs no muxing and is copied byte for byte.
            if (recordings.size() == 1) {
                try (InputStream in = new java.io.FileInputStream(recordings.get(0))) {
                    copy(in, output);
                }
            } else {
                joinMp4(recordings, output);
            }
            return output;
        } catch (Exception e) {
            Log.e(TAG, "appendRecordings: " + e.getMessage());
            return null;
        }
    }

    private static void joinMp4(ArrayList<File> recordings, File output) throws IOException {
        MediaMuxer muxer = new MediaMuxer(output.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        try {
            // Muxer track indices for one video and one audio track; -1 means the first segment
            // had none of that kind.
            int videoTrack = -1, audioTrack = -1;
            MediaExtractor first = new MediaExtractor();
            try {
                first.setDataSource(recordings.get(0).getAbsolutePath());
                for (int i = 0; i < first.getTrackCount(); i++) {
                    String mime = first.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                    // Tracks are created from the first segment only; samples of later segments
                    // are written into these same tracks, so their formats must match.
                    if (mime.startsWith("video/") && videoTrack < 0) videoTrack = muxer.addTrack(first.getTrackFormat(i));
                    else if (mime.startsWith("audio/") && audioTrack < 0) audioTrack = muxer.addTrack(first.getTrackFormat(i));
                }
            } finally {
                first.release();
            }
            // Must come after every addTrack, because a started MediaMuxer accepts no new tracks.
            muxer.start();
            // One 2 MiB buffer is reused for every sample, so each single sample has to fit in it.
            ByteBuffer buffer = ByteBuffer.allocate(2 * 1024 * 1024);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // Added to every sample time of the current segment so segments follow each other on
            // one timeline.
            long offsetUs = 0;
            for (File recording : recordings) {
                MediaExtractor extractor = new MediaExtractor();
                try {
                    extractor.setDataSource(recording.getAbsolutePath());
                    int[] target = new int[extractor.getTrackCount()];
                    for (int i = 0; i < target.length; i++) {
                        String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                        // Tracks that are neither video nor audio, or that have no muxer track,
                        // map to -1 and are not selected, so their samples are never read.
                        target[i] = mime.startsWith("video/") ? videoTrack : mime.startsWith("audio/") ? audioTrack : -1;
                        if (target[i] >= 0) extractor.selectTrack(i);
                    }
                    long lastUs = 0;
                    // readSampleData returns -1 at the end of the segment; otherwise its result is
                    // the sample size handed to the muxer.
                    while ((info.size = extractor.readSampleData(buffer, 0)) >= 0) {
                        int track = target[extractor.getSampleTrackIndex()];
                        info.offset = 0;
                        info.presentationTimeUs = offsetUs + extractor.getSampleTime();
                        // Only the sync flag is carried over, as the muxer's key-frame flag.
                        info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                        // The latest raw sample time in this segment, over both tracks.
                        lastUs = Math.max(lastUs, extractor.getSampleTime());
                        muxer.writeSampleData(track, buffer, info);
                        extractor.advance();
                    }
                    // The next segment starts 33,000 us after this one's last sample: segments
                    // ending at 2,000,000 and 1,500,000 us give offsets of 2,033,000 and then
                    // 3,566,000.
                    offsetUs += lastUs + 33_000;
                } finally {
                    extractor.release();
                }
            }
            // stop finishes the file; the release in finally runs even when writing fails, and the
            // exception still reaches appendRecordings.
            muxer.stop();
        } finally {
            muxer.release();
        }
    }

    /**
     * The target file is created or truncated first, then bytes are copied until read reports the
     * end of the stream.
     */
    private static void copy(InputStream in, File to) throws IOException {
        try (OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        }
    }
}
