/*
 * Defines an assistant action step and its Android Parcelable round trip. writeToParcel writes the
 * fields in declaration order, and CREATOR.createFromParcel reads them back in that same order.
 * The nullable serverOrderId travels as a presence flag followed by the value, and the content is
 * written and read inline by its own parcel code.
 */
package com.jalvenor.melchemistry.data.model.assistant.steps

import android.os.Parcel
import android.os.Parcelable

data class AssistantActionStep(
    override val orderId: Int,
    override val type: AssistantStep.Type,
    override val serverOrderId: Int?,
    val content: AssistantActionStepContent,
    var number: Int = 0,
    var timerId: String = "",
    var otherTimersIds: List<String> = emptyList()
) : AssistantStep(), Parcelable {

    companion object CREATOR : Parcelable.Creator<AssistantActionStep> {
        override fun createFromParcel(parcel: Parcel): AssistantActionStep {
            // Reads must mirror writeToParcel exactly, and a null read for the type, content,
            // timer id or list makes its !! throw.
            return AssistantActionStep(
                orderId = parcel.readInt(),
                type = AssistantStep.Type.valueOf(parcel.readString()!!),
                serverOrderId = if (parcel.readInt() != 0) parcel.readInt() else null,
                content = AssistantActionStepContent.CREATOR.createFromParcel(parcel)!!,
                number = parcel.readInt(),
                timerId = parcel.readString()!!,
                otherTimersIds = parcel.createStringArrayList()!!
            )
        }

        override fun newArray(size: Int): Array<AssistantActionStep?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(orderId)
        parcel.writeString(type.name)
        // Writes flag 1 then the value, or flag 0 alone; for example, null writes one int, while 7
        // writes 1 and 7.
        if (serverOrderId != null) {
            parcel.writeInt(1)
            parcel.writeInt(serverOrderId)
        } else {
            parcel.writeInt(0)
        }
        content.writeToParcel(parcel, 0)
        parcel.writeInt(number)
        parcel.writeString(timerId)
        parcel.writeStringList(otherTimersIds)
    }
}
