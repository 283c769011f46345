/*
 * Builds the screen's item list once, when the first view attaches. The list holds the given
 * subproducts sorted by type, each formatted into an icon and title, plus a sign-in entry when
 * addSignIn is set. It turns a tapped item into the matching router call.
 */
package com.jalvenor.melchemistry.ui.experimentdetails.selectvariant

import android.content.res.Resources
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.model.experiment.Experiment
import com.jalvenor.melchemistry.ui.common.SubproductFormatter
import moxy.InjectViewState

@InjectViewState
class ExperimentDetailSelectVariantPresenter(
    resources: Resources,
    analytics: AnalyticManager,
    val types: List<Experiment.Subproduct>,
    val addSignIn: Boolean
) : ExperimentDetailSelectVariant.Presenter(resources, analytics) {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // sortedBy is stable, so subproducts of the same type keep their incoming order. For
        // example, the order [Retail, Lite, Pro] becomes [Lite, Pro, Retail].
        val variants = types
                .sortedBy {
                    // display order: Lite, Pro, Retail
                    when (it.type) {
                        Experiment.SubproductType.Lite -> 0
                        Experiment.SubproductType.Pro -> 1
                        Experiment.SubproductType.Retail -> 2
                    }
                }
                .map { type ->
                    val f = SubproductFormatter.format(resources, type)

                    ExperimentDetailSelectVariant.Item.Variant(f.iconId, f.title, type)
                }

        // The sign-in entry, when present, always comes last, so in the fragment it is the row
        // whose delimiter is hidden.
        val items = variants + if (addSignIn) {
            listOf(ExperimentDetailSelectVariant.Item.SignIn)
        } else {
            emptyList()
        }

        view.showItems(items)
    }

    override fun itemSelected(item: ExperimentDetailSelectVariant.Item) {
        when (item) {
            is ExperimentDetailSelectVariant.Item.Variant -> router.finishWithVariant(item.type)
            // SignIn is matched by equality rather than a type check, and it needs no data because
            // the router only reports a flag.
            ExperimentDetailSelectVariant.Item.SignIn -> router.finishWithSignIn()
        }
    }
}
