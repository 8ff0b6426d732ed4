/*
 * Represents one interest entry that Gson fills from the interest_id and interest keys, and that
 * Android can pass between components as a Parcelable. writeToParcel and the Parcel constructor
 * must move the same three values in the same order (int, String, byte), or reading would shift
 * every field.
 */
package com.evrevo.tempzter.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Interests implements Parcelable {

    @Expose
    @SerializedName("interest_id")
    private int interestId;
    @Expose
    @SerializedName("interest")
    private String interest;
    /**
     * Has no Gson annotations, so it acts as a local selection flag. It defaults to false and
     * survives parcelling as a single byte.
     */
    private boolean isSelected = false;

    public Interests() {
    }

    public Interests(int interestId,  String interest) {
        this.interestId = interestId;
        this.interest = interest;
    }

    protected Interests(Parcel in) {
        interestId = in.readInt();
        interest = in.readString();
        // Any nonzero byte reads as true, which matches the 1 or 0 that writeToParcel writes.
        isSelected = in.readByte() != 0;
    }

    public static final Creator<Interests> CREATOR = new Creator<Interests>() {
        @Override
        public Interests createFromParcel(Parcel in) {
            return new Interests(in);
        }

        @Override
        public Interests[] newArray(int size) {
            return new Interests[size];
        }
    };

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getInterestId() {
        return interestId;
    }

    public void setInterestId(int interestId) {
        this.interestId = interestId;
    }

    public String getInterest() {
        return interest;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(interestId);
        dest.writeString(interest);
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }
}
