/*
 * Reports whether an app handling the melkidsar scheme can be opened, and exposes its package
 * name, a store page URL and a deep link.
 */
package com.jalvenor.melchemistry.data.kids

import android.content.Context
import android.net.Uri
import com.jalvenor.melchemistry.util.Intents

class KidsManager(context: Context) {

    private val appContext = context.applicationContext

    val appPackageName = "com.jalvenor.melkidsar"
    val allAppStoresUrl = "https://apps.appinchina.com.cn/details/$appPackageName"

    private val baseUrl = "melkidsar://mylink"

    fun isInstalled(): Boolean = Intents.canOpenUrl(appContext, baseUrl)

    val appUrl: String
        get() {
            // Built anew on each read from baseUrl, with nothing added.
            val uri = newUrl().build()
            return uri.toString()
        }

    private fun newUrl(): Uri.Builder = Uri.parse(baseUrl).buildUpon()
}
