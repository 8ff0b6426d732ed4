/*
 * Shows one tab of a sound picker: page index 1 fetches a searchable music list from the server,
 * and any other index lists songs returned by SongsManager. Both modes share one MediaPlayer.
 * MusicListAdapter callbacks pause the previously touched row, play the new one, swap the row's
 * play or pause icon and update each item's isPlaying flag. Choosing a row puts its source, id and
 * title in a result intent with code 102 and finishes the hosting activity. Search typing is
 * debounced by 750 ms, and a new fetch waits while isSearching is still true. onPause stops
 * playback, and onDetach also releases the player and the request queue.
 */
package com.evrevo.tempzter.ui.main.stories.sounds.ui.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.evrevo.tempzter.App;
import com.evrevo.tempzter.R;
import com.evrevo.tempzter.ui.main.stories.adapter.MusicListAdapter;
import com.evrevo.tempzter.ui.main.stories.data.AudioModel;
import com.evrevo.tempzter.ui.main.stories.data.ItemMusicList;
import com.evrevo.tempzter.ui.main.stories.sounds.SongsManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists server music (page 1, searchable) or local music (other pages) and lets the user preview and pick one.
 */
public class PlaceholderFragmentSounds extends Fragment {

    private static final String ARG_SECTION_NUMBER = "section_number";
    private Context mContext;
    private RecyclerView mRecyclerViewServerMusic;
    private RecyclerView mRecyclerViewLocalMusic;
    /**
     * Selects the mode: 1 means the server list, anything else means local songs;
     * SectionsPagerAdapterSounds passes position + 1, so the first tab is the server one.
     */
    private int pageindex = 1;
    private View mServerView;
    /**
     * Each server response appends to this list; only clearServerSongs empties it.
     */
    private ArrayList<ItemMusicList> mMusicListServer = new ArrayList<>();
    private ArrayList<ItemMusicList> mMusicListLocal = new ArrayList<>();
    private MusicListAdapter mMusicListAdapterServer;
    private MusicListAdapter mMusicListAdapterLocal;
    private MediaPlayer mMediaPlayer;
    private Drawable drawablePauseButton, drawablePlayButton;
    /**
     * Last row views whose icon was changed, so the next play can reset that row's icon back to
     * play.
     */
    private View tempViewServerItem, tempViewLocalItem;
    /**
     * Index of the last played or paused server row; clearServerSongs sets it to -1, meaning no
     * row to update.
     */
    private int tempServerPosition;
    private int tempLocalPosition;
    /**
     * Encoded into the request path by fetchMusicFromServer and rewritten on every keystroke.
     */
    private String mSearchQuery = "";
    /**
     * True while a server request is in flight. It starts true because the server view issues the
     * first fetch, so debounced searches wait until that request finishes.
     */
    private boolean isSearching = true;
    /**
     * Replaced in initializeViewServeMusic; the same instance must post and remove the debounced
     * runnable, including in onDetach.
     */
    private Handler handler = new Handler();
    private RequestQueue mRequestQueue;
    private EditText mSearchView;
    /**
     * Lets onPrepared start playback once per server setDataSource; set true before prepareAsync
     * and false after start or on the synchronous path.
     */
    private boolean isMediaReadyToPlay = true;
    /**
     * Written by playMusic and read by the click callbacks right after it returns, so a failed
     * start leaves the item marked as not playing.
     */
    private boolean isPlayFailed;
    /**
     * Debounced search task; only created on the server page.
     */
    private Runnable runnable;

