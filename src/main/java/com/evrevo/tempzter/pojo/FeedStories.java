/*
 * Holds one story item parsed by Gson and passes it between Android components as a Parcelable. It
 * has the same fields, keys and parcel layout as FeedDetail, except that it lacks item_type. The
 * fields are filled from JSON or set through setters. writeToParcel then flattens them in a fixed
 * order, and the protected constructor, called by CREATOR, consumes them in the same order. The
 * only value changed in transit is viewstatus, where null becomes 0.
 */
package com.evrevo.tempzter.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Status flags are ints and counts are strings, exactly as the server sends them, so any
 * comparison or sum needs parsing first.
 */
public class FeedStories implements Parcelable {
    @Expose
    @SerializedName("items_id")
    private String itemsId;
    @Expose
    @SerializedName("user_file")
    private String userFile;
    @Expose
    @SerializedName("thumbnail")
    private String thumbnail;
    @Expose
    @SerializedName("location")
    private String location;
    @Expose
    @SerializedName("file_caption")
    private String caption;
    @Expose
    @SerializedName("user_name")
    private String userName;
    @Expose
    @SerializedName("user_profile_image")
    private String profileImage;
    @Expose
    @SerializedName("user_id")
    private String profileId;
    @Expose
    @SerializedName("like_count")
    private String likes;
    /**
     * Matched against the JSON key commant_count; the key string, not the field name, decides the
     * match, so it must stay exactly as the server sends it.
     */
    @Expose
    @SerializedName("commant_count")
    private String Comments;
    @Expose
    @SerializedName("hash_tag")
    private String hashtag;
    @Expose
    @SerializedName("time")
    private String timestamp;
    @Expose
    @SerializedName("like_status")
    private int likeStatus;
    @Expose
    @SerializedName("save_status")
    private int saveStatus;
    /**
     * remaining_hour and total_hour are kept as whole ints and default to 0 when either key is
     * absent.
     */
    @Expose
    @SerializedName("remaining_hour")
    private int feedProgressHour;
    @Expose
    @SerializedName("total_hour")
    private int feedTotalHours;
    @Expose
    @SerializedName("highlight_status")
    private int highlightStatus;
    @Expose
    @SerializedName("tag_count")
    private int tagUsersCount;
    /**
     * Parceled as a typed list through Follow.CREATOR; a null list stays null across a parcel
     * round trip, and an empty one stays empty.
     */
    @Expose
    @SerializedName("tagusers")
    private ArrayList<Follow> tagUsers;
    @Expose
    @SerializedName("file_status")
    private int fileType;
    @Expose
    @SerializedName("view_count")
    private String view_count;
    @Expose
    @SerializedName("watermark")
    private String watermark;
    @Expose
    @SerializedName("filename")
    private String filename;
    /**
     * A boxed Integer, so a null here means the JSON had no viewstatus. Once the item has been
     * written and read back, getViewstatus returns 0 rather than null.
     */
    @Expose
    @SerializedName("viewstatus")
    private Integer viewstatus;

    /**
     * duration and filename have no setters; apart from Gson, only the Parcel constructor assigns
     * them.
     */
    @Expose
    @SerializedName("duration")
    private String duration;

    @Expose
    @SerializedName("follow_status")
    private String follow_status;

    /**
     * Must stay public, static and named CREATOR for Android to unparcel FeedStories; newArray
     * gives a typed array whose slots are null until filled.
     */
    public static final Creator<FeedStories> CREATOR = new Creator<FeedStories>() {
        @Override
        public FeedStories createFromParcel(Parcel in) {
            return new FeedStories(in);
        }

        @Override
        public FeedStories[] newArray(int size) {
            return new FeedStories[size];
        }
    };

    public String getItemsId() {
        return itemsId;
    }

    public void setItemsId(String itemsId) {
        this.itemsId = itemsId;
    }

    public String getUserFile() {
        return userFile;
    }

