/*
 * Holds the learn-more screen's contract and fixed content: the navigation, presenter and view
 * interfaces, the video and thumbnail addresses, the set and review lists, and the intent factory.
 * newIntent builds the launch intent with an optional product under KEY_PRODUCT. The activity
 * copies that product into fragment arguments under the same key. Presenter binds this View and
 * Router to the shared Mvp base. Each View method is marked AddToEndSingleStrategy, so its
 * generated state replays only the latest call to a reattached view.
 */
package com.jalvenor.melchemistry.ui.retail.learnmore

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import androidx.annotation.StringRes
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.product.Product
import com.jalvenor.melchemistry.ui.base.mvp.Mvp
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

object RetailLearnMore {

    /**
     * These two addresses are passed together through View.showVideo, and the generated state
     * replays them as one pair.
     */
    const val videoUrl = "https://assets.example/video/upload/v1570701135/app/retail/retail_learn_more_video.mp4"
    const val thumbnailUrl = "https://assets.example/video/upload/v1570701135/app/retail/retail_learn_more_video.jpg"

    /**
     * The same key is used for the Intent extra in newIntent and for the fragment argument in
     * RetailLearnMoreActivity, so renaming it must keep both sides equal.
     */
    const val KEY_PRODUCT = "product"

    interface Router : Mvp.Router {
        fun openRetailSubscribe()
        /**
         * The product is nullable here, matching newIntent, which omits the extra when there is no
         * product.
         */
        fun openWebSubscribe(product: Product?)
    }

    /**
     * A screen's host supplies its Router through this typed provider.
     */
    interface RouterProvider : Mvp.RouterProvider<Router>

    interface ViewPresenter : Mvp.ViewPresenter<View> {
        fun boxesCarouselScrolled()
        fun reviewsCarouselScrolled()
        fun reviewsAppeared()
        fun descriptionExpanded()
        fun whatsInKitAppeared()
        fun scrolledToBottom()
        /**
         * Both arguments are percentages describing where the content's top and bottom edges sit
         * when subscribe is tapped.
         */
        fun subscribeTapped(contentTopEdgePercent: Int, contentBottomEdgePercent: Int)
    }

    /**
     * Subclasses must implement every ViewPresenter callback, while resources and analytics go
     * straight to the shared Mvp.Presenter base.
     */
    abstract class Presenter(resources: Resources, analytics: AnalyticManager) :
        Mvp.Presenter<View, Router>(resources, analytics), ViewPresenter

    /**
     * Changing a method's strategy changes what a view sees after reattaching, because the
     * generated state replays commands according to that annotation.
     */
    interface View : Mvp.View {
        @StateStrategyType(AddToEndSingleStrategy::class)
        fun showVideo(videoUrl: String, thumbnailUrl: String)

        @StateStrategyType(AddToEndSingleStrategy::class)
        fun showPrice(price: String)
    }

    /**
     * titleId is nullable because one entry, the Other-type set, has no title, and any renderer
     * must handle that null. textId is always present.
     */
    data class Set(
        val imageUrl: String,
        val type: SetType,
        @StringRes
        val titleId: Int?,
        @StringRes
        val textId: Int
    )

    data class Comment(
        val imageUrl: String,
        val title: String,
        val text: String
    )

    /**
     * Starter marks the first set, Normal the monthly sets and Other the closing entry, so code
     * can style each kind differently.
     */
    enum class SetType {
        Starter,
        Normal,
        Other
    }

