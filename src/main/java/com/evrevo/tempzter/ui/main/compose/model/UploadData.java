/*
 * Holds one post's inputs, set once in the constructor and only read through getters, which
 * ComposeShareToFragmentController uses to build the upload request.
 */
package com.evrevo.tempzter.ui.main.compose.model;

import com.google.gson.JsonArray;

public class UploadData {

    private String description;

    private String location;

    /**
     * Required: an empty value makes the controller reject the upload with an expire-date message.
     */
    private String postExpDate;

    /**
     * Sent to the server as its JSON text.
     */
    private JsonArray tags;

    /**
     * Local path of the media; an empty path makes the controller reject the upload.
     */
    private String file;

    /**
     * Local path of an optional thumbnail; an empty string means no thumbnail part is sent.
     */
    private String thumbnail;

    /**
     * The controller treats 0 as video and 1 as image.
     */
    private int mediaType;

    private String watermark;

    private int mediaLength;

    /**
     * water_mark comes before mediaType in the argument order, unlike the field order.
     */
    public UploadData(String description, String location, String postExpDate, JsonArray tags,
                      String file, String thumbnail, String water_mark, int mediaType, int mediaLength) {
        this.description = description;
        this.location = location;
        this.postExpDate = postExpDate;
        this.tags = tags;
        this.file = file;
        this.thumbnail = thumbnail;
        this.mediaType = mediaType;
        this.watermark = water_mark;
        this.mediaLength = mediaLength;
    }

    public String getDescription() {
        return description;
    }

    public String getLocation() {
        return location;
    }

    public JsonArray getTags() {
        return tags;
    }

    public String getFile() {
        return file;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public int getMediaType() {
        return mediaType;
    }

    public String getWatermark() {
        return watermark;
    }

    public String getPostExpDate() {
        return postExpDate;
    }

    public int getMediaLength() {
        return mediaLength;
    }
}
