/*
 * Narrows a stream of experiment lists to those fitting the options. filter runs the base filter
 * first and then keeps only the experiments whose product equals options.product. filterByGroups
 * works on a list directly: it collapses experiments that share a subproduct group into one
 * representative each. It reads profile, so profile must be assigned before filterByGroups runs.
 */
package com.jalvenor.melchemistry.ui.experiments

import com.jalvenor.melchemistry.data.auth.Profile
import com.jalvenor.melchemistry.data.model.experiment.Experiment
import com.jalvenor.melchemistry.data.product.Product
import com.jalvenor.melchemistry.ui.experiments.Experiments.ExperimentModel

import io.reactivex.Flowable

class ExperimentsFilter(override val options: Options) : BaseExperimentsFilter(options) {
    lateinit var profile: Profile

    override fun filter(upstream: Flowable<List<ExperimentModel>>): Flowable<List<ExperimentModel>> {
        return super.filter(upstream)
            .map(this::filterByProduct)
    }

    fun filterByProduct(list: List<ExperimentModel>): List<ExperimentModel> {
        // The match uses ==, so it depends on Product's equals; a list with no matching product
        // gives an empty list.
        return list.asSequence().filter { it.experiment.product == options.product }
            .toList()
    }

    // Keeps one experiment per group: one with an active timer, then one with a state,
    // then the first matching the profile's subproducts in order, then a Pro one, else the first.
    fun filterByGroups(list: List<ExperimentModel>): List<ExperimentModel> {
        // The grouping key is subproductGroupId, or the experiment id as text when the group id is
        // null or empty, so ungrouped experiments form groups of one; for example, id 42 with no
        // group gets key "42".
        return list.asSequence()
            .groupBy { it.experiment.subproductGroupId.orEmpty().ifEmpty { it.experiment.id.toString() } }
            .asIterable()
            .map { g ->
                when {
                    // Groups of one return at once, without reading profile.
                    g.value.size == 1 -> g.value.first()
                    g.value.isEmpty() -> throw IllegalArgumentException()
                    else -> g.value.find { e -> e.activeTimerId != null }
                        ?: g.value.find { e -> e.state != null }
                        ?: run {
                            // Reached only for groups of two or more where no member has a timer
                            // or state, and here the lateinit profile is read. Example: group [A
                            // basic, B Pro] and profile order [B's subproduct, A's] picks B.
                            val ordered = profile.subproductsForProduct(options.product.id)
                            ordered.asSequence()
                                .map { s -> g.value.find { it.experiment.subproduct == s } }
                                .firstOrNull { it != null }
                        }
                        ?: g.value.find { e -> e.experiment.subproduct.type == Experiment.SubproductType.Pro }
                        ?: g.value.first()
                }
            }
            .filterNotNull()
    }

    class Options(showOnlyReleasedProvider: () -> Boolean, showOnlyExperimentsWithAssistant: Boolean, val product: Product) :
        BaseExperimentsFilter.Options(showOnlyReleasedProvider, showOnlyExperimentsWithAssistant)
}
