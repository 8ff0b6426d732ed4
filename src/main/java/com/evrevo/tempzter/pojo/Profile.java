/*
 * Carries a user profile as parsed from JSON: identity, counts, status flags, social links, and
 * nested lists of Interests, ProfileVisitors and User objects. Each field is filled from the key
 * in its @SerializedName, and the getters and setters pass values through unchanged.
 * isEmailVerified is the one method that derives a value, turning the stored string into a
 * boolean. The three list fields start as null and keep that value when their key is absent from
 * the response, so callers must check before iterating.
 */
package com.evrevo.tempzter.pojo;

import com.evrevo.tempzter.ui.main.profile.Profile_visitors.model.ProfileVisitors;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Profile {

    @Expose
    @SerializedName("country_code")
    private String country_code;

    @Expose
    @SerializedName("is_email_verified")
    private String is_email_verified;

    /**
     * Stored here as an int, while Inbox keeps a key of the same name as a String. A value taken
     * from one class cannot be compared with the other without converting it first.
     */
    @Expose
    @SerializedName("accept_status")
    private int accept_status;

    /**
     * The JSON key, the field and its getter and setter all use the spelling vistors_count, so a
     * server key spelled any other way is not read.
     */
    @Expose
    @SerializedName("vistors_count")
    private int vistors_count;

    @Expose
    @SerializedName("like_status")
    private String like_status;

    @Expose
    @SerializedName("block_status")
    private String block_status;

    @Expose
    @SerializedName("url")
    private String sendurl;

    /**
     * username and name are filled from two different keys, username and user_name. Setting one
     * does not change the other.
     */
    @Expose
    @SerializedName("username")
    private String username;

    @Expose
    @SerializedName("user_name")
    private String name;

    @Expose
    @SerializedName("follow_status")
    private int followStatus;

    @Expose
    @SerializedName("profile_pic")
    private String profilePic;

    @Expose
    @SerializedName("cover_pic")
    private String coverPic;

    @Expose
    @SerializedName("location")
    private String location;

    /**
     * The post, follower and following counts arrive as Strings and are handed back unparsed. A
     * caller that needs a number must parse the text and handle values that are not numeric.
     */
    @Expose
    @SerializedName("total_posts")
    private String postsCount;

    @Expose
    @SerializedName("totalfollowers")
    private String followersCount;

    @Expose
    @SerializedName("likes")
    private String likes;

    @Expose
    @SerializedName("status")
    private String myStatus;

    @Expose
    @SerializedName("totalfollowings")
    private String followingsCount;

    @Expose
    @SerializedName("gender")
    private String gender;

    @Expose
    @SerializedName("phone")
    private String phoneNo;

    @Expose
    @SerializedName("email")
    private String email;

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

    /**
     * Left null unless the JSON carries the interest key. An empty JSON array gives an empty list
     * instead of null.
     */
    @Expose
    @SerializedName("interest")
    private ArrayList<Interests> interest = null;

    @Expose
    @SerializedName("Profile_visitors")
    private ArrayList<ProfileVisitors> Profile_visitors =null;

    @Expose
    @SerializedName("mutual_friends")
    private ArrayList<User> mutualFriends = null;
    /**
     * The key account_status fills accountPrivacy as an int.
     */
    @Expose
    @SerializedName("account_status")
    private int accountPrivacy;

    public boolean isEmailVerified() {
        // Only the exact text "1" counts as verified; "0", "true" or " 1" all give false. Gson
        // stores a JSON number 1 in this String field as "1", so it also passes, but a JSON 1.0
        // becomes "1.0" and returns false.
        if(is_email_verified.equals("1"))
        {
            return true;
        } else {
            return false;
        }
    }

    public void setIs_email_verified(String is_email_verified) {
        this.is_email_verified = is_email_verified;
    }

    public String getName() {
        return name;
    }

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public int getVistors_count() {
        return vistors_count;
    }

    public void setVistors_count(int vistors_count) {
        this.vistors_count = vistors_count;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public String getCoverPic() {
        return coverPic;
    }

    public void setCoverPic(String coverPic) {
        this.coverPic = coverPic;
    }

    public String getPostsCount() {
        return postsCount;
    }

    public void setPostsCount(String postsCount) {
        this.postsCount = postsCount;
    }

    public String getFollowingsCount() {
        return followingsCount;
    }

    public void setFollowingsCount(String followingsCount) {
        this.followingsCount = followingsCount;
    }

    public String getFollowersCount() {
        return followersCount;
    }

    public void setFollowersCount(String followersCount) {
        this.followersCount = followersCount;
    }

    public String getMyStatus() {
        return myStatus;
    }

    public void setMyStatus(String myStatus) {
        this.myStatus = myStatus;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public String getInstagramId() {
        return instagramId;
    }

    public void setInstagramId(String instagramId) {
        this.instagramId = instagramId;
    }

    public String getTwitterId() {
        return twitterId;
    }

    public void setTwitterId(String twitterId) {
        this.twitterId = twitterId;
    }

    public String getYoutubeId() {
        return youtubeId;
    }

    public void setYoutubeId(String youtubeId) {
        this.youtubeId = youtubeId;
    }

    public String getSnapchatId() {
        return snapchatId;
    }

    public void setSnapchatId(String snapchatId) {
        this.snapchatId = snapchatId;
    }

    /**
     * Returns the stored list itself rather than a copy, so adding or removing entries through it
     * changes this Profile.
     */
    public ArrayList<Interests> getInterest() {
        return interest;
    }

    public int getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }

    public void setInterest(ArrayList<Interests> interest) {
        this.interest = interest;
    }

    /**
     * Like getInterest, this hands out the live list. It is null when the response had no
     * mutual_friends key.
     */
    public ArrayList<User> getMutualFriends() {
        return mutualFriends;
    }

    public void setMutualFriends(ArrayList<User> mutualFriends) {
        this.mutualFriends = mutualFriends;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getAccountPrivacy() {
        return accountPrivacy;
    }

    public int getAccept_status() {
        return accept_status;
    }

    public void setAccountPrivacy(int accountPrivacy) {
        this.accountPrivacy = accountPrivacy;
    }

    public void setAccept_status(int accept_status) {
        this.accept_status = accept_status;
    }

    public ArrayList<ProfileVisitors> getProfile_visitors() {
        return Profile_visitors;
    }

    /**
     * Replaces the list reference. The field name starts with a capital letter, so this assignment
     * works without this. only because the parameter name is lower case. Passing null restores the
     * state of a response without the key.
     */
    public void setProfile_visitors(ArrayList<ProfileVisitors> profile_visitors) {
        Profile_visitors = profile_visitors;
    }

    public String getLike_status() {
        return like_status;
    }

    public void setLike_status(String like_status) {
        this.like_status = like_status;
    }

    public String getBlock_status() {
        return block_status;
    }

    public void setBlock_status(String block_status) {
        this.block_status = block_status;
    }

    public String getSendurl() {
        return sendurl;
    }

    public void setSendurl(String sendurl) {
        this.sendurl = sendurl;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }
}
