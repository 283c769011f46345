/*
 * Holds the retail data models: countries, experiment codes, subscription contact and shipping
 * details, an unlock result and a closed set of error types. Every Parcelable here is written by
 * hand. writeToParcel puts the fields in declaration order, and a private constructor reads them
 * back in that same order, so the two must always change together. Nested models are written
 * inline through the child's writeToParcel and read back through the child's
 * CREATOR.createFromParcel. No type marker or length is stored for them. Experiment is also
 * Serializable.
 */
package com.jalvenor.melchemistry.data.retail

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

object Retail {

    /**
     * Every field has a default, so Country() builds an empty country with hasStates false;
     * SubscribeShipping relies on this for its default.
     */
    data class Country(
        val code: String = "",
        val name: String = "",
        val hasStates: Boolean = false
    ) : Parcelable {
        /**
         * Reads must mirror writeToParcel exactly. Each readString()!! throws if the slot holds
         * null, which the non-null String fields never write.
         */
        private constructor(parcel: Parcel) : this(
            code = parcel.readString()!!,
            name = parcel.readString()!!,
            hasStates = parcel.readInt() != 0
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(code)
            parcel.writeString(name)
            // The boolean is stored as an int, 1 or 0, and the reader treats any nonzero value as
            // true.
            parcel.writeInt(if (hasStates) 1 else 0)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Android finds a Parcelable's creator through a static field named CREATOR, which the
         * named companion object provides.
         */
        companion object CREATOR : Parcelable.Creator<Country> {
            override fun createFromParcel(parcel: Parcel): Country {
                return Country(parcel)
            }

            override fun newArray(size: Int): Array<Country?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Experiment has no defaults, so callers must always supply both code and id.
     */
    data class Experiment(val code: String, val id: Long) : Parcelable, Serializable {
        private constructor(parcel: Parcel) : this(
            code = parcel.readString()!!,
            id = parcel.readLong()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(code)
            // The id is written as a 64-bit long and must be read with readLong, not readInt.
            parcel.writeLong(id)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Experiment> {
            override fun createFromParcel(parcel: Parcel): Experiment {
                return Experiment(parcel)
            }

            override fun newArray(size: Int): Array<Experiment?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class SubscribeContact(
        val name: String = "",
        val phone: String = "",
        val email: String = ""
    ) : Parcelable {
        private constructor(parcel: Parcel) : this(
            name = parcel.readString()!!,
            phone = parcel.readString()!!,
            email = parcel.readString()!!
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(name)
            parcel.writeString(phone)
            parcel.writeString(email)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<SubscribeContact> {
            override fun createFromParcel(parcel: Parcel): SubscribeContact {
                return SubscribeContact(parcel)
            }

            override fun newArray(size: Int): Array<SubscribeContact?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class SubscribeShipping(
        val firstName: String = "",
        val secondName: String = "",
        val address: String = "",
        val city: String = "",
        val state: String = "",
        val postCode: String = "",
        val country: Country = Country()
    ) : Parcelable {
        /**
         * The stream order is six strings, then Country's two strings and one int. For example,
         * SubscribeShipping() writes six empty strings, two more empty strings, and 0.
         */
        private constructor(parcel: Parcel) : this(
            firstName = parcel.readString()!!,
            secondName = parcel.readString()!!,
            address = parcel.readString()!!,
            city = parcel.readString()!!,
            state = parcel.readString()!!,
            postCode = parcel.readString()!!,
            country = Country.createFromParcel(parcel)
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(firstName)
            parcel.writeString(secondName)
            parcel.writeString(address)
            parcel.writeString(city)
            parcel.writeString(state)
            parcel.writeString(postCode)
            // Country is written inline with flags 0 and no type header, so the reader must call
            // Country.createFromParcel directly rather than readParcelable.
            country.writeToParcel(parcel, 0)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<SubscribeShipping> {
            override fun createFromParcel(parcel: Parcel): SubscribeShipping {
                return SubscribeShipping(parcel)
            }

            override fun newArray(size: Int): Array<SubscribeShipping?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class SubscribeParams(
        val contact: SubscribeContact = SubscribeContact(),
        val shipping: SubscribeShipping = SubscribeShipping()
    ) : Parcelable {
        /**
         * Contact's three strings come before shipping's fields. Swapping the order here or in
         * writeToParcel would put contact strings into shipping fields.
         */
        private constructor(parcel: Parcel) : this(
            contact = SubscribeContact.createFromParcel(parcel),
            shipping = SubscribeShipping.createFromParcel(parcel)
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            contact.writeToParcel(parcel, 0)
            shipping.writeToParcel(parcel, 0)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<SubscribeParams> {
            override fun createFromParcel(parcel: Parcel): SubscribeParams {
                return SubscribeParams(parcel)
            }

            override fun newArray(size: Int): Array<SubscribeParams?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * UnlockResult implements neither Parcelable nor Serializable, so it can't go into a Bundle or
     * Intent as is.
     */
    data class UnlockResult(val experiment: Experiment)

    /**
     * The errors extend RuntimeException, so they can be thrown without checked declarations.
     * Being sealed, a when over them can be exhaustive. No subclass carries a message or cause.
     */
    sealed class Error : RuntimeException() {
        class BadEmail : Error()
        class BadPhone : Error()
        class CodeNotFound : Error()
        class UserHasRetailSignup : Error()
        class UserIsCustomer : Error()
    }
}
