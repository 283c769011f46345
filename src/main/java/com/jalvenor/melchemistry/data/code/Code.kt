/*
 * Holds the code types, errors and unlock results that CodeManager reports, plus the cleaning step
 * every validator runs first.
 */
package com.jalvenor.melchemistry.data.code

import com.jalvenor.melchemistry.data.model.experiment.Experiment

object Code {

    enum class Type {
        Invalid,
        Retail,
        China,
        Feature,
    }

    sealed class Error : RuntimeException() {
        class BadCode : Error()
        data class Unknown(val source: Throwable?) : Error()
    }

    sealed class UnlockResult {
        data class ExperimentUnlocked(val experiment: Experiment) : UnlockResult()
        object SignedIn : UnlockResult()
        object FeatureUnlocked : UnlockResult()
    }

    data class TypeAndData(
        val type: Type,
        val data: String,
    )

    /**
     * Keeps only letters and digits, lowercased, so "AB-12 34" becomes "ab1234".
     */
    fun clean(code: String): String {
        return code.filter { it.isLetterOrDigit() }.toLowerCase()
    }
}
