/*
 * Ends the bottom-sheet activity hosting the fragment with RESULT_OK. It puts either the chosen
 * subproduct under "type" or true under "signIn" into the result intent. The two extras are never
 * set together.
 */
package com.jalvenor.melchemistry.ui.experimentdetails.selectvariant

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import com.jalvenor.melchemistry.data.model.experiment.Experiment
import com.jalvenor.melchemistry.ui.base.bottomsheet.BottomSheetActivity
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.ui.base.mvp.FragmentRouter

class ExperimentDetailSelectVariantRouter(fragment: BaseFragment) :
    FragmentRouter(fragment),
    ExperimentDetailSelectVariant.Router {

    override fun finishWithVariant(type: Experiment.Subproduct) {
        val intent = Intent()

        // The cast picks the Parcelable overload of putExtra, and it throws if the subproduct is
        // not Parcelable.
        intent.putExtra("type", type as Parcelable)

        // The result is set before close so that it is already in place when the activity
        // finishes.
        activity.setResult(Activity.RESULT_OK, intent)

        (activity as BottomSheetActivity).close()
    }

    override fun finishWithSignIn() {
        val intent = Intent()

        intent.putExtra("signIn", true)

        activity.setResult(Activity.RESULT_OK, intent)

        (activity as BottomSheetActivity).close()
    }
}
