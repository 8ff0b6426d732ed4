/*
 * Holds one recommended profile as Gson reads it from JSON, and lets a list of them travel in an
 * Intent as a Parcelable. Gson fills the four string fields from the keys named on them.
 * writeToParcel and the Parcel constructor move the same four strings in one fixed order. A field
 * added on one side must be added at the same place on the other.
 */
package com.evrevo.tempzter.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A recommended profile on the explore page. Parcelable: the list goes to Recommended_list in an Intent.
 */
public class ExploreRCProfile implements Parcelable {

    @Expose
    @SerializedName("user_id")
    private String userId;

    @Expose
    @SerializedName("username")
    private String username;

    @Expose
    @SerializedName("user_name")
    private String name;

    @Expose
    @SerializedName("user_image")
    private String userProfileImage;

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getName() {
        return name;
    }

    public String getUserProfileImage() {
        return userProfileImage;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected ExploreRCProfile(Parcel in) {
        // Each readString takes the next string from the parcel, so this order must match
        // writeToParcel. Swapping two lines would put one field's value into another without any
        // error.
        userId = in.readString();
        username = in.readString();
        name = in.readString();
        userProfileImage = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild profiles from a parcel, so it must
     * stay public, static and named CREATOR.
     */
    public static final Creator<ExploreRCProfile> CREATOR = new Creator<ExploreRCProfile>() {
        @Override
        public ExploreRCProfile createFromParcel(Parcel in) {
            return new ExploreRCProfile(in);
        }

        @Override
        public ExploreRCProfile[] newArray(int size) {
            return new ExploreRCProfile[size];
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
        dest.writeString(name);
        dest.writeString(userProfileImage);
    }
}
