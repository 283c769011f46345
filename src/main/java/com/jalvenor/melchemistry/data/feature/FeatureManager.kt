/*
 * Decides whether a feature is on by checking three sources in order: debug overrides, a remote
 * config, and locale rules from a bundled features resource. The bundled config is loaded once at
 * construction. Its feature map becomes featureConfigs, and it also supplies the debug unlock code
 * and the domain. Both config changes and debug changes emit on one replaying processor, which is
 * exposed as changed on the main thread. Entering the unlock code calls debug.unlockDebug.
 */
package com.jalvenor.melchemistry.data.feature

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.code.Code
import com.jalvenor.melchemistry.data.debug.DebugFeatureState
import com.jalvenor.melchemistry.data.debug.DebugManager
import com.jalvenor.melchemistry.data.local.ResourceManager
import com.jalvenor.melchemistry.data.locale.LocaleManager

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.processors.ReplayProcessor

class FeatureManager(
    val locales: LocaleManager,
    val resources: ResourceManager,
    val debug: DebugManager,
    val remote: RemoteFeatureConfig,
) {
    private var featureConfigs: MutableMap<Feature, FeatureConfig> = mutableMapOf()
    private val changedProcessor: ReplayProcessor<Unit> = ReplayProcessor.create()
    val changed: Flowable<Unit> = changedProcessor.observeOn(AndroidSchedulers.mainThread())
    /**
     * This must be declared before the init block, because Kotlin runs property initializers and
     * init blocks in declaration order.
     */
    private val localConfig = resources.loadConfig(R.raw.features, FeaturesConfig::class.java)

    init {
        changeConfigs(
            localConfig.features.mapKeys { entry -> Feature(entry.key) }
        )
        // Forwards debug changes into the same processor, so changed also fires when the debug
        // state changes.
        debug.changed.subscribe(changedProcessor)
    }

    fun isFeatureEnabled(feature: Feature): Boolean =
            when {
                // A debug state decides only when it is explicitly Enabled or Disabled. Any other
                // state, or debug being off, gives null and falls through to the remote answer,
                // then to the locale rules.
                debug.isDebugEnabled -> when (debug.getFeatureState(feature)) {
                    DebugFeatureState.Enabled -> true
                    DebugFeatureState.Disabled -> false
                    else -> null
                }
                else -> null
            }
                    ?: remote.isFeatureEnabled(feature)
                    ?: Features.isFeatureEnabled(feature, featureConfigs, locales.detectLocale())

    fun isFeatureDisabled(feature: Feature): Boolean = !isFeatureEnabled(feature)
    fun getFeatureTitle(feature: Feature): String? = featureConfigs[feature]?.title

    private fun changeConfig(feature: Feature, config: FeatureConfig) {
        featureConfigs[feature] = config
        changedProcessor.onNext(Unit)
    }

    private fun changeConfigs(newConfigs: Map<Feature, FeatureConfig>) {
        featureConfigs = newConfigs.toMutableMap()
        changedProcessor.onNext(Unit)
    }

    /**
     * Both codes pass through Code.clean before the comparison, so the entered code only needs to
     * match once both are cleaned.
     */
    private fun isUnlockDebugCode(code: String) = Code.clean(code) == Code.clean(localConfig.debugUnlockCode)

    fun isValidFeatureCode(code: String) = isUnlockDebugCode(code)

    /**
     * The code is checked when the Completable is subscribed to, not when this method is called; a
     * mismatch fails with Features.Error.BadCode.
     */
    fun unlockFeatureByCode(code: String): Completable = Completable.create { emitter ->
        when {
            isUnlockDebugCode(code) -> {
                debug.unlockDebug()
                emitter.onComplete()
            }
            else -> emitter.onError(Features.Error.BadCode())
        }
    }

    /**
     * Products share the feature namespace, so a product id is judged by the same rules as a
     * feature with that id.
     */
    fun isProductEnabled(productId: String) = isFeatureEnabled(Feature(productId))

    interface RemoteFeatureConfig {
        fun isFeatureEnabled(feature: Feature): Boolean?
    }

    val domain get() = localConfig.domain
}
