package com.evrevo.tempzter.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One comment of a story or post (the "data" rows of displaytotalcomments), with its replies.
 * Like ReplyComment, several keys contain spaces ("comment time", "user id", "user name",
 * "user image") and must be matched exactly.
 */
public class Comment {

    @Expose
    @SerializedName("comment_id")
    private String commentId;

    @Expose
    @SerializedName("user id")
    private String commentedUserId;

    @Expose
    @SerializedName("user name")
    private String userName;

    @Expose
    @SerializedName("user image")
    private String userProfileImage;

    /**
     * The text, or for a voice comment the audio file name.
     */
    @Expose
    @SerializedName("comment")
    private String userComment;

    @Expose
    @SerializedName("comment time")
    private String commentTime;

    /**
     * 0 text, 1 voice.
     */
    @Expose
    @SerializedName("comment_type")
    private int commentType;

    @Expose
    @SerializedName("reply_comments")
    private ArrayList<ReplyComment> replyComments = new ArrayList<>();

    /**
     * Not exposed to JSON: whether this voice comment is playing.
     */
    private boolean isPlaying = false;

    /**
     * Used by Gson, so that a comment without replies keeps an empty list (the adapters call
     * isEmpty on it without a null check).
     */
    private Comment() {
    }

    /**
     * The placeholder row shown while a new comment is posted.
     */
    public Comment(String userName, String userComment, String commentTime, String userProfileImage,
                   ArrayList<ReplyComment> replyComments) {
        this.userName = userName;
        this.userComment = userComment;
        this.commentTime = commentTime;
        this.userProfileImage = userProfileImage;
        this.replyComments = replyComments;
    }

    public String getCommentId() {
        return commentId;
    }

    public String getCommentedUserId() {
        return commentedUserId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserProfileImage() {
        return userProfileImage;
    }

    public String getUserComment() {
        return userComment;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(String commentTime) {
        this.commentTime = commentTime;
    }

    public int getCommentType() {
        return commentType;
    }

    public ArrayList<ReplyComment> getReplyComments() {
        return replyComments;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }
}
