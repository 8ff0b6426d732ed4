/*
 * Holds one banner entry parsed by Gson, which maps each JSON key named in @SerializedName onto
 * the private field below it; the getters and setters only read or replace these four String
 * values.
 */
package com.evrevo.tempzter.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Banners {
    @SerializedName("id")
    @Expose
    private String itemsId;
    @SerializedName("image")
    @Expose
    private String userFile;
    /**
     * Kept as a String, so Gson stores a JSON number here as its text, for example 2 becomes "2".
     */
    @SerializedName("file_status")
    @Expose
    private String file_status;
    @SerializedName("thumb")
    @Expose
    private String thumb_nail;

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

    public String getFile_status() {
        return file_status;
    }

    public void setFile_status(String file_status) {
        this.file_status = file_status;
    }

    public String getThumb_nail() {
        return thumb_nail;
    }

    public void setThumb_nail(String thumb_nail) {
        this.thumb_nail = thumb_nail;
    }
}
