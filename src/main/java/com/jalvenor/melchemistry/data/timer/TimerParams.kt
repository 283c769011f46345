/*
 * Holds the fixed settings of one timer: which experiment and step it belongs to, how long it runs
 * and whether it may post a notification. It can be stored through Serializable or passed through
 * an Android Parcel. writeToParcel and CREATOR must read and write fields in the same order.
 */
package com.jalvenor.melchemistry.data.timer

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

data class TimerParams(
    val timerId: String,
    val experimentId: Long,
    val stepOrderId: Int,
    val durationTimeMs: Long,
    val showPush: Boolean = true
) : Serializable, Parcelable {

    val isInvalid: Boolean get() = timerId == INVALID_ID

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(timerId)
        parcel.writeLong(experimentId)
        parcel.writeInt(stepOrderId)
        parcel.writeLong(durationTimeMs)
        // A Parcel has no boolean write here, so the flag goes as 1 or 0 and is read back as "not
        // zero".
        parcel.writeInt(if (showPush) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        const val INVALID_ID: String = "invalid"
        val INVALID = TimerParams(INVALID_ID, -1, -1, 0)

        @JvmField
        val CREATOR = object : Parcelable.Creator<TimerParams> {
            override fun createFromParcel(parcel: Parcel): TimerParams {
                return TimerParams(
                    parcel.readString()!!,
                    parcel.readLong(),
                    parcel.readInt(),
                    parcel.readLong(),
                    parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<TimerParams?> {
                return arrayOfNulls(size)
            }

        }
    }
}
