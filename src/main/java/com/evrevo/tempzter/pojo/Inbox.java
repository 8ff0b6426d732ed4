/*
 * Holds one row of an inbox listing as parsed from JSON. Each field takes its value from the key
 * named in its @SerializedName annotation, and @Expose marks it for Gson setups that honour that
 * annotation. The class has no logic of its own: callers read and change the parsed values through
 * plain getters and setters. userId has a getter but no setter, so it keeps whatever the parser
 * put there.
 */
package com.evrevo.tempzter.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Inbox {

    @Expose
    @SerializedName("chat_type")
    private int chatType;

    /**
     * Kept as a String rather than a number, so the server's text is stored unchanged; any count
     * arithmetic needs the caller to parse it first and to handle text that is not numeric.
     */
    @Expose
    @SerializedName("unseen_messages")
    private String unseen_messages;

    @Expose
    @SerializedName("user_id")
    private String userId;

    /**
     * The JSON key is_recived fills viewType, so the field name and the key differ. The field can
     * be renamed while the annotation keeps that key, but editing the annotation string changes
     * which key is read.
     */
    @Expose
    @SerializedName("is_recived")
    private int viewType;

    @Expose
    @SerializedName("seen_status")
    private int seenStatus;

    @Expose
    @SerializedName("accept_status")
    private String accept_status;

    @Expose
    @SerializedName("username")
    private String username;

    @Expose
    @SerializedName("user_image")
    private String userImage;

    @Expose
    @SerializedName("time")
    private String timeStamp;

    @Expose
    @SerializedName("chat_id")
    private String chatId;

    /**
     * Reads the key messege exactly as spelled; a response that uses any other spelling leaves
     * lastMessage null.
     */
    @Expose
    @SerializedName("messege")
    private String lastMessage;

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getSeenStatus() {
        return seenStatus;
    }

    public void setSeenStatus(int seenStatus) {
        this.seenStatus = seenStatus;
    }

    public String getAccept_status() {
        return accept_status;
    }

    public void setAccept_status(String accept_status) {
        this.accept_status = accept_status;
    }

    public String getUnseen_messages() {
        return unseen_messages;
    }

    public void setUnseen_messages(String unseen_messages) {
        this.unseen_messages = unseen_messages;
    }
}
