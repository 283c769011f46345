/*
 * Maps Android Uris and URL strings to DeepLink values for in-app navigation. parseUri is the
 * entry point: it rejects uris that are not recognised by scheme or host, then tries the unlock,
 * auth and content parsers in that order, and the first non-null result wins. If nothing matches,
 * it returns a Web link or null. Auth parsing calls back into parseUrl to resolve a nested "link"
 * parameter.
 */
package com.jalvenor.melchemistry.ui.routing

import android.net.Uri
import com.jalvenor.melchemistry.util.kotlin.isNotNullOrBlank

object DeepLinks {

    private val melSchemes = listOf("melchemistry", "melphysics")
    private val melHosts = listOf("jalvenor.com", "mel.sc")
    private var defaultMelDomain = "https://jalvenor.com"

    private val loginHosts = listOf("login")
    private val loginPaths = listOf(
        listOf("app", "login"),
        listOf("chemistry", "app", "login"),
        listOf("physics", "app", "login")
    )

    private fun isMelUri(uri: Uri) = uri.scheme in melSchemes || uri.host in melHosts

    fun parseUri(uri: Uri, useWebForUnknown: Boolean = false): DeepLink? {
        val default = if (useWebForUnknown) DeepLink.Web(uri) else null

        if (!isMelUri(uri))
            return default

        // Any uri that none of the three parsers matches falls through to default.
        parseUnlockUri(uri)?.let { return it }
        parseAuthUri(uri)?.let { return it }
        parseContentUri(uri)?.let { return it }

        return default
    }

    fun parseUrl(url: String, useWebForUnknown: Boolean = false): DeepLink? {
        return parseUri(Uri.parse(url), useWebForUnknown)
    }

    fun parseUnlockUri(uri: Uri): DeepLink? {
        if (!isMelUri(uri)) return null

        if (uri.pathSegments.size != 2)
            return null

        if (uri.pathSegments[0] != "r")
            return null

        return DeepLink.CodeUnlock(uri.pathSegments[1])
    }

    /**
     * Matches uris whose host is one of [loginHosts] or whose path segments equal one of [loginPaths].
     * Without a "code" query parameter this is a plain login; otherwise the optional "link"
     * (resolved against [defaultMelDomain]) or "box" parameters select the follow-up action.
     */
    fun parseAuthUri(uri: Uri): DeepLink? {
        // This is whole-list equality, so /app/login/extra does not match.
        if (uri.host !in loginHosts && uri.pathSegments !in loginPaths)
            return null

        val code = uri.getQueryParameter("code")
        val boxId = uri.getQueryParameter("box")?.toLongOrNull()
        val rawLink = uri.getQueryParameter("link")

        return when {
            code.isNullOrBlank() -> DeepLink.Login
            // When both "link" and "box" are present, "link" wins.
            rawLink.isNotNullOrBlank() -> {
                val linkUrl =
                    if (rawLink!!.startsWith("/"))
                        defaultMelDomain + rawLink
                    else
                        defaultMelDomain + "/" + rawLink

                val link = parseUrl(linkUrl, useWebForUnknown = true)

                DeepLink.ConfirmAuthAndOpenLink(code, link)
            }
            boxId == null -> DeepLink.AuthConfirmation(code)
            else -> DeepLink.ConfirmAuthAndShowBox(code, boxId)
        }
    }

    fun parseContentUri(uri: Uri): DeepLink? {
        if (!isMelUri(uri)) return null

        if (uri.pathSegments.size != 2)
            return null

        if (uri.pathSegments[0] == "experiments") {
            // A non-numeric id returns null at once rather than trying the boxes branch.
            val id = uri.pathSegments[1].toLongOrNull()

            return id?.let { DeepLink.ExperimentDetails(it) }
        }

        if (uri.pathSegments[0] == "boxes") {
            val id = uri.pathSegments[1].toLongOrNull()

            return id?.let { DeepLink.BoxDetails(it) }
        }

        return null
    }
}
