/*
 * Holds the optional text, media links, duration, troubleshooting and selfie parts of one
 * assistant action step, and converts it to and from an Android Parcel. writeToParcel writes the
 * fields in a fixed order, and CREATOR.createFromParcel reads them back in exactly that order. The
 * two must always be changed together. Each nested object is written after an int flag, 1 when
 * present and 0 when absent, so the reader knows whether to rebuild it or leave it null.
 */
package com.jalvenor.melchemistry.data.model.assistant.steps

import android.os.Parcel
import android.os.Parcelable

data class AssistantActionStepContent(
        val text: String? = null,
        val descriptionVideoUrl: String? = null,
        val descriptionAnimationUrl: String? = null,
        val waitVideoYoutubeId: String? = null,
        val imageUrl: String? = null,
        val previewImageUrl: String? = null,
        val duration: String? = null,
        val troubleshooting: AssistantStepTroubleshooting? = null,
        val selfie: AssistantActionStepSelfieContent? = null,
        val explanationAudioUrl: String? = null,
        val explanationVideoUrl: String? = null) : Parcelable {

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(text)
            writeString(descriptionVideoUrl)
            writeString(descriptionAnimationUrl)
            writeString(waitVideoYoutubeId)
            writeString(imageUrl)
            writeString(previewImageUrl)
            writeString(duration)
            // A nested object cannot be written as a single string, so the flag comes first; the
            // reader treats any nonzero value as present.
            if (troubleshooting != null) {
                writeInt(1)
                // The nested fields are written straight into this same parcel, between the flag
                // and the next field, and carry no length prefix.
                troubleshooting.writeToParcel(this, 0)
            } else {
                writeInt(0)
            }
            if (selfie != null) {
                writeInt(1)
                selfie.writeToParcel(this, 0)
            } else {
                writeInt(0)
            }
            // Both explanation URLs come after the nested blocks, so the reader must take them
            // last.
            writeString(explanationAudioUrl)
            writeString(explanationVideoUrl)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AssistantActionStepContent?> = object : Parcelable.Creator<AssistantActionStepContent?> {
            override fun createFromParcel(parcel: Parcel): AssistantActionStepContent {
                with(parcel) {
                    return AssistantActionStepContent(
                            text = readString(),
                            descriptionVideoUrl = readString(),
                            descriptionAnimationUrl = readString(),
                            waitVideoYoutubeId = readString(),
                            imageUrl = readString(),
                            previewImageUrl = readString(),
                            duration = readString(),
                            troubleshooting = if (readInt() != 0) {
                                // Runs only when the flag was nonzero. It consumes the nested
                                // fields from the same parcel, so the following readInt lands on
                                // the selfie flag.
                                AssistantStepTroubleshooting.CREATOR.createFromParcel(this)
                            } else null,
                            selfie = if (readInt() != 0) {
                                AssistantActionStepSelfieContent.CREATOR.createFromParcel(this)
                            } else null,
                            explanationAudioUrl = readString(),
                            explanationVideoUrl = readString()
                    )
                }
            }

            override fun newArray(size: Int): Array<AssistantActionStepContent?> = arrayOfNulls(size)
        }
    }
}
