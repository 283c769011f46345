/*
 * Uses the package manager to answer whether some app handles an intent or a URL, and whether a
 * package is installed. canOpenUrl wraps the URL in a view intent.
 */
package com.jalvenor.melchemistry.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

object Intents {

    /**
     * True when some installed app answers the intent.
     */
    fun canOpenIntent(context: Context, intent: Intent): Boolean =
        context.packageManager.queryIntentActivities(intent, 0).isNotEmpty()

    fun canOpenUrl(context: Context, url: String): Boolean =
        canOpenIntent(context, Intent(Intent.ACTION_VIEW, Uri.parse(url)))

    fun isPackageInstalled(context: Context, packageName: String): Boolean =
        try {
            // A missing package makes this throw rather than return, so the catch is what yields
            // false.
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
}
