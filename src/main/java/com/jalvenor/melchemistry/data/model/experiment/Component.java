/*
 * Gson sets the four exposed fields by reflection, since there are no setters. The Parcel
 * constructor and writeToParcel must handle the fields in the same order: title, imageUrl, count,
 * source. If that order differs between them, values land in the wrong fields or the read fails on
 * a type mismatch.
 */
package com.jalvenor.melchemistry.data.model.experiment;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A reagent or other item used by an experiment. source tells where it comes from (for example
 * "fiy" for things to prepare in advance, or a set name).
 */
public class Component implements Parcelable {

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("image")
    @Expose
    private String imageUrl;

    @SerializedName("count")
    @Expose
    private int count;

    @SerializedName("source")
    @Expose
    private String source;

    /**
     * No-argument constructor for Gson; each field stays null or zero until parsed.
     */
    public Component() {
    }

    /**
     * Reads in exactly the order writeToParcel writes, so a change to one of the two methods must
     * be made in the other as well.
     */
    protected Component(Parcel in) {
        title = in.readString();
        imageUrl = in.readString();
        count = in.readInt();
        source = in.readString();
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getCount() {
        return count;
    }

    public String getSource() {
        return source;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(imageUrl);
        dest.writeInt(count);
        dest.writeString(source);
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so no content flags are set.
        return 0;
    }

    /**
     * Parcelable needs this static field to rebuild single components and arrays of them from a
     * Parcel.
     */
    public static final Creator<Component> CREATOR = new Creator<Component>() {
        @Override
        public Component createFromParcel(Parcel in) {
            return new Component(in);
        }

        @Override
        public Component[] newArray(int size) {
            return new Component[size];
        }
    };
}
