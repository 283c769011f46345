/*
 * Lists the known feature ids and holds the locale rule applied when neither debug nor remote
 * settings decide.
 */
package com.jalvenor.melchemistry.data.feature

object Features {
    val productChemistry = Feature(id = "chemistry")
    val productPhysics = Feature(id = "physics")
    val productChemistryLite = Feature(id = "chemistry-lite")
    val productKids = Feature(id = "kids")
    val news = Feature(id = "news")
    val extensionsTab = Feature(id = "extensionsTab")
    val reagents = Feature(id = "reagents")
    val showTermsOnFirstRun = Feature(id = "showTermsOnFirstRun")
    val ratePhoto = Feature(id = "ratePhoto")
    val sharePhoto = Feature(id = "sharePhoto")
    val promotion = Feature(id = "promotion")
    val openWebForLearnMore = Feature(id = "openWebForLearnMore")
    val showVrAndStarterKitInProfile = Feature(id = "showVrAndStarterKitInProfile")
    val showInstallScience = Feature(id = "showInstallScience")

    /**
     * A feature with no config is enabled. If default is true, every locale is allowed except
     * those in blackLocales; otherwise the locale must appear in whiteLocales. For example,
     * default false with whiteLocales ["en"] is enabled only when the detected locale is exactly
     * "en".
     */
    fun isFeatureEnabled(
        feature: Feature,
        configs: Map<Feature, FeatureConfig>,
        locale: String,
    ): Boolean = configs[feature]?.let { config ->
        when {
            config.default -> !config.blackLocales.contains(locale)
            else -> config.whiteLocales.contains(locale)
        }
    } ?: true

    /**
     * FeatureManager.unlockFeatureByCode emits BadCode when the entered code does not match the
     * unlock code.
     */
    sealed class Error : RuntimeException() {
        class BadCode: Error()
    }
}
