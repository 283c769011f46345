/*
 * Defines how callers launch the picker screen and read back its result. A caller builds an
 * Options value and passes it through makeIntent. Later it reads the returned Intent with getUri,
 * getMedia and getOrientation. Options, Orientation and Media write themselves to Parcels by hand
 * so they can travel as Intent extras. The KEY constants are the extra names that this object and
 * the activity setting the result both use.
 */
package com.jalvenor.melchemistry.ui.common.imagepicker

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

import java.io.File

object ImagePicker {
    data class Options(
        val showCamera: Boolean,
        val showGallery: Boolean,
        val tryUseFrontCamera: Boolean,
        val copyToFile: File,
        val cropToSquare: Boolean,
        val copyCameraPhotoToGallery: Boolean,
        val allowedMedia: Set<Media>
    ) : Parcelable {
        override fun describeContents(): Int = 0
        /**
         * Fields are written in a fixed order that createFromParcel must read back exactly.
         * Booleans go as 1 or 0 ints, and the media set goes as a count followed by each enum
         * name.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(if (showCamera) 1 else 0)
            dest.writeInt(if (showGallery) 1 else 0)
            dest.writeInt(if (tryUseFrontCamera) 1 else 0)
            dest.writeSerializable(copyToFile)
            dest.writeInt(if (cropToSquare) 1 else 0)
            dest.writeInt(if (copyCameraPhotoToGallery) 1 else 0)
            dest.writeInt(allowedMedia.size)
            allowedMedia.forEach { dest.writeString(it.name) }
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Options> {
                // Reads in the same order writeToParcel wrote. Any nonzero int counts as true, and
                // an unrecognised media name makes valueOf throw.
                override fun createFromParcel(source: Parcel): Options {
                    val showCamera = source.readInt() != 0
                    val showGallery = source.readInt() != 0
                    val tryUseFrontCamera = source.readInt() != 0
                    val copyToFile = source.readSerializable() as File
                    val cropToSquare = source.readInt() != 0
                    val copyCameraPhotoToGallery = source.readInt() != 0
                    // Rebuilds the set from the stored count. For example, 2 followed by "Image"
                    // and "Video" gives both values, while a count of 0 gives an empty range and
                    // an empty set.
                    val allowedMedia = source.readInt()
                        .let { count -> (1..count).map { Media.valueOf(source.readString()!!) } }
                        .toSet()
                    return Options(
                        showCamera = showCamera,
                        showGallery = showGallery,
                        tryUseFrontCamera = tryUseFrontCamera,
                        copyToFile = copyToFile,
                        cropToSquare = cropToSquare,
                        copyCameraPhotoToGallery = copyCameraPhotoToGallery,
                        allowedMedia = allowedMedia
                    )
                }

                override fun newArray(size: Int): Array<Options?> = arrayOfNulls(size)
            }
        }
    }

    enum class Orientation : Parcelable {
        Unknown,

        Vertical,

        Horizontal;

        override fun describeContents(): Int = 0
        /**
         * Stored by name and restored with enumValueOf, so the string read must match a constant
         * exactly or reading throws.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(name)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Orientation> {
                override fun createFromParcel(source: Parcel): Orientation =
                    enumValueOf<Orientation>(source.readString()!!)

                override fun newArray(size: Int): Array<Orientation?> = arrayOfNulls(size)
            }
        }
    }

    enum class Media : Parcelable {
        Image, Video;

        override fun describeContents(): Int = 0
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(name)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Media> {
                override fun createFromParcel(source: Parcel): Media =
                    enumValueOf<Media>(source.readString()!!)

                override fun newArray(size: Int): Array<Media?> = arrayOfNulls(size)
            }
        }
    }


    const val KEY_OPTIONS = "options"
    const val KEY_MEDIA = "media"
    const val KEY_ORIENTATION = "orientation"

    /**
     * Options goes in as a Parcelable extra under KEY_OPTIONS, and ImagePickerActivity reads it
     * back there to build its fragment.
     */
    fun makeIntent(context: Context, options: Options): Intent =
        Intent(context, ImagePickerActivity::class.java)
            .putExtra(KEY_OPTIONS, options)

    /**
     * Throws if the result Intent carries no data Uri, so call this only for a successful result.
     */
    fun getUri(data: Intent): Uri = data.data!!
    /**
     * A missing extra falls back to Image here and to Unknown below, so neither getter returns
     * null.
     */
    fun getMedia(data: Intent): Media =
        data.getParcelableExtra(KEY_MEDIA) ?: Media.Image
    fun getOrientation(data: Intent): Orientation =
        data.getParcelableExtra(KEY_ORIENTATION) ?: Orientation.Unknown
}
