/*
 * Holds one feed item as Gson parses it from JSON and carries it between Android components as a
 * Parcelable. Gson fills each annotated field from its serialized key, and the getters and setters
 * only read and store values. The one change made to a value is that a null viewstatus is written
 * to the parcel as 0. writeToParcel flattens every field in a fixed order, and the protected
 * Parcel constructor, reached through CREATOR, reads them back in that same order. The two lists
 * must therefore always change together.
 */
package com.evrevo.tempzter.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Counts such as likes, comments and views arrive as strings, while like, save and highlight flags
 * arrive as ints, so callers must parse the string counts before doing any arithmetic with them.
 */
public class FeedDetail implements Parcelable {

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
     * The JSON keys remaining_hour and total_hour fill feedProgressHour and feedTotalHours; as
     * plain ints, either one stays 0 when its key is missing.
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
     * tag_count is parsed on its own, and nothing in the class ties it to tagUsers.size(), so the
     * two hold whatever the server sent for each.
     */
    @Expose
    @SerializedName("tag_count")
    private int tagUsersCount;
    /**
     * Each element is a Follow parceled through Follow.CREATOR, so Follow has to stay Parcelable
     * for this class to parcel at all.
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
     * Unlike the other int fields, this one is a boxed Integer, so JSON without viewstatus leaves
     * it null. After a parcel round trip the value is 0 instead, because the constructor reads it
     * back with readInt.
     */
    @Expose
    @SerializedName("viewstatus")
    private Integer viewstatus;

    /**
     * filename and duration have getters but no setters, so only Gson or the Parcel constructor
     * ever assigns them.
     */
    public String getFilename() {
        return filename;
    }

    @Expose
    @SerializedName("duration")
    private String duration;

    @Expose
    @SerializedName("follow_status")
    private String follow_status;


    /**
     * Android finds this public static field by the name CREATOR when it unparcels, so its name
     * and type must stay as they are; createFromParcel delegates to the protected constructor.
     */
    public static final Creator<FeedDetail> CREATOR = new Creator<FeedDetail>() {
        @Override
        public FeedDetail createFromParcel(Parcel in) {
            return new FeedDetail(in);
        }

        @Override
        public FeedDetail[] newArray(int size) {
            return new FeedDetail[size];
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
     * Returns the internal list itself, not a copy, so a caller that adds or removes tagged users
     * changes this item, and writeToParcel will carry that change.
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
     * Declared away from the other fields but placed last in both parcel directions. The 0
     * initializer holds when Gson builds the object through the no-argument constructor and the
     * JSON has no item_type.
     */
    @Expose
    @SerializedName("item_type")
    private int item_type=0;
    public void setItem_type(int item_type){
        this.item_type = item_type;
    }

    public int getItem_type() {
        return item_type;
    }

    /**
     * Reads in exactly the order writeToParcel writes: 12 strings, 6 ints, the tagged-user list,
     * fileType, 3 strings, viewstatus, 2 strings, then item_type. A parcel carries no field names,
     * so one missing or reordered read makes every later field take its neighbour's value.
     */
    protected FeedDetail(Parcel in) {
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
        viewstatus = in.readInt();
        duration = in.readString();
        follow_status = in.readString();
        // Read last to match its position at the end of writeToParcel. FeedStories has no such
        // trailing int, so a parcel written by one class must be read by that same class's
        // CREATOR.
        item_type = in.readInt();

    }



    /**
     * Used by Gson and by code that builds items by hand; every field stays null or 0 until it is
     * set.
     */
    public FeedDetail() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(itemsId);
        parcel.writeString(userFile);
        parcel.writeString(thumbnail);
        parcel.writeString(location);
        parcel.writeString(caption);
        parcel.writeString(userName);
        parcel.writeString(profileImage);
        parcel.writeString(profileId);
        parcel.writeString(likes);
        parcel.writeString(Comments);
        parcel.writeString(hashtag);
        parcel.writeString(timestamp);
        parcel.writeInt(likeStatus);
        parcel.writeInt(saveStatus);
        parcel.writeInt(feedProgressHour);
        parcel.writeInt(feedTotalHours);
        parcel.writeInt(highlightStatus);
        parcel.writeInt(tagUsersCount);
        // writeTypedList stores a null list as a marker that createTypedArrayList turns back into
        // null; otherwise it writes the size followed by each Follow.
        parcel.writeTypedList(tagUsers);
        parcel.writeInt(fileType);
        parcel.writeString(view_count);
        parcel.writeString(watermark);
        parcel.writeString(filename);
        // writeInt takes a primitive, so viewstatus is unboxed here and a null value is written
        // as 0.
        parcel.writeInt(viewstatus != null ? viewstatus : 0);
        parcel.writeString(duration);
        parcel.writeString(follow_status);
        parcel.writeInt(item_type);

    }
}