    public void setUserFile(String userFile) {
        this.userFile = userFile;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public String getComments() {
        return Comments;
    }

    public void setComments(String comments) {
        Comments = comments;
    }

    public String getHashtag() {
        return hashtag;
    }

    public void setHashtag(String hashtag) {
        this.hashtag = hashtag;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public int getLikeStatus() {
        return likeStatus;
    }

    public void setLikeStatus(int likeStatus) {
        this.likeStatus = likeStatus;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getProfileId() {
        return profileId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public int getSaveStatus() {
        return saveStatus;
    }

    public void setSaveStatus(int saveStatus) {
        this.saveStatus = saveStatus;
    }

    public int getfeedProgressHour() {
        return feedProgressHour;
    }

    public void setfeedProgressHour(int feedProgressHour) {
        this.feedProgressHour = feedProgressHour;
    }

    public int getFeedTotalHours() {
        return feedTotalHours;
    }

    public void setFeedTotalHours(int feedTotalHours) {
        this.feedTotalHours = feedTotalHours;
    }

    public int getHighlightStatus() {
        return highlightStatus;
    }

    public void setHighlightStatus(int highlightStatus) {
        this.highlightStatus = highlightStatus;
    }

    public int getTagUsersCount() {
        return tagUsersCount;
    }

    /**
     * Hands out the stored list itself, so any edit by a caller shows up in this object and in its
     * next writeToParcel.
     */
    public ArrayList<Follow> getTagUsers() {
        return tagUsers;
    }

    public int getFileType() {
        return fileType;
    }

    public String getView_count() {
        return view_count;
    }

    public String getWatermark() {
        return watermark;
    }

    public void setTagUsersCount(int tagUsersCount) {
        this.tagUsersCount = tagUsersCount;
    }

    public void setTagUsers(ArrayList<Follow> tagUsers) {
        this.tagUsers = tagUsers;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setView_count(String view_count) {
        this.view_count = view_count;
    }

    public void setWatermark(String watermark) {
        this.watermark = watermark;
    }

    public String getFilename() {
        return filename;
    }

    public Integer getViewstatus() {
        return viewstatus;
    }

    public void setViewstatus(Integer viewstatus) {
        this.viewstatus = viewstatus;
    }

    public String getDuration() {
        return duration;
    }

    public String getFollow_status() {
        return follow_status;
    }

    public void setFollow_status(String follow_status) {
        this.follow_status = follow_status;
    }

    /**
     * Mirrors writeToParcel read for read: 12 strings, 6 ints, the Follow list, fileType, 3
     * strings, viewstatus, then duration and follow_status. Inserting or swapping a read here
     * without the same change in writeToParcel shifts every later value into the wrong field.
     */
    protected FeedStories(Parcel in) {
        itemsId = in.readString();
        userFile = in.readString();
        thumbnail = in.readString();
        location = in.readString();
        caption = in.readString();
        userName = in.readString();
        profileImage = in.readString();
        profileId = in.readString();
        likes = in.readString();
        Comments = in.readString();
        hashtag = in.readString();
        timestamp = in.readString();
        likeStatus = in.readInt();
        saveStatus = in.readInt();
        feedProgressHour = in.readInt();
        feedTotalHours = in.readInt();
        highlightStatus = in.readInt();
        tagUsersCount = in.readInt();
        tagUsers = in.createTypedArrayList(Follow.CREATOR);
        fileType = in.readInt();
        view_count = in.readString();
        watermark = in.readString();
        filename = in.readString();
        // readInt returns a primitive that is boxed into viewstatus, so the field is never null
        // after unparceling.
        viewstatus = in.readInt();
        duration = in.readString();
        // follow_status is the last value read, which matches the last write; no item_type
        // follows, unlike FeedDetail's parcel.
        follow_status = in.readString();
    }

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so the content flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The first twelve writes are strings, in the same order the constructor reads them;
        // Parcel writeString and readString carry a null string through as null.
        dest.writeString(itemsId);
        dest.writeString(userFile);
        dest.writeString(thumbnail);
        dest.writeString(location);
        dest.writeString(caption);
        dest.writeString(userName);
        dest.writeString(profileImage);
        dest.writeString(profileId);
        dest.writeString(likes);
        dest.writeString(Comments);
        dest.writeString(hashtag);
        dest.writeString(timestamp);
        dest.writeInt(likeStatus);
        dest.writeInt(saveStatus);
        dest.writeInt(feedProgressHour);
        dest.writeInt(feedTotalHours);
        dest.writeInt(highlightStatus);
        dest.writeInt(tagUsersCount);
        // The list is written between tagUsersCount and fileType, and the constructor reads it at
        // that same point with createTypedArrayList.
        dest.writeTypedList(tagUsers);
        dest.writeInt(fileType);
        dest.writeString(view_count);
        dest.writeString(watermark);
        dest.writeString(filename);
        // writeInt takes a primitive, so a null viewstatus is written as 0, like the other
        // absent int fields.
        dest.writeInt(viewstatus != null ? viewstatus : 0);
        dest.writeString(duration);
        dest.writeString(follow_status);
    }
}
