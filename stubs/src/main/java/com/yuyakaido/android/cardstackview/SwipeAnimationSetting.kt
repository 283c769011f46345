// Stand-in for the CardStackView library (com.yuyakaido.android.cardstackview): how CardStackView.swipe() moves the top card out.
package com.yuyakaido.android.cardstackview

import android.view.animation.AccelerateInterpolator
import android.view.animation.Interpolator

class SwipeAnimationSetting private constructor(
    val direction: Direction,
    val duration: Int,
    val interpolator: Interpolator
) {
    class Builder {
        private var direction = Direction.Right

        fun setDirection(direction: Direction): Builder {
            this.direction = direction
            return this
        }

        fun build() = SwipeAnimationSetting(direction, 200, AccelerateInterpolator())
    }
}
