/*
 * Keeps the list a single column no wider than 600 dp, centred with equal side margins, with 24 dp
 * of space below.
 */
package com.jalvenor.melchemistry.ui.retail.subscription.countries

import androidx.recyclerview.widget.LayoutManager

import com.jalvenor.melchemistry.util.Dp
import com.jalvenor.melchemistry.util.graphics.Insets

class RetailSubscriptionCountriesLayoutManager : LayoutManager() {
    override fun update() {
        val width = Dp.toPx(600)
        // Example: if Dp.toPx(600) gives 900 and the view is 1100 px wide, each margin is (1100 -
        // 900) / 2 = 100; narrower views get none.
        val margin = if (view.width <= width) {
            0
        } else {
            (view.width - width) / 2
        }

        spanCount = 1
        insets = Insets(
                margin,
                0,
                margin,
                Dp.toPx(24)
        )
    }
}
