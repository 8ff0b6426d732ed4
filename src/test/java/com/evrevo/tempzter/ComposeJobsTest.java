/*
 * Robolectric tests of the compose flow: opening compose from the home tabs, recording, picking
 * and trimming gallery video, adding device music, the share-to screen, story and post uploads,
 * tagging, caption hashtags, the chat's gallery picker and locations, plus the rules and error
 * paths. setUp pauses the choreographer and registers media facts (durations, sizes, frames) for
 * the cache files the app writes. Tests then move time forward with pass() and await() so that
 * layout, animations and delayed posts run. Robolectric only records started activities, so
 * answer() hands each finished activity's result back to the one that started it. Server state is
 * checked with direct HTTP calls to the backend through api() and apiUpload().
 */
package com.evrevo.tempzter;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evrevo.tempzter.ui.main.MainActivity;
import com.evrevo.tempzter.ui.main.compose.ComposeActivity;
import com.evrevo.tempzter.ui.main.compose.add_location.AddLocationActivity;
import com.evrevo.tempzter.ui.main.compose.tag_people.TagPeopleActivity;
import com.evrevo.tempzter.ui.main.gallery.GalleryActivity;
import com.evrevo.tempzter.ui.main.notification.inbox.chat.ChatActivity;
import com.evrevo.tempzter.ui.main.stories.StoriesFragment;
import com.evrevo.tempzter.ui.main.stories.sounds.ComposeAddSound;
import com.evrevo.tempzter.videotrimmer_tyz.TyzVideoTrimmer;
import com.google.android.gms.location.places.ui.PlaceAutocompleteActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Store;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Compose jobs E6-E14: camera, gallery, trimming, music, share-to (story / post upload),
 * tagging, caption hashtags, gallery picker, location. Camera, playback, places and media processing
 * are the stand-ins of stubs/ and Robolectric's media shadows; the media facts (durations, frames) of
 * the files the app reads are set here as a device would report them.
 */
@RunWith(RobolectricTestRunner.class)
public class ComposeJobsTest {

    /**
     * The reported length, in milliseconds, of every video registered in setUp and of clips made
     * without an explicit length.
     */
    private static final int VIDEO_MS = 6000;
    /**
     * The reported length of the music files in the cache and of the default device track. It is
     * longer than the 15 s trim range.
     */
    private static final int MUSIC_MS = 20000;
    /**
     * Every media player the app creates during a test, collected by the create listener so that
     * preparedEvent() can find the one playing a given source.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        Host.backend();
        // frames come only as the test lets time pass: the capture button's red pill blinks without end while
        // recording, and a clock that runs a frame at each vsync would never let the looper idle
        ShadowChoreographer.setPaused(true);
        // Players get their media info from this provider: VIDEO_MS long, with a preparation delay
        // of 0.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(VIDEO_MS, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // These names are registered before the files exist, because the facts are keyed on the
        // path and its file URI, not on the file's content.
        for (String name : new String[]{"tempVideo.mp4", "tempVideoTranscode.mp4", "trimmed_video.mp4", "finalVideo.mp4"}) {
            media(new File(cache(), name), VIDEO_MS, true);
        }
        for (String name : new String[]{"tempMusic.mp3", "finalMusic.mp3"}) media(new File(cache(), name), MUSIC_MS, false);
    }

    // ---- jobs ----

    /** E6: record with the camera (post mode, the home tab's default), Next, and the share-to screen shows the recording. */
    @Test
    public void e6RecordThenShareTo() {
        Host.signIn("e6user");
        ComposeActivity compose = openCompose(false);
        // Four seconds passes the 3 s minimum, so Next appears.
        record(compose, 4000);
        assertEquals(View.VISIBLE, compose.findViewById(R.id.btn_next).getVisibility());
        compose.findViewById(R.id.btn_next).performClick();
        StoriesFragment shareTo = shareTo(compose);
        // The share-to screen plays the transcoded recording from the external cache.
        assertTrue(shownVideo(compose).endsWith("tempVideoTranscode.mp4"));
        // In post mode the share-to screen hides rv_widget.
        assertEquals(View.GONE, shareTo.getView().findViewById(R.id.rv_widget).getVisibility());
    }

