package com.evrevo.tempzter.ui.account.model;

import java.io.File;
import java.util.ArrayList;

/**
 * What the sign-up screens collect, passed from one screen to the next as a JSON string
 * (CommonUtils.getStringForObject / getObjectFromString) under the key "registration_data".
 * The pictures are kept as paths, so that the object stays plain for Gson.
 */
public class RegistrationData {

    private String name;
    private String email;
    private String username;
    private String password;
    private long phoneNo;
    private String countryCode;
    private String dob;
    /**
     * -1 until chosen.
     */
    private int gender = -1;
    /**
     * The chosen interest ids; never null, callers join it with TextUtils.join.
     */
    private ArrayList<Integer> interest = new ArrayList<>();
    /**
     * How the account is made: 0 direct, 1 Facebook, 2 Google.
     */
    private int type;
    /**
     * Token of the sign-up session (the social token, or the one given after the phone code).
     */
    private String accessToken;
    private String mProfilePicPath;
    private String mCoverPicPath;

    public RegistrationData() {
    }

    public RegistrationData(String name, String email, long phoneNo, String password) {
        this.name = name;
        this.email = email;
        this.phoneNo = phoneNo;
        this.password = password;
    }

    public RegistrationData(String name, String email, int type) {
        this.name = name;
        this.email = email;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public long getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(long phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public ArrayList<Integer> getInterest() {
        return interest;
    }

    public void setInterest(ArrayList<Integer> interest) {
        this.interest = interest;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public File getmProfilePic() {
        return mProfilePicPath == null ? null : new File(mProfilePicPath);
    }

    public void setmProfilePic(File mProfilePic) {
        this.mProfilePicPath = mProfilePic == null ? null : mProfilePic.getPath();
    }

    public File getmCoverPic() {
        return mCoverPicPath == null ? null : new File(mCoverPicPath);
    }
}
