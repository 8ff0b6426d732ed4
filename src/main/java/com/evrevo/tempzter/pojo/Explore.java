/*
 * Groups the lists Gson reads from one JSON object. Each field stays null when its key is missing
 * from the JSON, so callers of the getters need a null check before iterating.
 */
package com.evrevo.tempzter.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Explore{

    @SerializedName("recommended_profile")
    @Expose
    private ArrayList<ExploreRCProfile> exploreRCProfileList = null;
    @SerializedName("posts")
    @Expose
    private ArrayList<ExplorePost> explorePostList = null;
    /**
     * Each outer entry is itself a list, so a JSON array of arrays of feed objects is expected
     * under this key.
     */
    @SerializedName("top_stories")
    @Expose
    private ArrayList<ArrayList<FeedDetail>> topStories = null;
    @SerializedName("trending")
    @Expose
    private ArrayList<ArrayList<FeedDetail>> trending = null;


    public ArrayList<ExploreRCProfile> getExploreRCProfileList() {
        return exploreRCProfileList;
    }

    public ArrayList<ArrayList<FeedDetail>> getTopStories() {
        return topStories;
    }

    public ArrayList<ArrayList<FeedDetail>> getTrending() {
        return trending;
    }
}
