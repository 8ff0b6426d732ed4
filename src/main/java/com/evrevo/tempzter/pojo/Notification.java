/*
 * Holds one notification or follow-request row as Gson reads it from JSON. The int type selects
 * the kind of row. The string fields carry the ids, names, image, file and time to show. follow,
 * accept_status and invite_status have setters, so a row can be updated in place after parsing
 * without reading it again; the other fields only have getters.
 */
package com.evrevo.tempzter.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One row of Usercontroller/notification, also used for follow requests.
 */
public class Notification {

    /**
     * 0 story like, 1 story comment, 2 follow, 3 tag, 4 profile like, 5 follow request,
     * 6 post like, 7 post comment (as NotificationAdapter words them).
     */
    @Expose
    @SerializedName("type")
    private int type;

    /**
     * count is an int, so when the key is absent Gson leaves it at 0. type behaves the same way,
     * and a missing type therefore reads as a story like.
     */
    @Expose
    @SerializedName("count")
    private int count;

    @Expose
    @SerializedName("item_id")
    private String item_id;

    @Expose
    @SerializedName("file")
    private String file;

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
    @SerializedName("time")
    private String time;

    @Expose
    @SerializedName("register_name")
    private String register_name;

    @Expose
    @SerializedName("register_username")
    private String register_username;

    /**
     * "0" not following, "1" following; callers parse it as an int.
     */
    @Expose
    @SerializedName("follow")
    private String follow;

    @Expose
    @SerializedName("accept_status")
    private String accept_status;

    @Expose
    @SerializedName("invite_status")
    private String invite_status;

    public int getType() {
        return type;
    }

    public int getCount() {
        return count;
    }

    public String getItem_id() {
        return item_id;
    }

    public String getFile() {
        return file;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_image() {
        return user_image;
    }

    public String getTime() {
        return time;
    }

    public String getRegister_name() {
        return register_name;
    }

    public String getRegister_username() {
        return register_username;
    }

    public String getFollow() {
        return follow;
    }

    /**
     * The value is stored as given. Since callers parse it as an int, keep it to "0" or "1"; any
     * other text would fail to parse there.
     */
    public void setFollow(String follow) {
        this.follow = follow;
    }

    public String getAccept_status() {
        return accept_status;
    }

    /**
     * Updates the row in place, so a list showing it only needs to redraw; no new request is
     * needed.
     */
    public void setAccept_status(String accept_status) {
        this.accept_status = accept_status;
    }

    public String getInvite_status() {
        return invite_status;
    }

    public void setInvite_status(String invite_status) {
        this.invite_status = invite_status;
    }

}
