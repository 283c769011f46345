/*
 * Writes the retail manager's experiment ids into an analytics builder, as one bracketed list and
 * a count.
 */
package com.jalvenor.melchemistry.ui.retail

import com.jalvenor.melchemistry.data.analytics.Analytic
import com.jalvenor.melchemistry.data.retail.RetailManager

object RetailAnalytics {

    fun putParams(builder: Analytic.Builder, retail: RetailManager): Analytic.Builder {
        // Sorting makes the string independent of list order, so ids b and a give "[a, b]" with a
        // count of 2, and an empty list gives "[]" with 0.
        val names = retail.experiments.map { it.id }.sorted()
        return builder.putString("unlockedExperiments", names.joinToString(", ", "[", "]"))
            .putNumber("unlockedExperimentsNumber", names.size)
    }

}
