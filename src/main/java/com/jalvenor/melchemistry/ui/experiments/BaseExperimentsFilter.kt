/*
 * Filters, searches and orders a reactive stream of experiment lists. Each emitted list passes
 * through filter, then search, then sort, each a Flowable map that subclasses can override. The
 * mutable lastSearchQuery is read as each list arrives, so a changed query applies from the next
 * emission.
 */
package com.jalvenor.melchemistry.ui.experiments

import com.jalvenor.melchemistry.data.model.experiment.hasAssistant
import com.jalvenor.melchemistry.ui.experiments.Experiments.ExperimentModel
import com.jalvenor.melchemistry.ui.experiments.Experiments.RetailState
import io.reactivex.Flowable

open class BaseExperimentsFilter(open val options: Options) {
    /**
     * Null or blank disables searching; the query is matched as given, with no case folding here.
     */
    var lastSearchQuery: String? = null

    fun filterAndSort(items: Flowable<List<ExperimentModel>>): Flowable<List<ExperimentModel>> =
            sort(search(filter(items)))

    protected open fun filter(items: Flowable<List<ExperimentModel>>): Flowable<List<ExperimentModel>> = items
        .map(::filterExperimentsByRetail)
        .map(::filterByAssistant)
        .map(::filterByReleased)

    protected open fun search(items: Flowable<List<ExperimentModel>>): Flowable<List<ExperimentModel>> = items
        .map(::filterExperimentsBySearchQuery)

    protected open fun sort(items: Flowable<List<ExperimentModel>>): Flowable<List<ExperimentModel>> = items.map(::sort)

    private fun filterByReleased(items: List<ExperimentModel>): List<ExperimentModel> {
        // The provider is called on every emission, so this option can change without building a
        // new filter.
        if (!options.showOnlyReleasedProvider()) {
            return items
        }
        // Comparing with true makes a null isReleased count as unreleased.
        return items.filter { it.experiment.isReleased == true }
    }

    private fun filterExperimentsByRetail(items: List<ExperimentModel>): List<ExperimentModel> {
        // Only None and Unlocked items survive, so the sort's Unlocked-first rule separates just
        // these two states.
        return items.filter { item ->
            item.retailState == RetailState.None || item.retailState == RetailState.Unlocked
        }
    }

    private fun filterExperimentsBySearchQuery(items: List<ExperimentModel>): List<ExperimentModel> {
        val query = lastSearchQuery ?: return items
        if (query.isBlank()) {
            return items
        }
        return items.filter {
            // A missing prepared field becomes an empty string, which cannot contain the non-blank
            // query checked above.
            val matchTitle = (it.experiment.titlePreparedForSearch ?: "").contains(query)
            val matchSubTitle = (it.experiment.shortDescriptionPreparedForSearch ?: "").contains(query)
            val matchBoxTitle = it.boxes.any {
                val boxTitle = it.titlePreparedForSearch ?: ""
                boxTitle.contains(query)
            }
            matchTitle || matchSubTitle || matchBoxTitle
        }
    }

    private fun filterByAssistant(items: List<ExperimentModel>): List<ExperimentModel> {
        if (!options.showOnlyExperimentsWithAssistant) {
            return items
        }
        return items.filter {
            it.experiment.hasAssistant
        }

    }

    private fun sort(items: List<ExperimentModel>): List<ExperimentModel> {
        // Unlocked first, then profile index (nulls last), order and order within box (nulls first), then id
        val comparator = compareBy<ExperimentModel> { if (it.retailState == RetailState.Unlocked) 0 else 1 } then
                compareBy(nullsLast(naturalOrder())) { model: ExperimentModel -> model.profileIndex } then
                compareBy(nullsFirst(naturalOrder())) { model: ExperimentModel -> model.experiment.order } then
                compareBy(nullsFirst(naturalOrder())) { model: ExperimentModel -> model.experiment.orderWithinBox } then
                // Id breaks remaining ties; sortedWith is stable, so equal keys keep their input
                // order.
                compareBy { model: ExperimentModel -> model.experiment.id }
        return items.sortedWith(comparator)
    }

    open class Options(
            val showOnlyReleasedProvider: () -> Boolean,
            val showOnlyExperimentsWithAssistant: Boolean
    )
}
