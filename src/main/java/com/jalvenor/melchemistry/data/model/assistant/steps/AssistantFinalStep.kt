/*
 * Models the closing step of an assistant flow: descriptive texts plus one Content variant that is
 * videos, nothing, or a retail promotion. The outer class is parcelled by hand, while every
 * Content variant uses @Parcelize and is nested through writeParcelable. The write and read orders
 * must match.
 */
package com.jalvenor.melchemistry.data.model.assistant.steps

import android.os.Parcel
import android.os.Parcelable
import com.jalvenor.melchemistry.ui.experimentdetails.videocollection.VideoCollection
import kotlinx.android.parcel.Parcelize

class AssistantFinalStep(
        override val orderId: Int,
        override val type: Type,
        override val serverOrderId: Int?,
        val scientificDescription: String?,
        val itIsInteresting: String?,
        val followUp: String?,
        val disposal: String?,
        val content: Content
) : AssistantStep(), Parcelable {

    /**
     * Sealed, so the three variants below are the only possible contents, and each can be written
     * through writeParcelable.
     */
    sealed class Content : Parcelable {

        @Parcelize
        data class Videos(val items: List<VideoCollection.Item>) : Content(), Parcelable

        @Parcelize
        object None : Content(), Parcelable

        @Parcelize
        object RetailPromotion : Content(), Parcelable
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeInt(orderId)
            // Stored by name and restored with enumValueOf, which throws if the name matches no
            // constant.
            writeString(type.name)
            // The value is written only when present. For example, 7 writes 1 then 7, while null
            // writes just 0.
            writeInt(if (serverOrderId != null) 1 else 0)
            serverOrderId?.also(::writeInt)
            writeString(scientificDescription)
            writeString(itIsInteresting)
            writeString(followUp)
            writeString(disposal)
            // writeParcelable also records the concrete class, so the reader can rebuild the right
            // Content variant.
            writeParcelable(content, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AssistantFinalStep?> = object : Parcelable.Creator<AssistantFinalStep?> {
            override fun createFromParcel(parcel: Parcel): AssistantFinalStep {
                with(parcel) {
                    // The !! on the type name and on content throws if the parcel holds null where
                    // writeToParcel never writes one.
                    return AssistantFinalStep(
                            orderId = readInt(),
                            type = enumValueOf(readString()!!),
                            serverOrderId = if (readInt() != 0) {
                                readInt()
                            } else null,
                            scientificDescription = readString(),
                            itIsInteresting = readString(),
                            followUp = readString(),
                            disposal = readString(),
                            content = readParcelable(AssistantFinalStep::class.java.classLoader)!!
                    )
                }
            }

            override fun newArray(size: Int): Array<AssistantFinalStep?> = arrayOfNulls(size)
        }
    }
}
