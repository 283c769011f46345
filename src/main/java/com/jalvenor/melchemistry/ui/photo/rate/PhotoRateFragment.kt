/*
 * Shows a swipeable card stack where the user likes or skips photos, with optional instruction
 * cards before them and a closing card after them. The presenter pushes content through
 * showPhotos, which joins hints, photos and an optional Great marker into one list for the
 * adapter. The adapter picks each card's layout and holder from the item type's ordinal. Swipes
 * and button taps both end in presenter calls, and the listener remembers the card that last
 * appeared so that a finished swipe can be reported with its item. Hint cards play a short nudge
 * animation after they appear and cancel it when they disappear.
 */
package com.jalvenor.melchemistry.ui.photo.rate

import android.os.Bundle
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.base.adapter.RecyclerAdapter
import com.jalvenor.melchemistry.ui.base.adapter.RecyclerViewHolder
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.ui.common.AssistantPhotoFormatter
import com.jalvenor.melchemistry.ui.widget.rounded.RoundedFrameLayout
import com.jalvenor.melchemistry.util.ImageUtils
import com.jalvenor.melchemistry.util.Ui
import com.yuyakaido.android.cardstackview.CardStackLayoutManager
import com.yuyakaido.android.cardstackview.CardStackListener
import com.yuyakaido.android.cardstackview.CardStackView
import com.yuyakaido.android.cardstackview.Direction
import com.yuyakaido.android.cardstackview.SwipeAnimationSetting
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import java.util.concurrent.TimeUnit

class PhotoRateFragment : BaseFragment(), PhotoRate.View {

    @InjectPresenter
    lateinit var presenter: PhotoRatePresenter

    /**
     * Builds the presenter from the fragment's resources and the core services; the binder calls
     * this when a presenter has to be created.
     */
    @ProvidePresenter
    fun providePresenter(): PhotoRatePresenter {
        return PhotoRatePresenter(
            resources = resources,
            analytics = core.analytics,
            photoRate = core.photoRate,
            preferences = core.preferences
        )
    }

    override fun provideLayout() = R.layout.fr_photo_rate

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The listener goes to the layout manager here, so card events start only once the view
        // exists; layoutManager stays uninitialized until this line, and swipeToLike or
        // swipeToSkip would fail if called earlier.
        layoutManager = CardStackLayoutManager(context, cardStackListener)
        requireView().findViewById<CardStackView>(R.id.vCardStack).layoutManager = layoutManager
        requireView().findViewById<CardStackView>(R.id.vCardStack).adapter = adapter

