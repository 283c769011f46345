/*
 * Pairs a code with its title from JSON and parcels the two strings by hand.
 */
package com.jalvenor.melchemistry.data.model.reagent

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Statement(
    @SerializedName("code")
    @Expose
    var code: String = "",
    @SerializedName("title")
    @Expose
    var title: String = ""
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Writes code and then title; createFromParcel must read them in this same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        parcel.writeString(title)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Statement> {
            // Both reads use !! because both properties are non-null, so a parcel made by
            // writeToParcel always holds two non-null strings.
            override fun createFromParcel(source: Parcel): Statement =
                Statement(source.readString()!!, source.readString()!!)

            override fun newArray(size: Int): Array<Statement?> = arrayOfNulls(size)
        }
    }
}
