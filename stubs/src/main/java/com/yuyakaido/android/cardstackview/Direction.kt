// Stand-in for the CardStackView library (com.yuyakaido.android.cardstackview): the direction a card is dragged or swiped.
package com.yuyakaido.android.cardstackview

enum class Direction {
    Left,
    Right,
    Top,
    Bottom
}
