/*
 * Carries one feed item as parsed from JSON by Gson, which writes straight into the private fields
 * named by the @SerializedName keys and skips the setters. It holds the post fields also seen in
 * the explore types, plus view status, filename, duration, follow status and item type. The
 * accessors only read or replace single fields. Serializable lets Java serialization write the
 * object together with its tagUsers list.
 */
package com.evrevo.tempzter.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A missing key gives null for String, Integer and list fields and 0 for int fields.
 */
public class Feed implements Serializable{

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
     * Counts are Strings: a JSON number 25 is stored as "25", so arithmetic needs a parse first.
     */
    @SerializedName("like_count")
    @Expose
    private String likes;
    /**
     * The key spelling "commant_count" must match the JSON exactly; the Comments field name
     * differs from its setter parameter only by case.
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
    @SerializedName("like_status")
    @Expose
    private int likeStatus;
    @SerializedName("save_status")
    @Expose
    private int saveStatus;
    /**
     * Read from "remaining_hour", while feedTotalHours reads "total_hour"; the two are stored
     * separately and nothing here checks one against the other.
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
     * Taken from its own key rather than counted from tagUsers, so it may differ from that list's
     * size.
     */
    @SerializedName("tag_count")
    @Expose
    private int tagUsersCount;


    /**
     * With Java serialization, a non-empty list needs each Follow element to be serializable too.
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
    /**
     * A boxed Integer rather than an int, so an absent "viewstatus" key stays null instead of
     * becoming 0; unboxing it into an int while it is null throws NullPointerException.
     */
    @SerializedName("viewstatus")
    @Expose
    private Integer viewstatus;

    @SerializedName("watermark")
    @Expose
    private String watermark;

    /**
     * filename and duration have getters but no setters; Gson fills them by direct field access.
     */
    @SerializedName("filename")
    @Expose
    private String filename;

    @SerializedName("duration")
    @Expose
    private String duration;

    @SerializedName("follow_status")
    @Expose
    private String follow_status;

    /**
     * An int, so a missing "item_type" reads as 0, and Gson fails on a non-numeric value.
     */
    @SerializedName("item_type")
    @Expose
    private int item_type;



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
     * The name keeps a lowercase f after get, so callers must match getfeedProgressHour exactly.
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
     * Returns the stored list itself, so changes made through it alter this Feed.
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

    /**
     * Returns null when the JSON had no "viewstatus" key.
     */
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

    public int getItem_type() {
        return item_type;
    }

    public void setItem_type(int item_type) {
        this.item_type = item_type;
    }
}
