/*
 * Plays the photo-rating card stack as a user would: it skips the first hint card, likes the
 * second and then likes the first real photo. The choreographer is paused, so each settle forces a
 * measure and layout and moves the main looper's clock forward.
 */
package com.jalvenor.melchemistry.ui.photo.rate

import android.os.Looper
import android.widget.Button
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.settleUntil
import com.yuyakaido.android.cardstackview.CardStackLayoutManager
import com.yuyakaido.android.cardstackview.CardStackView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PhotoRateTest {

    @Test
    fun userSkipsTheHintsAndLikesTheFirstPhoto() {
        // Frames run only as the clock moves on, so a card's swipe animation finishes inside
        // `settle` and not at some arbitrary point.
        ShadowChoreographer.setPaused(true)
        // Holds the rating state object read by the assertions, taken from the application's core.
        val rate = (RuntimeEnvironment.getApplication() as com.jalvenor.melchemistry.Application).core.photoRate
        val activity = Robolectric.buildActivity(PhotoRateActivity::class.java, PhotoRate.newIntent(RuntimeEnvironment.getApplication())).setup().get()
        val stack = activity.findViewById<CardStackView>(R.id.vCardStack)
        // Frames run only as the clock moves on; a swiped card leaves the stack at the next layout.
        fun settle() = repeat(2) {
            // No window sizes the stack, so it is laid out at a fixed 1080 by 1920 for its cards
            // to get positions.
            stack.measure(0, 0); stack.layout(0, 0, 1080, 1920)
            // Each of the two rounds moves the looper clock on by 500 ms, which lets the swipe
            // finish and the next layout remove the card.
            settleUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); true }
        }
        fun tapOnTopCard(id: Int) {
            settle()
            // Finds the top card's adapter position from the layout manager's state, because the
            // top card's index changes after each swipe.
            val top = (stack.layoutManager as CardStackLayoutManager).cardStackState.topPosition
            stack.findViewHolderForAdapterPosition(top)!!.itemView.findViewById<Button>(id).performClick()
            settle()
        }
        tapOnTopCard(R.id.vSkipButton)
        tapOnTopCard(R.id.vLikeButton)
        // After two hint cards, five photos are still waiting for a rating.
        assertEquals(5, rate.photosToRate.size)
        // The third card is the first photo: liking it takes it off the list of photos to rate.
        val first = rate.photosToRate.first()
        tapOnTopCard(R.id.vLikeButton)
        assertEquals(4, rate.photosToRate.size)
        assertEquals(false, rate.photosToRate.contains(first))
    }
}
