/*
 * Hosts the subproduct picker in a default bottom-sheet popup. It takes the types array and the
 * sign-in flag from its launch intent and rebuilds them as fragment arguments.
 */
package com.jalvenor.melchemistry.ui.experimentdetails.selectvariant

import androidx.fragment.app.Fragment
import com.jalvenor.melchemistry.data.model.experiment.Experiment
import com.jalvenor.melchemistry.ui.base.bottomsheet.BottomSheetActivity
import com.jalvenor.melchemistry.ui.base.bottomsheet.BottomSheets

class ExperimentDetailSelectVariantActivity : BottomSheetActivity() {

    override fun provideOptions(): BottomSheetActivity.Options {
        return BottomSheets.defaultPopup
    }

    override fun provideFragment(): Fragment {
        // Launching without the types extra fails here with IllegalArgumentException, since the
        // screen cannot work without the types.
        val types = intent.getParcelableArrayExtra(ExperimentDetailSelectVariant.KEY_TYPES)
                ?: throw IllegalArgumentException()

        val addSignIn = intent.getBooleanExtra(ExperimentDetailSelectVariant.KEY_ADD_SIGN_IN, false)

        // getParcelableArrayExtra returns a plain Parcelable array, so each element is cast back
        // before the typed array is built.
        return ExperimentDetailSelectVariant.newFragment(
                types.map { type -> type as Experiment.Subproduct }.toTypedArray(), addSignIn)
    }
}
