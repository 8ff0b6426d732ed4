/*
 * Searches the server's music list for the text the host activity sends, shows the matches in a
 * list, previews them with one shared MediaPlayer, and downloads a chosen track before opening
 * ComposeActivity. The host, cast to IFragmentListener in onAttach, pushes each query through
 * onTextQuery, which starts a Volley request whose response rebuilds mMusicListServer and a fresh
 * adapter. Row callbacks from that adapter drive playMusic and pauseMusic, with tempServerPosition
 * and tempViewServerItem naming the one row whose icon and playing flag follow the player. onPause
 * resets the player, and onDestroy releases it and stops the queue.
 */
package com.evrevo.tempzter.ui.main.explore.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.evrevo.tempzter.App;
import com.evrevo.tempzter.R;
import com.evrevo.tempzter.dialog_fragments.FullScreenLoader;
import com.evrevo.tempzter.ui.main.compose.ComposeActivity;
import com.evrevo.tempzter.ui.main.compose.ComposeConstants;
import com.evrevo.tempzter.ui.main.home.posts.ItemPostsData;
import com.evrevo.tempzter.ui.main.stories.adapter.MusicListAdapter;
import com.evrevo.tempzter.ui.main.stories.data.ItemMusicList;
import com.evrevo.tempzter.utils.CommonUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as an ISearch with the host while attached; the tab index passed to onTextQuery is
 * not used, so every query the host sends starts a sound search.
 */
public class FragmentSearchSongs extends Fragment implements ISearch {

    private Context mContext;
    private View mMainView;
    /*local sound list full*/
    private ArrayList<ItemMusicList> mMusicListServer = new ArrayList<>();
    private MusicListAdapter mMusicListAdapterServer;
    /**
     * Row view of the item last played or paused, used to flip its icon back to play when another
     * row starts or the fragment pauses.
     */
    private View tempViewServerItem;
    /**
     * Index in mMusicListServer of that row; -1 means no row has been played or paused since the
     * list was last rebuilt.
     */
    private int tempServerPosition;
    /**
     * Latest query from the host; each response compares the query it was sent for with this one
     * to drop stale results.
     */
    private String mSearchQuery = "";
    /*UI*/
    private ProgressBar mProgressBar;
    private RecyclerView mRecyclerViewServerMusic;
    private TextView mTextViewSearchResult;
    private IFragmentListener mIFragmentListener;
    private FullScreenLoader mFullScreenLoader;
    private RequestQueue mRequestQueue;
    /*Media Player*/
    private MediaPlayer mMediaPlayer;
    /**
     * Icons swapped onto a row's imageView_play_music_button: pause while its track plays, play
     * otherwise.
     */
    private Drawable drawablePauseButton, drawablePlayButton;


