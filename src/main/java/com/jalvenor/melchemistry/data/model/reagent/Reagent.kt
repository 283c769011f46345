/*
 * Describes one reagent read from JSON and is parcelled through @Parcelize, which generates the
 * parcel code from every constructor property, including orderId and description.
 */
package com.jalvenor.melchemistry.data.model.reagent

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Reagent(

    var orderId: Int = 0,

    @SerializedName("id")
    @Expose
    var id: Int = 0,

    @SerializedName("title")
    @Expose
    var title: String = "",

    @SerializedName("common_name")
    @Expose
    var commonName: String? = null,

    @SerializedName("substance")
    @Expose
    var substanceId: Long = 0L,

    @SerializedName("mel_code")
    @Expose
    var melCode: Int = 0,

    @SerializedName("bottle_photo")
    @Expose
    var bottlePhoto: String? = null,

    @SerializedName("reagent_photo")
    @Expose
    var reagentPhoto: String? = null,

    @SerializedName("concentration")
    @Expose
    var concentration: String? = null,

    @SerializedName("molecular_structure")
    @Expose
    var molecularStructure: String? = null,

    var description: String? = null

) : Parcelable {

    companion object {
        /**
         * Compile-time constant, reachable as Reagent.KEY without an instance.
         */
        const val KEY = "com.jalvenor.Reagent"
    }
}
