/*
 * Holds one viewer row parsed by Gson, with each field filled from the JSON key named in its
 * SerializedName. Keys missing from the reply leave their fields null. Only follow has a setter,
 * so the other fields do not change after parsing.
 */
package com.evrevo.tempzter.ui.main.viewstories.view_name;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ViewNameModel {

    @SerializedName("time_added")
    @Expose
    private String timeAdded;
    /**
     * BottomSheetViewFragment compares this id with the logged-in id to decide whether a tap opens
     * a profile.
     */
    @SerializedName("register_id")
    @Expose
    private String registerId;
    @SerializedName("register_username")
    @Expose
    private String registerUsername;
    @SerializedName("register_name")
    @Expose
    private String registerName;
    /**
     * Holds only a file name, which ViewNameAdapter appends to its image base URL.
     */
    @SerializedName("user_profile_image")
    @Expose
    private String userProfileImage;
    @SerializedName("user_name")
    @Expose
    private String userName;
    /**
     * Kept as the raw string from the reply, and it is the only field that setFollow can change
     * after parsing.
     */
    @SerializedName("follow")
    @Expose
    private String follow;

    public String getTimeAdded() {
        return timeAdded;
    }

    public String getRegisterId() {
        return registerId;
    }

    public String getRegisterUsername() {
        return registerUsername;
    }

    public String getRegisterName() {
        return registerName;
    }

    public String getUserProfileImage() {
        return userProfileImage;
    }

    public String getUserName() {
        return userName;
    }

    public String getFollow() {
        return follow;
    }

    public void setFollow(String follow) {
        this.follow = follow;
    }
}
