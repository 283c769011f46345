// Stand-in for the CardStackView library (com.yuyakaido.android.cardstackview): stacks the top cards and drags, swipes out or puts back the top one.
package com.yuyakaido.android.cardstackview

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import androidx.recyclerview.widget.RecyclerView
import com.yuyakaido.android.cardstackview.CardStackState.Status
import kotlin.math.abs

/**
 * The top card follows touch drags and scrolls (RecyclerView scrolls move it, nothing else scrolls; a scroll by +x
 * moves it left, as a finger moving left does). When the scrolling stops, a card moved by at least
 * [SWIPE_THRESHOLD] of its size is swiped out, any other goes back.
 */
class CardStackLayoutManager(context: Context?, private val listener: CardStackListener) : RecyclerView.LayoutManager() {

    val cardStackState = CardStackState()

    private val stackOffset = 8 * (context?.resources?.displayMetrics?.density ?: 1f)
    private var setting = SwipeAnimationSetting.Builder().build()
    private var canScrollVertical = true
    private var recyclerView: RecyclerView? = null
    private var appearedPosition = RecyclerView.NO_POSITION

    fun setCanScrollVertical(canScrollVertical: Boolean) {
        this.canScrollVertical = canScrollVertical
    }

    fun setSwipeAnimationSetting(setting: SwipeAnimationSetting) {
        this.setting = setting
    }

    override fun generateDefaultLayoutParams() =
        RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

    /**
     * Horizontal dragging is always on in this stub, while the library can turn it off with
     * setCanScrollHorizontal.
     */
    override fun canScrollHorizontally() = true

