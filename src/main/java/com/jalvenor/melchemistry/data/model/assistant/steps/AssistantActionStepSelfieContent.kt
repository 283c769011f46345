/*
 * Carries three text and image pairs plus an animation reference, parcelled as seven strings in
 * declaration order. It writes no presence flag of its own, because AssistantActionStepContent
 * writes that flag and then calls this writer and CREATOR inline.
 */
package com.jalvenor.melchemistry.data.model.assistant.steps

import android.os.Parcel
import android.os.Parcelable

data class AssistantActionStepSelfieContent(
        val text1: String?,
        val text2: String?,
        val text3: String?,
        val image1: String?,
        val image2: String?,
        val image3: String?,
        val animation: String?) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            // writeString accepts null, and readString returns null for it, so absent fields
            // survive the round trip.
            writeString(text1)
            writeString(text2)
            writeString(text3)
            writeString(image1)
            writeString(image2)
            writeString(image3)
            writeString(animation)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AssistantActionStepSelfieContent?> = object : Parcelable.Creator<AssistantActionStepSelfieContent?> {
            override fun createFromParcel(parcel: Parcel): AssistantActionStepSelfieContent {
                with(parcel) {
                    // Reads must follow the write order exactly. Because every field is a string,
                    // swapping two reads would not fail; it would silently swap their values.
                    return AssistantActionStepSelfieContent(
                            text1 = readString(),
                            text2 = readString(),
                            text3 = readString(),
                            image1 = readString(),
                            image2 = readString(),
                            image3 = readString(),
                            animation = readString()
                    )
                }
            }

            override fun newArray(size: Int): Array<AssistantActionStepSelfieContent?> = arrayOfNulls(size)
        }
    }
}
