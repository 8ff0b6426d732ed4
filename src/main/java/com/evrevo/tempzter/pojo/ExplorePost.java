/*
 * Carries one post as read from JSON by Gson, which fills the private fields directly from the
 * keys named in @SerializedName without calling the setters. The getters and setters only read or
 * overwrite single fields and do no checks or conversions. Implementing Serializable lets the
 * object be written with Java serialization, which also writes the tagUsers list and its elements.
 */
package com.evrevo.tempzter.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A missing JSON key leaves a String or list field null and an int field 0, so for the int fields
 * a real 0 cannot be told apart from an absent key.
 */
public class ExplorePost implements Serializable {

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

    /**
     * Counts arrive as Strings; Gson turns a JSON number such as 12 into "12", so arithmetic on
     * them needs a parse first.
     */
    @SerializedName("like_count")
    @Expose
    private String likes;
    /**
     * The key must match the server's JSON text exactly, "commant_count" included, or this field
     * is left null.
     */
    @SerializedName("commant_count")
    @Expose
    private String Comments;
    @SerializedName("hash_tag")
    @Expose
    private String hashtag;
    @SerializedName("time")
    @Expose
    private String timestamp;
    /**
     * Status flags are ints; Gson accepts a JSON number or a numeric string here and fails the
     * whole parse on any other text.
     */
    @SerializedName("like_status")
    @Expose
    private int likeStatus;
    @SerializedName("save_status")
    @Expose
    private int saveStatus;
    /**
     * Read from "remaining_hour", while feedTotalHours reads "total_hour"; the two are stored
     * independently and nothing here keeps one within the other.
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
    /**
     * Read from its own key rather than counted from tagUsers, so it can differ from that list's
     * size.
     */
    @SerializedName("tag_count")
    @Expose
    private int tagUsersCount;


    /**
     * For Java serialization to succeed with a non-empty list, each Follow element must itself be
     * serializable.
     */
    @SerializedName("tagusers")
    @Expose
    private ArrayList<Follow> tagUsers;

    @SerializedName("file_status")
    @Expose
    private int fileType;

    @SerializedName("view_count")
    @Expose
    private String view_count;
    @SerializedName("watermark")
    @Expose
    private String watermark;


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

    /**
     * The name has a lowercase f after get, so call sites must use getfeedProgressHour exactly.
     */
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
     * Returns the stored list itself, so changes made through it affect this post.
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
}
