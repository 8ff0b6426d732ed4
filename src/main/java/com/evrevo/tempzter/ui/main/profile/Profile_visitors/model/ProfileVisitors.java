/*
 * Holds one profile-visitor record as strings. Gson fills it from JSON through the @SerializedName
 * keys, and it passes between Android components as a Parcelable. The Parcel constructor must read
 * the eight fields in the same order that writeToParcel writes them, and the platform rebuilds
 * instances and arrays through CREATOR. The getters and setters read or replace single fields
 * without any checks.
 */
package com.evrevo.tempzter.ui.main.profile.Profile_visitors.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProfileVisitors implements Parcelable {

    /**
     * Parcelable requires this field. createFromParcel hands the parcel to the protected
     * constructor, and newArray returns an array of the requested size whose slots are all null.
     */
    public static final Creator<ProfileVisitors> CREATOR = new Creator<ProfileVisitors>() {
        @Override
        public ProfileVisitors createFromParcel(Parcel p) {
            return new ProfileVisitors(p);
        }

        @Override
        public ProfileVisitors[] newArray(int size) {
            return new ProfileVisitors[size];
        }
    };
    @Expose
    @SerializedName("accept_status")
    private String accept_status;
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
    @SerializedName("time")
    private String time;

    @Expose
    @SerializedName("user_image")
    private String userImage;

    @Expose
    @SerializedName("user_name")
    private String userName;

    @Expose
    @SerializedName("follow")
    private String follow;

    public String getAccept_status() {
        return accept_status;
    }

    public void setAccept_status(String accept_status) {
        this.accept_status = accept_status;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, from userId first to
     * accept_status last. A new field must take the same position in both methods, or every later
     * value shifts into the wrong field. Because writeString accepts null, readString can return
     * null here.
     */
    protected ProfileVisitors(Parcel in) {
        userId = in.readString();
        registerUsername = in.readString();
        registerName = in.readString();
        time = in.readString();
        userImage = in.readString();
        userName = in.readString();
        follow = in.readString();
        accept_status = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the layout that the Parcel constructor relies on when reading the
        // values back.
        dest.writeString(userId);
        dest.writeString(registerUsername);
        dest.writeString(registerName);
        dest.writeString(time);
        dest.writeString(userImage);
        dest.writeString(userName);
        dest.writeString(follow);
        dest.writeString(accept_status);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRegisterUsername() {
        return registerUsername;
    }

    public void setRegisterUsername(String registerUsername) {
        this.registerUsername = registerUsername;
    }

    public String getRegisterName() {
        return registerName;
    }

    public void setRegisterName(String registerName) {
        this.registerName = registerName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getFollow() {
        return follow;
    }

    public void setFollow(String follow) {
        this.follow = follow;
    }
}
