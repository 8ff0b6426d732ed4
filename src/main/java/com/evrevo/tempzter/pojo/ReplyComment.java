/*
 * Holds one reply to a comment, either parsed from JSON or built locally through the four-argument
 * constructor. Several keys contain spaces, such as "comment time" and "user id", and
 * @SerializedName must match them character for character. replyCommentId and commentType have no
 * setters, so only parsing gives them values. An object built by the constructor keeps null and 0
 * for them.
 */
package com.evrevo.tempzter.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReplyComment {

    /**
     * The key is read with its space, comment time, unlike the underscore-style keys used by the
     * other classes.
     */
    @Expose
    @SerializedName("comment time")
    private String commentTime;

    @Expose
    @SerializedName("user id")
    private String userId;

    @Expose
    @SerializedName("replay_comment_id")
    private String replyCommentId;

    @Expose
    @SerializedName("user name")
    private String userName;

    @Expose
    @SerializedName("user image")
    private String userProfileImage;

    @Expose
    @SerializedName("comment")
    private String userComment;

    @Expose
    @SerializedName("comment_type")
    private int commentType;

    /**
     * Not mapped to any JSON key. It starts false and changes only through setPlaying.
     */
    private boolean isPlaying = false;

    /**
     * Fills the name, comment text, time and image. userId stays null until setUserId is called.
     */
    public ReplyComment(String userName, String userComment, String commentTime, String userProfileImage) {
        this.userName = userName;
        this.userComment = userComment;
        this.commentTime = commentTime;
        this.userProfileImage = userProfileImage;
    }

    public String getReplyCommentId() {
        return replyCommentId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getCommentType() {
        return commentType;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserProfileImage() {
        return userProfileImage;
    }

    public void setUserProfileImage(String userProfileImage) {
        this.userProfileImage = userProfileImage;
    }

    public String getUserComment() {
        return userComment;
    }

    public void setUserComment(String userComment) {
        this.userComment = userComment;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(String commentTime) {
        this.commentTime = commentTime;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }
}
