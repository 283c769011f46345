/*
 * Carries the four optional texts of a step's troubleshooting content and writes them to a Parcel
 * as four strings, which CREATOR reads back in the same order.
 */
package com.jalvenor.melchemistry.data.model.assistant.steps

import android.os.Parcel
import android.os.Parcelable

data class AssistantStepTroubleshooting(
    val title: String?,
    val text: String?,
    val imageUrl: String?,
    val buttonTitle: String?
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.title)
        parcel.writeString(this.text)
        parcel.writeString(this.imageUrl)
        parcel.writeString(this.buttonTitle)
    }

    companion object {
        const val KEY = "com.jalvenor.TROUBLESHOOTING"

        @JvmField
        val CREATOR = object : Parcelable.Creator<AssistantStepTroubleshooting> {
            // Every field is nullable, so a null written by writeString comes back as null. Since
            // all four are strings, changing the read order would swap fields silently rather than
            // fail.
            override fun createFromParcel(source: Parcel) =
                AssistantStepTroubleshooting(
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString()
                )

            override fun newArray(size: Int): Array<AssistantStepTroubleshooting?> {
                return arrayOfNulls(size)
            }
        }
    }
}