    override fun canScrollVertically() = canScrollVertical

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        recyclerView = view
    }

    override fun onDetachedFromWindow(view: RecyclerView, recycler: RecyclerView.Recycler) {
        super.onDetachedFromWindow(view, recycler)
        recyclerView = null
    }

    /** A new list is a new stack, top card first. */
    override fun onItemsChanged(recyclerView: RecyclerView) {
        cardStackState.apply {
            topPosition = 0
            dx = 0
            dy = 0
            proportion = 0f
            status = Status.Idle
        }
        appearedPosition = RecyclerView.NO_POSITION
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        detachAndScrapAttachedViews(recycler)

        val top = cardStackState.topPosition
        val width = width - paddingLeft - paddingRight
        val height = height - paddingTop - paddingBottom
        var topView: View? = null
        // The lowest card is added first, so the top card is drawn over the others.
        for (i in minOf(VISIBLE_CARDS, state.itemCount - top) - 1 downTo 0) {
            val view = recycler.getViewForPosition(top + i)
            addView(view)
            val lp = view.layoutParams as RecyclerView.LayoutParams
            view.measure(
                View.MeasureSpec.makeMeasureSpec(maxOf(0, width - lp.leftMargin - lp.rightMargin), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(maxOf(0, height - lp.topMargin - lp.bottomMargin), View.MeasureSpec.EXACTLY)
            )
            layoutDecoratedWithMargins(view, paddingLeft, paddingTop, paddingLeft + width, paddingTop + height)
            topView = view
        }
        updateCards()

        if (topView != null && appearedPosition != top) {
            appearedPosition = top
            listener.onCardAppeared(topView, top)
        }
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State) = moveTopCard(dx, 0)

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State) = moveTopCard(0, dy)

    override fun onScrollStateChanged(state: Int) {
        when (state) {
            RecyclerView.SCROLL_STATE_DRAGGING -> cardStackState.status = Status.Dragging
            // Posted, so the settle runs after RecyclerView has finished its own scroll step.
            RecyclerView.SCROLL_STATE_IDLE -> recyclerView?.post { settle() }
        }
    }

    internal fun swipe() {
        if (cardStackState.topPosition >= itemCount || cardStackState.status == Status.Swiping) {
            return
        }
        animateOut(setting.direction, setting.duration, setting.interpolator)
    }

    private fun moveTopCard(dx: Int, dy: Int): Int {
        val s = cardStackState
        if (s.topPosition >= itemCount) {
            return 0
        }
        val outX = (width * OUT).toInt()
        val outY = (height * OUT).toInt()
        // A scroll by +dx is a finger moving by -dx, and the card follows the finger.
        val newDx = (s.dx - dx).coerceIn(-outX, outX)
        val newDy = (s.dy - dy).coerceIn(-outY, outY)
        val consumed = (s.dx - newDx) + (s.dy - newDy)
        s.dx = newDx
        s.dy = newDy
        s.proportion = ratio()
        if (s.status == Status.Idle) {
            s.status = Status.Dragging
        }
        updateCards()
        if (s.status == Status.Dragging && consumed != 0) {
            listener.onCardDragging(direction(), s.proportion)
        }
        return consumed
    }

    private fun settle() {
        val rv = recyclerView ?: return
        if (rv.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
            return
        }
        val s = cardStackState
        when (s.status) {
            Status.Swiping -> finishSwipe()
            Status.Settling -> {
                s.status = Status.Idle
                listener.onCardCanceled()
            }
            Status.Dragging -> when {
                s.proportion >= SWIPE_THRESHOLD -> animateOut(direction(), SETTLE_DURATION, DecelerateInterpolator())
                s.dx != 0 || s.dy != 0 -> {
                    s.status = Status.Settling
                    rv.smoothScrollBy(s.dx, s.dy, DecelerateInterpolator(), SETTLE_DURATION)
                }
                else -> {
                    s.status = Status.Idle
                    listener.onCardCanceled()
                }
            }
            Status.Idle -> Unit
        }
    }

    private fun animateOut(direction: Direction, duration: Int, interpolator: Interpolator) {
        val rv = recyclerView ?: return
        val s = cardStackState
        s.status = Status.Swiping
        s.swipeDirection = direction
        val outX = (width * OUT).toInt()
        val outY = (height * OUT).toInt()
        // Without vertical scrolling a Top or Bottom swipe cannot move the card, so it leaves at once.
        val (x, y) = when (direction) {
            Direction.Left -> -outX to s.dy
            Direction.Right -> outX to s.dy
            Direction.Top -> s.dx to if (canScrollVertical) -outY else s.dy
            Direction.Bottom -> s.dx to if (canScrollVertical) outY else s.dy
        }
        if (x == s.dx && y == s.dy) {
            finishSwipe()
        } else {
            rv.smoothScrollBy(s.dx - x, s.dy - y, interpolator, duration)
        }
    }

    private fun finishSwipe() {
        val s = cardStackState
        val position = s.topPosition
        findViewByPosition(position)?.let { listener.onCardDisappeared(it, position) }
        s.topPosition++
        s.dx = 0
        s.dy = 0
        s.proportion = 0f
        s.status = Status.Idle
        listener.onCardSwiped(s.swipeDirection)
        requestLayout()
    }

    /** The top card follows dx/dy; the cards below move up and grow into the next place as it leaves. */
    private fun updateCards() {
        val s = cardStackState
        val progress = minOf(1f, ratio())
        for (index in 0 until childCount) {
            val view = getChildAt(index) ?: continue
            val place = getPosition(view) - s.topPosition
            view.pivotX = view.width / 2f
            view.pivotY = view.height.toFloat()
            if (place == 0) {
                view.translationX = s.dx.toFloat()
                view.translationY = s.dy.toFloat()
                view.rotation = MAX_ROTATION * s.dx / maxOf(1, width)
                view.scaleX = 1f
                view.scaleY = 1f
            } else {
                val shift = place - progress
                view.translationX = 0f
                view.translationY = stackOffset * shift
                view.rotation = 0f
                view.scaleX = 1f - SCALE_STEP * shift
                view.scaleY = 1f - SCALE_STEP * shift
            }
        }
    }

    private fun ratio() = maxOf(
        abs(cardStackState.dx) / maxOf(1, width).toFloat(),
        abs(cardStackState.dy) / maxOf(1, height).toFloat()
    )

    private fun direction(): Direction {
        val s = cardStackState
        return if (abs(s.dx) >= abs(s.dy)) {
            if (s.dx < 0) Direction.Left else Direction.Right
        } else {
            if (s.dy < 0) Direction.Top else Direction.Bottom
        }
    }

    /**
     * These values are fixed in this stub, while the library lets the manager set them, for
     * example with setVisibleCount, setSwipeThreshold and setMaxDegree. The fixed stackOffset
     * likewise takes the place of its setTranslationInterval.
     */
    private companion object {
        const val VISIBLE_CARDS = 3
        const val SWIPE_THRESHOLD = 0.3f
        const val OUT = 1.5f
        const val SETTLE_DURATION = 200
        const val MAX_ROTATION = 15f
        const val SCALE_STEP = 0.05f
    }
}
