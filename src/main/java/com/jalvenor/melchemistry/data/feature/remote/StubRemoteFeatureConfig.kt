/*
 * Remote feature config that never has an answer: every lookup returns null.
 */
package com.jalvenor.melchemistry.data.feature.remote

import com.jalvenor.melchemistry.data.feature.Feature
import com.jalvenor.melchemistry.data.feature.FeatureManager

class StubRemoteFeatureConfig: FeatureManager.RemoteFeatureConfig {
    override fun isFeatureEnabled(feature: Feature): Boolean? = null
}
