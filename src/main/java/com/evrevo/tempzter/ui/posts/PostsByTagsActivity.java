package com.evrevo.tempzter.ui.posts;

/**
 * The posts of one hashtag (extra "hash_tag"), in the grid of PostsByActivity.
 */
public class PostsByTagsActivity extends PostsByActivity {

    @Override
    protected String keyExtra() {
        return "hash_tag";
    }

    @Override
    protected void showTitle() {
        getSupportActionBar().setTitle("#" + key);
    }

    @Override
    protected void requestPosts(String startFrom) {
        iPostsController.getPostsByTag(key, userId, startFrom);
    }
}
