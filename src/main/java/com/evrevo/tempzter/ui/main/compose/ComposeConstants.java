/*
 * Holds the compose flow's shared keys and values: intent extra names, type and mode codes,
 * duration limits, and fixed file names for temporary and final media. It also keeps two
 * preference values, the original-music flag and the music id, in a private preferences file.
 * ComposeActivity writes them when it starts, and readers get true and "0" when nothing is stored
 * or the context is null.
 */
package com.evrevo.tempzter.ui.main.compose;

import android.content.Context;
import android.util.Log;

public class ComposeConstants {

    public static int MIN_DURATION = 3000;
    public static int MAX_DURATION = 15000;
    /**
     * Type and mode codes share the numbers 100 and 101, so a type must never be compared against
     * a mode constant.
     */
    public static int COMPOSE_TYPE_DIRECT = 100;
    public static int COMPOSE_TYPE_WITH_MUSIC = 101;
    public static int COMPOSE_MODE_STORY = 100;
    public static int COMPOSE_MODE_POST = 101;
    public static String COMPOSE_TYPE = "compose_type";
    public static String COMPOSE_MODE = "compose_mode";
    public static String COMPOSE_TEMP_IMAGE = "tempImage.jpg";
    public static String COMPOSE_TEMP_VIDEO = "tempVideo.mp4";
    public static String COMPOSE_TEMP_VIDEO_MUXED = "tempVideoMuxed.mp4";
    public static String COMPOSE_TEMP_VIDEO_TRANSCODE = "tempVideoTranscode.mp4";
    public static String COMPOSE_TEMP_MUSIC = "tempMusic.mp3";
    public static String COMPOSE_FINAL_IMAGE = "finalImage.jpg";
    public static String COMPOSE_FINAL_VIDEO = "finalVideo.mp4";
    public static String COMPOSE_FINAL_VIDEO_THUMBAIL = "finalVideoThumbnail.jpg";
    public static String COMPOSE_UPLOAD_VIDEO_PATH = "tempzterFinalPostVideo.mp4";
    public static String COMPOSE_FINAL_MUSIC = "finalMusic.mp3";
    public static final String IS_ORIGINAL_MUSIC = "is_original_music";
    public static final String COMPOSE_MUSIC_ID = "compose_music_id";
    public static final String COMPOSE_SOURCE_DATA = "compose_source_data";

    public static void setComposeType(Context context, boolean isOriginalMusic, String music_id) {
        Log.e("setComposeType", "is_original_music = " + isOriginalMusic + " music_id = " + music_id);
        if (context != null) {
            // The preference file name is the same string used as the source-data intent extra.
            // apply updates the in-memory copy at once and writes to disk later, so reads right
            // after this call already see the new values.
            context.getSharedPreferences(COMPOSE_SOURCE_DATA, Context.MODE_PRIVATE).edit()
                    .putBoolean(IS_ORIGINAL_MUSIC, isOriginalMusic)
                    .putString(COMPOSE_MUSIC_ID, music_id)
                    .apply();
        }
    }

    /**
     * Returns true when the flag has never been written or when there is no context.
     */
    public static boolean isOriginalMusic(Context context) {
        return context != null ? context.getSharedPreferences(COMPOSE_SOURCE_DATA, Context.MODE_PRIVATE).getBoolean(IS_ORIGINAL_MUSIC, true) : true;
    }

    public static String getMusicId(Context context) {
        return context != null ? context.getSharedPreferences(COMPOSE_SOURCE_DATA, Context.MODE_PRIVATE).getString(COMPOSE_MUSIC_ID, "0") : "0";
    }
}
