/*
 * Holds one highlight item as Gson parses it, using the same JSON keys as FeedDetail but without
 * duration, follow_status or item_type. It does not implement Parcelable. Values reach it only
 * through Gson or the setters, and the getters return them unchanged, so getViewstatus can return
 * null, unlike the parceled classes.
 */
package com.evrevo.tempzter.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The string counts such as likes, comments and view_count must be parsed by callers before any
 * arithmetic, while the status fields are ints that default to 0 when their keys are missing.
 */
public class HighLight {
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
     * Filled from the key commant_count; the key string, not the field name, controls parsing, so
     * it must stay exactly as the server sends it.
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
     * remaining_hour and total_hour map to feedProgressHour and feedTotalHours, read back through
     * getfeedProgressHour and getFeedTotalHours.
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
    /**
     * Parsed separately from tagusers, so nothing here keeps tagUsersCount equal to the size of
     * tagUsers.
     */
    @Expose
    @SerializedName("tag_count")
    private int tagUsersCount;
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
     * Boxed, so JSON without viewstatus leaves it null; callers that unbox it into an int must
     * check for null first.
     */
    @Expose
    @SerializedName("viewstatus")
    private Integer viewstatus;

    /**
     * filename has a getter but no setter, so only Gson assigns it.
     */
    public String getFilename() {
        return filename;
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
     * Returns the stored list rather than a copy, so changes made by the caller change this
     * highlight; the value is null when the JSON has no tagusers.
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

    public Integer getViewstatus() {
        return viewstatus;
    }

    public void setViewstatus(Integer viewstatus) {
        this.viewstatus = viewstatus;
    }
}
