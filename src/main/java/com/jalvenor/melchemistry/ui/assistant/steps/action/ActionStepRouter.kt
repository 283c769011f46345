/*
 * Opens the troubleshooting screen for a step as a new activity, started through the
 * FragmentRouter base from the fragment it was given.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.action

import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantStepTroubleshooting
import com.jalvenor.melchemistry.ui.assistant.troubleshooting.Troubleshooting
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.ui.base.mvp.FragmentRouter

class ActionStepRouter(fragment: BaseFragment) : FragmentRouter(fragment), ActionStep.Router {
    override fun showTroubleshooting(
        productId: String,
        experimentId: Long,
        experimentTitle: String,
        stepNumber: Int,
        stepOrderId: Int,
        troubleshooting: AssistantStepTroubleshooting
    ) {
        // The five identifying values are passed in the order the StepInfo constructor takes them,
        // while the troubleshooting data goes separately into the intent.
        val stepInfo = Troubleshooting.StepInfo(
            productId,
            experimentId,
            experimentTitle,
            stepNumber,
            stepOrderId
        )
        startActivity(Troubleshooting.newIntent(context, stepInfo, troubleshooting))
    }
}
