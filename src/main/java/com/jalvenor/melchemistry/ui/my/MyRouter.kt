/*
 * Sends the user to other screens from the My screen. Experiment details and photo rating each
 * start a new activity from an Intent. News does not start an activity; it switches the host
 * activity's tab.
 */
package com.jalvenor.melchemistry.ui.my

import com.jalvenor.melchemistry.data.model.experiment.Experiment
import com.jalvenor.melchemistry.ui.Main
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.ui.base.mvp.FragmentRouter
import com.jalvenor.melchemistry.ui.experimentdetails.ExperimentDetails
import com.jalvenor.melchemistry.ui.photo.rate.PhotoRate
import com.jalvenor.melchemistry.ui.routing.ExternalRouting

class MyRouter constructor(fragment: BaseFragment, val externalRouting: ExternalRouting) : FragmentRouter(fragment), My.Router {

    override fun openExperimentDetails(experiment: Experiment) {
        startActivity(ExperimentDetails.newIntent(activity, experiment))
    }

    override fun openRatePhoto() {
        startActivity(PhotoRate.newIntent(context))
    }

    /**
     * Requires the host activity to implement Main.InputProvider; otherwise the cast throws
     * ClassCastException.
     */
    override fun openNews() {
        (activity as Main.InputProvider).provideInput().selectTab(Main.Tab.News)
    }

}
