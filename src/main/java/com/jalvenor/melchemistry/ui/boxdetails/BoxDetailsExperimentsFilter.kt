/*
 * Narrows experiment lists to a single box. The base filter runs first, and then only experiments
 * whose boxIds contain options.boxId are kept. Options adds boxId to the base options.
 */
package com.jalvenor.melchemistry.ui.boxdetails

import com.jalvenor.melchemistry.ui.experiments.BaseExperimentsFilter
import com.jalvenor.melchemistry.ui.experiments.Experiments
import io.reactivex.Flowable

class BoxDetailsExperimentsFilter(
    override val options: Options
) : BaseExperimentsFilter(options) {

    class Options(
        showOnlyReleasedProvider: () -> Boolean,
        showOnlyExperimentsWithAssistant: Boolean,
        val boxId: Long
    ) : BaseExperimentsFilter.Options(showOnlyReleasedProvider, showOnlyExperimentsWithAssistant)

    override fun filter(
        items: Flowable<List<Experiments.ExperimentModel>>
    ) = super.filter(items).map(this::filterByBox)

    /**
     * An experiment that belongs to several boxes passes if any of its ids matches. Empty input
     * gives an empty ArrayList.
     */
    private fun filterByBox(items: List<Experiments.ExperimentModel>): List<Experiments.ExperimentModel> =
        items.filterTo(ArrayList()) { it.experiment.boxIds.contains(options.boxId) }
}
