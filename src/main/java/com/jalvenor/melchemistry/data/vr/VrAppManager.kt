package com.jalvenor.melchemistry.data.vr

import android.content.Context
import android.net.Uri
import com.jalvenor.melchemistry.data.auth.AuthManager
import com.jalvenor.melchemistry.data.clock.ClockManager
import com.jalvenor.melchemistry.data.model.experiment.Experiment
import com.jalvenor.melchemistry.util.Intents

/**
 * The separate VR lessons app: whether it is installed and the links that open it, carrying the
 * signed-in user's public id and the time the link was made.
 */
class VrAppManager(context: Context, private val auth: AuthManager, private val clock: ClockManager) {

    private val appContext = context.applicationContext

    val appPackageName = "com.jalvenor.melvr"
    val allAppStoresUrl = "https://apps.appinchina.com.cn/details/$appPackageName"

    private val baseUrl = "melvr://mylink"

    /**
     * True when some installed app handles the melvr scheme.
     */
    val isInstalled: Boolean
        get() = Intents.canOpenUrl(appContext, baseUrl)

    fun getAppUrl(): String = withUser(Uri.parse(baseUrl))

    fun getLessonUrl(lesson: Experiment.VrLesson): String = withUser(Uri.parse(lesson.link))

    private fun withUser(uri: Uri): String = uri.buildUpon()
        .apply { auth.publicId?.let { appendQueryParameter("user", it) } }
        .appendQueryParameter("ts", clock.unixTimestamp().toString())
        .build()
        .toString()
}
