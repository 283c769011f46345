/*
 * Holds one substance record that Gson builds from JSON and that Android components pass to each
 * other as a Parcelable. Each @Expose/@SerializedName pair links a JSON key to a property; orderId
 * and titlePreparedForSearch have neither. writeToParcel and CREATOR must agree field by field,
 * with list sizes and a null flag written before the values they describe. The search form of the
 * title is computed on first use and cached.
 */
package com.jalvenor.melchemistry.data.model.reagent

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvenor.melchemistry.util.StringUtil

/**
 * Every parameter has a default, so an empty Substance can be built with no arguments, and the
 * lists start empty rather than null.
 */
data class Substance(
    var orderId: Int = 0,

    @Expose @SerializedName("id")var id: Long = 0,
    @Expose @SerializedName("reagents")var reagentIds: List<String> = listOf(),
    @Expose @SerializedName("name")var name: String? = null,
    @Expose @SerializedName("title")var title: String = "",
    var titlePreparedForSearch: String? = null,
    @Expose @SerializedName("description")var description: String? = null,
    @Expose @SerializedName("molecular_formula")var molecularFormula: String? = null,
    @Expose @SerializedName("other_names")var otherNames: String? = null,
    @Expose @SerializedName("label_color")var labelColor: String? = null,
    @Expose @SerializedName("wiki_url")var wikiUrl: String? = null,
    @Expose @SerializedName("chemspider_id")var chemspiderId: String? = null,
    @Expose @SerializedName("cas_number")var casNumber: String? = null,
    @Expose @SerializedName("msds_links")var msdsLinks: String? = null,
    @Expose @SerializedName("hazard_statements")var hazardStatements: List<Statement> = listOf(),
    @Expose @SerializedName("precautionary_statements")var precautionaryStatements: List<Statement> = listOf(),
    @Expose @SerializedName("structure_3d_ball_and_stick_video")
    var structure3dBallAndStickVideo: String? = null,
    @Expose @SerializedName("structure_3d_space_filling_video")
    var structure3dSpaceFillingVideo: String? = null,
    @Expose @SerializedName("structure_3d_chemical_formula_image")
    var structure3dChemicalFormulaImage: String? = null,
    @Expose @SerializedName("structure_3d_thumbnail")
    var structure3dThumbnail: String? = null,
    @Expose @SerializedName("structure_3d_icon")var structure3dIcon: String? = null,
    @Expose @SerializedName("has_vr")var isHasVr: Boolean = false,
    @Expose @SerializedName("is_hidden") var isHidden: Boolean = false,
    @Expose @SerializedName("reference_substance_id") var referenceSubstanceId: Long? = null
) : Parcelable {
    // Computes the search form of title only while the cache is null, so later calls cost nothing;
    // once set, the cached value stays even if title changes later, and copy() carries it over.
    fun prepareForSearchOnce() {
        if (titlePreparedForSearch == null) {
            titlePreparedForSearch = StringUtil.prepareForSearch(title)
        }
    }

    override fun describeContents() = 0

    // The order of these writes is the parcel layout; adding, removing or moving a field here
    // needs the same change at the same position in createFromParcel, or every later read is
    // shifted.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(orderId)
        parcel.writeLong(id)
        parcel.writeStringList(reagentIds)
        parcel.writeString(name)
        parcel.writeString(title)
        parcel.writeString(titlePreparedForSearch)
        parcel.writeString(description)
        parcel.writeString(molecularFormula)
        parcel.writeString(otherNames)
        parcel.writeString(labelColor)
        parcel.writeString(wikiUrl)
        parcel.writeString(chemspiderId)
        parcel.writeString(casNumber)
        parcel.writeString(msdsLinks)
        // Each statement list is written as its size followed by that many entries, and each entry
        // is written by Statement itself.
        parcel.writeInt(hazardStatements.size)
        for (statement in hazardStatements) {
            statement.writeToParcel(parcel, 0)
        }
        parcel.writeInt(precautionaryStatements.size)
        for (statement in precautionaryStatements) {
            statement.writeToParcel(parcel, 0)
        }
        parcel.writeString(structure3dBallAndStickVideo)
        parcel.writeString(structure3dSpaceFillingVideo)
        parcel.writeString(structure3dChemicalFormulaImage)
        parcel.writeString(structure3dThumbnail)
        parcel.writeString(structure3dIcon)
        // Booleans are stored as ints, 1 or 0, and read back as value != 0.
        parcel.writeInt(if (isHasVr) 1 else 0)
        parcel.writeInt(if (isHidden) 1 else 0)
        // Copying the var into a local lets the null check smart-cast it to Long; a present id is
        // written as flag 1 then the long, while null writes only the flag 0.
        val referenceSubstanceId = this.referenceSubstanceId
        if (referenceSubstanceId != null) {
            parcel.writeInt(1)
            parcel.writeLong(referenceSubstanceId)
        } else {
            parcel.writeInt(0)
        }
    }

    companion object {
        const val KEY = "com.jalvenor.SUBSTANCE"

        @JvmField val CREATOR: Parcelable.Creator<Substance> = object : Parcelable.Creator<Substance> {
            // Values are passed to the constructor by position, in exactly the order writeToParcel
            // wrote them.
            override fun createFromParcel(source: Parcel) = Substance(
                source.readInt(),
                source.readLong(),
                source.createStringArrayList(),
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
                (1..source.readInt()).map {
                    // The range runs from 1 to the stored count, so a count of 0 gives the empty
                    // range 1..0 and an empty list, while a count of 2 reads two statements in a
                    // row.
                    Statement.CREATOR.createFromParcel(source)
                }.toList(),
                (1..source.readInt()).map {
                    Statement.CREATOR.createFromParcel(source)
                }.toList(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readInt() != 0,
                source.readInt() != 0,
                if (source.readInt() != 0) source.readLong() else null
            )

            // Returns an array of the requested size with every slot null.
            override fun newArray(size: Int) = arrayOfNulls<Substance>(size)
        }
    }
}