        // With vertical scrolling off, only horizontal swipes are possible, which is what
        // onCardSwiped expects.
        layoutManager.setCanScrollVertical(false)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the presenter is notified again when the fragment comes back to
        // the foreground.
        presenter.started()
    }

    override fun showPhotos(hints: List<PhotoRate.Hint>, photos: List<PhotoRate.Photo>, addGreat: Boolean) {
        // Order is all hints, then all photos, then at most one Great card: 2 hints, 3 photos and
        // addGreat true give 6 items with Great last. takeIf yields null when addGreat is false,
        // and orEmpty turns that into an empty list.
        val items = hints.map { PhotoRate.Item.Hint(it) } + photos.map { PhotoRate.Item.Rate(it) } + listOf(PhotoRate.Item.Great).takeIf { addGreat }.orEmpty()
        adapter.resetItems(items)
    }

    /**
     * The direction must be set on the layout manager before swipe(), which uses the setting last
     * applied; the finished swipe is then reported through onCardSwiped like a manual one.
     */
    override fun swipeToLike() {
        layoutManager.setSwipeAnimationSetting(SwipeAnimationSetting.Builder()
            .setDirection(Direction.Right)
            .build())
        requireView().findViewById<CardStackView>(R.id.vCardStack).swipe()
    }

    override fun swipeToSkip() {
        layoutManager.setSwipeAnimationSetting(SwipeAnimationSetting.Builder()
            .setDirection(Direction.Left)
            .build())
        requireView().findViewById<CardStackView>(R.id.vCardStack).swipe()
    }

    override fun close() {
        (activity as PhotoRateActivity).close()
    }

    /**
     * Set in onViewCreated; the hint animation also writes to its cardStackState.
     */
    private lateinit var layoutManager: CardStackLayoutManager

    private val cardStackListener = object: CardStackListener {
        // Item of the card that appeared last; onCardSwiped reports this item because the swipe
        // callback receives only a direction.
        private var topItem: PhotoRate.Item? = null

        // Lets the holder of the leaving card stop its work, such as the hint animation.
        override fun onCardDisappeared(view: View, position: Int) {
            adapter.getViewHolder(view)?.disappeared()
        }

        override fun onCardDragging(direction: Direction, ratio: Float) {
        }

        // Right maps to like and Left to skip; any other direction, including null, throws.
        override fun onCardSwiped(direction: Direction?) {
            when (direction) {
                Direction.Right -> presenter.likeSwipped(topItem!!)
                Direction.Left -> presenter.skipSwiped(topItem!!)
                else -> throw IllegalArgumentException()
            }
        }

        override fun onCardCanceled() {
        }

        // Records the new top card's item for the swipe callback and starts the card's appear
        // behaviour.
        override fun onCardAppeared(view: View, position: Int) {
            val viewHolder= adapter.getViewHolder(view)
            topItem = viewHolder?.data
            (viewHolder)?.appeared()
        }

        override fun onCardRewound() {
        }
    }

    /**
     * Base for every card holder: keeps the bound item so the listener can read it, and offers
     * appear and disappear hooks that do nothing by default.
     */
    abstract class ViewHolder<T: PhotoRate.Item>(itemView: View): RecyclerViewHolder<T>(itemView) {
        lateinit var data: T

        override fun bind(data: T) {
            this.data = data
        }

        open fun appeared() {
        }

        open fun disappeared() {
        }
    }

    /**
     * Card for one photo: hides the hint overlay that shares this layout with hint cards, loads
     * the photo, and wires the buttons to the presenter with this item.
     */
    private inner class RateViewHolder(itemView: View): ViewHolder<PhotoRate.Item.Rate>(itemView) {
        override fun bind(data: PhotoRate.Item.Rate) {
            super.bind(data)

            itemView.findViewById<RoundedFrameLayout>(R.id.vHintContainer).visibility = View.GONE

            ImageUtils.into(itemView.findViewById(R.id.vImage))
                .from(data.photo.url)
                .cacheOnlyDisk()
                .load()

            val title = AssistantPhotoFormatter.formatTitle(
                requireContext(),
                data.photo.title,
                data.photo.place,
                data.photo.date
            )
            itemView.findViewById<TextView>(R.id.vTitleLabel).text = title
            // A blank formatted title hides the label instead of showing it empty.
            itemView.findViewById<TextView>(R.id.vTitleLabel).visibility = if (title.isNotBlank()) View.VISIBLE else View.GONE

            itemView.findViewById<Button>(R.id.vSkipButton).setOnClickListener { presenter.skipTapped(data) }
            itemView.findViewById<Button>(R.id.vLikeButton).setOnClickListener { presenter.likeTapped(data) }
            itemView.findViewById<FrameLayout>(R.id.vBackgroundClickTarget).setOnClickListener { presenter.closeTapped() }
        }
    }

    /**
     * Instruction card: shows the arrow image and text for one swipe direction, loads a bundled
     * sample image from app assets, and hides the title.
     */
    private inner class HintViewHolder(itemView: View): ViewHolder<PhotoRate.Item.Hint>(itemView) {
        private val disposables = CompositeDisposable()

        override fun bind(data: PhotoRate.Item.Hint) {
            super.bind(data)

            itemView.findViewById<RoundedFrameLayout>(R.id.vHintContainer).visibility = View.VISIBLE

            when (data.hint) {
                PhotoRate.Hint.Skip -> {
                    itemView.findViewById<ImageView>(R.id.vHintLeftImage).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.vHintRightImage).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.vHintLabel).text = "Swipe left to skip"
                }
                PhotoRate.Hint.Like -> {
                    itemView.findViewById<ImageView>(R.id.vHintLeftImage).visibility = View.GONE
                    itemView.findViewById<ImageView>(R.id.vHintRightImage).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.vHintLabel).text = "Swipe right to like a photo"
                }
            }

            val imageUrl = when (data.hint) {
                PhotoRate.Hint.Skip -> "file:///android_asset/rate_photo_image_1.jpg"
                PhotoRate.Hint.Like -> "file:///android_asset/rate_photo_image_2.jpg"
            }
            ImageUtils.into(itemView.findViewById(R.id.vImage))
                .from(imageUrl)
                .cacheOnlyDisk()
                .load()

            itemView.findViewById<TextView>(R.id.vTitleLabel).visibility = View.GONE

            itemView.findViewById<Button>(R.id.vSkipButton).setOnClickListener { presenter.skipTapped(data) }
            itemView.findViewById<Button>(R.id.vLikeButton).setOnClickListener { presenter.likeTapped(data) }
            itemView.findViewById<FrameLayout>(R.id.vBackgroundClickTarget).setOnClickListener { presenter.closeTapped() }
        }

        override fun appeared() {
            super.appeared()

            // Skip and Like nudge the card in opposite horizontal directions.
            val direction = when (data.hint) {
                PhotoRate.Hint.Skip -> 1f
                PhotoRate.Hint.Like -> -1f
            }

            // Timeline: wait 1000 ms, scroll by 20% of the card width over 400 ms, wait 1000 ms
            // more, then scroll again; for a 500 px wide card each scroll is 100 px. The delays
            // run on the main thread, so the view calls happen there. The subscription is held in
            // disposables so that disappeared() can cancel it, and it is also passed to
            // addDisposable.
            disposables.add(Completable.complete()
                .delay(1000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .andThen(Completable.fromAction {
                    layoutManager.cardStackState.proportion = 0f
                    requireView().findViewById<CardStackView>(R.id.vCardStack).smoothScrollBy((itemView.width * 0.2f * direction).toInt(), 0, LinearInterpolator(), 400)
                })
                .delay(1000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .andThen(Completable.fromAction {
                    layoutManager.cardStackState.proportion = 0f
                    requireView().findViewById<CardStackView>(R.id.vCardStack).smoothScrollBy((itemView.width * 0.2f * direction).toInt(), 0, LinearInterpolator(), 400)
                })
                .subscribe()
                .also { addDisposable(it) }
            )
        }

        override fun disappeared() {
            super.disappeared()
            // clear() cancels the pending animation but keeps the container usable, so the
            // animation can start again when the card reappears.
            disposables.clear()
        }
    }

    /**
     * Closing card: the OK listener is set once in init because it does not depend on the bound
     * item, while the background listener is set in bind.
     */
    private inner class GreatViewHolder(itemView: View): ViewHolder<PhotoRate.Item.Great>(itemView) {
        init {
            itemView.findViewById<Button>(R.id.vOkButton).setOnClickListener { presenter.okTapped() }
        }

        override fun bind(data: PhotoRate.Item.Great) {
            super.bind(data)

            itemView.findViewById<FrameLayout>(R.id.vBackgroundClickTarget).setOnClickListener { presenter.closeTapped() }
        }
    }

    private val adapter = object : RecyclerAdapter<PhotoRate.Item, ViewHolder<*>>() {
        override fun getItemViewType(position: Int): Int {
            // The view type is the ordinal of the item's type; getItemLayout and provideViewHolder
            // map it back with values(), so all three must use the same ItemType enum.
            return items[position].type.ordinal
        }

        override fun getItemLayout(viewType: Int): Int {
            return when (PhotoRate.ItemType.values()[viewType]) {
                PhotoRate.ItemType.Rate, PhotoRate.ItemType.Hint -> when {
                    // 10-inch tablets use the portrait layout even in landscape, while other
                    // devices in landscape get the landscape layout.
                    Ui.isTablet10inch() -> R.layout.li_photo_rate
                    Ui.isLandscape() -> R.layout.li_photo_rate_land
                    else -> R.layout.li_photo_rate
                }
                PhotoRate.ItemType.Great -> R.layout.li_photo_rate_great
            }
        }

        override fun provideViewHolder(view: View, viewType: Int): ViewHolder<*> {
            return when (PhotoRate.ItemType.values()[viewType]) {
                PhotoRate.ItemType.Rate -> RateViewHolder(view)
                PhotoRate.ItemType.Great -> GreatViewHolder(view)
                PhotoRate.ItemType.Hint -> HintViewHolder(view)
            }
        }

        // These casts hold because the view type and the item come from the same position, so
        // provideViewHolder has already created the matching holder.
        override fun bind(holder: ViewHolder<*>, item: PhotoRate.Item) {
            when (item) {
                is PhotoRate.Item.Rate -> (holder as RateViewHolder).bind(item)
                is PhotoRate.Item.Great -> (holder as GreatViewHolder).bind(item)
                is PhotoRate.Item.Hint -> (holder as HintViewHolder).bind(item)
            }
        }
    }
}
