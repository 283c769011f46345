/*
 * Describes shareable content, a URL with optional MIME type or a bitmap, both with optional title
 * and text, and options whose bitmap compression format defaults to JPEG.
 */
package com.jalvenor.melchemistry.ui.share

object Sharing {

    sealed class Data {

        data class Url(
            val url: String,
            val title: String? = null,
            val text: String? = null,
            val mime: String? = null
        ) : Data()

        data class Bitmap(
            val bitmap: android.graphics.Bitmap,
            val title: String? = null,
            val text: String? = null
        ) : Data()
    }

    data class Options(
        val imageFormat: android.graphics.Bitmap.CompressFormat = android.graphics.Bitmap.CompressFormat.JPEG
    )
}
