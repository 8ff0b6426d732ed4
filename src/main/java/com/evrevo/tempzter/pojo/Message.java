package com.evrevo.tempzter.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One chat message (usercontroller/messages "data" rows and the chatroom reply "data").
 */
public class Message {

    @Expose
    @SerializedName("chat_id")
    private String chatId;

    @Expose
    @SerializedName("chat_type")
    private int chatType;

    /**
     * 0 sent by the logged-in user, 1 received; the key is spelled as in Inbox.
     */
    @Expose
    @SerializedName("is_recived")
    private int viewType;

    @Expose
    @SerializedName("seen_status")
    private int seen_status;

    @Expose
    @SerializedName("time")
    private String timeStamp;

    /**
     * Text, or the file name of an image message; the key is spelled as in Inbox.
     */
    @Expose
    @SerializedName("messege")
    private String message;

    @Expose
    @SerializedName("filename")
    private String filename;

    @Expose
    @SerializedName("user_file")
    private String user_file;

    @Expose
    @SerializedName("thumbnail")
    private String thumbnail;

    public String getChatId() {
        return chatId;
    }

    public int getChatType() {
        return chatType;
    }

    public int getViewType() {
        return viewType;
    }

    public int getSeen_status() {
        return seen_status;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getMessage() {
        return message;
    }

    public String getFilename() {
        return filename;
    }

    public String getUser_file() {
        return user_file;
    }

    public String getThumbnail() {
        return thumbnail;
    }

}
