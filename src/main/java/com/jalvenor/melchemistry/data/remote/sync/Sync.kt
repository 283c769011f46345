/*
 * Records that describe syncing: an item tying an experiment and its local file to an optional
 * worker UUID and a status, the upload target built from a grant, and the statuses none, sending
 * and sent at a date. Each type is both Serializable and Parcelable, and each writer must emit
 * fields in exactly the order its CREATOR reads them.
 */
package com.jalvenor.melchemistry.data.remote.sync

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable
import java.util.Date
import java.util.UUID

object Sync {

    data class Item(
        val experimentId: Long,
        val localUrl: String,
        val workerId: UUID?,
        val status: Status
    ) : Serializable, Parcelable {

        /**
         * Order must match createFromParcel: long id, path string, nullable UUID, then the status
         * written with its class name so the status's own CREATOR rebuilds it.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeLong(experimentId)
            parcel.writeString(localUrl)
            parcel.writeSerializable(workerId)
            parcel.writeParcelable(status, flags)
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<Item> {
            /**
             * A null path or an unreadable status throws at the !! instead of building an Item;
             * the Item class loader is used to resolve the status class.
             */
            override fun createFromParcel(parcel: Parcel): Item =
                Item(
                    parcel.readLong(),
                    parcel.readString()!!,
                    parcel.readSerializable() as UUID?,
                    parcel.readParcelable(Item::class.java.classLoader)!!
                )

            override fun newArray(size: Int): Array<Item?> = arrayOfNulls(size)
        }
    }

    data class UploadData(
        val id: String,
        val url: String,
        val filename: String,
        val formFields: Map<String, String>
    ) : Serializable, Parcelable {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(id)
            parcel.writeString(url)
            parcel.writeString(filename)
            // The pair count goes first so the reader knows how many strings follow; {a=1, b=2} is
            // written as 2, a, 1, b, 2.
            parcel.writeInt(formFields.size)
            for ((key, value) in formFields) {
                parcel.writeString(key)
                parcel.writeString(value)
            }
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<UploadData> {
            override fun createFromParcel(parcel: Parcel): UploadData {
                val id = parcel.readString()!!
                val url = parcel.readString()!!
                val filename = parcel.readString()!!
                val formFields = mutableMapOf<String, String>()
                // The range end is evaluated once, so the count is consumed before the first key;
                // pairs go into the map in written order.
                for (i in 0 until parcel.readInt()) {
                    formFields[parcel.readString()!!] = parcel.readString()!!
                }
                return UploadData(id, url, filename, formFields)
            }

            override fun newArray(size: Int): Array<UploadData?> = arrayOfNulls(size)
        }
    }

    sealed class Status : Serializable, Parcelable {

        object None : Status() {
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeInt(1)
            }

            override fun describeContents(): Int = 0

            @Suppress("unused")
            @JvmField
            val CREATOR: Parcelable.Creator<None> = object : Parcelable.Creator<None> {
                // A marker of 0 would yield null, but writeToParcel always writes 1, so reading
                // returns the singleton.
                override fun createFromParcel(parcel: Parcel): None? =
                    if (parcel.readInt() == 0) null else None

                override fun newArray(size: Int): Array<None?> = arrayOfNulls(size)
            }
        }

        object Sending : Status() {
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeInt(1)
            }

            override fun describeContents(): Int = 0

            @Suppress("unused")
            @JvmField
            val CREATOR: Parcelable.Creator<Sending> = object : Parcelable.Creator<Sending> {
                override fun createFromParcel(parcel: Parcel): Sending? =
                    if (parcel.readInt() == 0) null else Sending

                override fun newArray(size: Int): Array<Sending?> = arrayOfNulls(size)
            }
        }

        data class Sent(val date: Date) : Status() {

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                // The date is cast back to Date on read, and a null entry would throw at the !!.
                parcel.writeSerializable(date)
            }

            override fun describeContents(): Int = 0

            /**
             * Naming the companion CREATOR gives Sent the static CREATOR field that Parcel
             * requires.
             */
            companion object CREATOR : Parcelable.Creator<Sent> {
                override fun createFromParcel(parcel: Parcel): Sent =
                    Sent(parcel.readSerializable()!! as Date)

                override fun newArray(size: Int): Array<Sent?> = arrayOfNulls(size)
            }
        }
    }
}
