/*
 * Lays out the news list in one column and sets its insets on each update. The vertical insets
 * come from a dimension. The horizontal insets widen so that content wider than a maximum width
 * stays centred.
 */
package com.jalvenor.melchemistry.ui.news

import androidx.recyclerview.widget.LayoutManager

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.util.Ui
import com.jalvenor.melchemistry.util.graphics.Insets

class NewsLayoutManager : LayoutManager() {

    override fun update() {
        val mainInsets = resources.getDimension(R.dimen.main_card_content_vertical_insets).toInt()

        val contentInsets = resources.getDimension(R.dimen.main_card_content_horizontal_insets).toInt()
        val contentWidthMax = resources.getDimension(R.dimen.news_card_content_width_max).toInt()

        // On tablets the limit is 1.2 times the dimension, so 600 becomes 720.
        val windowMargins = if (Ui.isTablet()) (contentWidthMax * 1.2).toInt() else contentWidthMax

        // The width left after the outer horizontal inset is taken from both sides.
        val contentTotalWidth = view.width - contentInsets * 2
        val innerContentHorizontalInsets: Int

        // When there is extra width, the column is centred by splitting the surplus. For example,
        // width 1000, insets 16 and limit 600 give 968, so each side is 16 + (968 - 600) / 2 = 200.
        if (contentTotalWidth / 1 > windowMargins) {
            innerContentHorizontalInsets = contentInsets + (contentTotalWidth - windowMargins * 1) / 2
        } else {
            innerContentHorizontalInsets = contentInsets
        }

        // The horizontal value goes in the first and third positions and the vertical value in the
        // second and fourth.
        insets = Insets(innerContentHorizontalInsets, mainInsets, innerContentHorizontalInsets, mainInsets)

        spanCount = 1
    }

}