    /**
     * The arguments bundle is empty; the fragment gets its query later through onTextQuery.
     */
    public static FragmentSearchSongs newInstance() {
        FragmentSearchSongs fragment = new FragmentSearchSongs();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context is captured once and reused by the player, drawables, adapters and request
        // queue; onAttach runs before onCreate, so getContext is non-null here.
        mContext = getContext();
        // One player is shared by every row; playMusic resets it for each new track instead of
        // creating another.
        mMediaPlayer = new MediaPlayer();
        drawablePauseButton = mContext.getResources().getDrawable(R.drawable.pause_btn);
        drawablePlayButton = mContext.getResources().getDrawable(R.drawable.play_btn);
        mFullScreenLoader = new FullScreenLoader(getContext(), false);

        // AudioAttributes exists from API 21; older devices get the equivalent music stream type
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mMediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).setUsage(AudioAttributes.USAGE_MEDIA).build());
        } else {
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tyz_fragment_search_music, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept so startSearchSongs can hand this root to initializeViewServeMusic when a search
        // starts.
        mMainView = view;
        mTextViewSearchResult = view.findViewById(R.id.textView_music_result);
        mProgressBar = view.findViewById(R.id.progressBar_searching);
        mRecyclerViewServerMusic = view.findViewById(R.id.recyclerView_sound_list);
        mRecyclerViewServerMusic.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement IFragmentListener;
        // registering here is what makes queries reach this fragment.
        mIFragmentListener = (IFragmentListener) context;
        mIFragmentListener.addiSearch(this);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mIFragmentListener != null) {
            // Unregisters so the host stops sending queries after detach.
            mIFragmentListener.removeISearch(this);
        }
        onPause();
    }


    @Override
    public void onTextQuery(String query, int tab_index) {
        Log.e("on text query", query);
        mSearchQuery = query;
        // When the fragment is not added the query is only stored; the next search sends whatever
        // mSearchQuery holds at that time.
        if (isAdded()) {
            startSearchSongs();
        }
    }

    private void startSearchSongs() {
        // Drops the previous results and forgets the remembered row before the new request is
        // sent.
        mMusicListServer.clear();
        tempServerPosition = -1;
        mMusicListAdapterServer = new MusicListAdapter(mContext, mMusicListServer);
        //searching data start
        mProgressBar.setVisibility(View.VISIBLE);
        initializeViewServeMusic(mMainView);
    }

    private void initializeViewServeMusic(View mView) {
        App app = new App();
        // Copy of the query this request is for, checked against mSearchQuery in the response.
        // E.g. a response for "ro" arriving after the user has typed "rock" is ignored, so only
        // the newest query can fill the list.
        final String query = mSearchQuery;
        // The query becomes a path segment, so Uri.encode percent-encodes it; e.g. "hip hop" is
        // sent as "hip%20hop".
        String url = app.getCredentialUrl("Usercontroller/getMusicList/" + Uri.encode(mSearchQuery));
        // The one-argument StringRequest is a GET; Volley delivers both listeners on the main
        // thread, which is why they can touch views directly.
        StringRequest stringRequest = new StringRequest(url,
                response -> {
                    Log.e("response", response);
                    if (!query.equals(mSearchQuery)) {
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Expects status "success" and a data array whose entries each carry
                        // music_title, music_id and music_url; any missing key throws
                        // JSONException and ends in noMusicResult.
                        if (jsonObject.getString("status").equals("success")) {
                            // Rebuilt from scratch, so two responses for the same query, e.g. from
                            // typing and then a tab change, do not append duplicate rows.
                            mMusicListServer.clear();
                            tempServerPosition = -1;
                            JSONArray array = jsonObject.getJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                mMusicListServer.add(new ItemMusicList(object.getString("music_title"), object.getString("music_id"), object.getString("music_url")));
                            }
                            // An empty data array is handled like a failed search.
                            if (mMusicListServer.size() > 0) {
                                mProgressBar.setVisibility(View.GONE);
                                mRecyclerViewServerMusic.setVisibility(View.VISIBLE);
                                mTextViewSearchResult.setVisibility(View.GONE);
                                // A new adapter per response, bound to the shared list; the click
                                // listener is attached to it after setAdapter.
                                mMusicListAdapterServer = new MusicListAdapter(mContext, mMusicListServer);
                                mRecyclerViewServerMusic.setAdapter(mMusicListAdapterServer);
                                mMusicListAdapterServer.setOnItemClickListener(new MusicListAdapter.OnItemClickListener() {
                                    @Override
                                    public void onPlayMusic(View view, int position, String musicId, String musicURL) {
                                        // Order matters: flags are updated, the previous row's
                                        // icon is reset, the new track starts, and only then is
                                        // this row remembered as current; with -1 there is no
                                        // previous row to clear.
                                        if (tempServerPosition != -1) {
                                            mMusicListServer.get(tempServerPosition).isPlaying(false);
                                        }
                                        mMusicListServer.get(position).isPlaying(true);
                                        // tempViewServerItem is null before any row was touched,
                                        // and pauseMusic then only pauses the player.
                                        pauseMusic(tempViewServerItem);
                                        // true selects the URL branch of playMusic; the pause icon
                                        // appears only once the track is prepared.
                                        playMusic(musicURL, true, view);
                                        tempViewServerItem = view;
                                        tempServerPosition = position;
                                    }

                                    @Override
                                    public void onPauseMusic(View view, int position, String musicId, String musicURL) {
                                        // Marks the remembered row as playing and this row as not;
                                        // when both are the same row, the second call wins and it
                                        // ends up not playing.
                                        if (tempServerPosition != -1) {
                                            mMusicListServer.get(tempServerPosition).isPlaying(true);
                                        }
                                        mMusicListServer.get(position).isPlaying(false);
                                        pauseMusic(view);
                                        tempViewServerItem = view;
                                        tempServerPosition = position;
                                    }

                                    @Override
                                    public void onMusicSelected(View view, int position, String musicId, String musictitle, String musicURL) {
                                        //file path
                                        String finalPathImport = getContext().getExternalCacheDir() + "/" + ComposeConstants.COMPOSE_FINAL_MUSIC;
                                        File finalImportMusicFile = new File(finalPathImport);
                                        if (finalImportMusicFile.exists()) {
                                            finalImportMusicFile.delete();
                                        }
                                        // The loader covers the screen until one of the two
                                        // download callbacks dismisses it.
                                        mFullScreenLoader.show();
                                        Toast.makeText(getContext(), "Downloading music for you...", Toast.LENGTH_SHORT).show();
                                        PRDownloader.download(musicURL, String.valueOf(getContext().getExternalCacheDir()), ComposeConstants.COMPOSE_FINAL_MUSIC).build().start(new OnDownloadListener() {
                                            @Override
                                            public void onDownloadComplete() {
                                                mFullScreenLoader.dismiss();
                                                // The download can finish after the fragment has
                                                // left its activity; getActivity and startActivity
                                                // need it attached, so the result is dropped then.
                                                if (!isAdded()) {
                                                    return;
                                                }
                                                // ComposeActivity receives the track's id, title and
                                                // URL together with the with-music type and post
                                                // mode; the audio itself stays at the cache path
                                                // above.
                                                ItemPostsData mMusicData = new ItemPostsData();
                                                mMusicData.music_id = musicId;
                                                mMusicData.music_title = musictitle;
                                                mMusicData.music_url = musicURL;
                                                //send to compose activity
                                                Intent intent = new Intent(getActivity(), ComposeActivity.class);
                                                intent.putExtra(ComposeConstants.COMPOSE_TYPE, ComposeConstants.COMPOSE_TYPE_WITH_MUSIC);
                                                intent.putExtra(ComposeConstants.COMPOSE_MODE, ComposeConstants.COMPOSE_MODE_POST);
                                                intent.putExtra("compose_source_data", mMusicData);
                                                startActivity(intent);
                                            }

                                            @Override
                                            public void onError(com.downloader.Error error) {
                                                mFullScreenLoader.dismiss();
                                                if (!isAdded()) {
                                                    return;
                                                }
                                                CommonUtils.showSimpleDialog(getActivity(), "Something went wrong", "We are unable to download music at this time please try again later", "Back", null);
                                            }
                                        });
                                    }
                                });
                            } else {
                                noMusicResult();
                            }
                        } else {
                            noMusicResult();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        noMusicResult();
                    }
                },
                error -> {
                    // Network and HTTP errors end in the same no-result state, plus a toast.
                    noMusicResult();
                    Toast.makeText(mContext, "Network problem occurred...!", Toast.LENGTH_LONG).show();
                });
        // The request queue is built on the first search and shared by later searches.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mContext);
        }
        mRequestQueue.add(stringRequest);


    }

    /**
     * Final state for every failed or empty search: message shown, spinner and list hidden.
     */
    private void noMusicResult() {
        mTextViewSearchResult.setText("No results found !");
        mTextViewSearchResult.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mRecyclerViewServerMusic.setVisibility(View.GONE);
    }

    private void showMusicResult() {
        mTextViewSearchResult.setText("Searching music for you!");
        mTextViewSearchResult.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mRecyclerViewServerMusic.setVisibility(View.GONE);
    }

    /**
     * serverOrLocal true uses musicSource as a URL; false parses it as a Uri read through the
     * context. The source is prepared asynchronously and playback starts once it is ready.
     * On IOException the player stays reset and the icon is not changed.
     */
    private void playMusic(String musicSource, boolean serverOrLocal, View view) {
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
            // reset returns the player to its idle state, the only state in which setDataSource is
            // allowed, whatever the previous track left it in.
            mMediaPlayer.reset();
            try {
                if (serverOrLocal) {
                    mMediaPlayer.setDataSource(musicSource);
                } else {
                    Uri uri = Uri.parse(musicSource);
                    mMediaPlayer.setDataSource(mContext, uri);
                }
                // Listeners are set on every call and replace the earlier ones; the pause icon
                // goes on the row passed in once preparation completes.
                mMediaPlayer.setOnPreparedListener(mp -> {
                    mp.start();
                    if (view != null) {
                        ImageView mImageViewPlayPauseButton = view.findViewById(R.id.imageView_play_music_button);
                        mImageViewPlayPauseButton.setImageDrawable(drawablePauseButton);
                        mImageViewPlayPauseButton.requestLayout();
                    }
                });
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // a completion listener.
                mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
                    Toast.makeText(mContext, "Unable to play this song", Toast.LENGTH_SHORT).show();
                    if (tempServerPosition != -1) {
                        mMusicListServer.get(tempServerPosition).isPlaying(false);
                    }
                    return true;
                });
                // Prepares off the main thread; the method returns before playback starts.
                mMediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(mContext, "Unable to play this song", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Pauses the shared player and, when a row view is given, shows its play icon; a null view
     * only pauses.
     */
    private void pauseMusic(View view) {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
        if (view != null) {
            ImageView mImageViewPlayPauseButton = view.findViewById(R.id.imageView_play_music_button);
            mImageViewPlayPauseButton.setImageDrawable(drawablePlayButton);
            mImageViewPlayPauseButton.requestLayout();
        }
    }

    private void resumeMusic(View view) {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
        if (view != null) {
            ImageView mImageViewPlayPauseButton = view.findViewById(R.id.imageView_play_music_button);
            mImageViewPlayPauseButton.setImageDrawable(drawablePauseButton);
            mImageViewPlayPauseButton.requestLayout();
        }
    }

    /**
     * Called by the lifecycle and also directly by SearchActivity when the user leaves the sounds
     * tab.
     */
    @Override
    public void onPause() {
        //stop playing
        pauseMusic(tempViewServerItem);
        //reset player
        if (mMediaPlayer != null) {
            // reset leaves the player idle, so the next preview must go through playMusic's full
            // setup again.
            mMediaPlayer.reset();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // stop halts dispatch of queued requests; nulling lets initializeViewServeMusic build a
        // new queue if another search arrives.
        if (mRequestQueue != null) {
            mRequestQueue.stop();
            mRequestQueue = null;
        }
        if (mMediaPlayer != null) {
            // release frees the player's native resources; afterwards the null checks in
            // playMusic, pauseMusic and onPause skip every player call.
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        super.onDestroy();
    }

}
