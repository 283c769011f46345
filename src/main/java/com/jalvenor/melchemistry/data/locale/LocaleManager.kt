package com.jalvenor.melchemistry.data.locale

import com.jalvenor.melchemistry.data.auth.AuthManager
import com.jalvenor.melchemistry.data.china.ChinaManager
import com.jalvenor.melchemistry.data.remote.Api

/**
 * The content locale (a locale URL prefix such as "US-en"): the signed-in user's, then China
 * mode's, then the one the server detected.
 */
class LocaleManager(
    private val auth: AuthManager,
    private val api: Api,
    private val china: ChinaManager
) {

    fun tryDetectLocale(): String? =
        auth.data?.localeUrlPrefix
            ?: china.takeIf { it.isChinaMode() }?.config?.localeUrlPrefix
            ?: api.detectedLocale

    /**
     * An unknown locale is "", which no locale list contains.
     */
    fun detectLocale(): String = tryDetectLocale() ?: ""
}