    /**
     * Nine entries in order: one Starter, seven Normal sets paired with month strings two through
     * eight, and a final Other entry with a null title.
     */
    val sets = listOf(
        Set(
            "https://assets.example/image/upload/v1590736783/app/retail/sets/starter_v2.png",
            SetType.Starter,
            R.string.retail_learn_more_set_month_1,
            R.string.retail_learn_more_set_1
        ),
        Set(
            "https://assets.example/image/upload/v1572328516/app/retail/sets/tinlead_v_2_en_us_set_photo_original.png",
            SetType.Normal,
            R.string.retail_learn_more_set_month_2,
            R.string.retail_learn_more_set_2
        ),
        Set(
            "https://assets.example/image/upload/v1572328516/app/retail/sets/burn_en_us_set_photo_original.png",
            SetType.Normal,
            R.string.retail_learn_more_set_month_3,
            R.string.retail_learn_more_set_3
        ),
        Set(
            "https://assets.example/image/upload/v1572328516/app/retail/sets/colors_v_2_en_us_set_photo_original.png",
            SetType.Normal,
            R.string.retail_learn_more_set_month_4,
            R.string.retail_learn_more_set_4
        ),
        Set(
            "https://assets.example/image/upload/v1590737301/app/retail/sets/spies.png",
            SetType.Normal,
            R.string.retail_learn_more_set_month_5,
            R.string.retail_learn_more_set_5
        ),
        Set(
            "https://assets.example/image/upload/v1590737356/app/retail/sets/egyptianNight.png",
            SetType.Normal,
            R.string.retail_learn_more_set_month_6,
            R.string.retail_learn_more_set_6
        ),
        Set(
            "https://assets.example/image/upload/v1572328516/app/retail/sets/electroplating_v_3_en_us_set_photo_original.png",
            SetType.Normal,
            R.string.retail_learn_more_set_month_7,
            R.string.retail_learn_more_set_7
        ),
        Set(
            "https://assets.example/image/upload/v1590737387/app/retail/sets/ofElements.png",
            SetType.Normal,
            R.string.retail_learn_more_set_month_8,
            R.string.retail_learn_more_set_8
        ),
        Set(
            "https://assets.example/image/upload/v1590737170/app/retail/sets/sets_v2.png",
            SetType.Other,
            null,
            R.string.retail_learn_more_set_9
        )
    )

    /**
     * Twelve fixed reviews, each with an image address, a source name and a quote, held in list
     * order for RetailLearnMoreCommentsWidget.comments.
     */
    val comments = listOf(
        Comment(
            "https://assets.example/image/upload/v1572328413/app/retail/comments/forbes.png",
            "Forbes",
            "Your kid to be the next Zuckerberg."
        ),
        Comment(
            "https://assets.example/image/upload/v1572328413/app/retail/comments/royal_s.png",
            "Royal Society of Chemistry",
            "The most exciting and ambitious home-chemistry educational projects."
        ),
        Comment(
            "https://assets.example/image/upload/v1572328413/app/retail/comments/science.png",
            "Science",
            "The classic chemistry set gets a 21st-century upgrade."
        ),
        Comment(
            "https://assets.example/image/upload/v1572328413/app/retail/comments/acs.png",
            "American Chemical Society",
            "Distract kids from game consoles."
        ),
        Comment(
            "https://assets.example/image/upload/v1572328413/app/retail/comments/the_guardian.png",
            "The Guardian",
            "Real chemistry in action"
        ),
        Comment(
            "https://assets.example/image/upload/v1572328413/app/retail/comments/wired.png",
            "Wired",
            "Repeated oohs and ahhs of children we saw using it."
        ),
        Comment(
            "https://assets.example/image/upload/v1572328413/app/retail/comments/tech_co.png",
            "science.com",
            "Put you or your kid on the path to a Nobel award."
        ),
        Comment(
            "https://assets.example/image/upload/v1572328413/app/retail/comments/garther.png",
            "Gartner",
            "Greatly improves the understanding of chemistry."
        ),
        Comment(
            "https://assets.example/image/upload/v1572328413/app/retail/comments/npr.png",
            "NPR",
            "A modern spin on the chemistry set"
        ),
        Comment(
            "https://assets.example/image/upload/v1572328413/app/retail/comments/upload.png",
            "Upload",
            "Taking education to the next level."
        ),
        Comment(
            "https://assets.example/image/upload/v1572328413/app/retail/comments/toys_are_tools.png",
            "Toys Are Tools",
            "We were completely blown away"
        ),
        Comment(
            "https://assets.example/image/upload/v1572328413/app/retail/comments/live_science.png",
            "LiveScience",
            "A next-generation series of chemistry experiments"
        )
    )

    /**
     * With a null product no extra is added, so the activity reads null and the fragment gets an
     * empty argument bundle.
     */
    fun newIntent(context: Context, product: Product?): Intent {
        return Intent(context, RetailLearnMoreActivity::class.java).apply {
            if (product != null) {
                putExtra(KEY_PRODUCT, product)
            }
        }
    }

}
