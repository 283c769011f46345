/*
 * Shows a horizontal list of video thumbnails that snaps to an item, where each item takes half
 * the list width (or all of it when there is one item), plus an overlay container that plays one
 * chosen item. The presenter drives it: it pushes items through loadItems and opens or closes the
 * overlay through openItem and closeItem. Clicks, playback progress, pauses, endings and prev/next
 * requests flow back to the presenter. Thumbnail, title and stream URLs arrive as subscriptions
 * held in CompositeDisposables. These are disposed when a holder is rebound, another item opens,
 * the overlay closes or the view is destroyed. Item sizes and side insets are fractions of the
 * list width and are recomputed whenever that width changes.
 */
package com.jalvenor.melchemistry.ui.experimentdetails.videocollection

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.animation.Animations
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.ui.widget.clickable.ClickableBehaviors
import com.jalvenor.melchemistry.ui.widget.clickable.ClickableRelativeLayout
import com.jalvenor.melchemistry.ui.widget.recycler.ContentInsetsItemDecoration
import com.jalvenor.melchemistry.ui.widget.videoplayer.ExperimentDetailsPlayerController
import com.jalvenor.melchemistry.util.Dp
import com.jalvenor.melchemistry.util.ImageUtils
import com.jalvenor.melchemistry.util.graphics.Insets
import com.jalvenor.melchemistry.util.view.ViewSize

import io.reactivex.disposables.CompositeDisposable

import kotlinx.android.synthetic.main.fr_video_collection.view.*

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

