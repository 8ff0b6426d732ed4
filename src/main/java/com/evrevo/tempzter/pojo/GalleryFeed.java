/*
 * Holds one gallery tile as Gson fills it from JSON: the item id, the file and its thumbnail as
 * strings, and an int highlight status. There are no setters, so code changes nothing on a tile
 * after parsing.
 */
package com.evrevo.tempzter.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One tile of the profile gallery, photos and saved items grids (keys as in FeedDetail).
 */
public class GalleryFeed {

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
    @SerializedName("highlight_status")
    private int highlightStatus;

    public String getItemsId() {
        return itemsId;
    }

    public String getUserFile() {
        return userFile;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public int getHighlightStatus() {
        return highlightStatus;
    }

}
