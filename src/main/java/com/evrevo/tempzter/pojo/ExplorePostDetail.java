/*
 * Holds post fields read from JSON by Gson and makes them Parcelable, so the object can be passed
 * through an Android Parcel. writeToParcel writes the fields in a fixed sequence, and the
 * protected Parcel constructor, reached through CREATOR, reads them back in that same sequence.
 * Any field added, removed or moved must change both methods in step. The getters and setters only
 * read or replace single fields.
 */
package com.evrevo.tempzter.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A missing JSON key leaves String and list fields null and int fields 0.
 */
public class ExplorePostDetail implements Parcelable {

    @SerializedName("items_id")
    @Expose
    private String itemsId;
    @SerializedName("user_file")
    @Expose
    private String userFile;
    @SerializedName("thumbnail")
    @Expose
    private String thumbnail;
    @SerializedName("location")
    @Expose
    private String location;

    @SerializedName("file_caption")
    @Expose
    private String caption;
    @SerializedName("user_name")
    @Expose
    private String userName;
    @SerializedName("user_profile_image")
    @Expose
    private String profileImage;
    @SerializedName("user_id")
    @Expose
    private String profileId;

    @SerializedName("like_count")
    @Expose
    private String likes;
    /**
     * The key spelling "commant_count" must match the server JSON exactly for comments to be
     * filled.
     */
    @SerializedName("commant_count")
    @Expose
    private String comments;
    @SerializedName("hash_tag")
    @Expose
    private String hashtag;
    @SerializedName("time")
    @Expose
    private String timestamp;
    @SerializedName("like_status")
    @Expose
    private int likeStatus;
    @SerializedName("save_status")
    @Expose
    private int saveStatus;
    /**
     * remaining_hour and total_hour land in separate ints, and nothing here relates one to the
     * other.
     */
    @SerializedName("remaining_hour")
    @Expose
    private int feedProgressHour;
    @SerializedName("total_hour")
    @Expose
    private int feedTotalHours;
    @SerializedName("highlight_status")
    @Expose
    private int highlightStatus;
    @SerializedName("tag_count")
    @Expose
    private int tagUsersCount;


    @SerializedName("tagusers")
    @Expose
    private ArrayList<Follow> tagUsers;

    /**
     * Gson needs a JSON number or a numeric string for this int; any other text makes the parse
     * fail.
     */
    @SerializedName("file_status")
    @Expose
    private int fileType;

    @SerializedName("view_count")
    @Expose
    private String view_count;
    @SerializedName("watermark")
    @Expose
    private String watermark;


    /**
     * Reads twelve strings, six ints, the tag list, one int and then two strings, mirroring
     * writeToParcel. A mismatch shifts every later value, silently swapping strings or misreading
     * ints.
     */
    protected ExplorePostDetail(Parcel in) {
        // readString gives back null where writeString wrote null, so values absent from the JSON
        // survive the round trip.
        itemsId = in.readString();
        userFile = in.readString();
        thumbnail = in.readString();
        location = in.readString();
        caption = in.readString();
        userName = in.readString();
        profileImage = in.readString();
        profileId = in.readString();
        likes = in.readString();
        comments = in.readString();
        hashtag = in.readString();
        timestamp = in.readString();
        likeStatus = in.readInt();
        saveStatus = in.readInt();
        feedProgressHour = in.readInt();
        feedTotalHours = in.readInt();
        highlightStatus = in.readInt();
        tagUsersCount = in.readInt();
        // Pairs with writeTypedList: a null list comes back as null, and each element is rebuilt
        // through Follow.CREATOR.
        tagUsers = in.createTypedArrayList(Follow.CREATOR);
        fileType = in.readInt();
        view_count = in.readString();
        watermark = in.readString();
    }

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
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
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
     * Returns the stored list itself, so edits made through it change what a later writeToParcel
     * sends.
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

    /**
     * Android looks this field up by the name CREATOR when unmarshalling, so it must stay public,
     * static and named this way.
     */
    public static final Creator<ExplorePostDetail> CREATOR = new Creator<ExplorePostDetail>() {
        @Override
        public ExplorePostDetail createFromParcel(Parcel in) {
            return new ExplorePostDetail(in);
        }

        @Override
        public ExplorePostDetail[] newArray(int size) {
            // Every slot of the returned array starts out null.
            return new ExplorePostDetail[size];
        }
    };

    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes twelve strings, six ints, the tag list, then fileType and two strings; the
     * constructor must read in that same sequence. The flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(itemsId);
        dest.writeString(userFile);
        dest.writeString(thumbnail);
        dest.writeString(location);
        dest.writeString(caption);
        dest.writeString(userName);
        dest.writeString(profileImage);
        dest.writeString(profileId);
        dest.writeString(likes);
        dest.writeString(comments);
        dest.writeString(hashtag);
        dest.writeString(timestamp);
        dest.writeInt(likeStatus);
        dest.writeInt(saveStatus);
        dest.writeInt(feedProgressHour);
        dest.writeInt(feedTotalHours);
        dest.writeInt(highlightStatus);
        dest.writeInt(tagUsersCount);
        // writeTypedList writes a length and then each Follow through its own writeToParcel, or a
        // length of -1 for a null list.
        dest.writeTypedList(tagUsers);
        // fileType comes after the list rather than beside the other ints, so it must also be read
        // right after createTypedArrayList.
        dest.writeInt(fileType);
        dest.writeString(view_count);
        dest.writeString(watermark);
    }
}
