/*
 * Shows the songs returned by SongsManager in a list, previews a tapped song with one shared
 * MediaPlayer, and hands a chosen song back to the hosting activity. onCreate builds the player
 * and the play and pause icons, and onViewCreated sets up the RecyclerView. The first onResume
 * loads the songs and wires the adapter callbacks. Those callbacks call playMusic and pauseMusic,
 * which drive the player and swap the icon on the tapped row. onPause and onDestroy stop playback
 * and release the player.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.ui.main.stories.adapter.MusicListAdapter;
import com.evrevo.tempzter.ui.main.stories.data.AudioModel;
import com.evrevo.tempzter.ui.main.stories.data.ItemMusicList;
import com.evrevo.tempzter.ui.main.stories.sounds.SongsManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FragmentLocalMusics extends Fragment {
    /**
     * The fragment argument representing the section number for a
     * fragment.
     */

    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * Backs the adapter, so the positions passed to the callbacks index straight into this list;
     * it is filled only once per fragment instance.
     */
    private ArrayList<ItemMusicList> mMusicList = new ArrayList<>();
    private Drawable drawablePauseButton;
    private Drawable drawablePlayButton;
    private Context mContext;
    private RecyclerView mRecyclerViewLocalMusic;
    private MusicListAdapter mMusicListAdapterLocal;
    /**
     * The row view and position last tapped, so the next tap can reset that row's icon and playing
     * flag; -1 means no row has been tapped yet.
     */
    private View tempViewLocalItem;
    private MediaPlayer mMediaPlayer;
    private int tempLocalPosition = -1;
    /**
     * Set on the first load so later onResume calls don't append the songs to mMusicList a second
     * time.
     */
    private boolean isStartedFetching = false;

    public FragmentLocalMusics() {
    }

    public static FragmentLocalMusics newInstance() {
        FragmentLocalMusics fragment = new FragmentLocalMusics();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        // A single player serves every row; each new play resets it rather than creating another.
        mMediaPlayer = new MediaPlayer();
        drawablePauseButton = mContext.getResources().getDrawable(R.drawable.pause_btn);
        drawablePlayButton = mContext.getResources().getDrawable(R.drawable.play_btn);

        // AudioAttributes exists only from API 21; older devices select the music stream through
        // the stream type instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .build();
            mMediaPlayer.setAudioAttributes(audioAttributes);
        } else {
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tyz_fragment_compose_add_sound, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EditText editTextSearchView = view.findViewById(R.id.editText_search_view);
        editTextSearchView.setVisibility(View.GONE);
        initViews(view);
    }

    /**
     * initView to the UI
     */
    private void initViews(View view) {

        mRecyclerViewLocalMusic = view.findViewById(R.id.recyclerView_sound_list);
        mRecyclerViewLocalMusic.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // When the view is recreated after the songs were already loaded, onResume won't rebuild
        // the adapter, so the existing one is attached here.
        if (mMusicListAdapterLocal != null) {
            mRecyclerViewLocalMusic.setAdapter(mMusicListAdapterLocal);
        }

        EditText editTextSearchView = view.findViewById(R.id.editText_search_view);
        editTextSearchView.setVisibility(View.GONE);
    }


    /**
     * Lifecycle
     */
    @Override
    public void onResume() {
        super.onResume();

        // Loading happens in onResume rather than onCreate because it needs
        // mRecyclerViewLocalMusic, which initViews sets only once the view exists.
        if (!isStartedFetching) {
            initializeViewLocalMusic();
        }
    }

    private void initializeViewLocalMusic() {
        isStartedFetching = true;
        SongsManager plm = new SongsManager();
        List<AudioModel> list = plm.getSongsList();

        for (int i = 0; i < list.size(); i++) {
            // The id given to each item is its index as text, so the third song gets the id "2".
            mMusicList.add(new ItemMusicList(list.get(i).getaName(), String.valueOf(i), list.get(i).getaPath()));
        }
        // With no songs, no adapter or click listener is created and the list stays blank.
        if (!mMusicList.isEmpty()) {
            mMusicListAdapterLocal = new MusicListAdapter(mContext, mMusicList);
            mRecyclerViewLocalMusic.setAdapter(mMusicListAdapterLocal);

            mMusicListAdapterLocal.setOnItemClickListener(new MusicListAdapter.OnItemClickListener() {
                @Override
                public void onPlayMusic(View view, int position, String musicId, String musicUri) {
                    // The old row's flag is cleared before the new row is marked, and the old
                    // row's view gets its play icon back. On the first tap tempViewLocalItem is
                    // null, so pauseMusic only pauses the player.
                    if (tempLocalPosition != -1)
                        mMusicList.get(tempLocalPosition).isPlaying(false);
                    mMusicList.get(position).isPlaying(true);
                    pauseMusic(tempViewLocalItem);
                    // isFile is true, so the path is handed to setDataSource as a file path
                    // instead of being parsed as a Uri.
                    playMusic(musicUri, true, view);

                    tempViewLocalItem = view;
                    tempLocalPosition = position;

                }

                @Override
                public void onPauseMusic(View view, int position, String musicId, String musicUri) {
                    if (tempLocalPosition != -1)
                        mMusicList.get(tempLocalPosition).isPlaying(true);
                    mMusicList.get(position).isPlaying(false);
                    pauseMusic(view);
                    tempViewLocalItem = view;
                    tempLocalPosition = position;
                }

                @Override
                public void onMusicSelected(View view, int position, String music_id,
                                            String music_title, String music_path) {
                    Log.e("STAGE", "PLACEHOLDER FRAGMENT");
                    Log.e("mMusicData path", "" + music_path);
                    Log.e("mMusicData  music_id", "" + music_id);
                    Log.e("mMusicData music_title", "" + music_title);

                    Intent data = new Intent();
                    // The selection goes back through the activity result with code 102, and the
                    // activity is closed, so any preview stops through onPause and onDestroy.
                    data.putExtra("music_source_type", 10);
                    data.putExtra("music_source", music_path);
                    data.putExtra("music_id", music_id);
                    data.putExtra("music_title", music_title);
                    getActivity().setResult(102, data);
                    getActivity().finish();
                }
            });
        }
    }


    /**
     * play new Music
     */
    private void playMusic(String path, boolean isFile, View view) {
        // mMediaPlayer is null after onDestroy, in which case nothing plays and the icon is left
        // as it is.
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
            // reset returns the player to its idle state, which setDataSource needs even when
            // another song was loaded before.
            mMediaPlayer.reset();
            try {
                if (isFile) {
                    mMediaPlayer.setDataSource(path);
                } else {
                    Uri myUri = Uri.parse(path); // initialize Uri here
                    mMediaPlayer.setDataSource(mContext, myUri);
                }
                // prepare is synchronous and blocks the calling thread until the source is ready,
                // so start can follow at once.
                mMediaPlayer.prepare();
                mMediaPlayer.start();

                if (view != null) {
                    ImageView imageView = view.findViewById(R.id.imageView_play_music_button);
                    imageView.setImageDrawable(drawablePauseButton);
                    imageView.requestLayout();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pause Music
     */
    private void pauseMusic(View view) {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }

        // The icon switches back to play even when the player has already been released.
        if (view != null) {
            ImageView imageView = view.findViewById(R.id.imageView_play_music_button);
            imageView.setImageDrawable(drawablePlayButton);
            imageView.requestLayout();
        }
    }

    /**
     * Pauses the player and shows the pause icon on the item.
     */
    private void resumeMusic(View view) {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }

        if (view != null) {
            ImageView imageView = view.findViewById(R.id.imageView_play_music_button);
            imageView.setImageDrawable(drawablePauseButton);
            imageView.requestLayout();
        }
    }

    @Override
    public void onPause() {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }

        // Resets the icon of the last tapped row so it doesn't show pause after playback stops.
        pauseMusic(tempViewLocalItem);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Setting the field to null after release makes the later play and pause calls skip the
        // player.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        super.onDestroy();
    }

    public void onTabChanged() {
        // Stops playback and resets the last row's icon when the user switches tabs, using the
        // same steps as onPause.
        onPause();
    }
}
