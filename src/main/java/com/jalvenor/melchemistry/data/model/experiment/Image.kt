/*
 * Parcelled by hand: writeToParcel and CREATOR must keep the same order, url, then width, then
 * height. Gson fills the three exposed fields from JSON, and any field missing from the JSON keeps
 * its default of an empty url or a zero size.
 */
package com.jalvenor.melchemistry.data.model.experiment

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One size of an experiment picture; ImageManager picks the one that fits the screen.
 */
data class Image(
    @SerializedName("url") @Expose var url: String = "",
    @SerializedName("width") @Expose var width: Int = 0,
    @SerializedName("height") @Expose var height: Int = 0
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
        dest.writeInt(width)
        dest.writeInt(height)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Image> {
            // The !! throws only on a null url; writeToParcel never writes one, because url is a
            // non-null String.
            override fun createFromParcel(source: Parcel): Image =
                Image(source.readString()!!, source.readInt(), source.readInt())

            // The platform fills this array of nulls with the images it reads.
            override fun newArray(size: Int): Array<Image?> = arrayOfNulls(size)
        }
    }
}
