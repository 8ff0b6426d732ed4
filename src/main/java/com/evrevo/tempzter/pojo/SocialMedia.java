/*
 * Holds five social account handles parsed from JSON under the keys facebook, instagram, twitter,
 * youtube and snapchat, the same keys Profile reads into its own fields. The class has getters but
 * no setters, so outside code can read these values but not change them.
 */
package com.evrevo.tempzter.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SocialMedia {
    @Expose
    @SerializedName("facebook")
    private String facebookId;
    @Expose
    @SerializedName("instagram")
    private String instagramId;
    @Expose
    @SerializedName("twitter")
    private String twitterId;
    @Expose
    @SerializedName("youtube")
    private String youtubeId;
    @Expose
    @SerializedName("snapchat")
    private String snapchatId;

    public String getFacebookId() {
        return facebookId;
    }

    public String getInstagramId() {
        return instagramId;
    }

    public String getTwitterId() {
        return twitterId;
    }

    public String getYoutubeId() {
        return youtubeId;
    }

    public String getSnapchatId() {
        return snapchatId;
    }

}
