/*
 * One post as parsed from the server's JSON reply, held in public string fields except item_type.
 * It is Serializable, so it can be put whole into a Bundle or an Intent.
 */
package com.evrevo.tempzter.ui.main.home.posts;

import java.io.Serializable;

public class ItemPostsData implements Serializable {
    public String post_id;
    public String user_id;
    public String user_name;
    public String is_following;
    public String music_title;
    public String music_id;
    /**
     * Starts empty; the parsing in PostsFragmentController never sets it.
     */
    public String music_owner = "";
    public String post_views;
    public String post_title;
    public String hash_tags;
    public String file_path;
    public String thumbnail_path;
    public String post_comments;
    public String profile_image_path;
    public String created_on;
    public String post_likes;
    public String share_data;
    public String created_ago;
    public String is_liked;
    public String gif;
    public String is_original_music;
    public String height;
    public String width;
    public String duration;
    public String music_url;
    /**
     * Copied from the server for feed pages and forced to 0 for single-post fetches.
     */
    public int item_type = 0;

    /**
     * Holds the server's flag as a string, starting at "0".
     */
    public String is_avail_download = "0";
    public String download_path;

    /**
     * created_ago and download_path start as empty strings rather than null, and the controller's
     * parsing leaves created_ago untouched.
     */
    public ItemPostsData(){
        created_ago = "";
        download_path ="";
    }
}