open class VideoCollectionFragment :
    BaseFragment(),
    VideoCollection.View,
    VideoCollection.RouterProvider {

    val input: VideoCollection.Input get() = presenter
    /**
     * Each call builds a new router that holds this fragment and the presenter, seen as its input.
     */
    override fun provideRouter() = VideoCollectionRouter(this, input)

    override fun provideLayout() = R.layout.fr_video_collection

    companion object {

        const val KEY_DATA = "data"
        const val KEY_STATE = "state"

        /**
         * Both values go into the arguments bundle, and providePresenter throws if either is
         * missing, so the fragment must be created through this factory; state defaults to a fresh
         * State().
         */
        fun newInstance(
            data: VideoCollection.Data,
            state: VideoCollection.State = VideoCollection.State()
        ) = VideoCollectionFragment().apply {
            arguments = Bundle().apply {
                putParcelable(KEY_DATA, data)
                putParcelable(KEY_STATE, state)
            }
        }
    }

    @InjectPresenter
    internal lateinit var presenter: VideoCollectionPresenter

    private var items: List<VideoCollection.Item> = emptyList()
    private val insetsDecoration = ContentInsetsItemDecoration()
    /**
     * The adapter reads the fragment's items field, so loadItems must replace the list and then
     * notify. Size is reapplied on attach because updateSizes reaches only holders that are
     * attached children at that moment.
     */
    private val adapter: RecyclerView.Adapter<ViewHolder> = object : RecyclerView.Adapter<ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(parent)
        override fun getItemCount() = items.size
        override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.update(items[position])
        override fun onViewAttachedToWindow(holder: ViewHolder) {
            super.onViewAttachedToWindow(holder)
            holder.updateSize()
        }
    }

    @ProvidePresenter
    fun providePresenter(): VideoCollectionPresenter {
        // Missing arguments fail with IllegalArgumentException instead of falling back to
        // defaults.
        val data = arguments?.getParcelable<VideoCollection.Data>(KEY_DATA) ?: throw IllegalArgumentException()
        val state = arguments?.getParcelable<VideoCollection.State>(KEY_STATE) ?: throw IllegalArgumentException()
        return VideoCollectionPresenter(resources, core.analytics, core.videos, data, state)
    }

    /**
     * Assigned in onViewCreated; scrollRecyclerToItem uses it, so it must not run before the view
     * exists.
     */
    private lateinit var layoutManager: LinearLayoutManager

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        requireView().vRecycler.layoutManager = layoutManager
        requireView().vRecycler.adapter = adapter
        requireView().vRecycler.addItemDecoration(insetsDecoration)
        requireView().vRecycler.isNestedScrollingEnabled = false
        LinearSnapHelper().attachToRecyclerView(requireView().vRecycler)
        // Widths and insets are fractions of the list width, which is still 0 before the first
        // layout, so they are computed now and again on every reported size change.
        ViewSize.whenChanged(requireView().vRecycler) { updateSizes() }
        updateSizes()
    }

    /**
     * The whole list is rebound, so a switch between one item and several also updates label
     * visibility and sizes through each holder's update.
     */
    override fun loadItems(items: List<VideoCollection.Item>) {
        this.items = items
        adapter.notifyDataSetChanged()
    }

    @SuppressLint("CheckResult")
    override fun openItem(item: VideoCollection.Item, canGoPrev: Boolean, canGoNext: Boolean) {
        // When moving straight from one opened item to another, such as through prev/next, the
        // grow animation is skipped.
        val alreadyOpened = openedItem != null
        // Only the first opening outside of state restoring grows out of the list item
        val animated = !presenter.isInRestoreState(this) && !alreadyOpened
        openedItem = item
        // The previous item's subscriptions are cancelled first, so late results for it cannot
        // overwrite the new item's thumbnail or player.
        videoSubscriptions?.dispose()
        requireView().vFullThumbnailImage.setImageResource(R.color.primaryDark)
        val thumnailDisposable = presenter.thumbnailUrlFor(item).subscribe { url ->
            ImageUtils.into(requireView().vFullThumbnailImage)
                .from(url)
                .cacheMemory()
                .load()
        }
        // The old player is released and its view hidden; the view reappears only once the stream
        // URL for the new item arrives.
        videoPlayerController?.release()
        requireView().vVideoPlayer.visibility = View.GONE
        val videoDisposable = presenter.streamUrlFor(item).subscribe { url ->
            requireView().vVideoPlayer.visibility = View.VISIBLE
            videoPlayerController = providePlayerController(item, url).apply {
                this.canGoPrev = canGoPrev
                this.canGoNext = canGoNext
            }
        }
        videoSubscriptions = CompositeDisposable(
            thumnailDisposable,
            videoDisposable
        )
        requireView().vFullContainer.visibility = View.VISIBLE
        // The list scrolls so the item sits under the overlay. The overlay then grows from the
        // item's share of the width to full size, starting at scale 0.5 when there are several
        // items.
        scrollRecyclerToItem(item)
        if (animated) {
            requireView().vFullContainer.scaleX = itemSizeFactor
            requireView().vFullContainer.scaleY = itemSizeFactor
            requireView().vFullContainer.animate()
                .scaleX(1f)
                .scaleY(1f)
                .setInterpolator(Animations.changeInterpolator)
                .setDuration(Animations.changeDuration)
                .start()
        }
    }

    private var videoPlayerController: ExperimentDetailsPlayerController? = null
    private var videoSubscriptions: CompositeDisposable? = null
    /**
     * Non-null while the overlay shows an item: openItem uses it to decide whether to animate, and
     * closeItem uses it to scroll back to that item.
     */
    private var openedItem: VideoCollection.Item? = null

    /**
     * Builds a controller that starts playing at once from the presenter's stored state for the
     * item and reports its events back to the presenter.
     */
    open fun providePlayerController(
        item: VideoCollection.Item,
        url: String
    ) = ExperimentDetailsPlayerController(
        requireView().vVideoPlayer,
        presenter.videoStateForItem(item),
        url
    ).apply {
        play()
        // The controller's current state is handed to the presenter, which later supplies it
        // through videoStateForItem when a new controller is built.
        onProgress = { presenter.videoStateChanged(item, state) }
        setOnRotateClickListener { presenter.openFullscreenClicked(item) }
        setOnFinishedListener { presenter.videoEnded(item) }
        // Pauses during a configuration change of the activity are not reported; when there is no
        // activity, the pause is reported.
        onPaused = { if (activity?.isChangingConfigurations != true) presenter.videoPaused(item) }
        onGoPrev = { presenter.goPrevClicked(item) }
        onGoNext = { presenter.goNextClicked(item) }
    }

    /**
     * Scrolls back to the open item, then shrinks the overlay to item size and releases the video
     * at the end. Without animation, when the activity is destroyed or state is being restored, it
     * releases at once. With scrollToNext the list then advances one item.
     */
    override fun closeItem(scrollToNext: Boolean) {
        openedItem?.let(::scrollRecyclerToItem)
        openedItem = null
        val animated = activity?.isDestroyed == false && !presenter.isInRestoreState(this)
        if (animated) {
            requireView().vFullContainer.animate()
                .scaleX(itemSizeFactor)
                .scaleY(itemSizeFactor)
                .setInterpolator(Animations.changeInterpolator)
                .setDuration(Animations.changeDuration)
                .withEndAction {
                    releaseVideo()
                    // The end action can run after the activity or the view is gone, so the views
                    // are touched only while both are alive.
                    if (activity?.isDestroyed == false && view != null) {
                        requireView().vFullContainer.scaleX = 1f
                        requireView().vFullContainer.scaleY = 1f
                        if (scrollToNext) scrollToNextItem(animated = true)
                    }
                }
                .start()
        } else {
            releaseVideo()
            if (scrollToNext) scrollToNextItem(animated = false)
        }
    }

    private fun releaseVideo() {
        // This is also reached from the animation end action, when the view may be gone; the
        // player and subscriptions are released either way.
        if (activity?.isDestroyed == false && view != null) {
            requireView().vFullContainer.visibility = View.GONE
        }
        videoPlayerController?.release()
        videoSubscriptions?.dispose()
    }

    private fun scrollToNextItem(animated: Boolean) {
        // One item step is the item width plus half the span: a 1000px list of several items with
        // a 40px span gives 500 + 20 = 520px.
        val point = requireView().vRecycler.width * itemSizeFactor + insetsDecoration.span / 2f
        if (animated) {
            requireView().vRecycler.smoothScrollBy(point.toInt(), 0)
        } else {
            requireView().vRecycler.scrollBy(point.toInt(), 0)
        }
    }

    private fun scrollRecyclerToItem(item: VideoCollection.Item) {
        val pos = items.indexOf(item)
        // The target offset is the left inset less the span: with a 1000px list of several items
        // and a 40px span, that is 250 - 40 = 210px.
        val offset = insetsDecoration.insets.left
        val span = insetsDecoration.span
        layoutManager.scrollToPositionWithOffset(
            pos,
            offset - span
        )
    }

    private fun updateSizes() {
        // Side insets center an item that takes itemSizeFactor of the list width
        val delta = (1 - itemSizeFactor) / 2
        insetsDecoration.span = Dp.toPx(20)
        insetsDecoration.insets = Insets(
            (requireView().vRecycler.width * delta).toInt(),
            0,
            (requireView().vRecycler.width * delta).toInt(),
            0
        )
        // Only attached children are resized here, and detached holders catch up in
        // onViewAttachedToWindow. The decorations are invalidated so the new insets take effect.
        forEachViewHolder(ViewHolder::updateSize)
        requireView().vRecycler.invalidateItemDecorations()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposes each attached holder's thumbnail and title subscriptions along with the player
        // and overlay subscriptions.
        forEachViewHolder(ViewHolder::destroy)
        videoPlayerController?.release()
        videoSubscriptions?.dispose()
    }

    override fun onPause() {
        super.onPause()
        // Playback follows the fragment's pause and resume.
        videoPlayerController?.pause()
    }

    override fun onResume() {
        super.onResume()
        videoPlayerController?.play()
    }

    /**
     * Visits only the list's current children, not holders waiting in the recycled pool.
     */
    private fun forEachViewHolder(block: (ViewHolder) -> Unit) {
        (0 until requireView().vRecycler.childCount)
            .mapNotNull(requireView().vRecycler::getChildAt)
            .mapNotNull(requireView().vRecycler::getChildViewHolder)
            .filterIsInstance<ViewHolder>()
            .forEach(block)
    }

    private val isSingle get() = items.size == 1

    // A single video takes the whole width, otherwise each item takes half of it
    private val itemSizeFactor get() = if (isSingle) 1f else 0.5f

    /**
     * A click anywhere on the item asks the presenter to play it. It reads item, which update sets
     * before the holder is shown.
     */
    private inner class ViewHolder(
        parent: ViewGroup
    ) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.li_video_collection, parent, false)) {

        val vRootView: ClickableRelativeLayout = itemView.findViewById(R.id.vRootView)
        val vPlayButton: View = itemView.findViewById(R.id.vPlayButton)
        val vThumbnailImage: ImageView = itemView.findViewById(R.id.vThumbnailImage)
        val vTextLabel: TextView = itemView.findViewById(R.id.vTextLabel)
        lateinit var item: VideoCollection.Item
        private var subscriptions: CompositeDisposable? = null

        init {
            vRootView.behavior = ClickableBehaviors.childrenAlpha(vPlayButton)
            vRootView.setOnClickListener { presenter.itemPlayClicked(item) }
        }

        @SuppressLint("CheckResult")
        fun update(item: VideoCollection.Item) {
            this.item = item
            // A recycled holder drops the previous item's pending thumbnail and title, so they
            // cannot land on the new item.
            subscriptions?.dispose()
            vThumbnailImage.setImageResource(R.color.primaryDark)
            val thumnailDisposable = presenter.thumbnailUrlFor(item).subscribe { url ->
                ImageUtils.into(vThumbnailImage)
                    .from(url)
                    .cacheMemory()
                    .load()
            }
            vTextLabel.text = ""
            val titleDisposable = presenter.titleFor(item).subscribe { title -> vTextLabel.text = title }
            subscriptions = CompositeDisposable(
                thumnailDisposable,
                titleDisposable
            )
            // With a single item the label is hidden but still keeps its space.
            vTextLabel.visibility = if (isSingle) View.INVISIBLE else View.VISIBLE
            updateSize()
        }

        fun updateSize() {
            // The play button scales by the same factor as the item width, for example 0.5 when
            // there are several items.
            vPlayButton.scaleX = itemSizeFactor
            vPlayButton.scaleY = itemSizeFactor
            itemView.layoutParams = itemView.layoutParams.apply {
                width = (requireView().vRecycler.width * itemSizeFactor).toInt()
                height = requireView().vRecycler.height
            }
        }

        fun destroy() {
            subscriptions?.dispose()
        }
    }

    /**
     * The back press is forwarded to the presenter.
     */
    internal fun backPressed() = presenter.backClicked()
}
