/*
 * Detects Zoom links by host and opens them. It prefers the Zoom app's own activity and falls back
 * to the general url opener. OpenResult reports whether Zoom looks installed and whether the app
 * actually took the link.
 */
package com.jalvenor.melchemistry.ui.messaging

import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import com.jalvenor.melchemistry.ui.routing.ExternalRouting
import com.jalvenor.melchemistry.util.Intents
import java.util.Locale

object Zoom {
    fun isZoomUrl(url: String): Boolean {
        val uri = Uri.parse(url)
        // The host is lowercased, so ZOOM.US and subdomains such as a.zoom.us match. A url with no
        // host gives false.
        return uri?.host?.lowercase(Locale.ROOT)?.endsWith("zoom.us") == true
    }

    fun openZoom(
        context: Context,
        url: String,
        externalRouting: ExternalRouting
    ): OpenResult {
        val intent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse(url)
        )

        val pm = context.packageManager
        val resolveInfos: List<ResolveInfo> = pm.queryIntentActivities(
            intent,
            0
        )

        val zoomResolveInfos = resolveInfos.firstOrNull {
            it.activityInfo.packageName == "us.zoom.videomeetings"
        }

        // Zoom counts as installed if it resolves this link or if a zoomus scheme url can be
        // opened, even when the launch below fails.
        val isZoomInstalled = (zoomResolveInfos != null) or Intents.canOpenUrl(context, "zoomus://")

        var openedInZoom = false
        if (zoomResolveInfos != null) {
            intent.setClassName(
                zoomResolveInfos.activityInfo.packageName,
                zoomResolveInfos.activityInfo.name
            )
            openedInZoom = externalRouting.tryStartActivity(context, intent, true)
        }

        if (!openedInZoom) externalRouting.openUrl(context, url, true)

        return OpenResult(
            zoomInstalled = isZoomInstalled,
            openedInZoom = openedInZoom
        )
    }

    data class OpenResult(
        val zoomInstalled: Boolean,
        val openedInZoom: Boolean
    )
}
