package com.evrevo.tempzter.ui.main.home.posts;

import java.io.Serializable;

/**
 * Fields for a new post to upload: owner, title, hashtags, local file path and music details.
 */
public class ItemUploadPost implements Serializable {
    public String userId;
    public String postTitle;
    public String hashTags;
    public String filePath;
    public String isOriginalMusic;
    public String musicTitle;
    public ItemUploadPost(){
    }
}
