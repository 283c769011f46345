/*
 * Narrows a stream of experiment lists for the "My" screen by adding two list filters after the
 * ones BaseExperimentsFilter applies. Each emitted list passes the base filter, then keeps only
 * experiments whose product is active, then only those with a state.
 */
package com.jalvenor.melchemistry.ui.my

import com.jalvenor.melchemistry.data.auth.Profile
import com.jalvenor.melchemistry.data.product.Product
import com.jalvenor.melchemistry.ui.experiments.BaseExperimentsFilter
import com.jalvenor.melchemistry.ui.experiments.Experiments
import io.reactivex.Flowable

/**
 * Overriding options with the narrower Options type lets this class read activeProductsProvider,
 * while the base class still gets the released and assistant settings.
 */
class MyFilter(
    override val options: Options
) : BaseExperimentsFilter(options) {
    lateinit var profile: Profile

    class Options(
        val activeProductsProvider: () -> List<Product>,
        showOnlyReleasedProvider: () -> Boolean,
        showOnlyExperimentsWithAssistant: Boolean
    ) : BaseExperimentsFilter.Options(showOnlyReleasedProvider, showOnlyExperimentsWithAssistant)

    /**
     * Order matters only for cost: the base filter runs first, so the later lambdas see fewer
     * items, and the result is the same in any order.
     */
    override fun filter(items: Flowable<List<Experiments.ExperimentModel>>): Flowable<List<Experiments.ExperimentModel>> {
        return super.filter(items)
                .map(::filterByActiveProducts)
                .map(::filterByProfile)
    }

    fun filterByActiveProducts(items: List<Experiments.ExperimentModel>): List<Experiments.ExperimentModel> {
        // The provider runs once per emitted list, not once per item, so a change in active
        // products shows up on the next emission. For example, with active products [A, B], models
        // for A and C leave just the A one.
        val activeProducts = options.activeProductsProvider()
        val activeProductsFilter: (Experiments.ExperimentModel) -> Boolean =
                { model -> activeProducts.contains(model.experiment.product) }
        return items.filter(activeProductsFilter)
    }

    // Keeps only experiments that have a state
    fun filterByProfile(items: List<Experiments.ExperimentModel>): List<Experiments.ExperimentModel> {
        val filter: (Experiments.ExperimentModel) -> Boolean = { model -> model.state != null }
        return items.filter(filter)
    }
}
