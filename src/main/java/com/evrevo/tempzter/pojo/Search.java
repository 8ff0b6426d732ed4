/*
 * Holds one search result or recent search as Gson reads it from JSON. Only follow has a setter,
 * so the follow state can change in place after parsing. type is an int, so a row without that key
 * reads as 0.
 */
package com.evrevo.tempzter.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A search result or recent search; the keys are the fields Usercontroller/addRecentSearches takes.
 */
public class Search {

    @Expose
    @SerializedName("user_id")
    private String user_id;

    @Expose
    @SerializedName("user_name")
    private String user_name;

    @Expose
    @SerializedName("user_image")
    private String user_image;

    @Expose
    @SerializedName("follow")
    private String follow;

    @Expose
    @SerializedName("key_word")
    private String key_word;

    /**
     * FilterSearchFragment.TOP, PEOPLE or HASHTAG.
     */
    @Expose
    @SerializedName("type")
    private int type;

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_image() {
        return user_image;
    }

    /**
     * follow is kept as a string, so callers compare or parse it themselves.
     */
    public String getFollow() {
        return follow;
    }

    public void setFollow(String follow) {
        this.follow = follow;
    }

    public String getKey_word() {
        return key_word;
    }

    public int getType() {
        return type;
    }

}
