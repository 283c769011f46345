/*
 * Holds one experiment step as read from JSON and lets it travel between Android components as a
 * Parcelable. Gson fills the constructor properties from the snake_case keys named in each
 * @SerializedName, and the class writes and reads its own parcel form by hand. writeToParcel and
 * CREATOR.createFromParcel must handle the 21 string properties in the same order, because a
 * parcel stores values by position, not by name.
 */
package com.jalvenor.melchemistry.data.model.experiment

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every property except type is nullable and defaults to null, while type defaults to an empty
 * string; duration is kept as text rather than a number.
 */
class Step(
    @SerializedName("type")
    @Expose
    var type: String = "",
    @SerializedName("text")
    @Expose
    var text: String? = null,
    @SerializedName("description_video")
    @Expose
    var descriptionVideoUrl: String? = null,
    @SerializedName("description_animation")
    @Expose
    var descriptionAnimationUrl: String? = null,
    @SerializedName("wait_video_youtube_id")
    @Expose
    var waitVideoYoutubeId: String? = null,

    @SerializedName("image")
    @Expose
    var imageUrl: String? = null,
    @SerializedName("preview_image")
    @Expose
    var previewImageUrl: String? = null,

    @SerializedName("duration")
    @Expose
    var duration: String? = null,

    @SerializedName("troubleshooting_title")
    @Expose
    var troubleshootingTitle: String? = null,
    @SerializedName("troubleshooting_text")
    @Expose
    var troubleshootingText: String? = null,
    @SerializedName("troubleshooting_image")
    @Expose
    var troubleshootingImageUrl: String? = null,
    @SerializedName("troubleshooting_button_title")
    @Expose
    var troubleshootingButtonTitle: String? = null,

    @SerializedName("selfie_text_1")
    @Expose
    var selfieText1: String? = null,
    @SerializedName("selfie_text_2")
    @Expose
    var selfieText2: String? = null,
    @SerializedName("selfie_text_3")
    @Expose
    var selfieText3: String? = null,
    @SerializedName("selfie_image_1")
    @Expose
    var selfieImage1: String? = null,
    @SerializedName("selfie_image_2")
    @Expose
    var selfieImage2: String? = null,
    @SerializedName("selfie_image_3")
    @Expose
    var selfieImage3: String? = null,
    @SerializedName("selfie_animation")
    @Expose
    var selfieAnimation: String? = null,

    @SerializedName("explanation_audio")
    @Expose
    var explanationAudioUrl: String? = null,
    @SerializedName("explanation_video")
    @Expose
    var explanationVideoUrl: String? = null
) : Parcelable {

    // Returns 0 because no property holds a file descriptor, which is the only case this value
    // flags.
    override fun describeContents(): Int {
        return 0
    }

    // Writes each property as a string in constructor order; flags is unused because nothing
    // nested is written. Adding a property means adding it here and in createFromParcel at the
    // same position, or every later value shifts into the wrong property.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(text)
        parcel.writeString(descriptionVideoUrl)
        parcel.writeString(descriptionAnimationUrl)
        parcel.writeString(waitVideoYoutubeId)
        parcel.writeString(imageUrl)
        parcel.writeString(previewImageUrl)
        parcel.writeString(duration)
        parcel.writeString(troubleshootingTitle)
        parcel.writeString(troubleshootingText)
        parcel.writeString(troubleshootingImageUrl)
        parcel.writeString(troubleshootingButtonTitle)
        parcel.writeString(selfieText1)
        parcel.writeString(selfieText2)
        parcel.writeString(selfieText3)
        parcel.writeString(selfieImage1)
        parcel.writeString(selfieImage2)
        parcel.writeString(selfieImage3)
        parcel.writeString(selfieAnimation)
        parcel.writeString(explanationAudioUrl)
        parcel.writeString(explanationVideoUrl)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Step> = object : Parcelable.Creator<Step> {

            // Reads the strings back positionally into the constructor, so the first read becomes
            // type, the second text, and so on through explanationVideoUrl. The !! on the first
            // read holds for parcels made by writeToParcel, since type is non-null there; a null
            // at that position throws NullPointerException.
            override fun createFromParcel(source: Parcel): Step {
                return Step(
                    source.readString()!!,
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString()
                )
            }

            // Returns an array of the requested length with every slot null, as the
            // Parcelable.Creator array contract expects.
            override fun newArray(size: Int): Array<Step?> {
                return arrayOfNulls(size)
            }
        }
    }
}
