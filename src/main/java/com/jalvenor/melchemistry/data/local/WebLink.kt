/*
 * Holds either raw HTML content or a URL to load.
 */
package com.jalvenor.melchemistry.data.local

sealed class WebLink {
    data class Html(val html: String) : WebLink()
    data class Url(val url: String) : WebLink()
}
