// Stand-in for the CardStackView library (com.yuyakaido.android.cardstackview): callbacks of a card stack.
package com.yuyakaido.android.cardstackview

import android.view.View

interface CardStackListener {
    /** The top card is being moved by a drag or a scroll; ratio is how far, 1 = one card width (or height). */
    fun onCardDragging(direction: Direction, ratio: Float)

    /** The top card has left the stack in the given direction. */
    fun onCardSwiped(direction: Direction?)

    /** Declared for the listener's shape; this stand-in has no rewind. */
    fun onCardRewound()

    /** A drag ended short of a swipe and the card went back to its place. */
    fun onCardCanceled()

    /** The card at position has become the top card. */
    fun onCardAppeared(view: View, position: Int)

    /** The top card at position is leaving the stack (called just before onCardSwiped). */
    fun onCardDisappeared(view: View, position: Int)
}