    /** E6: a finger lifted within 200 ms after the long press starts no recording. */
    @Test
    public void e6QuickReleaseStartsNoRecording() {
        Host.signIn("e6quick");
        ComposeActivity compose = openCompose(false);
        View capture = compose.findViewById(R.id.captureButton);
        capture.performLongClick();
        // 100 ms is under the 200 ms threshold. Lifting the finger then leaves the timer and
        // cancel button hidden and the add-sound label shown.
        pass(100);
        capture.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 0, 0));
        pass(1000);
        assertEquals(View.INVISIBLE, compose.findViewById(R.id.layout_timer).getVisibility());
        assertEquals(View.INVISIBLE, compose.findViewById(R.id.cancelButton).getVisibility());
        assertEquals(View.VISIBLE, compose.findViewById(R.id.textView_add_sound).getVisibility());
    }

    /** E7: pick a video from the gallery, trim it (default 15 s range) and get it on the share-to screen. */
    @Test
    public void e7TrimPickedVideo() throws IOException {
        Host.signIn("e7user");
        ComposeActivity compose = openCompose(false);
        // A 20 s clip, longer than the trimmer's 15 s default range.
        File clip = deviceFile("DCIM/e7clip.mp4", "e7-video-bytes", 20000);
        pickAndTrim(compose, clip);
        shareTo(compose);
        File shown = new File(cache(), "tempVideo.mp4");
        assertEquals(shown.getAbsolutePath(), shownVideo(compose));
        // The video shown holds the picked clip's bytes, so the saved result is that clip's
        // content.
        assertEquals("e7-video-bytes", new String(Files.readAllBytes(shown.toPath())));
    }

    /** E8: add a device track, trim it in the AudioTrimmer, record with it and reach the share-to screen. */
    @Test
    public void e8DeviceMusicTrimmedAndRecorded() throws IOException {
        Host.signIn("e8user");
        File song = deviceFile("Music/e8song.mp3", "e8-song-bytes", MUSIC_MS);
        ComposeActivity compose = openCompose(false);
        pickDeviceTrack(compose, compose.findViewById(R.id.textView_add_sound), song);

        View trimmer = compose.findViewById(R.id.audioTrimmer);
        // After the pick, the app copies the track to tempMusic.mp3 and prepares a player on it.
        // The prepared callback is fired by hand.
        preparedEvent(Uri.fromFile(new File(cache(), "tempMusic.mp3")));
        pass(100);
        assertEquals(View.VISIBLE, trimmer.getVisibility());
        // With a 20 s track, the trimmer opens on the first 15 s.
        assertEquals("00:00 sec - 00:15 sec", ((TextView) trimmer.findViewById(R.id.textTimeSelection)).getText().toString());
        trimmer.findViewById(R.id.imageView_ok).performClick();
        await(() -> compose.findViewById(R.id.linearLayout_compose_music).getVisibility() == View.VISIBLE); // the cut runs off the UI thread
        // The cut file holds the device track's bytes.
        assertEquals("e8-song-bytes", new String(Files.readAllBytes(new File(cache(), "finalMusic.mp3").toPath())));

        // Recording with the chosen track, for 5 s.
        record(compose, 5000);
        compose.findViewById(R.id.btn_next).performClick();
        shareTo(compose);
        assertTrue(shownVideo(compose).endsWith("tempVideoTranscode.mp4"));
    }

    /** E9: a story from a gallery image: text, rotate, watermark, expiry, then upload (usercontroller/userfile). */
    @Test
    public void e9EditAndUploadStory() throws IOException {
        Store.User me = Host.signIn("e9user");
        // True opens compose from the stories tab, so the picked image becomes a story.
        ComposeActivity compose = openCompose(true);
        pickImage(compose, deviceImage("DCIM/e9photo.png"));
        StoriesFragment shareTo = shareTo(compose);
        View v = shareTo.getView();

        // The description button opens the text dialog. Its done button applies the text, and
        // tv_done then ends the editing.
        v.findViewById(R.id.im_image_des).performClick();
        pass(100);
        EditText text = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.add_text_edit_text);
        text.setText("e9 sunny day");
        ShadowDialog.getLatestDialog().findViewById(R.id.add_text_done_tv).performClick();
        pass(100);
        v.findViewById(R.id.tv_done).performClick();
        v.findViewById(R.id.im_rotate).performClick();
        v.findViewById(R.id.im_image_watermark).performClick();
        assertEquals("Watermark added", ShadowToast.getTextOfLatestToast());
        v.findViewById(R.id.im_expiry_date).performClick();
        pass(100);
        View wheel = ShadowDialog.getLatestDialog().findViewById(R.id.main_wheel_left);
        // Two rows up from the first entry selects 3 days. That is sent as total_hour 72, since 3
        // × 24 = 72.
        swipeWheel(wheel, 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_days_done).performClick();
        assertEquals("3 d", ((TextView) v.findViewById(R.id.tv_days_selected)).getText().toString());

        // storage access was withdrawn meanwhile: the upload waits for the system's answer
        shadowOf(app()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        v.findViewById(R.id.im_tick).performClick();
        pass(100);
        // The OK in the confirmation dialog starts the upload, which first asks for storage
        // permission.
        clickDialogButton("OK");
        ShadowActivity.PermissionsRequest ask = shadowOf(compose).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, ask.requestedPermissions[0]);
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric does not answer permission requests itself, so the grant is made in the
        // shadow app first and the result callback is then called directly.
        compose.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        await(() -> compose.isFinishing());
        assertEquals("File uploaded", ShadowToast.getTextOfLatestToast());
        // The server lists the user's own image files, and the newest story is expected as the
        // first entry.
        JsonObject story = api(me, "usercontroller/ourImageFiles", "logged_id", me.id).getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("e9 sunny day", story.get("file_caption").getAsString());
        assertEquals("1", story.get("watermark").getAsString());
        assertEquals(72, story.get("total_hour").getAsInt());
        assertEquals(0, story.get("file_status").getAsInt());
    }

    /** E10: publish a picked video as a post (title, thumbnail, posts/upload) and see the success dialog. */
    @Test
    public void e10PublishVideoPost() throws IOException {
        Store.User me = Host.signIn("e10user");
        ComposeActivity compose = openCompose(false);
        pickAndTrim(compose, deviceFile("DCIM/e10clip.mp4", "e10-video", VIDEO_MS));
        StoriesFragment shareTo = shareTo(compose);
        View v = shareTo.getView();
        // In post mode, the tick opens the upload form instead of uploading at once.
        v.findViewById(R.id.im_tick).performClick();
        assertEquals(View.VISIBLE, v.findViewById(R.id.linearLayout_upload_start).getVisibility());
        ((EditText) v.findViewById(R.id.ediText_post_title)).setText("e10 my trip #e10road");
        v.findViewById(R.id.button_upload_post).performClick();
        // The fragment's own upload flag is polled, then one more step lets the success dialog
        // appear.
        await(() -> !shareTo.isUploadingPost);
        pass(100);
        // Passing the dialog's text as the message shows what it said if the check fails.
        assertTrue(dialogText(), dialogText().contains("Your post has been successfully uploaded"));
        JsonArray posts = api(me, "posts/getuserposts", "user_id", me.id).getAsJsonArray();
        assertEquals(1, posts.size());
        // The title is read back with Uri.decode, since the server holds it in URL-encoded form.
        assertEquals("e10 my trip #e10road", Uri.decode(posts.get(0).getAsJsonObject().get("post_title").getAsString()));
        // The post was made with no track added, and it is sent with is_original_music "1".
        assertEquals("1", posts.get(0).getAsJsonObject().get("is_original_music").getAsString());
    }

    /** E11: tag a person on a story image: the picker lists public profiles (getPublicProfiles), search filters, the pick is labelled. */
    @Test
    public void e11TagPeople() throws IOException {
        Store.User ann = otherUser("e11ann");
        otherUser("e11bob");
        Host.signIn("e11user");
        ComposeActivity compose = openCompose(true);
        pickImage(compose, deviceImage("DCIM/e11photo.png"));
        View v = shareTo(compose).getView();
        // The tag button arms tagging, and the touch on the image then starts TagPeopleActivity
        // for a result.
        v.findViewById(R.id.im_image_tag).performClick();
        touch(v.findViewById(R.id.im_image));

        ShadowActivity.IntentForResult tagRequest = shadowOf(compose).getNextStartedActivityForResult();
        TagPeopleActivity picker = Robolectric.buildActivity(TagPeopleActivity.class, tagRequest.intent).setup().get();
        pass(100);
        RecyclerView list = picker.findViewById(R.id.rv_tag_people);
        await(() -> list.getAdapter() != null && list.getChildCount() > 0);
        SearchView search = (SearchView) shadowOf(picker).getOptionsMenu().findItem(R.id.action_search).getActionView();
        // "e11b" matches only e11bob. The wait needs both the adapter count and the laid-out rows
        // to be 1.
        search.setQuery("e11b", false);
        await(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        pass(100);
        assertEquals("e11bob", ((TextView) list.getChildAt(0).findViewById(R.id.tv_details)).getText().toString());
        list.getChildAt(0).performClick();
        answer(compose, tagRequest, picker);
        pass(100);
        assertNotNull(findText((ViewGroup) v.findViewById(R.id.flImageContainer), "e11bob"));

        // a second tap opens the picker without the user already tagged
        touch(v.findViewById(R.id.im_image));
        TagPeopleActivity again = Robolectric.buildActivity(TagPeopleActivity.class,
                shadowOf(compose).getNextStartedActivityForResult().intent).setup().get();
        pass(100);
        RecyclerView list2 = again.findViewById(R.id.rv_tag_people);
        await(() -> list2.getAdapter() != null);
        ((SearchView) shadowOf(again).getOptionsMenu().findItem(R.id.action_search).getActionView()).setQuery("e11", false);
        await(() -> list2.getAdapter().getItemCount() == 1 && list2.getChildCount() == 1);
        pass(100);
        assertEquals(ann.username, ((TextView) list2.getChildAt(0).findViewById(R.id.tv_details)).getText().toString());
    }

    /** E12: typing a #word in a story video's caption shows the server's matching hashtags (getHashTags). */
    @Test
    public void e12CaptionHashtagSuggestions() throws IOException {
        Store.User other = otherUser("e12other");
        // Another user's post puts two hashtags on the server, so there are suggestions to show.
        apiUpload(other, "posts/upload", "post_source", "p.mp4", "user_id", other.id, "post_title", "beach #e12sunset #e12sunrise");
        Host.signIn("e12user");
        ComposeActivity compose = openCompose(true);
        record(compose, 4000);
        compose.findViewById(R.id.btn_next).performClick();
        View v = shareTo(compose).getView();
        v.findViewById(R.id.im_image_des).performClick();
        android.widget.MultiAutoCompleteTextView caption = v.findViewById(R.id.et_caption);
        assertEquals(View.VISIBLE, caption.getVisibility());
        // "#e12sun" is a prefix of both stored tags, so the popup lists both.
        caption.setText("morning #e12sun");
        await(() -> caption.getAdapter() != null && caption.isPopupShowing());
        List<Object> tags = new ArrayList<>();
        for (int i = 0; i < caption.getAdapter().getCount(); i++) tags.add(caption.getAdapter().getItem(i));
        assertEquals(2, tags.size());
        assertTrue(tags.contains("#e12sunset") && tags.contains("#e12sunrise"));
    }

    /** E13: the chat's image button opens the gallery of device media; a tap returns the path, which the chat previews. */
    @Test
    public void e13GalleryPicker() throws IOException {
        Host.signIn("e13user");
        File photo = deviceImage("DCIM/e13photo.png");
        // The photo goes into the provider's image list, and setupContentProvider registers the
        // provider under the "media" authority.
        DeviceMedia.images.add(photo.getAbsolutePath());
        Robolectric.setupContentProvider(DeviceMedia.class, "media");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("profileId", otherUser("e13other").id).putExtra("username", "e13other").putExtra("profilepic", "");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        chat.findViewById(R.id.ibtn_image_send).performClick();
        ShadowActivity.IntentForResult request = shadowOf(chat).getNextStartedActivityForResult();
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, request.intent).setup().get();
        RecyclerView grid = gallery.findViewById(R.id.recycler_view);
        await(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
        // The tap is sent as real touch events through the grid at the cell's centre.
        tap(grid, grid.getChildAt(0));
        assertTrue(gallery.isFinishing());
        // The gallery returns the chosen paths in the "selectedArray" extra.
        assertEquals(photo.getAbsolutePath(), shadowOf(gallery).getResultIntent().getStringArrayListExtra("selectedArray").get(0));
        answer(chat, request, gallery);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.layout_image_preview).getVisibility());
    }

    /** E14: add a location to a story: AddLocationActivity opens the places picker and the place is shown. */
    @Test
    public void e14AddLocation() throws IOException {
        Host.signIn("e14user");
        ComposeActivity compose = openCompose(true);
        pickImage(compose, deviceImage("DCIM/e14photo.png"));
        View v = shareTo(compose).getView();
        v.findViewById(R.id.im_image_location).performClick();
        ShadowActivity.IntentForResult request = shadowOf(compose).getNextStartedActivityForResult();
        AddLocationActivity addLocation = Robolectric.buildActivity(AddLocationActivity.class, request.intent).setup().get();
        // AddLocationActivity starts the places picker as part of its own setup.
        ShadowActivity.IntentForResult placeRequest = shadowOf(addLocation).getNextStartedActivityForResult();
        PlaceAutocompleteActivity places = Robolectric.buildActivity(PlaceAutocompleteActivity.class, placeRequest.intent).setup().get();
        // The places screen's form holds a text field first and its confirm button second.
        ViewGroup form = (ViewGroup) ((ViewGroup) places.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("Lisbon");
        form.getChildAt(1).performClick();
        answer(addLocation, placeRequest, places);
        assertTrue(addLocation.isFinishing());
        answer(compose, request, addLocation);
        // tv_done closes the editing, after which the chosen place is shown.
        v.findViewById(R.id.tv_done).performClick();
        assertEquals("Lisbon", ((TextView) v.findViewById(R.id.tv_location)).getText().toString());
        assertEquals(View.VISIBLE, v.findViewById(R.id.im_loc).getVisibility());
    }

    // ---- rules and error paths ----

    /** Next appears only once the segments pass the 3 s minimum; the timer and the bar count the time recorded. */
    @Test
    public void nextOnlyAfterMinimumRecording() {
        Host.signIn("e6short");
        ComposeActivity compose = openCompose(false);
        // 1500 ms shows "00:01" on the timer, counting whole seconds. After a further 3000 ms,
        // 4500 ms in total, it shows "00:04".
        record(compose, 1500);
        assertEquals("00:01", ((TextView) compose.findViewById(R.id.timerValue)).getText().toString());
        assertEquals(View.INVISIBLE, compose.findViewById(R.id.btn_next).getVisibility());
        record(compose, 3000);
        assertEquals("00:04", ((TextView) compose.findViewById(R.id.timerValue)).getText().toString());
        assertTrue(((android.widget.ProgressBar) compose.findViewById(R.id.progressBar_horizontal)).getProgress() > 3000);
        assertEquals(View.VISIBLE, compose.findViewById(R.id.btn_next).getVisibility());
        // Each press-and-release writes one segment file, so two recordings leave two files in
        // shots.
        assertEquals(2, new File(cache(), "shots").list().length);
    }

    /** The compose screen's input checks: a post takes only an mp4 video; a device track must be longer than 3 s. */
    @Test
    public void composeRejectsImageForPostAndShortTrack() throws IOException {
        Host.signIn("e8short");
        File song = deviceFile("Music/e8short.mp3", "short", 2500);
        ComposeActivity compose = openCompose(false);
        tap(compose.findViewById(R.id.galleryButton));
        ShadowActivity.IntentForResult picker = shadowOf(compose).getNextStartedActivityForResult();
        // In post mode the picker is answered with a PNG, which is refused with a dialog.
        shadowOf(compose).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(deviceImage("DCIM/e8photo.png"))));
        pass(100);
        assertTrue(dialogText().contains("You can only a select video for post"));

        media(new File(cache(), "tempMusic.mp3"), 2500, false); // what the copy of the short track will report
        pickDeviceTrack(compose, compose.findViewById(R.id.textView_add_sound), song);
        // A 2500 ms track is under the 3 s minimum. It is refused, and no music bar is shown.
        assertEquals("Something went wrong with the selected music.!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, compose.findViewById(R.id.linearLayout_compose_music).getVisibility());
    }

    /** A device track that the media framework can't read is refused with a message, on the compose and share-to screens. */
    @Test
    public void unreadableDeviceTrackIsRefusedWithAMessage() throws IOException {
        Host.signIn("e8unreadable");
        File song = deviceFile("Music/e8unreadable.mp3", "not audio", MUSIC_MS);
        // Reading metadata from the copied track now throws, as it would for a file the media
        // framework can't parse.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(new File(cache(), "tempMusic.mp3").getAbsolutePath()),
                new RuntimeException("setDataSource failed: status = 0x80000000"));
        ComposeActivity compose = openCompose(false);
        pickDeviceTrack(compose, compose.findViewById(R.id.textView_add_sound), song);
        assertEquals("Could not continue with the selected file format, App does not support it", ShadowToast.getTextOfLatestToast());

        record(compose, 5000);
        compose.findViewById(R.id.btn_next).performClick();
        View shareTo = shareTo(compose).getView();
        // The same toast was already shown on the compose screen. Clearing it ensures the next
        // assertion sees a new toast from the share-to screen.
        ShadowToast.reset();
        pickDeviceTrack(compose, shareTo.findViewById(R.id.textView_add_sound), song);
        assertEquals("Could not continue with the selected file format, App does not support it", ShadowToast.getTextOfLatestToast());
    }

    /** Taps addSound, picks the song on the sound picker's device page and hands the result back. */
    private static void pickDeviceTrack(ComposeActivity compose, View addSound, File song) {
        addSound.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(compose).getNextStartedActivityForResult();
        ComposeAddSound sounds = Robolectric.buildActivity(ComposeAddSound.class, pick.intent).setup().get();
        ((ViewPager) sounds.findViewById(R.id.view_pager)).setCurrentItem(1);
        pass(100);
        RecyclerView local = pageList(sounds, 1);
        await(() -> local.getAdapter() != null && local.getChildCount() > 0);
        // The song's row is found by its file name without ".mp3", and the row's add button is
        // clicked.
        local.getChildAt(rowOf(local, song.getName().replace(".mp3", ""))).findViewById(R.id.imageView_add_music_button).performClick();
        answer(compose, pick, sounds);
    }

    /** A story the server refuses (the camera stand-in's recording is empty) shows the server's message; the screen stays. */
    @Test
    public void storyUploadErrorShowsServerMessage() {
        Host.signIn("e9empty");
        ComposeActivity compose = openCompose(true);
        record(compose, 4000);
        compose.findViewById(R.id.btn_next).performClick();
        View v = shareTo(compose).getView();
        // The empty recording is sent as a story, and the server refuses it with a message.
        v.findViewById(R.id.im_tick).performClick();
        pass(100);
        clickDialogButton("OK");
        await(() -> "Please select a file to upload".equals(ShadowToast.getTextOfLatestToast()));
        // The compose screen stays open after the failed upload.
        assertFalse(compose.isFinishing());
    }

    // ---- helpers ----

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static File cache() {
        // The app's external cache, where it writes its temporary recordings and music.
        return app().getExternalCacheDir();
    }

    /** The user grants the app's permissions, picks the home tab (posts, or stories) and taps compose. */
    private static ComposeActivity openCompose(boolean story) {
        // All four permissions are granted up front, so opening compose and recording trigger no
        // permission requests.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        pass(500);
        if (story) {
            ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(1).select();
            pass(100);
        }
        main.findViewById(R.id.navigation_compose).performClick();
        // The intent MainActivity recorded is built into ComposeActivity by hand.
        Intent next = shadowOf(main).getNextStartedActivity();
        ComposeActivity compose = Robolectric.buildActivity(ComposeActivity.class, next).setup().get();
        pass(500);
        return compose;
    }

    /** Holds the capture button for ms (the camera stand-in writes the segment) and lets go. */
    private static void record(ComposeActivity compose, long ms) {
        View capture = compose.findViewById(R.id.captureButton);
        capture.performLongClick();
        // The first 200 ms are the long-press threshold that e6QuickReleaseStartsNoRecording
        // relies on. For example, record(…, 4000) passes 4200 ms.
        pass(200 + ms);
        capture.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 0, 0));
        // A further second lets the camera finish the segment and the screen update.
        pass(1000);
    }

    /** Lets that much time pass in frame-sized steps (each step brings a frame: layout, animations). */
    private static void pass(long ms) {
        // Time moves in 16 ms steps, rounded up. For example, pass(100) runs steps at t = 0, 16,
        // …, 96: seven steps, or 112 ms.
        for (long t = 0; t < ms; t += 16) Host.idleFor(16);
    }

    /** Host.waitUntil that also lets the clock run, so that frames (layout, animations) happen while waiting. */
    private static void await(BooleanSupplier done) {
        // A wall-clock limit of 20 s, not looper time.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for the app");
            // Each round advances the looper by 10 ms and also sleeps 10 ms of real time, so work
            // on background threads, such as uploads and cuts, can finish.
            Host.idleFor(10);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static StoriesFragment shareTo(ComposeActivity compose) {
        // The share-to fragment is added asynchronously, so the wait needs both the tagged
        // fragment and its view.
        await(() -> compose.getSupportFragmentManager().findFragmentByTag("tag_fragment_compose_share_to") != null
                && compose.getSupportFragmentManager().findFragmentByTag("tag_fragment_compose_share_to").getView() != null);
        return (StoriesFragment) compose.getSupportFragmentManager().findFragmentByTag("tag_fragment_compose_share_to");
    }

    private static String shownVideo(ComposeActivity compose) {
        // Reads the URI the shadow VideoView was given.
        return shadowOf((VideoView) compose.findViewById(R.id.video_loader)).getVideoURIString();
    }

    /** Post mode: gallery button, the system picker answers the clip, the trimmer saves its default range. */
    private static void pickAndTrim(ComposeActivity compose, File clip) {
        tap(compose.findViewById(R.id.galleryButton));
        ShadowActivity.IntentForResult picker = shadowOf(compose).getNextStartedActivityForResult();
        // Post mode asks the system for content with ACTION_GET_CONTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        shadowOf(compose).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        pass(100);
        ShadowActivity.IntentForResult trim = shadowOf(compose).getNextStartedActivityForResult();
        // The trimmer is started with the picked file's absolute path in key_video_path.
        assertEquals(clip.getAbsolutePath(), trim.intent.getStringExtra("key_video_path"));
        TyzVideoTrimmer trimmer = Robolectric.buildActivity(TyzVideoTrimmer.class, trim.intent).setup().get();
        // Saving keeps the default range, and the trimmer finishes on its own once the save is
        // done.
        trimmer.findViewById(R.id.btSave).performClick();
        await(trimmer::isFinishing);
        answer(compose, trim, trimmer);
    }

    /** Story mode: gallery button, the system picker answers the image. */
    private static void pickImage(ComposeActivity compose, File image) {
        tap(compose.findViewById(R.id.galleryButton));
        ShadowActivity.IntentForResult picker = shadowOf(compose).getNextStartedActivityForResult();
        shadowOf(compose).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        pass(100);
    }

    /** Hands a finished activity's result back to the activity that started it. */
    private static void answer(Activity from, ShadowActivity.IntentForResult request, Activity done) {
        // Copies the finished activity's result code and result intent into the caller's
        // onActivityResult.
        shadowOf(from).receiveResult(request.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        pass(100);
    }

    /** The platform's prepared event for the player of that source (Robolectric does not post it after prepare()). */
    private void preparedEvent(Uri source) {
        DataSource ds = DataSource.toDataSource(app(), source);
        for (ShadowMediaPlayer p : players) {
            // The first player on that source with a prepared listener gets the event. If none
            // matches, the test fails.
            if (ds.equals(p.getDataSource()) && p.getOnPreparedListener() != null) {
                p.invokePreparedListener();
                return;
            }
        }
        throw new AssertionError("no player prepared " + source);
    }

    /** A file on the device's storage with the given content and media duration. */
    private static File deviceFile(String path, String content, int ms) throws IOException {
        File f = new File(Environment.getExternalStorageDirectory(), path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(content.getBytes());
        }
        // Only paths ending in ".mp4" get video facts. Any other path is registered as audio.
        media(f, ms, path.endsWith(".mp4"));
        return f;
    }

    private static File deviceImage(String path) throws IOException {
        File f = new File(Environment.getExternalStorageDirectory(), path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A 40×30 PNG written as the device image.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** What the media framework reports for the file: duration, and for a video its size and middle frame. */
    private static void media(File f, int ms, boolean video) {
        String path = f.getAbsolutePath();
        // The facts are registered under both the raw path and the file URI, so the app can open
        // the file either way.
        for (String key : new String[]{path, Uri.fromFile(f).toString()}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(key), new ShadowMediaPlayer.MediaInfo(ms, 0));
            ShadowMediaMetadataRetriever.addMetadata(key, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
            if (video) {
                ShadowMediaMetadataRetriever.addMetadata(key, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
                ShadowMediaMetadataRetriever.addMetadata(key, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
                // The frame time is in microseconds: ms × 500 is half the length. For example,
                // 6000 ms gives 3,000,000 µs. Using 500L keeps the product in long.
                ShadowMediaMetadataRetriever.addFrame(key, ms * 500L, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
            }
        }
    }

    private static Store.User otherUser(String name) {
        Store store = Host.backend().store();
        synchronized (store) {
            Store.User u = store.newUser();
            u.username = name;
            u.name = name;
            u.email = name + "@mail.test";
            u.password = "secret1";
            // store.session(u) is called while the record is being made. api() and apiUpload()
            // later send the user's accessToken and serverKey.
            store.session(u);
            return u;
        }
    }

    /** A call to the stand-in's own route, as that user. */
    private static JsonElement api(Store.User u, String path, String... fields) throws IOException {
        FormBody.Builder form = new FormBody.Builder().add("access_token", u.accessToken).add("server_key", u.serverKey);
        // The fields are read as name and value pairs, so an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < fields.length; i += 2) form.add(fields[i], fields[i + 1]);
        Request request = new Request.Builder().url(Host.backend().baseUrl() + path).post(form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // The whole body is parsed as JSON, and the response is closed by try-with-resources.
            return JsonParser.parseString(response.body().string());
        }
    }

    /** A multipart upload to the stand-in's own route, as that user, with a small file part. */
    private static JsonElement apiUpload(Store.User u, String path, String part, String fileName, String... fields) throws IOException {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("access_token", u.accessToken).addFormDataPart("server_key", u.serverKey)
                .addFormDataPart(part, fileName, RequestBody.create(MediaType.parse("video/mp4"), "bytes".getBytes()));
        for (int i = 0; i < fields.length; i += 2) body.addFormDataPart(fields[i], fields[i + 1]);
        Request request = new Request.Builder().url(Host.backend().baseUrl() + path).post(body.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string());
        }
    }

    private static RecyclerView pageList(ComposeAddSound sounds, int page) {
        for (Fragment f : sounds.getSupportFragmentManager().getFragments()) {
            // section_number is 1-based, so page 1 is the fragment with section_number 2, and its
            // view must already exist.
            if (f.getArguments() != null && f.getArguments().getInt("section_number", -1) == page + 1 && f.getView() != null) {
                return f.getView().findViewById(R.id.recyclerView_sound_list);
            }
        }
        throw new AssertionError("no page " + page);
    }

    private static int rowOf(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (findText((ViewGroup) list.getChildAt(i), text) != null) return i;
        }
        // Only laid-out rows are searched, and -1 is returned when none shows the text.
        return -1;
    }

    private static TextView findText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View c = group.getChildAt(i);
            if (c instanceof TextView && text.equals(((TextView) c).getText().toString())) return (TextView) c;
            // A depth-first search that returns the first TextView whose whole text equals the
            // given one.
            if (c instanceof ViewGroup && findText((ViewGroup) c, text) != null) return findText((ViewGroup) c, text);
        }
        return null;
    }

    private static MotionEvent event(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The down time and event time are both now, with no meta keys.
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    private static void tap(View v) {
        v.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 5, 5));
        // A down and an up at (5, 5) make a real tap, unlike performClick().
        v.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 5, 5));
        pass(100);
    }

    /** A finger put on the image: the image takes no click, so only the ACTION_DOWN reaches it. */
    private static void touch(View v) {
        v.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 12, 9));
        pass(100);
    }

    /** A tap on a child of a list, in the list's coordinates. */
    private static void tap(ViewGroup list, View child) {
        // The child's centre, in the list's own coordinates.
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        list.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x, y));
        list.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x, y));
        pass(400);
    }

    /** Drags the wheel up by that many rows and lets it settle. */
    private static void swipeWheel(View wheel, int rows) {
        // One row is twice 20 sp, which at a scale of 1 is 40 px. The drag starts three rows down
        // and moves up by rows rows; with rows = 2 it goes from 120 to 40 px.
        float row = 2 * android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_SP, 20, wheel.getResources().getDisplayMetrics());
        wheel.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 10, 3 * row));
        wheel.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 10, 3 * row - rows * row));
        wheel.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 10, 3 * row - rows * row));
        pass(500);
    }

    private static void clickDialogButton(String label) {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        // The button is found by its label anywhere in the latest dialog's view tree.
        TextView b = findText((ViewGroup) d.getWindow().getDecorView(), label);
        assertNotNull("no button " + label, b);
        b.performClick();
        pass(100);
    }

    private static String dialogText() {
        StringBuilder all = new StringBuilder();
        // All the texts in the latest dialog, one per line, in tree order.
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), all);
        return all.toString();
    }

    private static void collect(View v, StringBuilder all) {
        if (v instanceof TextView) all.append(((TextView) v).getText()).append('\n');
        // Walks the whole tree depth-first.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), all);
    }

    /** The device's media store: the images and videos on the device. */
    public static class DeviceMedia extends android.content.ContentProvider {
        static final List<String> images = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            android.database.MatrixCursor c = new android.database.MatrixCursor(projection);
            // Only URIs containing "images" get rows. Each row holds the file name and then the
            // path, so the projection must list exactly two columns, or addRow throws.
            if (uri.toString().contains("images")) for (String p : images) c.addRow(new Object[]{new File(p).getName(), p});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // Type lookups and the write operations do nothing: they return null or 0.
            return null;
        }

        @Override
        public Uri insert(Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
