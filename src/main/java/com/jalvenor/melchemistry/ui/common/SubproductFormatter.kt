/*
 * Maps an experiment subproduct's type to the drawable and the localized title shown for that
 * variant, and returns both together.
 */
package com.jalvenor.melchemistry.ui.common

import android.content.res.Resources

import androidx.annotation.DrawableRes

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.model.experiment.Experiment

object SubproductFormatter {

    data class IconAndTitle(@DrawableRes val iconId: Int?, val title: String)

    fun format(resources: Resources, subproduct: Experiment.Subproduct): IconAndTitle {
        /**
         * Both whens cover the three types with no else branch, so a new type in
         * Experiment.SubproductType will not compile until both are extended.
         */
        @DrawableRes val iconResId = when (subproduct.type) {
            Experiment.SubproductType.Lite -> R.drawable.ic_variant_lite
            Experiment.SubproductType.Pro -> R.drawable.ic_variant_pro
            Experiment.SubproductType.Retail -> R.drawable.ic_variant_retail
        }
        val title = when (subproduct.type) {
            Experiment.SubproductType.Lite -> resources.getString(R.string.experiment_variant_lite)
            Experiment.SubproductType.Pro -> resources.getString(R.string.experiment_variant_pro)
            Experiment.SubproductType.Retail -> resources.getString(R.string.experiment_variant_retail)
        }
        return IconAndTitle(iconResId, title)
    }
}
