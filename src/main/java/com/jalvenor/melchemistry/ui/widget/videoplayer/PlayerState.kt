/*
 * Holds a player's mute flag, playback position and playing flag, and makes them Parcelable so
 * they can be saved and restored. writeToParcel writes the fields as int, long, int, with each
 * boolean stored as 1 or 0. createFromParcel reads them back in that same order.
 */
package com.jalvenor.melchemistry.ui.widget.videoplayer

import android.os.Parcel
import android.os.Parcelable

class PlayerState @JvmOverloads constructor(
    var isMute: Boolean = false,
    var position: Long = 0L,
    var isPlaying: Boolean = false
) : Parcelable {

    fun resetPosition()
    {
        position = 0L;
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if(isMute) 1 else 0)
        parcel.writeLong(position)
        parcel.writeInt(if(isPlaying) 1 else 0);
    }

    companion object {

        const val KEY = "com.jalvenor.PLAYER_STATE"

        @JvmField
        val CREATOR: Parcelable.Creator<PlayerState> = Creator()
    }

    class Creator : Parcelable.Creator<PlayerState> {
        override fun createFromParcel(parcel: Parcel): PlayerState {

            // The named arguments are evaluated in source order, which matches the write order.
            // Any nonzero int reads back as true.
            return PlayerState(
                isMute = parcel.readInt() != 0,
                position = parcel.readLong(),
                isPlaying = parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<PlayerState?> {
            return arrayOfNulls(size)
        }
    }
}
