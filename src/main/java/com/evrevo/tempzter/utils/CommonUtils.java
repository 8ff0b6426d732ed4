package com.evrevo.tempzter.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.dialog_fragments.AdminMessageDialog;
import com.evrevo.tempzter.dialog_fragments.CommonDialogPopupFragment;
import com.evrevo.tempzter.dialog_fragments.DeleteDialog;
import com.evrevo.tempzter.dialog_fragments.DialogPopUpFragment;
import com.evrevo.tempzter.dialog_fragments.ImageViewDialogFragment;
import com.evrevo.tempzter.dialog_fragments.SimpleDialogPopupFragment;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.File;
import java.io.IOException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Static helpers shared by the screens: fragments, toasts and dialogs, JSON, request bodies,
 * text checks, time formatting, emoji encoding, tag coordinates, keyboard and images.
 */
public class CommonUtils {

    /** Pattern of the timestamps the server sends (in the time zone sent as time_zone). */
    public static final String dateFormatOne = "yyyy-MM-dd HH:mm:ss";
    /** Day label of the chat screen, e.g. "05 Mar 2021". */
    public static final String dateFormatStringOne = "dd MMM yyyy";
    /** Date and time of an inbox row, e.g. "05 Mar, 04:30 PM". */
    public static final String dateFormatStringTwo = "dd MMM, hh:mm a";

    /** Tag positions are stored on this scale, independent of the screen size. */
    private static final int BASE_COORDINATE = 1000;

    private CommonUtils() {
    }

    /* ---------- fragments, toasts, dialogs ---------- */

