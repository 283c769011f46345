/*
 * Describes the shape of the bundled features resource that FeatureManager loads at construction.
 */
package com.jalvenor.melchemistry.data.feature

data class FeaturesConfig(
        val debugUnlockCode: String,
        val domain: String,
        val features: Map<String, FeatureConfig>,
)
