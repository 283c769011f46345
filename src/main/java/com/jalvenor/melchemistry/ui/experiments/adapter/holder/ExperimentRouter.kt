/*
 * Turns the experiment cell's navigation request into an activity start. It builds the intent from
 * AssistantModule and starts it through the base ActivityRouter.
 */
package com.jalvenor.melchemistry.ui.experiments.adapter.holder

import com.jalvenor.melchemistry.data.model.experiment.Experiment
import com.jalvenor.melchemistry.ui.assistant.AssistantModule
import com.jalvenor.melchemistry.ui.base.activity.BaseActivity
import com.jalvenor.melchemistry.ui.base.mvp.ActivityRouter
import com.jalvenor.melchemistry.ui.experiments.adapter.holder.ExperimentModule.Router

class ExperimentRouter(activity: BaseActivity) : ActivityRouter(activity), Router {

    /**
     * The whole experiment is handed to the assistant intent builder, with the router's activity
     * as the context.
     */
    override fun openAssistant(experiment: Experiment) {
        startActivity(AssistantModule.newIntent(activity, experiment))
    }
}
