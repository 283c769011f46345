/*
 * Holds a preparatory assistant step, made of an order, a step type, an optional server order, a
 * text and a list of items, and turns it into an Android Parcel and back. writeToParcel and
 * CREATOR.createFromParcel must handle the same fields in the same order. Each item is written
 * inline by PreparatoryStepItem's own writer and read back by its CREATOR, so both classes must
 * agree on the item layout.
 */
package com.jalvenor.melchemistry.data.model.assistant.steps

import android.os.Parcel
import android.os.Parcelable

data class AssistantPreparatoryStep(
    override val orderId: Int,
    override val type: AssistantStep.Type,
    override val serverOrderId: Int?,
    val text: String,
    val items: List<PreparatoryStepItem>
) : AssistantStep(), Parcelable {

    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeInt(orderId)
            // The type is stored by its enum name and restored with valueOf, so a name that
            // matches no constant throws IllegalArgumentException on read.
            writeString(type.name)
            // Presence flag followed by the value, if any
            serverOrderId?.let {
                writeInt(1)
                writeInt(it)
            } ?: writeInt(0)
            writeString(text)
            // The count tells the reader how many items follow; two items write 2, then each
            // item's four fields.
            writeInt(items.size)
            items.forEach {
                it.writeToParcel(dest, 0)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AssistantPreparatoryStep> {
            override fun createFromParcel(parcel: Parcel): AssistantPreparatoryStep? {
                return with(parcel) {
                    val orderId = readInt()
                    val type = AssistantStep.Type.valueOf(readString()!!)
                    // A flag of 0 gives null without reading further; any other flag reads the
                    // value, so 5 is stored as 1 and then 5.
                    val serverOrderId = if (readInt() == 0) null else readInt()
                    val text = readString()!!
                    val items = mutableListOf<PreparatoryStepItem>()
                    val itemsSize = readInt()
                    (0 until itemsSize).forEach {_ ->
                        items.add(PreparatoryStepItem.CREATOR.createFromParcel(parcel))
                    }
                    AssistantPreparatoryStep(orderId, type, serverOrderId, text, items)
                }
            }

            override fun newArray(size: Int): Array<AssistantPreparatoryStep?> {
                return arrayOfNulls(size)
            }
        }
    }
}
