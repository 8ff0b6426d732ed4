package com.evrevo.tempzter.ui.posts;

import android.net.Uri;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.ui.main.home.posts.ItemPostsData;

/**
 * The posts of one music track (extra "music_id"), in the grid of PostsByActivity.
 */
public class PostsByMusicActivity extends PostsByActivity {

    @Override
    protected String keyExtra() {
        return "music_id";
    }

    @Override
    protected void showTitle() {
        getSupportActionBar().setTitle(R.string.home_sound);
    }

    @Override
    protected void requestPosts(String startFrom) {
        iPostsController.getPostsByMusic(key, userId, startFrom);
    }

    @Override
    protected void onFirstPage(ItemPostsData first) {
        // The track's title comes with its posts; an original sound is credited to its poster.
        if (first.music_title == null || first.music_title.equals("") || first.music_title.equals("null")) {
            getSupportActionBar().setTitle("original sound by - " + Uri.decode(first.user_name));
        } else {
            getSupportActionBar().setTitle(Uri.decode(first.music_title));
        }
    }
}
