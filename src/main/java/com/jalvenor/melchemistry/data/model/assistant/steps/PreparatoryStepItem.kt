/*
 * Describes one item shown in a preparatory step: a type label, a text, an optional image and a
 * count. It writes these four values to a Parcel in the order CREATOR reads them back.
 */
package com.jalvenor.melchemistry.data.model.assistant.steps

import android.os.Parcel
import android.os.Parcelable

data class PreparatoryStepItem(
    val type: String = TYPE_DEFAULT,
    val text: String,
    val imageUrl: String?,
    val count: Int = 0
): Parcelable {

    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(type)
            writeString(text)
            writeString(imageUrl)
            writeInt(count)
        }
    }

    companion object {
        const val TYPE_DEFAULT = "default"

        @JvmField
        val CREATOR = object : Parcelable.Creator<PreparatoryStepItem> {
            override fun createFromParcel(parcel: Parcel): PreparatoryStepItem {
                return with(parcel) {
                    // Type and text are written as non-null values, but a parcel holding null at
                    // either spot makes !! throw NullPointerException; only imageUrl may come back
                    // null.
                    val type = readString()!!
                    val text = readString()!!
                    val imageUrl = readString()
                    val count = readInt()

                    PreparatoryStepItem(type, text, imageUrl, count)
                }
            }

            override fun newArray(size: Int): Array<PreparatoryStepItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
