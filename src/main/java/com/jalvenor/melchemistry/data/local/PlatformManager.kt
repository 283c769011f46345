/*
 * Gathers facts about the installed app and the device, and resolves one device identifier per
 * instance. Construction reads the package info and starts the id lookup at once, so deviceId can
 * be shared from then on. The lookup prefers the advertising id and otherwise uses a random id
 * kept in the default shared preferences.
 */
package com.jalvenor.melchemistry.data.local

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageInfo
import android.os.Build
import androidx.annotation.WorkerThread
import androidx.preference.PreferenceManager
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.jalvenor.melchemistry.util.Intents
import com.jalvenor.melchemistry.util.RxUtils
import com.jalvenor.melchemistry.util.VersionUtils
import io.reactivex.Single
import java.io.IOException
import java.util.UUID

class PlatformManager(private val context: Context) {
    /**
     * Assigned only by requestDeviceId from init. Because the Single is cached, every subscriber
     * receives the same id.
     */
    lateinit var deviceId: Single<String>
        private set
    val packageName: String = context.packageName
        get

    val packageInfo: PackageInfo = context.packageManager.getPackageInfo(packageName, 0)
    val currentVersion: String = packageInfo.versionName
    val androidVersion: String = Build.VERSION.RELEASE
    /**
     * Joins Build.MANUFACTURER and Build.MODEL unless the model already contains the manufacturer.
     * For example, "Acme" and "X1" give "Acme X1", while the model "Acme X1" is returned alone.
     */
    val deviceModel: String
        get() {
            var manufacturer = Build.MODEL
            val model = Build.MANUFACTURER
            if (!manufacturer.contains(model)) {
                manufacturer = "$model $manufacturer"
            }
            return manufacturer
        }

    /**
     * Runs after the fields above are initialised, so the id lookup starts as soon as the object
     * exists.
     */
    init {
        requestDeviceId()
    }

    val isDebugBuild: Boolean
        get() = false

    private val adId: String?
        @WorkerThread
        get() {
            val adInfo: AdvertisingIdClient.Info
            try {
                // This is a blocking Play services call. It returns null when the user limits ad
                // tracking, or when Play services are missing, need repair, or fail with I/O.
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
                if (adInfo.isLimitAdTrackingEnabled) return null
            } catch (ignored: IOException) {
                return null
            } catch (ignored: GooglePlayServicesNotAvailableException) {
                return null
            } catch (ignored: GooglePlayServicesRepairableException) {
                return null
            }
            return adInfo.id
        }

    private val simulatedId: String
        get() {
            val preferences = PreferenceManager.getDefaultSharedPreferences(context)
            var id: String? = preferences.getString(Internals.PREF_ID, null)
            // A null or blank stored value counts as absent. The new UUID is saved with apply, so
            // later calls reuse it.
            if (id == null || id.isBlank()) {
                id = UUID.randomUUID().toString()
                preferences.edit().putString(Internals.PREF_ID, id).apply()
            }
            return id
        }

    /**
     * Compares against the versionName of the running app.
     */
    fun isSuitableVersion(minVersion: String): Boolean {
        return VersionUtils.isSuitable(minVersion, currentVersion)
    }

    fun isPackageInstalled(packageName: String): Boolean {
        return Intents.isPackageInstalled(context, packageName)
    }

    fun isGooglePlayInstalled(): Boolean {
        return isPackageInstalled(Internals.PACKAGE_GOOGLE_PLAY)
    }

    @SuppressLint("CheckResult")
    private fun requestDeviceId() {
        // Falls back to a locally stored random id when no usable advertising id is available
        deviceId = Single.create<String> { emitter ->
            val adId = adId
            emitter.onSuccess(if (adId.isNullOrBlank()) simulatedId else adId)
        }
            .compose<String>(RxUtils::async)
            .cache()
        // Subscribes to start the lookup eagerly. The returned Disposable is dropped, which is why
        // CheckResult is suppressed.
        deviceId.subscribe()
    }

    companion object {
        private object Internals {
            /**
             * Preference key under which simulatedId stores its random id.
             */
            const val PREF_ID = "PlatformManager.Id"
            /**
             * Play Store package checked by isGooglePlayInstalled.
             */
            const val PACKAGE_GOOGLE_PLAY = "com.android.vending"
        }
    }
}
