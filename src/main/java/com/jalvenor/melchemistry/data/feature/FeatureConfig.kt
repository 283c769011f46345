/*
 * Holds a feature's title and locale rules; with all defaults, the feature is off in every locale.
 */
package com.jalvenor.melchemistry.data.feature

data class FeatureConfig(
    val title: String = "",
    val whiteLocales: List<String> = emptyList(),
    val blackLocales: List<String> = emptyList(),
    val default: Boolean = false
)
