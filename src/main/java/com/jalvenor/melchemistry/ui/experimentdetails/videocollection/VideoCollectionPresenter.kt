/*
 * Drives a list of videos in which at most one item is open at a time; `state.openedItemIndex`
 * records which one. Playback position per item index and one shared mute flag are kept in
 * `State`, so reopening an item or restoring state resumes where it stopped. Stream, thumbnail and
 * title lookups go through `VideoManager` according to each item's source. `update`, `updateItems`
 * and `updateState` let outside code replace the list or the state. A changed list resets the
 * state, and each new state reopens or closes an item to match `openedItemIndex`.
 */
package com.jalvenor.melchemistry.ui.experimentdetails.videocollection

import android.content.res.Resources

import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.media.VideoManager
import com.jalvenor.melchemistry.ui.experimentdetails.videocollection.VideoCollection.Data
import com.jalvenor.melchemistry.ui.experimentdetails.videocollection.VideoCollection.Item
import com.jalvenor.melchemistry.ui.experimentdetails.videocollection.VideoCollection.ItemState
import com.jalvenor.melchemistry.ui.experimentdetails.videocollection.VideoCollection.Presenter
import com.jalvenor.melchemistry.ui.experimentdetails.videocollection.VideoCollection.Source.Cloudinary
import com.jalvenor.melchemistry.ui.experimentdetails.videocollection.VideoCollection.Source.Vimeo
import com.jalvenor.melchemistry.ui.experimentdetails.videocollection.VideoCollection.State
import com.jalvenor.melchemistry.ui.widget.videoplayer.PlayerState

import io.reactivex.Single

import moxy.InjectViewState

@InjectViewState
open class VideoCollectionPresenter(
    resources: Resources,
    analytics: AnalyticManager,
    val videos: VideoManager,
    var data: Data,
    var state: State = State()
) : Presenter(resources, analytics) {
    /**
     * Always read through `data`, so replacing `data` in `updateItems` also changes the items seen
     * here.
     */
    val items get() = data.items

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // The list must be loaded before `updateState` can reopen the saved item by index.
        view.loadItems(items)
        updateState(state)
    }

    override fun itemPlayClicked(item: Item) {
        openItem(item)
    }

    override fun streamUrlFor(item: Item): Single<String> {
        return when (item.source) {
            Cloudinary -> Single.just(videos.prepareVideoUrl(item.url, false))
            // If the Vimeo lookup completes without a value, `toSingle("")` emits an empty string
            // instead.
            Vimeo -> videos.getVimeoStreamUrl(item.url).toSingle("")
        }
    }

    override fun thumbnailUrlFor(item: Item): Single<String> {
        return when (item.source) {
            Cloudinary -> Single.just(videos.getCloudinaryThumbnailUrl(item.url))
            Vimeo -> videos.getVimeoThumbnailUrl(item.url).toSingle("")
        }
    }

    override fun titleFor(item: Item): Single<String> {
        return when (item.source) {
            // Cloudinary items get no title lookup, so their analytics event carries an empty
            // title.
            Cloudinary -> Single.just("")
            Vimeo -> videos.getVimeoTitle(item.url).toSingle("")
        }
    }

    override fun videoStateForItem(item: Item): PlayerState {
        // Positions are keyed by `indexOf`, which finds the first equal item, so duplicate items
        // share one saved position. An item with no saved state starts at 0.
        val itemState = this.state.items[this.items.indexOf(item)]
        return PlayerState(
            state.muted,
            itemState?.position ?: 0L,
            true
        )
    }

    override fun videoStateChanged(item: Item, state: PlayerState) {
        // Mute is one flag for the whole collection, while position is stored per item.
        this.state.muted = state.isMute
        this.state.items[items.indexOf(item)] = ItemState(state.position)
    }

    override fun videoEnded(item: Item) {
        // The position is reset so the item plays from the start next time. `closeItem(true)` asks
        // the view to scroll to the next item.
        this.state.items[items.indexOf(item)]?.position = 0
        closeItem(true)
    }

    override fun videoPaused(item: Item) {
        closeItem(false)
    }

    override fun goPrevClicked(item: Item) {
        val index = items.indexOf(item)
        // The view is only told a previous item exists when the index is above 0 (see `openItem`),
        // so `index - 1` stays in range.
        openItem(items[index - 1])
    }

    override fun goNextClicked(item: Item) {
        val index = items.indexOf(item)
        openItem(items[index + 1])
    }

    private fun openItem(item: Item) {
        val itemIndex = items.indexOf(item)

        // Set before anything else so `isOpened` and `openFullscreenClicked` see the newly opened
        // item.
        state.openedItemIndex = itemIndex

        val source = when (item.source) {
            Cloudinary -> "cloudinary"
            Vimeo -> "vimeo"
        }

        // The event is sent only once the title resolves, and errors are dropped. The subscription
        // is registered through `addDisposable`.
        addDisposable(
            titleFor(item).subscribe({ title ->
                analytics.event(data.analyticData.tag)
                    .putValues(data.analyticData.baseValues)
                    .putString("number", itemIndex)
                    .putString("source", source)
                    .putString("url", item.url)
                    .putString("title", title)
                    .send()
            }, { })
        )

        // With 3 items, index 0 gives no previous but a next item, and index 2 gives a previous
        // but no next item.
        view.openItem(item, itemIndex > 0, itemIndex < items.size - 1)
    }

    private fun closeItem(scrollToNext: Boolean) {
        state.openedItemIndex = null
        view.closeItem(scrollToNext)
    }

    fun isOpened(): Boolean {
        return state.openedItemIndex != null
    }

    override fun openFullscreenClicked(item: Item) {
        // The fullscreen result comes back through the router, which calls `updateState` on its
        // input.
        router.openFullscreen(data, state)
    }

    override fun backClicked(): Boolean {
        // Returns true when the back press was used to close an open item.
        return if (isOpened()) {
            closeItem(false)
            true
        } else {
            false
        }
    }

    override fun update(items: List<Item>, state: State) {
        updateItems(items)
        updateState(state)
    }

    override fun updateItems(items: List<Item>) {
        // Lists are compared with `equals`, so passing an equal list keeps the saved positions and
        // the open item.
        if (this.items != items) {
            view.closeItem(false)

            data = data.copy(items = items)
            // A fresh `State` has no open item here, so the `updateState` call below closes the
            // view's item.
            this.state = State()
            view.loadItems(items)

            updateState(this.state)
        }
    }

    override fun updateState(state: State) {
        this.state = state
        val openedItemIndex = state.openedItemIndex
        // `openedItemIndex` must be a valid index into the current items.
        if (openedItemIndex != null) {
            openItem(items[openedItemIndex])
        } else {
            closeItem(false)
        }
    }

    override fun stop() {
        // Closes any open item without scrolling.
        closeItem(false)
    }
}
