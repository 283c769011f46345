/*
 * Picks the support contact to show. The Chinese entry wins when China is detected or China mode
 * is on. Otherwise the entry whose country matches the current country is used, and the default
 * entry when none matches.
 */
package com.jalvenor.melchemistry.data.support

import com.jalvenor.melchemistry.data.china.ChinaManager
import com.jalvenor.melchemistry.data.local.LanguageManager

class SupportManager(
        val languages: LanguageManager,
        val china: ChinaManager,
) {

    companion object {
        private const val COUNTRY_DEFAULT = "GB"
    }

    /**
     * Recomputed on every read, so phoneNumber and email follow the current country; e.g. "us"
     * matches the "US" entry, and "FR" falls back to default.
     */
    val current: SupportService get() {

        if (china.isProbablyChina() || china.isChinaMode()) {
            return SupportServices.chinese
        }

        val country = languages.getCurrentCountry()
        val service = SupportServices.all.firstOrNull { it.country.equals(country, true) }

        return service ?: SupportServices.default
    }

    val phoneNumber: String get() = current.phoneNumber

    val email: String get() = current.email
}
