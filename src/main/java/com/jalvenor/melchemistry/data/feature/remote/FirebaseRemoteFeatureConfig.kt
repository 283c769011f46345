/*
 * Reports feature flags from Firebase Remote Config, but only values the server actually
 * delivered. Construction sets a one-hour minimum fetch interval and starts a fetch. Each time the
 * application becomes visible, another fetch-and-activate runs, so later reads see the most
 * recently activated server values.
 */
package com.jalvenor.melchemistry.data.feature.remote

import android.util.Log
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.get
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.jalvenor.melchemistry.data.LifecycleProvider
import com.jalvenor.melchemistry.data.feature.Feature
import com.jalvenor.melchemistry.data.feature.FeatureManager

class FirebaseRemoteFeatureConfig(lifecycle: LifecycleProvider) :
    FeatureManager.RemoteFeatureConfig {

    private val firebase = com.google.firebase.ktx.Firebase.remoteConfig

    init {
        firebase.setConfigSettingsAsync(remoteConfigSettings {
            // 3600 seconds, so fetches requested within an hour of the last successful one are
            // answered from the cache instead of the server.
            minimumFetchIntervalInSeconds = 3600
        })
        fetch()

        lifecycle.addListener(object : LifecycleProvider.Listener {
            override fun onApplicationVisibilityChanged(visible: Boolean) {
                if (visible) {
                    fetch()
                }
            }
        })
    }

    override fun isFeatureEnabled(feature: Feature): Boolean? {
        val value = firebase[feature.id]
        // Only values actually delivered by the server are taken into account
        if (value.source == FirebaseRemoteConfig.VALUE_SOURCE_REMOTE) {
            return try {
                value.asBoolean()
            } catch (e: IllegalArgumentException) {
                null
            }
        }
        return null
    }

    private fun fetch() {
        firebase.fetchAndActivate().addOnCompleteListener { task ->
            Log.d("Remote config", "Remote config. Successful: ${task.isSuccessful}")
            if (task.isSuccessful) {
                Log.d("Remote config", "Remote config. Result: ${task.result}")
                Log.d(
                    "Remote config", "Remote config. " +
                            firebase.all.map { "${it.key}: ${it.value.asString()}" }.joinToString(
                                ", "
                            )
                )
            }
        }
    }
}
