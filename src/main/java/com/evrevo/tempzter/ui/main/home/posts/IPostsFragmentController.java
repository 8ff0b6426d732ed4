/*
 * Actions the posts screen asks of its controller: paging public posts, liking, counting a view,
 * loading or deleting one post, and refreshing a comment count.
 */
package com.evrevo.tempzter.ui.main.home.posts;

public interface IPostsFragmentController {
    void getPublicPosts(String user_id,String timezone,int start_val);
    void onClickLikeUpdate(int pos,String post_id,String user_id,boolean isLiked);
    public void onUpdatePostView(String post_id,String user_id);
    void getSinglePosts(String user_id,String post_id);
    public void deletePost(String post_id,String user_id);
    public void syncCommentCount(String post_id,int pos);
}
