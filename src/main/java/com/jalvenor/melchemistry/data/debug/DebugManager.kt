/*
 * Holds debug overrides for locale, domain, showing unreleased items and per-feature states. They
 * are loaded once from PreferencesRepository at construction, and each change is written back to
 * preferences. Every change method updates the in-memory value first, then the stored preference,
 * and then emits Unit on a replay processor. Subscribers to changed are signalled on the main
 * thread and re-read the values. isDebugEnabled is recomputed on each read from the unlock flag
 * and the app version.
 */
package com.jalvenor.melchemistry.data.debug

import com.jalvenor.melchemistry.data.feature.Feature
import com.jalvenor.melchemistry.data.feature.Features
import com.jalvenor.melchemistry.data.local.PlatformManager
import com.jalvenor.melchemistry.data.local.PreferencesRepository
import com.jalvenor.melchemistry.util.VersionUtils
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.processors.ReplayProcessor

class DebugManager(val platform: PlatformManager,
                   val preferences: PreferencesRepository) {
    /**
     * ReplayProcessor keeps every emitted Unit, so a late subscriber to changed receives one
     * signal per past change, not only new ones.
     */
    private val changedProcessor = ReplayProcessor.create<Unit>()
    val changed: Flowable<Unit> = changedProcessor
        .observeOn(AndroidSchedulers.mainThread())

    var locale: String? = preferences.debugLocale
        private set

    var showUnreleased: Boolean = preferences.debugShowUnreleased
        private set

    var domain: String? = preferences.debugDomain
        private set

    /**
     * Preferences hold feature states keyed by plain id strings; the keys are wrapped in Feature
     * here and unwrapped again when saving.
     */
    private var featureStates: MutableMap<Feature, DebugFeatureState> =
            preferences.debugFeatureStates
                    .mapKeys { Feature(it.key) }
                    .toMutableMap()

    // Debug is always available when the last version component is even
    val isDebugEnabled: Boolean
        get() {
            val debugUnlocked = preferences.debugUnlocked
            if (debugUnlocked) return true

            val version = VersionUtils.parseVersion(platform.currentVersion)

            // Example: a version whose last parsed component is 4 gives true, while 3 gives false.
            return version.last() % 2 == 0
        }

    fun unlockDebug() {
        preferences.debugUnlocked = true
        changedProcessor.onNext(Unit)
    }

    val allLocales: List<String>
        get() = listOf(
                "US-en", "GB-en", "FR-fr", "DE-de", "ES-es", "RU-ru", "CN-zh", "TH-th", "ID-id"
        )

    fun changeLocale(newLocale: String?) {
        locale = newLocale
        preferences.debugLocale = newLocale
        changedProcessor.onNext(Unit)
    }

    fun changeDomain(newDomain: String?) {
        domain = newDomain
        preferences.debugDomain = newDomain
        changedProcessor.onNext(Unit)
    }

    fun changeShowUnreleased(newShowUnreleased: Boolean) {
        showUnreleased = newShowUnreleased
        preferences.debugShowUnreleased = newShowUnreleased
        changedProcessor.onNext(Unit)
    }

    val allFeatures: List<Feature>
        get() {
            return listOf(Features.productChemistry,
                          Features.productPhysics,
                          Features.productChemistryLite,
                          Features.productKids,
                          Features.news,
                          Features.extensionsTab,
                          Features.reagents,
                          Features.ratePhoto,
                          Features.sharePhoto,
                          Features.promotion,
                          Features.openWebForLearnMore)
        }

    /**
     * Features that were never changed read as Auto, so the stored map only has to hold overridden
     * entries.
     */
    fun getFeatureState(feature: Feature): DebugFeatureState {
        return featureStates[feature] ?: DebugFeatureState.Auto
    }

    fun changeFeatureState(feature: Feature, state: DebugFeatureState) {
        featureStates[feature] = state

        // The whole map is saved again on each change, with its keys converted back to id strings.
        preferences.debugFeatureStates = featureStates
                .mapKeys { it.key.id }

        changedProcessor.onNext(Unit)
    }
}
