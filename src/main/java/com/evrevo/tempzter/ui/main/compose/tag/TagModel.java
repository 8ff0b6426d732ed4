package com.evrevo.tempzter.ui.main.compose.tag;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where a tag sits on the media, in base coordinates (CommonUtils.toBaseCoordinate).
 * Parcelable: the lists travel between the tag screens in Intents.
 */
public class TagModel implements Parcelable {

    private String xCoordinates;

    private String yCoordinates;

    public TagModel() {
    }

    public String getxCoordinates() {
        return xCoordinates;
    }

    public void setxCoordinates(String xCoordinates) {
        this.xCoordinates = xCoordinates;
    }

    public String getyCoordinates() {
        return yCoordinates;
    }

    public void setyCoordinates(String yCoordinates) {
        this.yCoordinates = yCoordinates;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected TagModel(Parcel in) {
        xCoordinates = in.readString();
        yCoordinates = in.readString();
    }

    public static final Creator<TagModel> CREATOR = new Creator<TagModel>() {
        @Override
        public TagModel createFromParcel(Parcel in) {
            return new TagModel(in);
        }

        @Override
        public TagModel[] newArray(int size) {
            return new TagModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(xCoordinates);
        dest.writeString(yCoordinates);
    }
}
