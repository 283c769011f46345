/*
 * Defines the contract of the video collection screen and the parcelable data passed through it.
 * External code pushes items and playback State through Input. The presenter drives the View
 * through three calls whose latest invocations are kept for replay. The View reports playback
 * events through ViewPresenter and asks it for stream URLs, thumbnails and titles, which come back
 * asynchronously as Single. The Router opens fullscreen playback with a Data bundle and the
 * current State. Source, Item, AnalyticData and Data write their fields by hand, and their
 * CREATORs read them back in the same order.
 */
package com.jalvenor.melchemistry.ui.experimentdetails.videocollection

import android.content.res.Resources
import android.os.Parcel
import android.os.Parcelable

import com.jalvenor.melchemistry.data.analytics.Analytic
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.ui.base.mvp.Mvp
import com.jalvenor.melchemistry.ui.widget.videoplayer.PlayerState

import io.reactivex.Single

import kotlinx.android.parcel.Parcelize

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

object VideoCollection {

    interface Input : Mvp.Input {

        fun update(items: List<Item>, state: State)

        fun updateItems(items: List<Item>)

        fun updateState(state: State)

        fun stop()
    }

    interface View : Mvp.View {

        /**
         * Under AddToEndSingleStrategy each of these three calls keeps only its most recent
         * invocation, so a reattached view receives the latest items, the latest opened item and
         * the latest close request.
         */
        @StateStrategyType(value = AddToEndSingleStrategy::class)
        fun loadItems(items: List<Item>)

        @StateStrategyType(value = AddToEndSingleStrategy::class)
        fun openItem(item: Item, canGoPrev: Boolean, canGoNext: Boolean)

        @StateStrategyType(value = AddToEndSingleStrategy::class)
        fun closeItem(scrollToNext: Boolean)
    }

    interface ViewPresenter : Mvp.ViewPresenter<View> {

        fun streamUrlFor(item: Item): Single<String>

        fun thumbnailUrlFor(item: Item): Single<String>

        fun titleFor(item: Item): Single<String>

        fun videoStateForItem(item: Item): PlayerState

        fun openFullscreenClicked(item: Item)

        fun videoStateChanged(item: Item, state: PlayerState)

        fun videoPaused(item: Item)

        fun videoEnded(item: Item)

        fun itemPlayClicked(item: Item)

        fun goPrevClicked(item: Item)

        fun goNextClicked(item: Item)

        fun backClicked(): Boolean

    }

    interface Router : Mvp.Router {

        fun openFullscreen(data: Data, state: State)
    }

    interface RouterProvider : Mvp.RouterProvider<Router>

    /**
     * One object serves as the view's callback target and as the Input for external updates, while
     * concrete subclasses supply the behaviour.
     */
    abstract class Presenter(resources: Resources, analytics: AnalyticManager) : Mvp.Presenter<View, Router>(resources, analytics), ViewPresenter, Input

    enum class Source : Parcelable {
        Vimeo, Cloudinary;

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The constant is written by name and read back with valueOf, so renaming a constant
            // makes earlier parcels unreadable, and a null string throws through the !! on read.
            dest.writeString(name)
        }

        companion object CREATOR : Parcelable.Creator<Source> {
            override fun createFromParcel(source: Parcel): Source = Source.valueOf(source.readString()!!)

            override fun newArray(size: Int): Array<Source?> = arrayOfNulls(size)
        }
    }

    data class Item(val source: Source, val url: String) : Parcelable {

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(source.name)
            dest.writeString(url)
        }

        companion object CREATOR : Parcelable.Creator<Item> {
            /**
             * Arguments are evaluated left to right, so the source name is read before the url,
             * matching the write order.
             */
            override fun createFromParcel(source: Parcel): Item = Item(Source.valueOf(source.readString()!!), source.readString()!!)

            override fun newArray(size: Int): Array<Item?> = arrayOfNulls(size)
        }
    }

    data class AnalyticData(val tag: String, val baseValues: Analytic.Values) : Parcelable {

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(tag)
            dest.writeParcelable(baseValues, 0)
        }

        companion object CREATOR : Parcelable.Creator<AnalyticData> {
            /**
             * The Values class loader is passed so the nested parcelable can be instantiated, and
             * a null value throws through the !!.
             */
            override fun createFromParcel(source: Parcel): AnalyticData = AnalyticData(source.readString()!!, source.readParcelable(Analytic.Values::class.java.classLoader)!!)

            override fun newArray(size: Int): Array<AnalyticData?> = arrayOfNulls(size)
        }
    }

    data class Data(val items: List<Item>, val analyticData: AnalyticData) : Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Items are written inline after a count rather than with writeParcelable, so no class
            // name is stored. For example, two items give the count 2, then a name and url twice,
            // then the tag and the base values.
            dest.writeInt(items.size)
            for (e in items) {
                e.writeToParcel(dest, 0)
            }
            analyticData.writeToParcel(dest, 0)
        }

        companion object CREATOR : Parcelable.Creator<Data> {
            override fun createFromParcel(parcel: Parcel): Data {
                val num: Int = parcel.readInt()
                val list = ArrayList<Item>(num)
                for (i in 0 until num) {
                    list.add(Item.CREATOR.createFromParcel(parcel))
                }
                // This is read only after exactly num items have been consumed, because the stream
                // has no markers between sections.
                val newData: AnalyticData = AnalyticData.CREATOR.createFromParcel(parcel)
                return Data(list, newData)
            }

            override fun newArray(size: Int): Array<Data?> = arrayOfNulls(size)
        }
    }

    @Parcelize
    data class ItemState(var position: Long) : Parcelable

    /**
     * All fields are mutable so the same State can be updated in place. Items is keyed by an Int,
     * and openedItemIndex defaults to null.
     */
    @Parcelize
    data class State(var muted: Boolean = false, var items: MutableMap<Int, VideoCollection.ItemState> = LinkedHashMap(), var openedItemIndex: Int? = null) : Parcelable

}
