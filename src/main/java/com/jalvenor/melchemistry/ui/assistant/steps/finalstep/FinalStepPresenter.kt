/*
 * Builds the final assistant page on first attach. It shows a star and one detail button for each
 * FinalStep.Detail whose HTML text is non-blank. It then fills a content area chosen from the
 * step's content variant. The html and title helpers map each detail to a step field and a string
 * resource. Both the list and detailTapped use these helpers, so a button's title always matches
 * its page. A retail tap logs analytics and opens the retail page for the assistant's product.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.finalstep

import android.content.res.Resources
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.analytics.Analytic
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.feature.FeatureManager
import com.jalvenor.melchemistry.data.media.VideoManager
import com.jalvenor.melchemistry.data.model.assistant.Assistant
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantFinalStep
import com.jalvenor.melchemistry.data.product.Product
import com.jalvenor.melchemistry.data.retail.RetailManager
import com.jalvenor.melchemistry.ui.experimentdetails.videocollection.VideoCollection
import com.jalvenor.melchemistry.util.kotlin.isNotNullOrBlank
import moxy.InjectViewState

/**
 * The last step: the star, a button for each detail the experiment has, and either its
 * explanation videos or the retail promotion.
 */
@InjectViewState
class FinalStepPresenter(
    resources: Resources,
    analytics: AnalyticManager,
    private val retail: RetailManager,
    private val videos: VideoManager,
    private val features: FeatureManager,
    assistant: Assistant,
    step: AssistantFinalStep
) : FinalStep.Presenter(resources, analytics, assistant, step) {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        view.showStar()
        // Filtering keeps the order of allDetails. For example, a step with only disposal text
        // yields a single Disposal item.
        view.showDetails(FinalStep.allDetails.filter { html(it).isNotNullOrBlank() }.map {
            FinalStep.Item(it, title(it), R.drawable.ic_final_step_detail)
        })

        // Videos passes its items with an analytics tag and the experiment id. RetailPromotion
        // uses the fixed FinalStep URLs, and None adds nothing.
        when (val content = step.content) {
            is AssistantFinalStep.Content.Videos -> view.showVideos(
                VideoCollection.Data(
                    content.items,
                    VideoCollection.AnalyticData(
                        "assistantFinalStepVideo",
                        Analytic.Values().putString("experimentId", assistant.experimentId)
                    )
                )
            )
            AssistantFinalStep.Content.RetailPromotion ->
                view.showRetailPromotion(FinalStep.retailVideoUrl, FinalStep.retailThumbnailUrl)
            AssistantFinalStep.Content.None -> Unit
        }
    }

    override fun detailTapped(detail: FinalStep.Detail) {
        // orEmpty covers a null field, although only details with text appear in the list.
        router.showHtmlDetails(title(detail), html(detail).orEmpty(), assistant.experimentId)
    }

    override fun retailButtonTapped() {
        analytics.event("retailAssistantLearnMoreTapped")
            .putString("experimentId", assistant.experimentId)
            .send()
        router.openRetailLearnMore(Product(assistant.productId))
    }

    /**
     * Each detail maps to exactly one step field. Because this when is an expression, any new
     * Detail value needs a branch here and in title.
     */
    private fun html(detail: FinalStep.Detail): String? = when (detail) {
        FinalStep.Detail.Description -> step.scientificDescription
        FinalStep.Detail.Fact -> step.itIsInteresting
        FinalStep.Detail.FollowUp -> step.followUp
        FinalStep.Detail.Disposal -> step.disposal
    }

    private fun title(detail: FinalStep.Detail): String = resources.getString(
        when (detail) {
            FinalStep.Detail.Description -> R.string.assistant_final_step_description
            FinalStep.Detail.Fact -> R.string.assistant_final_step_fact
            FinalStep.Detail.FollowUp -> R.string.assistant_final_step_follow_up
            FinalStep.Detail.Disposal -> R.string.assistant_final_step_disposal
        }
    )
}
