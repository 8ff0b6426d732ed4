/*
 * Holds one user account summary parsed from JSON, keyed by the name in each @SerializedName.
 * Fields are declared in two groups with a getter and setter pair placed between them. Declaration
 * order has no effect on the mapping, which goes only by annotation. Values are stored and
 * returned with no checks or conversion.
 */
package com.evrevo.tempzter.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Navigation {
    @Expose
    @SerializedName("allow_post_download")
    private String allowPostDownload;
    /**
     * photoCount and savedCount are Strings, so numeric text from the server is kept unparsed.
     * Callers that compare or add these values must convert them and cope with text that is not a
     * number.
     */
    @Expose
    @SerializedName("photo_count")
    private String photoCount;
    @Expose
    @SerializedName("saved_count")
    private String savedCount;
    @Expose
    @SerializedName("user_profile_image")
    private String profileImage;

    public String getAllowPostDownload() {
        return allowPostDownload;
    }

    public void setAllowPostDownload(String allowPostDownload) {
        this.allowPostDownload = allowPostDownload;
    }

    @Expose
    @SerializedName("register_id")
    private String userId;
    @Expose
    @SerializedName("name")
    private String profileName;
    @Expose
    @SerializedName("register_email")
    private String emailId;
    /**
     * The key privacy_status fills accountStatus as an int. Profile reads a differently named key,
     * account_status, into its accountPrivacy.
     */
    @Expose
    @SerializedName("privacy_status")
    private int accountStatus;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getProfileName() {
        return profileName;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public int getAccountStatus() {
        return accountStatus;
    }

    public void setAccountStatus(int accountStatus) {
        this.accountStatus = accountStatus;
    }

    public String getPhotoCount() {
        return photoCount;
    }

    public void setPhotoCount(String photoCount) {
        this.photoCount = photoCount;
    }

    public String getSavedCount() {
        return savedCount;
    }

    public void setSavedCount(String savedCount) {
        this.savedCount = savedCount;
    }

}
