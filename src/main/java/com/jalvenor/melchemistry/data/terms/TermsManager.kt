/*
 * Decides whether and how to show the terms of use. Local HTML terms exist only when China is
 * detected or China mode is on. needShowTerms asks for them only until acceptance is stored in
 * preferences. getTermsLink returns that asset HTML when it is non-blank, and otherwise builds an
 * https URL on the public site with the detected locale as an optional first path segment.
 */
package com.jalvenor.melchemistry.data.terms

import com.jalvenor.melchemistry.data.china.ChinaManager
import com.jalvenor.melchemistry.data.local.PreferencesRepository
import com.jalvenor.melchemistry.data.local.ResourceManager
import com.jalvenor.melchemistry.data.local.WebLink
import com.jalvenor.melchemistry.data.locale.LocaleManager
import com.jalvenor.melchemistry.util.kotlin.isNotNullOrBlank
import com.jalvenor.melchemistry.util.kotlin.isNotNullOrEmpty
import okhttp3.HttpUrl

class TermsManager(
        val locales: LocaleManager,
        val china: ChinaManager,
        val resources: ResourceManager,
        val preferences: PreferencesRepository,
) {

    fun isTermsAccepted(): Boolean = preferences.getTermsAccepted()

    fun acceptTerms() {
        preferences.setTermsAccepted(true)
    }

    // Local terms exist only for China
    private fun getTermsFilename(): String? {
        if (china.isProbablyChina() || china.isChinaMode()) {
            return "terms-CN-zh.html"
        }

        return null
    }

    fun hasTerms(): Boolean {
        val filename = getTermsFilename()
        return filename.isNotNullOrEmpty()
    }

    fun getTermsHtml(): String? {
        val filename = getTermsFilename()

        if (filename.isNotNullOrEmpty()) {
            return resources.loadFileFromAssets(filename)
        }

        return null
    }

    /**
     * Outside China hasTerms is false, so showing terms is never required there, whether accepted
     * or not.
     */
    fun needShowTerms(): Boolean {
        return hasTerms() && !isTermsAccepted()
    }

    fun getTermsLink(): WebLink {
        // A null or blank asset result falls through to the web URL.
        val html = getTermsHtml()

        if (html.isNotNullOrBlank()) {
            return WebLink.Html(html)
        }

        val builder = HttpUrl.Builder()
                .scheme("https")
                .host("company.example")

        // With locale "de" the path is /de/terms, while a null or blank locale gives just /terms.
        val locale = locales.tryDetectLocale()

        if (locale.isNotNullOrBlank()) {
            builder.addPathSegment(locale)
        }

        builder.addPathSegment("terms")

        val url = builder.build().toString()

        return WebLink.Url(url)
    }
}
