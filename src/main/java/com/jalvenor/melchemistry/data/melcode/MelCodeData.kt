/*
 * MelCodeData resolves to one of three Parcelable cases: Unknown, an Experiment, or a Reagent
 * carrying a Substance, so it can travel in Android bundles.
 */
package com.jalvenor.melchemistry.data.melcode

import android.os.Parcelable
import com.jalvenor.melchemistry.data.model.reagent.Substance
import kotlinx.android.parcel.Parcelize

sealed class MelCodeData : Parcelable {

    @Parcelize
    class Unknown() : MelCodeData()

    @Parcelize
    data class Experiment(val experiment: com.jalvenor.melchemistry.data.model.experiment.Experiment) : MelCodeData()

    @Parcelize
    data class Reagent(val substance: Substance) : MelCodeData()
}
