/*
 * Handles box-details navigation by launching the ExperimentDetails screen for a chosen
 * experiment, with the intent built by ExperimentDetails.newIntent and started from the fragment's
 * activity.
 */
package com.jalvenor.melchemistry.ui.boxdetails

import android.content.Context
import com.jalvenor.melchemistry.data.model.experiment.Experiment
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.ui.base.mvp.FragmentRouter
import com.jalvenor.melchemistry.ui.experimentdetails.ExperimentDetails

class BoxDetailsRouter(fragment: BaseFragment) : FragmentRouter(fragment), BoxDetails.Router {

    override fun openExperimentDetails(experiment: Experiment) {
        startActivity(ExperimentDetails.newIntent(activity as Context, experiment))
    }
}
