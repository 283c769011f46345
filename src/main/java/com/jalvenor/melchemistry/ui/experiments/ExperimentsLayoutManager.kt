/*
 * Works out the grid's column count and content insets from the view width and the card dimension
 * resources each time update runs. The column count is how many minimum-width cards fit inside the
 * horizontal insets, with a floor of one. When cards at that count would be wider than the
 * maximum, the spare width is split equally into both side insets, which keeps the cards centred.
 */
package com.jalvenor.melchemistry.ui.experiments

import androidx.recyclerview.widget.LayoutManager

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.util.graphics.Insets

class ExperimentsLayoutManager : LayoutManager() {

    override fun update() {
        val verticalInsets =
            resources.getDimension(R.dimen.main_card_content_vertical_insets).toInt()
        var horizontalInsets =
            resources.getDimension(R.dimen.main_card_content_horizontal_insets).toInt()

        val widthMin = resources.getDimension(R.dimen.main_card_content_width_min).toInt()
        val widthMax = resources.getDimension(R.dimen.main_card_content_width_max).toInt()

        val availableWidth = view.width - horizontalInsets * 2
        // Integer division drops the remainder, so 1000 available with a 300 minimum gives 3
        // spans.
        var spanCount = availableWidth / widthMin

        // A view narrower than one minimum card still gets one span, and the insets stay at the
        // resource values.
        if (spanCount == 0) {
            spanCount = 1
        } else {
            val targetItemWidth = availableWidth / spanCount

            // Cards would exceed their max width, so the leftover space goes to the side insets
            if (targetItemWidth > widthMax) {
                // With 3 spans, 1000 available and a maximum of 300, the insets grow by (1000 -
                // 900) / 2 = 50.
                horizontalInsets += (availableWidth - widthMax * spanCount) / 2
            }
        }

        insets = Insets(horizontalInsets, verticalInsets, horizontalInsets, verticalInsets)

        setSpanCount(spanCount)
    }
}
