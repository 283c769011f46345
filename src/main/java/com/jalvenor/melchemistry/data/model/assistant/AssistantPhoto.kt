/*
 * AssistantPhoto describes a media item with its orientation, a prepared flag and an optional
 * title, place and date, and can travel as a Parcelable or as a Serializable. A blank url marks a
 * stub, and urlOrStub swaps in a fallback address for it.
 */
package com.jalvenor.melchemistry.data.model.assistant

import android.os.Parcel
import android.os.Parcelable
import com.jalvenor.melchemistry.ui.common.imagepicker.ImagePicker
import java.io.Serializable
import java.util.Date

data class AssistantPhoto(
    val url: String,
    val orientation: Orientation = Orientation.Unknown,
    val media: ImagePicker.Media = ImagePicker.Media.Image,
    val prepared: Boolean = false,
    val title: String? = null,
    val place: String? = null,
    val date: Date? = null
) : Serializable, Parcelable {

    /**
     * Checks only the url, so a photo with url " " and Horizontal orientation is a stub, yet
     * isEmpty is false because it differs from EMPTY.
     */
    val isStub: Boolean
        get() = url.isBlank()

    enum class Orientation {
        Unknown,
        Vertical,
        Horizontal
    }

    val isNotEmpty: Boolean
        get() = !isEmpty()

    /**
     * Uses data-class equality, so every field must equal EMPTY's; the value from makeStub() is
     * equal and therefore counts as empty.
     */
    fun isEmpty(): Boolean = this == EMPTY

    fun urlOrStub(stubUrl: String): String {
        return url.ifBlank { stubUrl }
    }

    override fun describeContents(): Int = 0

    /**
     * Enums are written by name and the boolean as 1 or 0; the reader uses valueOf and a non-zero
     * test, and a name that no constant carries makes valueOf throw.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(url)
        out.writeString(orientation.name)
        out.writeString(media.name)
        out.writeInt(if (prepared) 1 else 0)
        out.writeString(title)
        out.writeString(place)
        out.writeSerializable(date)
    }

    companion object {
        const val KEY = "photo"

        @JvmField
        val CREATOR: Parcelable.Creator<AssistantPhoto> = object : Parcelable.Creator<AssistantPhoto> {
            override fun createFromParcel(source: Parcel): AssistantPhoto {
                return AssistantPhoto(
                    url = source.readString()!!,
                    orientation = Orientation.valueOf(source.readString()!!),
                    media = ImagePicker.Media.valueOf(source.readString()!!),
                    prepared = source.readInt() != 0,
                    title = source.readString(),
                    place = source.readString(),
                    date = source.readSerializable() as Date?,

                    )
            }

            override fun newArray(size: Int): Array<AssistantPhoto?> = arrayOfNulls(size)
        }

        fun makeStub() = AssistantPhoto("", Orientation.Vertical)

        val EMPTY: AssistantPhoto = AssistantPhoto("", Orientation.Vertical)
    }
}
