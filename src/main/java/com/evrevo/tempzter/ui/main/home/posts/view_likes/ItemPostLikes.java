/*
 * Holds one like as parsed from the server; liked_on is filled from the response's liked_time
 * field.
 */
package com.evrevo.tempzter.ui.main.home.posts.view_likes;

import java.io.Serializable;

public class ItemPostLikes implements Serializable
{
    public String user_name;
    public String profile_image;
    public String user_id;
    public String liked_on;
}
