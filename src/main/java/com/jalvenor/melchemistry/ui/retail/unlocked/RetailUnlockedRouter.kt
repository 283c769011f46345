/*
 * Carries out the screen's navigation by closing the host bottom-sheet activity, and for
 * startExperiment it hands an assistant launch to close as a callback.
 */
package com.jalvenor.melchemistry.ui.retail.unlocked

import com.jalvenor.melchemistry.data.model.experiment.Experiment
import com.jalvenor.melchemistry.ui.assistant.AssistantModule
import com.jalvenor.melchemistry.ui.base.bottomsheet.BottomSheetActivity
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.ui.base.mvp.FragmentRouter

class RetailUnlockedRouter(
    fragment: BaseFragment
) : FragmentRouter(fragment), RetailUnlocked.Router {

    /**
     * Both methods cast the host activity to BottomSheetActivity, so this router throws a
     * ClassCastException under any other activity.
     */
    override fun close() = (activity as BottomSheetActivity).close()

    override fun startExperiment(experiment: Experiment) {
        val intent = AssistantModule.newIntent(context, experiment)
        (activity as BottomSheetActivity).close { startActivity(intent) }
    }

}
