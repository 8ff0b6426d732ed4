package com.evrevo.tempzter.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A friend shown in the share, tag-people and mutual-friends lists. As in Profile, "username" is the
 * handle and "user_name" the display name. Parcelable: the tag picker returns the chosen users in an Intent.
 */
public class User implements Parcelable {

    @Expose
    @SerializedName("user_id")
    private String userProfileId;

    @Expose
    @SerializedName("username")
    private String userName;

    @Expose
    @SerializedName("user_name")
    private String name;

    @Expose
    @SerializedName("user_image")
    private String userProfileImage;

    /**
     * Pick state in the share and tag lists; not part of the JSON.
     */
    private boolean selected;

    public String getUserProfileId() {
        return userProfileId;
    }

    public String getUserName() {
        return userName;
    }

    public String getName() {
        return name;
    }

    public String getUserProfileImage() {
        return userProfileImage;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected User(Parcel in) {
        userProfileId = in.readString();
        userName = in.readString();
        name = in.readString();
        userProfileImage = in.readString();
        selected = in.readByte() != 0;
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userProfileId);
        dest.writeString(userName);
        dest.writeString(name);
        dest.writeString(userProfileImage);
        dest.writeByte((byte) (selected ? 1 : 0));
    }
}
