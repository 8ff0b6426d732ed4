package com.evrevo.tempzter.ui.posts;

/**
 * Post lists of one hashtag or one music track, and likes on them. Results come back through
 * IPostsControllerCallback.
 */
public interface IPostsController {
    /**
     * startFrom is the paging offset, sent as "start_from".
     */
    void getPostsByTag(String tag, String loggedId, String startFrom);

    void getPostsByMusic(String musicId, String loggedId, String startFrom);

    void onLikePost(String loggedId, String postId, boolean isLiked);
}
