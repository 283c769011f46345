package com.jalvenor.melchemistry.data.model.reagent

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Both parameters have defaults, giving Gson a no-argument constructor, so a missing code or title
 * stays "".
 */
@Parcelize
data class Statement(
    @SerializedName("code")
    @Expose
    var code: String = "",
    @SerializedName("title")
    @Expose
    var title: String = ""
) : Parcelable
