/*
 * Holds one mutual-friend record as Gson maps it from JSON, with getters only, so values come from
 * deserialization. MutualAdapter reads it for display and filtering.
 */
package com.evrevo.tempzter.ui.main.notification.mutual_friends.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ModelMutualFriends {

    /**
     * Gson fills username only from a key spelled exactly "useranme".
     */
    @Expose
    @SerializedName("useranme")
    private String username;

    @Expose
    @SerializedName("user_id")
    private String user_id;

    @Expose
    @SerializedName("follow")
    private String follow;

    @Expose
    @SerializedName("image")
    private String image;

    @Expose
    @SerializedName("name")
    private String name;

    public String getUsername() {
        return username;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getFollow() {
        return follow;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }
}
