/*
 * Declares the contract of the photo-rating screen: the view the presenter drives, the callbacks
 * the view sends back, and the data both use. The presenter pushes hints, photos and an addGreat
 * flag through showPhotos. Item wraps each kind of entry a card list can hold, and ItemType gives
 * each one a plain tag to switch on. The like and skip callbacks hand an Item back to the
 * presenter, while swipeToLike, swipeToSkip and close go from the presenter to the view.
 */
package com.jalvenor.melchemistry.ui.photo.rate

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.ui.base.mvp.Mvp
import java.util.Date
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType

object PhotoRate {

    interface View : Mvp.View {

        /**
         * AddToEndSingle keeps only the latest showPhotos call for replay, so a view that attaches
         * again receives the current list once, not every earlier one.
         */
        @StateStrategyType(AddToEndSingleStrategy::class)
        fun showPhotos(hints: List<Hint>, photos: List<Photo>, addGreat: Boolean)

        /**
         * Under Skip, the swipe reaches only views attached at that moment and is never replayed
         * to a view that attaches later.
         */
        @StateStrategyType(SkipStrategy::class)
        fun swipeToLike()

        @StateStrategyType(SkipStrategy::class)
        fun swipeToSkip()

        @StateStrategyType(SkipStrategy::class)
        fun close()
    }

    interface ViewPresenter : Mvp.ViewPresenter<View> {
        fun started()
        fun likeTapped(item: Item)
        fun skipTapped(item: Item)
        fun likeSwipped(item: Item)
        fun skipSwiped(item: Item)
        fun okTapped()
        fun closeTapped()
    }

    abstract class Presenter(
        resources: Resources,
        analytics: AnalyticManager
    ) : Mvp.Presenter<View, Mvp.NoRouter>(resources, analytics), ViewPresenter

    data class Photo(
        val url: String,
        val title: String?,
        val place: String?,
        val date: Date?
    )

    enum class ItemType {
        Rate,
        Great,
        Hint
    }

    /**
     * type mirrors the subclass as an enum value; for example, Item.Great.type is ItemType.Great
     * and Item.Rate(photo).type is ItemType.Rate.
     */
    sealed class Item(val type: ItemType) {
        data class Rate(val photo: Photo) : Item(ItemType.Rate)
        object Great : Item(ItemType.Great)
        data class Hint(val hint: PhotoRate.Hint) : Item(ItemType.Hint)
    }

    fun newIntent(context: Context): Intent =
        Intent(context, PhotoRateActivity::class.java)

    enum class Hint {
        Skip,
        Like
    }
}
