/*
 * Turns the experiments screen's navigation requests into launches. Experiment details and the
 * retail learn-more screen are started as activities from intents that those screens build. The
 * web learn-more route opens the product's subscription page in a tab through the injected
 * external routing.
 */
package com.jalvenor.melchemistry.ui.experiments

import android.content.Context

import com.jalvenor.melchemistry.data.model.experiment.Experiment
import com.jalvenor.melchemistry.data.product.Product
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.ui.base.mvp.FragmentRouter
import com.jalvenor.melchemistry.ui.experimentdetails.ExperimentDetails
import com.jalvenor.melchemistry.ui.retail.learnmore.RetailLearnMore
import com.jalvenor.melchemistry.ui.routing.ExternalRouting
import com.jalvenor.melchemistry.ui.routing.SiteUrls

class ExperimentsRouter(
    fragment: BaseFragment,
    val externalRouting: ExternalRouting
) : FragmentRouter(fragment), Experiments.Router {

    override fun openExperimentDetails(experiment: Experiment) {
        // Only this route casts the host activity to Context. The other two routes pass the
        // router's context directly.
        startActivity(ExperimentDetails.newIntent(activity as Context, experiment))
    }

    override fun openRetailLearnMore(product: Product) {
        startActivity(RetailLearnMore.newIntent(context, product))
    }

    override fun openWebLearnMore(product: Product) {
        // The URL depends only on the product.
        val url = SiteUrls.subscription(product)
        externalRouting.openUrlInTab(context, url)
    }
}