    /**
     * Replaces the content of the screen's fragment_container. addToBackStack is false for root
     * screens; animate fades the change in.
     */
    public static void replaceFragment(FragmentManager fragmentManager, Fragment fragment, boolean addToBackStack, boolean animate) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (animate)
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
        transaction.replace(R.id.fragment_container, fragment, fragment.getClass().getSimpleName());
        if (addToBackStack)
            transaction.addToBackStack(fragment.getClass().getSimpleName());
        transaction.commit();
    }

    public static void showToast(Context context, String message) {
        if (context != null)
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** The answer comes back to the activity, which implements OnCommonDialogListener. */
    public static void showCommonDialogPopupFragment(FragmentActivity activity, String title, String message, String positiveButtonText, String negativeButtonText, int dialogId) {
        CommonDialogPopupFragment.newInstance(title, message, positiveButtonText, negativeButtonText, dialogId)
                .show(activity.getSupportFragmentManager(), CommonDialogPopupFragment.class.getSimpleName());
    }

    public static void showSimpleDialog(FragmentActivity activity, String title, String message, String positiveButtonText, String negativeButtonText) {
        SimpleDialogPopupFragment.newInstance(title, message, positiveButtonText, negativeButtonText)
                .show(activity.getSupportFragmentManager(), SimpleDialogPopupFragment.class.getSimpleName());
    }

    /** DeleteDialog answering the fragment (OnDeleteClickListener) given as target. */
    public static void showRecommentedFollowDialog(FragmentActivity activity, Fragment fragment, String title, String message, String no, String ok, String type) {
        DeleteDialog dialog = DeleteDialog.newInstance(title, message, no, ok, type);
        dialog.setTargetFragment(fragment, 0);
        dialog.show(activity.getSupportFragmentManager(), DeleteDialog.class.getSimpleName());
    }

    /** DeleteDialog answering the activity itself (type "activity"). */
    public static void showRecommentedFollowDialog1(FragmentActivity activity, String title, String message, String no, String ok, String type) {
        DeleteDialog.newInstance(title, message, no, ok, type)
                .show(activity.getSupportFragmentManager(), DeleteDialog.class.getSimpleName());
    }

    public static void showDeleteDialog(FragmentActivity activity, String title, String message, String no, String ok, String type) {
        showRecommentedFollowDialog1(activity, title, message, no, ok, type);
    }

    /** Shows the image or video at url full screen. */
    public static void showImageViewDialog(FragmentActivity activity, String url) {
        ImageViewDialogFragment.newInstance(url, null)
                .show(activity.getSupportFragmentManager(), ImageViewDialogFragment.class.getSimpleName());
    }

    /** The answer goes to fragment, which implements OnMessageAlertClickListener. */
    public static void showAdminMessageDialog(FragmentActivity activity, Fragment fragment, String message) {
        AdminMessageDialog dialog = AdminMessageDialog.newInstance(message);
        dialog.setTargetFragment(fragment, 0);
        dialog.show(activity.getSupportFragmentManager(), AdminMessageDialog.class.getSimpleName());
    }

    /** The answer comes back to the activity, which implements OnAlertClickListener. */
    public static void showAlertActicityDialog(FragmentActivity activity, int type) {
        DialogPopUpFragment.newInstance(type).show(activity.getSupportFragmentManager(), DialogPopUpFragment.class.getSimpleName());
    }

    /* ---------- JSON and requests ---------- */

    /** Files (e.g. the picked profile picture) travel as their path. */
    private static final Gson GSON = new GsonBuilder().registerTypeHierarchyAdapter(File.class, new TypeAdapter<File>() {
        @Override
        public void write(JsonWriter out, File file) throws IOException {
            if (file == null) out.nullValue();
            else out.value(file.getPath());
        }

        @Override
        public File read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            return new File(in.nextString());
        }
    }).create();

    public static String getStringForObject(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T getObjectFromString(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public static RequestBody createRequestBody(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value == null ? "" : value);
    }

    /* ---------- text ---------- */

    /** Letters and spaces only (names). */
    public static boolean validateLetters(String text) {
        return text != null && text.trim().length() > 0 && text.matches("[\\p{L} ]+");
    }

    /** Letters, digits and underscores only (usernames). */
    public static boolean validateUsernameLetters(String text) {
        return text != null && text.matches("[A-Za-z0-9_]*");
    }

    /** Upper-cases the first letter of each word: "john smith" gives "John Smith". */
    public static String capitalizeString(String text) {
        if (text == null) return "";
        char[] chars = text.toCharArray();
        boolean wordStart = true;
        for (int i = 0; i < chars.length; i++) {
            if (wordStart && Character.isLetter(chars[i])) chars[i] = Character.toUpperCase(chars[i]);
            wordStart = Character.isWhitespace(chars[i]);
        }
        return new String(chars);
    }

    /**
     * Escapes the text for the server: backslashes are doubled and every non-ASCII char
     * (emoji included) becomes a \\uXXXX escape.
     */
    public static String onEmojiWithTextEncode(String text) {
        if (text == null) return "";
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c == '\\') out.append("\\\\");
            else if (c > 0x7E) out.append(String.format(Locale.US, "\\u%04x", (int) c));
            else out.append(c);
        }
        return out.toString();
    }

    /** Reverses onEmojiWithTextEncode; text without escapes comes back unchanged. */
    public static String onEmojiWithTextDecode(String text) {
        if (text == null) return "";
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' && i + 1 < text.length()) {
                char next = text.charAt(i + 1);
                if (next == '\\') {
                    out.append('\\');
                    i++;
                    continue;
                }
                if (next == 'u' && i + 6 <= text.length() && text.substring(i + 2, i + 6).matches("[0-9a-fA-F]{4}")) {
                    out.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
                    i += 5;
                    continue;
                }
            }
            out.append(c);
        }
        return out.toString();
    }

    /** Puts the cursor at the end of the text. */
    public static void setEditTextSelection(EditText editText) {
        editText.setSelection(editText.getText().length());
    }

    /* ---------- time ---------- */

    /** The device's time zone id, sent to the server as time_zone. */
    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    private static Date parseServerDate(String timestamp) {
        if (timestamp == null) return null;
        try {
            return new SimpleDateFormat(dateFormatOne, Locale.ENGLISH).parse(timestamp.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /** Age of a server timestamp: "Just now", "5 minutes ago", "2 hours ago", "3 days ago", or the date. */
    public static String getTimestampDifference(String timestamp) {
        Date date = parseServerDate(timestamp);
        if (date == null) return timestamp == null ? "" : timestamp;
        long seconds = Math.max(0, (System.currentTimeMillis() - date.getTime()) / 1000);
        if (seconds < 60) return "Just now";
        if (seconds < 3600) return plural(seconds / 60, "minute");
        if (seconds < 86400) return plural(seconds / 3600, "hour");
        if (seconds < 7 * 86400) return plural(seconds / 86400, "day");
        return new SimpleDateFormat(dateFormatStringOne, Locale.ENGLISH).format(date);
    }

    private static String plural(long n, String unit) {
        return n + " " + unit + (n == 1 ? "" : "s") + " ago";
    }

    /** Short age of a server timestamp: "now", "5m", "2h", "3d", "4w". */
    public static String getTimestampShort(String timestamp) {
        Date date = parseServerDate(timestamp);
        if (date == null) return "";
        long seconds = Math.max(0, (System.currentTimeMillis() - date.getTime()) / 1000);
        if (seconds < 60) return "now";
        if (seconds < 3600) return seconds / 60 + "m";
        if (seconds < 86400) return seconds / 3600 + "h";
        if (seconds < 7 * 86400) return seconds / 86400 + "d";
        return seconds / (7 * 86400) + "w";
    }

    /** Server timestamp in another pattern, e.g. "hh:mm a"; "" if it cannot be read. */
    public static String getFormattedDateFromTimestamp(String timestamp, String pattern) {
        Date date = parseServerDate(timestamp);
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }

    /**
     * Millis of a date in the given pattern (e.g. dateFormatOne).
     * @throws IllegalArgumentException if the date cannot be read
     */
    public static long convertDateToMillisec(String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(date).getTime();
        } catch (ParseException | NullPointerException e) {
            throw new IllegalArgumentException("Unreadable date: " + date, e);
        }
    }

    /** Millis of a date read with the given format, as a string; "0" if it cannot be read. */
    public static String convertDateToMillisec(String date, SimpleDateFormat format) {
        try {
            return String.valueOf(format.parse(date).getTime());
        } catch (ParseException | NullPointerException e) {
            return "0";
        }
    }

    public static String getFormattedDate(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date(millis));
    }

    public static String getFormattedDate(String millis, String pattern) {
        try {
            return getFormattedDate(Long.parseLong(millis), pattern);
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /** A picked date "dd/MM/yyyy" as "yyyy-MM-dd" for the server; "" stays "". */
    public static String getYearMonthFormat(String date) {
        if (date == null || date.trim().isEmpty()) return "";
        try {
            Date d = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).parse(date.trim());
            return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(d);
        } catch (ParseException e) {
            return date;
        }
    }

    /* ---------- numbers and coordinates ---------- */

    /** Remainder that is never negative. */
    public static int mod(int x, int y) {
        int result = x % y;
        return result < 0 ? result + y : result;
    }

    /** A touch position in a container of the given size, on the stored 0..1000 scale. */
    public static int toBaseCoordinate(int screenCoordinate, int containerSize) {
        return containerSize == 0 ? 0 : (int) ((long) screenCoordinate * BASE_COORDINATE / containerSize);
    }

    /** A stored 0..1000 position back to pixels in a container of the given size. */
    public static int toScreenCoordinate(int baseCoordinate, int containerSize) {
        return (int) ((long) baseCoordinate * containerSize / BASE_COORDINATE);
    }

    /* ---------- keyboard and views ---------- */

    public static void showKeyborad(View view, Context context) {
        if (context == null) return;
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyborad(View view, Context context) {
        if (context == null) return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** A short pop of the like button. */
    public static void animateLike(final View view, boolean isLiked, Activity activity) {
        if (view == null) return;
        final float scale = isLiked ? 1.3f : 0.8f;
        view.animate().scaleX(scale).scaleY(scale).setDuration(150).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.animate().scaleX(1f).scaleY(1f).setDuration(150).start();
            }
        }).start();
    }

    /* ---------- images ---------- */

    /** Opens the device picker for images; the result arrives in onActivityResult(requestCode). */
    public static void selectImageFromGallery(Activity activity, int requestCode, boolean allowMultiple) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple);
        activity.startActivityForResult(Intent.createChooser(intent, "Select Picture"), requestCode);
    }

    public static Bitmap getBitmapFromImage(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap getResizedBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    /** Saves the bitmap to the media store and returns its content uri (null on failure). */
    public static Uri getImageUri(Context context, Bitmap bitmap) {
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                "IMG_" + System.currentTimeMillis(), null);
        return path == null ? null : Uri.parse(path);
    }

    /** File path behind a media store uri; the uri's own path if the store does not say. */
    public static String getRealPathFromURI(Uri uri, Context context) {
        if (uri == null) return null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) return uri.getPath();
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : uri.getPath();
        } finally {
            cursor.close();
        }
    }

    /** Makes the saved image at imagePath (a copy of sourcePath) show in the gallery. */
    public static void addImageToGallery(String imagePath, Context context, String sourcePath) {
        if (imagePath == null || context == null) return;
        MediaScannerConnection.scanFile(context, new String[]{imagePath}, new String[]{"image/jpeg"}, null);
    }
}
