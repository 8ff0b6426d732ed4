package com.evrevo.tempzter.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A user in a followers/following list, or a user tagged on a post or story ("tagusers").
 * Parcelable for the parceled feed items and Serializable for Feed and ExplorePost, which hold lists of it.
 */
public class Follow implements Parcelable, Serializable {

    @Expose
    @SerializedName("user_id")
    private String userId;

    @Expose
    @SerializedName("username")
    private String username;

    @Expose
    @SerializedName("register_username")
    private String register_username;

    @Expose
    @SerializedName("user_image")
    private String userImage;

    /**
     * Server words: "follow"/"unfollowed" (not following), "unfollow"/"followed" (following), "Requested".
     */
    @Expose
    @SerializedName("follow_status")
    private String followStatus;

    /**
     * Tag position on the media, in base coordinates (see CommonUtils.toBaseCoordinate).
     */
    @Expose
    @SerializedName("x")
    private String x;

    @Expose
    @SerializedName("y")
    private String y;

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getRegister_username() {
        return register_username;
    }

    public String getUserImage() {
        return userImage;
    }

    public String getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(String followStatus) {
        this.followStatus = followStatus;
    }

    public String getX() {
        return x;
    }

    public String getY() {
        return y;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected Follow(Parcel in) {
        userId = in.readString();
        username = in.readString();
        register_username = in.readString();
        userImage = in.readString();
        followStatus = in.readString();
        x = in.readString();
        y = in.readString();
    }

    public static final Creator<Follow> CREATOR = new Creator<Follow>() {
        @Override
        public Follow createFromParcel(Parcel in) {
            return new Follow(in);
        }

        @Override
        public Follow[] newArray(int size) {
            return new Follow[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(username);
        dest.writeString(register_username);
        dest.writeString(userImage);
        dest.writeString(followStatus);
        dest.writeString(x);
        dest.writeString(y);
    }
}
