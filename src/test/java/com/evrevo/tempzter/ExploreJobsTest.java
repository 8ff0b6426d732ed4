/*
 * Drives the app's explore and search screens under Robolectric against the backend Host provides,
 * and checks each result both on screen and through direct HTTP calls to that backend. Each test
 * seeds users with Host.signIn and image stories with story(), then records views or reads data
 * with call(), which POSTs form fields signed with a user's access token and server key. The tests
 * then build the real activities, click views and poll with Host.waitUntil until asynchronous
 * results appear. started() removes launched intents from the activity's queue as it looks for one
 * of a class, so launches are consumed in order.
 */
package com.evrevo.tempzter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evrevo.tempzter.pager_adapter.PagerAdapter;
import com.evrevo.tempzter.pojo.FeedDetail;
import com.evrevo.tempzter.ui.main.home.posts.ItemPostsData;
import com.evrevo.tempzter.ui.main.MainActivity;
import com.evrevo.tempzter.ui.main.compose.ComposeActivity;
import com.evrevo.tempzter.ui.main.explore.ExploreFragment;
import com.evrevo.tempzter.ui.main.explore.Recommended_list.Recommended_list;
import com.evrevo.tempzter.ui.main.explore.ViewTopTrendingStoriesActivity;
import com.evrevo.tempzter.ui.main.explore.adapters.ExplorePostNewsFeedAdapter;
import com.evrevo.tempzter.ui.main.explore.adapters.ExploreTrendingNewsFeedAdapter;
import com.evrevo.tempzter.ui.main.explore.search.SearchActivity;
import com.evrevo.tempzter.ui.main.explore.search.hashtag.SearchHashtagActivity;
import com.evrevo.tempzter.ui.main.profile.others_profile.OthersProfileActivity;
import com.evrevo.tempzter.ui.main.viewstories.ViewStoriesActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import backend.Store;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs E1-E5: explore tab, top/trending viewer, search, hashtag results, sounds search to a music post. */
@RunWith(RobolectricTestRunner.class)
public class ExploreJobsTest {

    @Before
    public void setUp() {
        // Obtains Host.backend() before each test; the same accessor later gives its store and
        // base URL.
        Host.backend();
    }

