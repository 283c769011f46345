/*
 * Gathers the final step's contract in one object: view commands, router actions, the presenter
 * base, a fragment factory, the detail kinds with their parcelable list items, and the retail
 * promotion media URLs. Every view method uses AddToEndSingleStrategy, so a view that reattaches
 * gets only the latest call of each method. Each item the view shows carries a Detail, and the
 * presenter gets that Detail back through detailTapped.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.finalstep

import android.content.res.Resources
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

import androidx.fragment.app.Fragment

import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.model.assistant.Assistant
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantFinalStep
import com.jalvenor.melchemistry.data.product.Product
import com.jalvenor.melchemistry.ui.assistant.steps.BaseStep
import com.jalvenor.melchemistry.ui.base.mvp.Mvp
import com.jalvenor.melchemistry.ui.experimentdetails.videocollection.VideoCollection

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

object FinalStep {

    /**
     * Holds every Detail value in declaration order.
     */
    val allDetails = listOf(
        Detail.Description,
        Detail.Fact,
        Detail.FollowUp,
        Detail.Disposal
    )

    interface View : Mvp.View {

        @StateStrategyType(AddToEndSingleStrategy::class)
        fun showStar()

        @StateStrategyType(AddToEndSingleStrategy::class)
        fun showVideos(data: VideoCollection.Data)

        @StateStrategyType(AddToEndSingleStrategy::class)
        fun showRetailPromotion(videoUrl: String, thumbnailUrl: String)

        @StateStrategyType(AddToEndSingleStrategy::class)
        fun showDetails(details: List<Item>)
    }

    interface Router : Mvp.Router {

        fun showHtmlDetails(title: String, html: String, experimentId: Long)

        fun openRetailLearnMore(product: Product)
    }

    interface RouterProvider : Mvp.RouterProvider<Router>

    interface ViewPresenter : Mvp.ViewPresenter<View>, BaseStep.ViewPresenter {
        fun detailTapped(detail: Detail)
        fun retailButtonTapped()
    }

    /**
     * Fixes BaseStep.Presenter's type parameters to this step's view, router and
     * AssistantFinalStep, while concrete presenters still implement the ViewPresenter callbacks.
     */
    abstract class Presenter(
        resources: Resources,
        analytics: AnalyticManager,
        assistant: Assistant,
        step: AssistantFinalStep
    ) :
        BaseStep.Presenter<View, Router, AssistantFinalStep>(resources, analytics, assistant, step),
        ViewPresenter

    /**
     * Assistant and step are stored as parcelables under these keys, so whatever reads the
     * arguments must use the same strings.
     */
    fun newFragment(assistant: Assistant, step: AssistantFinalStep): Fragment =
        FinalStepFragment().apply {
            arguments = Bundle().apply {
                putParcelable("com.jalvenor.ASSISTANT", assistant)
                putParcelable("com.jalvenor.ASSISTANT_STEP", step)
            }
        }

    enum class Detail { Description, Fact, FollowUp, Disposal }

    data class Item(
        val detail: Detail,
        val title: String,
        val iconResourceId: Int
    ) : Parcelable {

        /**
         * Reads the fields in the order writeToParcel writes them: detail name, title, icon id. An
         * unknown name makes valueOf throw, and a null string makes !! throw.
         */
        constructor(source: Parcel) :
            this(
                Detail.valueOf(source.readString()!!),
                source.readString()!!,
                source.readInt()
            )

        override fun describeContents() = 0

        /**
         * Example: Item(Fact, "Fun fact", 7) is written as "Fact", "Fun fact", 7, and the
         * constructor above rebuilds the same item from those values.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            with(dest) {
                writeString(detail.name)
                writeString(title)
                writeInt(iconResourceId)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Item> = object : Parcelable.Creator<Item> {
                override fun createFromParcel(source: Parcel): Item = Item(source)
                override fun newArray(size: Int): Array<Item?> = arrayOfNulls(size)
            }
        }
    }

    const val retailThumbnailUrl = "https://media.example/video/upload/v1570710415/" +
        "app/retail/retail_assistant_video.jpg"

    const val retailVideoUrl = "https://media.example/video/upload/v1570710415/" +
        "app/retail/retail_assistant_video.mp4"
}