    /**
     * Stores the index in the arguments bundle, so onCreate can read it back after the fragment is
     * recreated.
     */
    public static PlaceholderFragmentSounds newInstance(int index) {
        PlaceholderFragmentSounds fragment = new PlaceholderFragmentSounds();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_SECTION_NUMBER, index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resets the mode before reading arguments, so a fragment without a bundle behaves as the
        // server page.
        pageindex = 1;
        mContext = getContext();
        // One player serves every row in this fragment; onDetach releases it.
        mMediaPlayer = new MediaPlayer();
        drawablePauseButton = mContext.getResources().getDrawable(R.drawable.pause_btn);
        drawablePlayButton = mContext.getResources().getDrawable(R.drawable.play_btn);
        // AudioAttributes needs API 21 or later; older devices get the equivalent stream type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mMediaPlayer.setAudioAttributes(
                    new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .build()
            );
        } else {
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }

        if (getArguments() != null) {
            pageindex = getArguments().getInt(ARG_SECTION_NUMBER);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both modes use the same layout; onViewCreated decides which list fills it.
        View root = inflater.inflate(R.layout.tyz_fragment_compose_add_sound, container, false);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Looked up in both modes because the server mode keeps a reference for its TextWatcher.
        mSearchView = view.findViewById(R.id.editText_search_view);
        if (pageindex == 1) {
            initializeViewServeMusic(view);
        } else {
            initializeViewLocalMusicViews(view);
        }
    }

    private void initializeViewServeMusic(View view) {
        mServerView = view;
        mRecyclerViewServerMusic = view.findViewById(R.id.recyclerView_sound_list);
        mRecyclerViewServerMusic.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        mSearchView.setVisibility(View.VISIBLE);
        // If a request is in flight, re-posts itself 750 ms later instead of dropping the query.
        // Otherwise it marks a search as running, queues the fetch and then clears the list.
        // Volley delivers responses later on the main thread, so the clear finishes before the new
        // results are appended.
        runnable = new Runnable() {
            @Override
            public void run() {
                if (!isSearching) {
                    isSearching = true;
                    fetchMusicFromServer();
                    clearServerSongs();
                    resetPlayer();
                    Log.e("handler", mSearchQuery + " ==");
                } else {
                    handler.postDelayed(this, 750);
                }
            }
        };
        handler = new Handler();
        mSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Always takes the whole current text, so the query is the final box contents once
                // typing stops.
                mSearchQuery = mSearchView.getText() + "";

                // Debounce: search only after typing pauses
                handler.removeCallbacks(runnable);
                // Example: typing "a" then "b" within 750 ms cancels the first post, so one fetch
                // runs with the query "ab".
                handler.postDelayed(runnable, 750);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // First fetch with the initial query; isSearching starts true so debounced searches wait
        // for it.
        fetchMusicFromServer();
    }

    /**
     * Installs an empty adapter with no click listener; a listener is attached only when a
     * response brings items.
     */
    private void clearServerSongs() {
        mMusicListServer.clear();
        tempServerPosition = -1;
        mMusicListAdapterServer = new MusicListAdapter(mContext, mMusicListServer);
        mRecyclerViewServerMusic.setAdapter(mMusicListAdapterServer);
    }

    private void fetchMusicFromServer() {
        // Uri.encode makes the query a single path segment, e.g. "rock & roll" becomes
        // "rock%20%26%20roll".
        String musicListUrl = new App().getCredentialUrl("Usercontroller/getMusicList/" + Uri.encode(mSearchQuery));
        StringRequest stringRequest = new StringRequest(musicListUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    // Any other status leaves the list unchanged, but isSearching is still cleared
                    // below.
                    if (jsonObject.getString("status").equals("success")) {
                        JSONArray jsonArray;

                        jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject childObject = jsonArray.getJSONObject(i);
                            // A missing key throws JSONException and ends the loop; items parsed
                            // before it stay in the list.
                            mMusicListServer.add(new ItemMusicList(childObject.getString("music_title"), childObject.getString("music_id"), childObject.getString("music_url")));
                        }

                        // Builds a fresh adapter on each non-empty response; an empty result keeps
                        // the empty adapter from clearServerSongs.
                        if (mMusicListServer.size() > 0) {
                            mMusicListAdapterServer = new MusicListAdapter(mContext, mMusicListServer);
                            mRecyclerViewServerMusic.setAdapter(mMusicListAdapterServer);
                            mMusicListAdapterServer.setOnItemClickListener(new MusicListAdapter.OnItemClickListener() {
                                @Override
                                public void onPlayMusic(View view, int position, String musicId, String musicUri) {
                                    // Pauses the player and resets the previous row's icon before
                                    // the new track starts.
                                    pauseMusic(tempViewServerItem);
                                    playMusic(musicUri, true, view);
                                    if (tempServerPosition != -1)
                                        mMusicListServer.get(tempServerPosition).isPlaying(false);
                                    // The new row is flagged as playing only if playMusic did not
                                    // fail.
                                    mMusicListServer.get(position).isPlaying(!isPlayFailed);
                                    tempViewServerItem = view;
                                    tempServerPosition = position;
                                }

                                @Override
                                public void onPauseMusic(View view, int position, String musicId, String musicUri) {
                                    pauseMusic(view);
                                    // When the paused row is the last played one, both writes hit
                                    // the same item and it ends up false.
                                    if (tempServerPosition != -1) mMusicListServer.get(tempServerPosition).isPlaying(true);
                                    mMusicListServer.get(position).isPlaying(false);
                                    tempViewServerItem = view;
                                    tempServerPosition = position;
                                }

                                @Override
                                public void onMusicSelected(View view, int position, String musicId, String musicTitle, String musicUri) {
                                    Intent intent = new Intent();
                                    // Source type 11 marks a server track; the local list uses 10
                                    // under the same keys.
                                    intent.putExtra("music_source_type", 11);
                                    intent.putExtra("music_source", musicUri);
                                    intent.putExtra("music_id", musicId);
                                    intent.putExtra("music_title", musicTitle);
                                    // Result code 102 goes back to the activity that started this
                                    // picker, and finish returns control to it.
                                    getActivity().setResult(102, intent);
                                    getActivity().finish();
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Cleared after every response, parsed or not, so a waiting debounced search can
                // go ahead.
                isSearching = false;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Also cleared on error; otherwise the debounce runnable would keep re-posting
                // itself.
                isSearching = false;
            }
        });

        // Created lazily once and reused; onDetach stops it and sets it to null.
        if (mRequestQueue == null)
            mRequestQueue = Volley.newRequestQueue(mContext);
        mRequestQueue.add(stringRequest);
    }

    private void initializeViewLocalMusicViews(View view) {
        mRecyclerViewLocalMusic = view.findViewById(R.id.recyclerView_sound_list);
        mRecyclerViewLocalMusic.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        EditText searchView = view.findViewById(R.id.editText_search_view);
        // Local mode has no search, so the box is hidden.
        searchView.setVisibility(View.GONE);

        Runnable thisRunnable = new Runnable() {
            @Override
            public void run() {
                initializeViewLocalMusic();
            }
        };

        // Posting with a 1 ms delay runs the song scan on the main thread after onViewCreated has
        // returned.
        new Handler().postDelayed(thisRunnable, 1);
    }

    private void initializeViewLocalMusic() {
        SongsManager songsManager = new SongsManager();
        List<AudioModel> audioModelList = songsManager.getSongsList();
        for (int i = 0; i < audioModelList.size(); i++) {
            // The id is the song's index in the returned list, as a string, and the path becomes
            // the play source.
            mMusicListLocal.add(new ItemMusicList(audioModelList.get(i).getaName(), i + "", audioModelList.get(i).getaPath()));
        }

        // With no songs no adapter is set, so the list stays blank.
        if (!mMusicListLocal.isEmpty()) {
            mMusicListAdapterLocal = new MusicListAdapter(mContext, mMusicListLocal);
            mRecyclerViewLocalMusic.setAdapter(mMusicListAdapterLocal);
            mMusicListAdapterLocal.setOnItemClickListener(new MusicListAdapter.OnItemClickListener() {
                @Override
                public void onPlayMusic(View view, int position, String musicId, String musicUri) {
                    pauseMusic(tempViewLocalItem);
                    // Passes true, so local paths also go through the reset, setDataSource(String)
                    // and prepareAsync branch.
                    playMusic(musicUri, true, view);
                    if (tempLocalPosition != -1)
                        mMusicListLocal.get(tempLocalPosition).isPlaying(false);
                    mMusicListLocal.get(position).isPlaying(!isPlayFailed);
                    tempViewLocalItem = view;
                    tempLocalPosition = position;
                }

                @Override
                public void onPauseMusic(View view, int position, String musicId, String musicUri) {
                    pauseMusic(view);
                    // Same pattern as the server pause: the row's final flag is false when it is
                    // the last one touched.
                    if (tempLocalPosition != -1) mMusicListLocal.get(tempLocalPosition).isPlaying(true);
                    mMusicListLocal.get(position).isPlaying(false);
                    tempViewLocalItem = view;
                    tempLocalPosition = position;
                }

                @Override
                public void onMusicSelected(View view, int position, String musicId, String musicTitle, String musicUri) {
                    Intent intent = new Intent();
                    // Source type 10 marks a local song.
                    intent.putExtra("music_source_type", 10);
                    intent.putExtra("music_source", musicUri);
                    intent.putExtra("music_id", musicId);
                    intent.putExtra("music_title", musicTitle);
                    getActivity().setResult(102, intent);
                    getActivity().finish();
                }
            });
        }
    }

    /**
     * Shows the pause icon first. The server branch prepares asynchronously and starts in
     * onPrepared. The other branch prepares and starts synchronously on the calling thread. An
     * IOException restores the play icon and sets isPlayFailed.
     */
    private void playMusic(String musicSource, boolean isServerSong, View view) {
        if (view != null) {
            ImageView imageViewPlayBtn = view.findViewById(R.id.imageView_play_music_button);
            imageViewPlayBtn.setImageDrawable(drawablePauseButton);
            imageViewPlayBtn.requestLayout();
        }
        if (mMediaPlayer != null) {
            isPlayFailed = false;
            try {
                if (isServerSong) {
                    // setDataSource is only allowed in the idle state, and the player may still
                    // hold the previous track.
                    mMediaPlayer.reset();
                    mMediaPlayer.setDataSource(musicSource);
                    isMediaReadyToPlay = true;
                    mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            Log.e("onPrepared", "RECIEVED");
                            // Starts only the prepare that followed the latest setDataSource in
                            // this branch.
                            if (isMediaReadyToPlay) {
                                mMediaPlayer.start();
                                isMediaReadyToPlay = false;
                            }
                        }
                    });
                    mMediaPlayer.prepareAsync();
                } else {
                    isMediaReadyToPlay = false;
                    Uri path = Uri.parse(musicSource);
                    mMediaPlayer.reset();
                    mMediaPlayer.setDataSource(mContext, path);
                    mMediaPlayer.prepare();
                    mMediaPlayer.start();
                }
            } catch (IOException e) {
                e.printStackTrace();
                isPlayFailed = true;
                if (view != null) {
                    ImageView imageViewPlayBtn = view.findViewById(R.id.imageView_play_music_button);
                    imageViewPlayBtn.setImageDrawable(drawablePlayButton);
                    imageViewPlayBtn.requestLayout();
                }
            }
        }
    }

    /**
     * Resets the row's icon to play and pauses the shared player; a null view only skips the icon
     * change.
     */
    private void pauseMusic(View view) {
        if (view != null) {
            ImageView imageViewPlayBtn = view.findViewById(R.id.imageView_play_music_button);
            imageViewPlayBtn.setImageDrawable(drawablePlayButton);
            imageViewPlayBtn.requestLayout();
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
    }

    private void resumeMusic(View view) {
        if (view != null) {
            ImageView imageViewPlayBtn = view.findViewById(R.id.imageView_play_music_button);
            imageViewPlayBtn.setImageDrawable(drawablePauseButton);
            imageViewPlayBtn.requestLayout();
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
    }

    @Override
    public void onPause() {
        // Resets the last touched row of the current mode, then returns the player to idle so
        // audio stops when the tab is left.
        if (pageindex == 1)
            pauseMusic(tempViewServerItem);
        else
            pauseMusic(tempViewLocalItem);
        resetPlayer();
        super.onPause();
    }

    /**
     * reset puts the player in the idle state, so the next playMusic can call setDataSource; it is
     * skipped after onDetach has released the player.
     */
    private void resetPlayer() {
        if (mMediaPlayer == null)
            return;
        mMediaPlayer.pause();
        mMediaPlayer.reset();
    }

    @Override
    public void onDetach() {
        if (pageindex == 1)
            pauseMusic(tempViewServerItem);
        else
            pauseMusic(tempViewLocalItem);
        resetPlayer();
        if (mMediaPlayer != null) {
            // Frees the player's native resources; setting the field to null makes later null
            // checks skip playback calls.
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (mRequestQueue != null) {
            // Stops queue processing after detach.
            mRequestQueue.stop();
            mRequestQueue = null;
        }
        // Removes a pending debounced search so it cannot fire after detach.
        handler.removeCallbacks(runnable);
        super.onDetach();
    }
}
