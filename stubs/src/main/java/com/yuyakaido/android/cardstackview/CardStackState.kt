// Stand-in for the CardStackView library (com.yuyakaido.android.cardstackview): where a card stack is and how far its top card has moved.
package com.yuyakaido.android.cardstackview

class CardStackState {
    internal enum class Status { Idle, Dragging, Settling, Swiping }

    internal var status = Status.Idle
    internal var topPosition = 0
    internal var dx = 0
    internal var dy = 0
    internal var swipeDirection = Direction.Right

    /** How far the top card is moved, 1 = one card width (or height). Each scroll step sets it anew. */
    var proportion = 0f
}
