/*
 * Gson record for one user in a profile's likes list, with the same four identity keys as the
 * blocked-accounts record plus follow and accept_status. Both extra fields arrive as strings, not
 * numbers, so callers compare them as text such as "1". They are the only two fields with setters,
 * so they are the only values that can change after parsing.
 */
package com.evrevo.tempzter.ui.main.profile.Likes.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A user who liked the profile (Usercontroller/getProfileLikes), keyed as ProfileVisitors.
 */
public class LikeModel {

    @Expose
    @SerializedName("user_id")
    private String userId;

    @Expose
    @SerializedName("register_username")
    private String registerUsername;

    @Expose
    @SerializedName("register_name")
    private String registerName;

    @Expose
    @SerializedName("user_image")
    private String userImage;

    /**
     * "1" when the logged-in user follows this user.
     */
    @Expose
    @SerializedName("follow")
    private String follow;

    @Expose
    @SerializedName("accept_status")
    private String accept_status;

    public String getUserId() {
        return userId;
    }

    public String getRegisterUsername() {
        return registerUsername;
    }

    public String getRegisterName() {
        return registerName;
    }

    public String getUserImage() {
        return userImage;
    }

    /**
     * Raw server string; null when the key was absent from the JSON.
     */
    public String getFollow() {
        return follow;
    }

    public void setFollow(String follow) {
        this.follow = follow;
    }

    public String getAccept_status() {
        return accept_status;
    }

    public void setAccept_status(String accept_status) {
        this.accept_status = accept_status;
    }

}
