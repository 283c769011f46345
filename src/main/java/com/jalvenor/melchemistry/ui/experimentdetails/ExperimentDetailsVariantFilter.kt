package com.jalvenor.melchemistry.ui.experimentdetails

import com.jalvenor.melchemistry.data.auth.Profile
import com.jalvenor.melchemistry.data.model.assistant.AssistantState
import com.jalvenor.melchemistry.data.model.experiment.Experiment
import com.jalvenor.melchemistry.data.product.Product

/**
 * Picks the experiment variants to show: those with an active assistant timer,
 * otherwise those already present in the profile, otherwise those whose subproduct
 * the profile has for the product, otherwise all of them.
 */
class ExperimentDetailsVariantFilter {

    data class ExperimentWithState(val experiment: Experiment, val state: AssistantState?)

    fun filter(
        experimentsWithStates: List<ExperimentWithState>,
        profile: Profile,
        product: Product
    ): List<Experiment> {
        /**
         * A variant with an active timer wins outright: only those variants are returned, and the
         * later rules are skipped.
         */
        experimentsWithStates
            .filter { it.state?.activeTimerId != null }
            .map { it.experiment }
            .takeIf { it.isNotEmpty() }
            ?.let { return it }

        val experiments = experimentsWithStates
            .map { it.experiment }

        /**
         * Next, keep only variants whose id is already among the profile's experiments.
         */
        experiments
            .filter { experiment -> profile.experiments.any { it.id == experiment.id } }
            .takeIf { it.isNotEmpty() }
            ?.let { return it }

        val subproducts = profile.subproductsForProduct(product.id)
        /**
         * Last, match on subproduct. If nothing matches, all variants are returned, so an empty
         * input gives an empty list.
         */
        return experiments
            .filter { x -> subproducts.any { it == x.subproduct } }
            .takeIf { it.isNotEmpty() }
            ?: experiments
    }
}
