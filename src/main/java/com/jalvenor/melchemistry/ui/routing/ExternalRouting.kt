/*
 * Sends the user from the app to outside places: web pages in a custom tab or a plain view intent,
 * in-app HTML screens, the store listing, the email client, the dialer, the app settings screen
 * and the clipboard. URL launches go through tryOpenUrl and tryStartActivity, which set the
 * new-task flag first and return false when no app can handle the intent, so callers can chain
 * fallbacks.
 */
package com.jalvenor.melchemistry.ui.routing

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.widget.Toast
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.res.ResourcesCompat
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.local.WebLink
import com.jalvenor.melchemistry.ui.html.Html
import com.jalvenor.melchemistry.util.Intents

class ExternalRouting {

  /**
   * Chooses by link kind: a Url opens in a custom tab, and an Html link opens the in-app HTML
   * screen with the given title and optional href.
   */
  fun openWebLink(
    context: Context,
    link: WebLink,
    title: String,
    href: String? = null,
  ) = when (link) {
    is WebLink.Url  -> openUrlInTab(context, link.url)
    is WebLink.Html -> openHtml(context, link.html, title, href)
  }

  fun openUrlInTab(
    context: Context,
    url: String
  ) {
    val intent = CustomTabsIntent.Builder()
        .setToolbarColor(ResourcesCompat.getColor(context.resources, R.color.white, context.theme))
        .enableUrlBarHiding()
        .setShowTitle(true)
        .build()
        .apply {
          // Here intent is the custom tab's own Intent; passing false means the new-task flag is
          // added only when context is not an Activity.
          addNewTaskIfNeed(context, intent, false)
        }
    try {
      // If no browser can show the custom tab, the fallback goes through tryOpenUrl, which also
      // returns false quietly when nothing handles the URL.
      intent.launchUrl(context, Uri.parse(url))
    } catch (e: ActivityNotFoundException) {
      // Failed to open the custom tab. Fallback to a plain view intent.
      openUrl(context, url)
    }
  }

  fun openHtml(
    context: Context,
    html: String,
    title: String,
    href: String? = null,
  ) = context.startActivity(Html.newIntent(context, title, html, href))

  fun openUrl(
    context: Context,
    url: String,
    useNewTask: Boolean = false,
  ) {
    tryOpenUrl(context, url, useNewTask)
  }

  fun openGooglePlay(context: Context) =
      openGooglePlay(context, context.packageName)

  fun openGooglePlay(
    context: Context,
    applicationPackageName: String
  ) {
    // The market scheme opens the store app directly; when no app handles it, tryOpenUrl returns
    // false and the https listing is opened instead, for example in a browser.
    if (!tryOpenUrl(context, "market://details?id=$applicationPackageName")) {
      tryOpenUrl(context, "https://play.google.com/store/apps/details?id=$applicationPackageName")
    }
  }

  fun tryOpenUrl(
    context: Context,
    url: String,
    useNewTask: Boolean = false,
  ): Boolean {
    val urlIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    return tryStartActivity(context, urlIntent, useNewTask)
  }

  fun tryStartActivity(
    context: Context,
    intent: Intent,
    useNewTask: Boolean,
  ) = try {
    addNewTaskIfNeed(context, intent, useNewTask)
    context.startActivity(intent)
    true
  } catch (e: ActivityNotFoundException) {
    false
  }

  fun addNewTaskIfNeed(
    context: Context,
    intent: Intent,
    useNewTask: Boolean,
  ) {
    // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-Activity
    // context such as a Service or the Application, so it is added then even if useNewTask is
    // false.
    val needAddFlagNewTask: Boolean = useNewTask || context !is Activity
    if (needAddFlagNewTask) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
  }

  private fun makeEmailClientIntent(): Intent =
      Intent(Intent.ACTION_MAIN)
          .apply {
            addCategory(Intent.CATEGORY_APP_EMAIL)
            // Assigning replaces any other flags, so this intent always starts a new task and can
            // be launched from any Context.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
          }

  fun canOpenEmailClient(context: Context): Boolean =
      Intents.canOpenIntent(context, makeEmailClientIntent())

  fun tryOpenEmailClient(context: Context) = try {
    context.startActivity(makeEmailClientIntent())
    true
  } catch (ignore: ActivityNotFoundException) {
    false
  }

  fun dial(context: Context, phoneNumber: String) {
    // ACTION_DIAL only fills the number into the dialer; the user still places the call.
    val intent = Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNumber, null))
    context.startActivity(intent)
  }

  fun sendEmail(context: Context, mail: String, subject: String) {
    // No mime type is set, so only apps handling the mailto scheme are offered.
    val intent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", mail, null))
    intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(mail))
    intent.putExtra(Intent.EXTRA_SUBJECT, subject)
    // The chooser makes the user pick a mail app each time.
    val chooser = Intent.createChooser(intent, context.getString(R.string.external_routing_send_mail))
    context.startActivity(chooser)
  }

  fun copyText(context: Context, text: String) {
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    clipboard.setPrimaryClip(ClipData.newPlainText("", text))
    Toast.makeText(context, context.getString(R.string.troubleshooting_contact_copied), Toast.LENGTH_SHORT).show()
  }

  fun openAppSettings(context: Context) {
    val intent = Intent().apply {
      action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
      // The package URI selects this app's own details page in system settings.
      data = Uri.fromParts("package", context.packageName, null)
    }
    context.startActivity(intent)
  }
}
