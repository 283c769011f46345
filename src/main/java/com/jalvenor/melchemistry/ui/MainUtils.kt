/*
 * Holds shared helpers for main-screen cards. One sets a card's width from a boolean resource or
 * flag. The other picks the press effect depending on whether the card contains a vClickableCover
 * view.
 */
package com.jalvenor.melchemistry.ui

import android.view.View
import android.view.ViewGroup
import androidx.annotation.BoolRes
import androidx.cardview.widget.CardView
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.widget.clickable.ClickableBehaviors
import com.jalvenor.melchemistry.ui.widget.clickable.ClickableCardView
import com.jalvenor.melchemistry.util.ViewUtils

object MainUtils {

    fun setupCardSize(card: CardView, @BoolRes useFixedWidthResId: Int) {
        setupCardSize(
            card = card,
            useFixedWidth = card.resources.getBoolean(useFixedWidthResId)
        )
    }

    fun setupCardSize(card: CardView, useFixedWidth: Boolean) {
        val resources = card.resources

        val params = card.layoutParams

        if (useFixedWidth) {
            params.width = resources.configuration.let {
                // The inset is truncated to an int before it is multiplied. For example, if dpToPx
                // returns 720 and the inset is 16px, the width is 720 - 16 * 4 = 656.
                ViewUtils.dpToPx(it.smallestScreenWidthDp) - resources.getDimension(R.dimen.main_card_content_horizontal_insets).toInt() * 4
            }
        } else {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
        }

        // Assigning the params back makes the card request a new layout with the changed width.
        card.layoutParams = params
    }

    fun setupCardClickable(card: ClickableCardView) {
        val clickableCoverView = card.findViewById<View?>(R.id.vClickableCover)

        if (clickableCoverView != null) {
            card.setBehavior(ClickableBehaviors.setOf(
                ClickableBehaviors.childVisibility(true, clickableCoverView),
                ClickableBehaviors.cardElevation(0.333f)
            ))
        } else {
            card.setBehavior(ClickableBehaviors.setOf(
                ClickableBehaviors.childrenAlpha(0.9f),
                ClickableBehaviors.cardElevation(0.333f)
            ))
        }
    }

}
