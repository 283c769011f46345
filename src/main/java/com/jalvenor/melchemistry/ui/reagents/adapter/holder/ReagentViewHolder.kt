/*
 * Shows one reagent row with a capitalized title, a parsed molecular formula, a structure image
 * and a delimiter. The constructor looks up the views once, sets click feedback on the title,
 * formula and image, and applies margins converted from dp. bind then fills these views from a
 * Substance and hides the delimiter when State.last is true.
 */
package com.jalvenor.melchemistry.ui.reagents.adapter.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.model.reagent.Substance
import com.jalvenor.melchemistry.ui.base.adapter.RecyclerViewHolder
import com.jalvenor.melchemistry.ui.reagents.adapter.ReagentsAdapter
import com.jalvenor.melchemistry.ui.widget.clickable.ClickableBehaviors
import com.jalvenor.melchemistry.ui.widget.clickable.ClickableFrameLayout
import com.jalvenor.melchemistry.util.Dp
import com.jalvenor.melchemistry.util.ImageUtils
import com.jalvenor.melchemistry.util.StringUtil
import com.jalvenor.melchemistry.util.Ui
import com.jalvenor.melchemistry.util.kotlin.isNotNullOrBlank
import com.jalvenor.melchemistry.util.text.Formulas
import com.jalvenor.melchemistry.util.view.Layouts

class ReagentViewHolder(itemView: View) : RecyclerViewHolder<Pair<Substance, ReagentsAdapter.State>>(itemView) {

    companion object {

        val layoutId: Int
            get() = R.layout.li_reagent
    }

    /**
     * These ids must exist in li_reagent; each lookup runs once per holder, and recycled rows
     * reuse the references.
     */
    internal val vContainer: ClickableFrameLayout = itemView.findViewById(R.id.vContainer)
    internal val vImageContainer: View = itemView.findViewById(R.id.vImageContainer)
    internal val vTitleLabel: TextView = itemView.findViewById(R.id.vTitleLabel)
    internal val vFormulaLabel: TextView = itemView.findViewById(R.id.vFormulaLabel)
    internal val vReagentImage: ImageView = itemView.findViewById(R.id.vReagentImage)
    internal val vDelimiter: View = itemView.findViewById(R.id.vDelimiter)

    init {
        // Click feedback from childrenAlpha covers only these three children, so the delimiter and
        // the image container are not included.
        vContainer.behavior = ClickableBehaviors.childrenAlpha(vTitleLabel, vFormulaLabel, vReagentImage)

        // Margins are set in pixels, so each dp value goes through Dp.toPx to scale with screen
        // density. They are set once here, not in bind, because they do not depend on the row.
        Layouts.setMarginsPx(
                vImageContainer,
                Dp.toPx(16),
                Dp.toPx(12),
                Dp.toPx(12),
                Dp.toPx(12)
        )
        if (Ui.isTablet()) {
            Layouts.setMarginsPx(
                    vDelimiter,
                    Dp.toPx(60),
                    Dp.toPx(0),
                    Dp.toPx(16),
                    Dp.toPx(0)
            )
        } else {
            Layouts.setMarginsPx(
                    vDelimiter,
                    Dp.toPx(60),
                    Dp.toPx(0),
                    Dp.toPx(16),
                    Dp.toPx(0)
            )
        }
    }

    override fun bind(data: Pair<Substance, ReagentsAdapter.State>) {
        val substance = data.first
        val state = data.second

        // Every view is set on each bind, because a recycled holder keeps whatever the previous
        // row left in it.
        vTitleLabel.text = StringUtil.capitalize(substance.title)

        val formula = Formulas.parse(substance.molecularFormula)
        vFormulaLabel.text = formula
        // A null or blank parse result hides the label with GONE, so the empty label takes no
        // space in the layout.
        vFormulaLabel.visibility = if (!formula.isNullOrBlank()) View.VISIBLE else View.GONE

        // With three reagents, only the first two rows show a delimiter, so no separator appears
        // under the final row.
        vDelimiter.visibility = if (state.last) View.GONE else View.VISIBLE

        // The request is built step by step and is started only by load(); ic_reagent_stub is the
        // drawable passed as the error fallback.
        ImageUtils.into(vReagentImage)
                .from(substance.structure3dIcon)
                .small()
                .cacheMemoryScaled()
                .noPlaceholder()
                .error(R.drawable.ic_reagent_stub)
                .load()
    }
}
