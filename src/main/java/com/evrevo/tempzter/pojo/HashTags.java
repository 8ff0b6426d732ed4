/*
 * Holds one hashtag entry parsed by Gson from the keys hash_tag_id, hash_tag and count; it has no
 * setters, and count stays the string sent.
 */
package com.evrevo.tempzter.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HashTags {



    @Expose
    @SerializedName("hash_tag_id")
    private String hashTagId;
    @Expose
    @SerializedName("hash_tag")
    private String hashTag;

    @Expose
    @SerializedName("count")
    private String count;

    public String getHashTagId() {
        return hashTagId;
    }

    public String getHashTag() {
        return hashTag;
    }

    public String getCount() {
        return count;
    }
}
