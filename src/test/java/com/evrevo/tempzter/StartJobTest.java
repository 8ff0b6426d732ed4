/*
 * Checks two launches of the app against the backend `Host` provides. A launcher start with
 * cleared preferences must reach `MainActivity` and fill its feed. A view intent carrying a post
 * URL must go through `SplashActivity` and `MainActivity` to `ViewSinglePost` with that post's id.
 * A post is uploaded first through the app's own uploader service so there is something to show.
 * `nextScreen` is the shared step that lets time pass until a screen starts one of the app's
 * screens, and returns that intent.
 */
package com.evrevo.tempzter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.ui.SplashActivity;
import com.evrevo.tempzter.ui.main.MainActivity;
import com.evrevo.tempzter.ui.main.view_post.ViewSinglePost;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A1: the start opens the main screen as a guest; a post link opens that post. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    @Before
    public void backend() {
        // Touches `Host.backend()` before each test so that the sign-ins and uploads below have a
        // backend to reach; the returned value is not used.
        Host.backend();
    }

    @Test
    public void startOpensMainScreenAsGuestAndPostLinkOpensThatPost() throws Exception {
        // The post is uploaded as its owner, and the preferences are cleared right after, so the
        // launch below does not start as that owner.
        String postId = uploadPost(Host.signIn("a1_owner"), "a1 first post");
        GlobalPreferManager.clear(RuntimeEnvironment.getApplication());

        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher intent is handed to `SplashActivity` as the system would deliver it, and
        // the screen its timer starts must be `MainActivity`.
        Intent main = nextScreen(Robolectric.buildActivity(SplashActivity.class, launch).setup().get());
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        RecyclerView feed = home.findViewById(R.id.recylerview);
        // At least one feed item shows the guest feed loaded from the network, including the post
        // uploaded above.
        Host.waitUntil(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 0);

        // The path ends with the post id, which the app is expected to carry all the way to the
        // post screen.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app-backend.example/post/" + postId));
        Intent referred = nextScreen(Robolectric.buildActivity(SplashActivity.class, link).setup().get());
        // A link start must reach `MainActivity` with `HAS_POST_REFER` set, unlike the plain
        // launch above.
        assertTrue(referred.getBooleanExtra(SplashActivity.HAS_POST_REFER, false));
        MainActivity second = Robolectric.buildActivity(MainActivity.class, referred).setup().get();
        // The second `MainActivity` is built from the forwarded intent and must itself start
        // `ViewSinglePost` with the same id under `post_id`.
        Intent post = nextScreen(second);
        assertEquals(ViewSinglePost.class.getName(), post.getComponent().getClassName());
        assertEquals(postId, post.getStringExtra("post_id"));
    }

    /** Lets timers and network checks run until the screen opens another of the app's screens. */
    private static Intent nextScreen(android.app.Activity screen) {
        // A one-element array lets the lambda store the intent it finds, since a lambda can only
        // read effectively final locals.
        Intent[] next = new Intent[1];
        Host.waitUntil(() -> {
            // Each check first lets 500 ms pass, so splash timers and network replies advance
            // between looks.
            Host.idleFor(500);
            next[0] = shadowOf(screen).getNextStartedActivity();
            // Started intents without a component are drained and dropped, so only an explicit
            // screen counts; a check with none left reports false and is tried again.
            while (next[0] != null && next[0].getComponent() == null) {
                next[0] = shadowOf(screen).getNextStartedActivity();
            }
            return next[0] != null;
        });
        return next[0];
    }

    /** A video post uploaded through the app's own upload call, as the compose screen sends it. */
    static String uploadPost(backend.Store.User owner, String title) throws Exception {
        // A temp file of a few fixed bytes serves as the video; only the multipart shape of the
        // call matters here.
        File video = File.createTempFile("post", ".mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        Map<String, RequestBody> params = new HashMap<>();
        params.put("user_id", RequestBody.create(MediaType.parse("text/plain"), owner.id));
        params.put("post_title", RequestBody.create(MediaType.parse("text/plain"), title));
        params.put("is_original_music", RequestBody.create(MediaType.parse("text/plain"), "1"));
        params.put("access_token", RequestBody.create(MediaType.parse("text/plain"), owner.accessToken));
        params.put("server_key", RequestBody.create(MediaType.parse("text/plain"), owner.serverKey));
        // The same file body is sent as both the `post_source` part and the `post_thumbnail` part.
        RequestBody body = RequestBody.create(MediaType.parse("video/*"), video);
        JsonObject answer = App.getUploaderService().uploadPost(
                MultipartBody.Part.createFormData("post_source", video.getName(), body), params,
                MultipartBody.Part.createFormData("post_thumbnail", video.getName(), body)).execute().body();
        // A reply without a body or without `post_id` throws here, which fails the calling test at
        // its setup step.
        return answer.get("post_id").getAsString();
    }
}
