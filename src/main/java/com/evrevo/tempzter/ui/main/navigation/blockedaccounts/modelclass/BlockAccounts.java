/*
 * Gson record for one blocked user on the blocked-accounts list. The four string fields are filled
 * from the JSON keys user_id, register_username, register_name and user_image. There are no
 * setters, so the values can only come from parsing and are then read back through the getters.
 */
package com.evrevo.tempzter.ui.main.navigation.blockedaccounts.modelclass;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A blocked user (Usercontroller/getBlockList), keyed as ProfileVisitors.
 */
public class BlockAccounts {

    @Expose
    @SerializedName("user_id")
    private String userId;

    @Expose
    @SerializedName("register_username")
    private String registerUsername;

    @Expose
    @SerializedName("register_name")
    private String registerName;

    @Expose
    @SerializedName("user_image")
    private String userImage;

    public String getUserId() {
        return userId;
    }

    public String getRegisterUsername() {
        return registerUsername;
    }

    public String getRegisterName() {
        return registerName;
    }

    public String getUserImage() {
        return userImage;
    }

}
