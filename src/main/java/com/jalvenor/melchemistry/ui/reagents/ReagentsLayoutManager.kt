package com.jalvenor.melchemistry.ui.reagents

import androidx.recyclerview.widget.LayoutManager
import com.jalvenor.melchemistry.util.Dp
import com.jalvenor.melchemistry.util.graphics.Insets

class ReagentsLayoutManager : LayoutManager() {

    override fun update() {
        val maxDisplayWidth = Dp.toPx(572)
        val screenWidth = view.width
        // Center the content horizontally once the view is wider than the maximum width
        val inset = if (screenWidth > maxDisplayWidth) {
            (screenWidth - maxDisplayWidth) / 2
        } else 0
        // Example: a 1000px view with an 800px maximum gets 100px insets on the left and right.
        // Top and bottom stay 0.
        insets = Insets(inset, 0, inset, 0)
        setSpanCount(1)
    }
}