    @Test
    public void e1_exploreTabLoadsFollowsAndSeesAll() {
        Store.User alice = Host.signIn("e1_alice");
        String s = story(alice, "sunny #e1sun");
        for (int i = 0; i < 5; i++) { // viewers: her story ranks among the top ones
            Store.User u = Host.signIn("e1_u" + i);
            // Each viewer posts as itself, sending its own id as logged_id, so alice's story gets
            // five distinct viewers.
            call(u, "usercontroller/updateViewCount", "items_id", s, "logged_id", u.id);
        }
        // Signed in last; the follow check below expects the explore screen to act as this user.
        Store.User me = Host.signIn("e1_me");

        MainActivity main = openExplore();
        View root = exploreFragment(main).getView();
        RecyclerView grid = root.findViewById(R.id.rv_posts), top = root.findViewById(R.id.rv_posts_top);
        RecyclerView rc = root.findViewById(R.id.rv_rc_profile);
        // texts() collects the visible strings under the grid's rows, where the name shows as
        // "E1_alice", while shown() reads raw user names from the top row's adapter.
        assertTrue(texts(grid).contains("E1_alice"));
        assertTrue(shown(top).contains("e1_alice"));
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_trending).getVisibility());
        // The story pager must hold at least one page.
        assertTrue(((ViewPager) root.findViewById(R.id.viewPager)).getAdapter().getCount() > 0);

        // follow the first recommended profile through the confirmation dialog
        String name = ((TextView) rc.getChildAt(0).findViewById(R.id.tvusername)).getText().toString();
        // The count is taken before following so the follow can be shown to remove exactly one
        // recommended row.
        int before = rc.getAdapter().getItemCount();
        rc.getChildAt(0).findViewById(R.id.btn_follow).performClick();
        // Following from this row asks for confirmation; the follow is only sent after confirm()
        // clicks OK.
        confirm(main);
        // The followed user is found by the name read from the row, then the store is polled until
        // the follow exists.
        Store.User followed = Host.backend().store().userByUsername(name);
        Host.waitUntil(() -> Host.backend().store().follows(me, followed));
        assertEquals(before - 1, rc.getAdapter().getItemCount());
        root.findViewById(R.id.see_all).performClick();
        // see_all must pass the shrunken list, one shorter than before, in the "array" extra.
        assertEquals(before - 1, started(main, Recommended_list.class).getParcelableArrayListExtra("array").size());
        root.findViewById(R.id.tv_search).performClick();
        // started() throws AssertionError when no SearchActivity launch was queued, so this call
        // alone is the assertion.
        started(main, SearchActivity.class);
    }

    @Test
    public void e2_topStoryViewerCountsViewsSkipsAndReplies() {
        Store.User dave = Host.signIn("e2_dave");
        // Two stories, each viewed by three users, give dave a group of at least two items in the
        // top row.
        String s1 = story(dave, "first"), s2 = story(dave, "second");
        for (String v : new String[]{"e2_v1", "e2_v2", "e2_v3"}) {
            Store.User viewer = Host.signIn(v);
            call(viewer, "usercontroller/updateViewCount", "items_id", s1, "logged_id", viewer.id);
            call(viewer, "usercontroller/updateViewCount", "items_id", s2, "logged_id", viewer.id);
        }
        Store.User me = Host.signIn("e2_me");
        MainActivity main = openExplore();
        RecyclerView top = exploreFragment(main).getView().findViewById(R.id.rv_posts_top);
        // indexOf gives the adapter position of dave's first story in the top row, which tap()
        // scrolls to and clicks.
        tap(top, shown(top).indexOf("e2_dave"));
        Intent open = started(main, ViewTopTrendingStoriesActivity.class);
        // The fragment_name extra marks the launch as coming from the top row.
        assertEquals("Explore_stories_top", open.getStringExtra("fragment_name"));

        ArrayList<FeedDetail> group = open.getParcelableArrayListExtra("array");
        // The first two items of the passed group are what the viewer shows first and after one
        // skip.
        String first = group.get(0).getItemsId(), second = group.get(1).getItemsId();

        // The viewer is built from the captured intent; setup() runs it through create, start and
        // resume.
        ViewTopTrendingStoriesActivity viewer = Robolectric.buildActivity(ViewTopTrendingStoriesActivity.class, open).setup().get();
        // Showing the first story records a view by me, checked from dave's side through
        // getViewedDetails.
        Host.waitUntil(() -> viewedBy(dave, first, me));
        viewer.findViewById(R.id.skip).performClick();
        Host.waitUntil(() -> viewedBy(dave, second, me));
        // The reply box is visible on the second story.
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.layout_chat).getVisibility());

        ((EditText) viewer.findViewById(R.id.et_message)).setText("nice one");
        viewer.findViewById(R.id.btn_send).performClick();
        Host.waitUntil(() -> "Successfully sent".equals(ShadowToast.getTextOfLatestToast()));
        // Reads dave's message list; its first entry must come from me and carry the typed text
        // under the key "messege".
        JsonObject chat = call(dave, "usercontroller/allmessages", "logged_id", dave.id).getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(me.id, chat.get("user_id").getAsString());
        assertEquals("nice one", chat.get("messege").getAsString());
    }

    /** E2: after moving on to the next story, Back leaves the viewer (clearing the reply box does not hold the story). */
    @Test
    public void e2_backLeavesTheViewerAfterASkip() {
        Store.User dave = Host.signIn("e2b_dave");
        String s1 = story(dave, "first"), s2 = story(dave, "second");
        for (String v : new String[]{"e2b_v1", "e2b_v2", "e2b_v3"}) {
            Store.User viewer = Host.signIn(v);
            call(viewer, "usercontroller/updateViewCount", "items_id", s1, "logged_id", viewer.id);
            call(viewer, "usercontroller/updateViewCount", "items_id", s2, "logged_id", viewer.id);
        }
        Store.User me = Host.signIn("e2b_me");
        MainActivity main = openExplore();
        RecyclerView top = exploreFragment(main).getView().findViewById(R.id.rv_posts_top);
        tap(top, shown(top).indexOf("e2b_dave"));
        Intent open = started(main, ViewTopTrendingStoriesActivity.class);
        ArrayList<FeedDetail> group = open.getParcelableArrayListExtra("array");
        String first = group.get(0).getItemsId(), second = group.get(1).getItemsId();
        // frames come only as the test lets time pass, so a story's segment does not end by itself
        ShadowChoreographer.setPaused(true);
        ViewTopTrendingStoriesActivity viewer = Robolectric.buildActivity(ViewTopTrendingStoriesActivity.class, open).setup().get();
        // Host.waitFrameByFrame is used instead of waitUntil while frames are paused.
        Host.waitFrameByFrame(() -> viewedBy(dave, first, me));
        viewer.findViewById(R.id.skip).performClick();
        Host.waitFrameByFrame(() -> viewedBy(dave, second, me));
        // Checked before and after Back, so the finish is shown to come from onBackPressed and not
        // from the skip.
        assertFalse(viewer.isFinishing());
        viewer.onBackPressed();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void e3_searchPeopleFollowOpenAndRecent() {
        Store.User carol = Host.signIn("e3_carol");
        Host.signIn("e3_cathy");
        Store.User me = Host.signIn("e3_me");
        // Tab 0 is the people page; settle() waits for its content_layout to show.
        SearchActivity search = settle(Robolectric.buildActivity(SearchActivity.class).setup().get(), 0);
        type(search, "e3_ca");
        RecyclerView people = results(search, 0);
        // The prefix "e3_ca" must match both seeded users.
        Host.waitUntil(() -> rowWith(people, "e3_carol") != null && rowWith(people, "e3_cathy") != null);

        TextView follow = rowWith(people, "e3_carol").findViewById(R.id.btn_follow);
        // Following starts from "Follow" and needs no confirmation, unlike the unfollow below.
        assertEquals("Follow", follow.getText().toString());
        follow.performClick();
        Host.waitUntil(() -> Host.backend().store().follows(me, carol));
        // The row is looked up again on each poll rather than reusing the view found earlier.
        Host.waitUntil(() -> "Following".equals(((TextView) rowWith(people, "e3_carol").findViewById(R.id.btn_follow)).getText().toString()));
        // unfollowing asks first
        rowWith(people, "e3_carol").findViewById(R.id.btn_follow).performClick();
        confirm(search);
        Host.waitUntil(() -> !Host.backend().store().follows(me, carol));

        rowWith(people, "e3_carol").performClick();
        // Clicking the row opens the profile with carol's id in profile_id.
        Intent profile = started(search, OthersProfileActivity.class);
        assertEquals(carol.id, profile.getStringExtra("profile_id"));
        // the opened result comes back as a recent search on an empty query
        Host.waitUntil(() -> String.valueOf(call(me, "Usercontroller/search", "content", "", "type", "0")).contains("e3_carol"));
        type(search, "");
        // On an empty query the people list holds exactly one row, carol's.
        Host.waitUntil(() -> people.getAdapter().getItemCount() == 1 && rowWith(people, "e3_carol") != null);
    }

    @Test
    public void e4_hashtagResultsOpenTheStory() {
        Store.User erin = Host.signIn("e4_erin");
        String s = story(erin, "look #e4beach");
        Host.signIn("e4_me");
        // Tab 3 is the hashtag page.
        SearchActivity search = settle(Robolectric.buildActivity(SearchActivity.class).setup().get(), 3);
        // The partial text "e4bea" must match the tag from the story's caption.
        type(search, "e4bea");
        RecyclerView tags = results(search, 3);
        Host.waitUntil(() -> rowWith(tags, "#e4beach") != null);
        rowWith(tags, "#e4beach").performClick();
        Intent open = started(search, SearchHashtagActivity.class);

        SearchHashtagActivity grid = Robolectric.buildActivity(SearchHashtagActivity.class, open).setup().get();
        RecyclerView cells = grid.findViewById(R.id.rv_search_hashtag);
        // Exactly one cell: erin's story is the only post with this tag.
        Host.waitUntil(() -> cells.getChildCount() == 1);
        cells.getChildAt(0).findViewById(R.id.iv_post).performClick();
        // Waits until some launch is queued, because started() throws if the queue is empty when
        // called.
        Host.waitUntil(() -> shadowOf(grid).peekNextStartedActivity() != null);
        Intent story = started(grid, ViewStoriesActivity.class);
        ArrayList<FeedDetail> array = story.getParcelableArrayListExtra("array");
        // The story viewer's first item is the uploaded story.
        assertEquals(s, array.get(0).getItemsId());
    }

    @Test
    public void e5_soundSearchStartsAMusicPost() {
        Host.signIn("e5_me");
        // Tab 2 is the sounds page; settle() waits there for the searching spinner to hide.
        SearchActivity search = settle(Robolectric.buildActivity(SearchActivity.class).setup().get(), 2);
        type(search, "Summer");
        RecyclerView sounds = songsPage(search).findViewById(R.id.recyclerView_sound_list);
        View searching = songsPage(search).findViewById(R.id.progressBar_searching);
        // Both the spinner gone and exactly one matching sound are required before the row is
        // used.
        Host.waitUntil(() -> searching.getVisibility() == View.GONE && sounds.getAdapter().getItemCount() == 1);
        rowWith(sounds, "Summer Breeze").findViewById(R.id.imageView_add_music_button).performClick();
        Host.waitUntil(() -> shadowOf(search).peekNextStartedActivity() != null);

        Intent compose = started(search, ComposeActivity.class);
        // Both compose_type and compose_mode must be 101; the default 0 makes a missing extra
        // fail.
        assertEquals(101, compose.getIntExtra("compose_type", 0));
        assertEquals(101, compose.getIntExtra("compose_mode", 0));
        ItemPostsData music = (ItemPostsData) compose.getSerializableExtra("compose_source_data");
        assertEquals("Summer Breeze", music.music_title);
        // The chosen track is written to finalMusic.mp3 in the external cache before compose
        // opens; a positive length shows bytes were written.
        File track = new File(search.getExternalCacheDir(), "finalMusic.mp3");
        assertTrue(track.length() > 0);
    }

    @Test
    public void exploreGridItemOnALaterPageOpensItsOwnGroup() {
        // Eleven users post one story each, so the grid can exceed ten items, as the wait below
        // requires.
        for (int i = 0; i < 11; i++) story(Host.signIn("pg_" + i), "page " + i);
        Host.signIn("pg_me");
        MainActivity main = openExplore();
        RecyclerView grid = exploreFragment(main).getView().findViewById(R.id.rv_posts);
        ExplorePostNewsFeedAdapter feeds = (ExplorePostNewsFeedAdapter) grid.getAdapter();
        // the grid asks for the next pages as their ends come on screen, until the last has no paging footer
        Host.waitUntil(() -> feeds.getItemCount() > 10 && feeds.getItem(feeds.getItemCount() - 1).getUserName() != null);
        // After the wait, the last position is a real story, as its user name is non-null.
        int last = feeds.getItemCount() - 1;
        tap(grid, last);
        ArrayList<FeedDetail> group = started(main, ViewStoriesActivity.class).getParcelableArrayListExtra("array");
        // The opened group begins with the tapped item's user, not with one from the first page.
        assertEquals(feeds.getItem(last).getUserName(), group.get(0).getUserName());
    }

    /** E1: after Explore reloads (the app left and back), the posts grid still asks for its later pages. */
    @Test
    public void e1_gridStillPagesAfterAReload() {
        for (int i = 0; i < 11; i++) story(Host.signIn("rl_" + i), "reload " + i);
        Host.signIn("rl_me");
        // The controller is kept so the activity can be paused and resumed.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView grid = exploreFragment(openExplore(c)).getView().findViewById(R.id.rv_posts);
        ExplorePostNewsFeedAdapter feeds = (ExplorePostNewsFeedAdapter) grid.getAdapter();
        Host.waitUntil(() -> feeds.getItemCount() > 10 && feeds.getItem(feeds.getItemCount() - 1).getUserName() != null);
        c.pause().resume();
        // A new adapter instance shows Explore rebuilt the grid after the resume.
        Host.waitUntil(() -> grid.getAdapter() != feeds && grid.getAdapter().getItemCount() > 0);
        ExplorePostNewsFeedAdapter again = (ExplorePostNewsFeedAdapter) grid.getAdapter();
        // Scrolling to the end of the new adapter is what should trigger its next page.
        grid.scrollToPosition(again.getItemCount() - 1);
        // Same end condition as the first load, now on the new adapter.
        Host.waitUntil(() -> again.getItemCount() > 10 && again.getItem(again.getItemCount() - 1).getUserName() != null);
    }

    @Test
    public void emptyResultsShowTheirTexts() {
        Host.signIn("nr_me");
        // Built directly with a key_hashtag no story uses, so the grid gets no results.
        Intent tag = new Intent(RuntimeEnvironment.getApplication(), SearchHashtagActivity.class).putExtra("key_hashtag", "nrnothing");
        SearchHashtagActivity grid = Robolectric.buildActivity(SearchHashtagActivity.class, tag).setup().get();
        // The empty case hides the grid's list and shows tv_no_data.
        Host.waitUntil(() -> grid.findViewById(R.id.rv_search_hashtag).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, grid.findViewById(R.id.tv_no_data).getVisibility());

        SearchActivity search = settle(Robolectric.buildActivity(SearchActivity.class).setup().get(), 2);
        type(search, "nrnothing");
        TextView result = songsPage(search).findViewById(R.id.textView_music_result);
        // The sounds page shows this exact text and hides its list for a query with no match.
        Host.waitUntil(() -> result.getVisibility() == View.VISIBLE && "No results found !".equals(result.getText().toString()));
        assertEquals(View.GONE, songsPage(search).findViewById(R.id.recyclerView_sound_list).getVisibility());
    }

    // ---- helpers ----

    /** Selects the tab (index >= 0) and waits until its page has its answer: each search runs on its own. */
    private static SearchActivity settle(SearchActivity search, int tab) {
        // Tab 0 is already selected when the activity opens, so only positive tabs are selected
        // here.
        if (tab > 0) ((TabLayout) search.findViewById(R.id.tabs)).getTabAt(tab).select();
        View page = ((PagerAdapter) ((ViewPager) search.findViewById(R.id.viewpager)).getAdapter()).getItem(Math.max(tab, 0)).getView();
        // The sounds page at tab 2 has no content_layout, so its hidden spinner is the ready
        // signal instead.
        Host.waitUntil(() -> tab == 2 ? page.findViewById(R.id.progressBar_searching).getVisibility() == View.GONE
                : page.findViewById(R.id.content_layout).getVisibility() == View.VISIBLE);
        long calm = System.currentTimeMillis() + 300; // and the other pages' answers to the same text
        // Polls until 300 ms of wall-clock time has passed.
        Host.waitUntil(() -> System.currentTimeMillis() > calm);
        return search;
    }

    private static void type(SearchActivity search, String text) {
        ((EditText) search.findViewById(R.id.ed_search)).setText(text);
        // Idles 900 ms after setting the text, so the search started by the text change can run
        // before the caller polls.
        Host.idleFor(900);
    }

    /** The result list of the search page at tab index. */
    private static RecyclerView results(SearchActivity search, int tab) {
        ViewPager pager = search.findViewById(R.id.viewpager);
        // The custom PagerAdapter returns the page fragment at that index; both the people and
        // hashtag pages hold an rv_search list.
        return ((PagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.rv_search);
    }

    private static View songsPage(SearchActivity search) {
        return ((PagerAdapter) ((ViewPager) search.findViewById(R.id.viewpager)).getAdapter()).getItem(2).getView();
    }

    /** The row of list that shows text, or null. */
    private static View rowWith(RecyclerView list, String text) {
        // Only attached children are scanned, so a row scrolled off screen is not found and gives
        // null.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    /** Scrolls list to the row at position and clicks it. */
    private static void tap(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Idling after the scroll lets layout bind the holder that
        // findViewHolderForAdapterPosition then returns.
        Host.idleFor(100);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Host.idleFor(10);
    }

    /** The user names of the stories a top or trending row holds. */
    private static List<String> shown(RecyclerView row) {
        List<String> l = new ArrayList<>();
        // The cast requires the row's adapter to be an ExploreTrendingNewsFeedAdapter.
        ExploreTrendingNewsFeedAdapter a = (ExploreTrendingNewsFeedAdapter) row.getAdapter();
        for (int i = 0; i < a.getItemCount(); i++) l.add(a.getItem(i).getUserName());
        return l;
    }

    /** The next activity a started of the given class (others it started before are passed over). */
    private static Intent started(Activity a, Class<?> type) {
        Intent i;
        // getNextStartedActivity removes each intent it returns, so skipped intents are gone and a
        // second call for the same class finds only a later launch.
        while ((i = shadowOf(a).getNextStartedActivity()) != null) {
            // Intents without a component are skipped.
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) return i;
        }
        throw new AssertionError("not started: " + type.getSimpleName());
    }

    /** Whether the owner's getViewedDetails lists user as a viewer of the item. */
    private static boolean viewedBy(Store.User owner, String item, Store.User user) {
        // A string match on the serialized response: it looks for "register_id":"<id>" of the user
        // anywhere in it.
        return String.valueOf(call(owner, "Usercontroller/getViewedDetails", "items_id", item, "logged_id", owner.id))
                .contains("\"register_id\":\"" + user.id + "\"");
    }

    /**
     * One client serves every helper request.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();

    /** A form POST to the stand-in as the app sends it, signed with u's session. */
    private static JsonObject call(Store.User u, String path, String... kv) {
        // Every request carries u's access_token and server_key first; kv holds alternating names
        // and values, and an odd count makes kv[i + 1] throw.
        FormBody.Builder b = new FormBody.Builder().add("access_token", u.accessToken).add("server_key", u.serverKey);
        for (int i = 0; i < kv.length; i += 2) b.add(kv[i], kv[i + 1]);
        // The URL is base URL, path, then the fixed v query used by story() as well.
        return send(new Request.Builder().url(Host.backend().baseUrl() + path + "?v=1-0-2").post(b.build()).build());
    }

    /** An image story uploaded as StoriesController sends it; returns its items_id. */
    private static String story(Store.User u, String caption) {
        RequestBody png = RequestBody.create(MediaType.parse("image/png"), png());
        // The multipart fields follow the upload form: one file part, caption, expire_date,
        // logged_id, duration, an empty tags list and the session fields.
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file_upload[0]", "IMG_1.png", png)
                .addFormDataPart("file_caption", caption).addFormDataPart("expire_date", "0")
                .addFormDataPart("logged_id", u.id).addFormDataPart("duration", "0").addFormDataPart("tags", "[]")
                .addFormDataPart("access_token", u.accessToken).addFormDataPart("server_key", u.serverKey).build();
        JsonObject o = send(new Request.Builder().url(Host.backend().baseUrl() + "usercontroller/userfile?v=1-0-2").post(body).build());
        // The upload response's items_id identifies the new story in later calls.
        return o.get("items_id").getAsString();
    }

    private static byte[] png() {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            // Encodes a blank 8x8 RGB image as PNG with the JVM's ImageIO.
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", out);
        } catch (java.io.IOException e) {
            // IOException is rethrown as AssertionError so the test fails at once.
            throw new AssertionError(e);
        }
        return out.toByteArray();
    }

    private static JsonObject send(Request r) {
        try (okhttp3.Response res = HTTP.newCall(r).execute()) {
            // The whole response body must parse as one JSON object; the response is closed when
            // the try block exits.
            return JsonParser.parseString(res.body().string()).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static MainActivity openExplore() {
        return openExplore(Robolectric.buildActivity(MainActivity.class).setup());
    }

    private static MainActivity openExplore(ActivityController<MainActivity> c) {
        MainActivity main = c.get();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_search);
        Host.waitUntil(() -> {
            ExploreFragment f = exploreFragment(main);
            if (f == null || f.getView() == null) return false;
            RecyclerView grid = f.getView().findViewById(R.id.rv_posts);
            // Ready once the grid has an adapter and at least one laid-out row.
            return grid.getAdapter() != null && grid.getChildCount() > 0;
        });
        Host.idleFor(100);
        return main;
    }

    private static ExploreFragment exploreFragment(FragmentActivity a) {
        Fragment f = a.getSupportFragmentManager().findFragmentById(R.id.main_container);
        // Gives null while another fragment fills main_container, which openExplore's poll relies
        // on.
        return f instanceof ExploreFragment ? (ExploreFragment) f : null;
    }

    /** Clicks OK on the DeleteDialog the screen shows for a confirmation. */
    private static void confirm(FragmentActivity a) {
        // Two waits: first for the fragment to be added, then for its dialog to be created.
        Host.waitUntil(() -> a.getSupportFragmentManager().findFragmentByTag("DeleteDialog") != null);
        DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("DeleteDialog");
        Host.waitUntil(() -> d.getDialog() != null);
        d.getDialog().findViewById(R.id.tv_ok).performClick();
        Host.idleFor(10);
    }

    /** The texts shown under v. */
    private static List<String> texts(View v) {
        List<String> l = new ArrayList<>();
        // Views not VISIBLE are dropped along with all their descendants; the rest are gathered
        // depth-first.
        if (v.getVisibility() != View.VISIBLE) return l;
        if (v instanceof TextView) l.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) l.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return l;
    }
}
