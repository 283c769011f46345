/*
 * Tracks whether the app is in China mode by keeping an unlock record in memory and in
 * preferences. The record is restored when the manager is built. It is stored only after a valid
 * code leads to a completed offline login carrying this manager's tag. It is cleared when
 * authentication changes to a login with any other tag. Each store or clear emits on a replaying
 * processor that callers observe on the main thread, and a separate check guesses the region from
 * configured lists.
 */
package com.jalvenor.melchemistry.data.china

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.auth.Auth
import com.jalvenor.melchemistry.data.auth.AuthManager
import com.jalvenor.melchemistry.data.code.ChinaCode
import com.jalvenor.melchemistry.data.local.LanguageManager
import com.jalvenor.melchemistry.data.local.PlatformManager
import com.jalvenor.melchemistry.data.local.PreferencesRepository
import com.jalvenor.melchemistry.data.local.ResourceManager
import com.jalvenor.melchemistry.data.remote.Api

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.processors.ReplayProcessor
import io.reactivex.rxkotlin.plusAssign

class ChinaManager(
    val auth: AuthManager,
    val languages: LanguageManager,
    val api: Api,
    val preferences: PreferencesRepository,
    val platform: PlatformManager,
    val resources: ResourceManager,
) {
    companion object {
        private const val AUTH_TAG = "china"
    }

    /**
     * Null means not unlocked; only restoreData, storeData and clearData change it.
     */
    var data: China.Data? = null
        private set

    private val subscriptions = CompositeDisposable()

    init {
        // Each auth change re-checks the login tag, so logging in any other way drops the unlock.
        subscriptions += auth.changed.subscribe { authChanged() }
    }

    /**
     * Lazy, so the raw resource is parsed on first use by isProbablyChina or unlock.
     */
    val config: ChinaConfig by lazy {
        resources.loadConfig(R.raw.china, ChinaConfig::class.java)
    }

    /**
     * Replays every past emission to late subscribers, so they still learn that a change happened.
     */
    private val changedProcessor = ReplayProcessor.create<Unit>()

    init {
        restoreData()
    }

    val changed: Flowable<Unit>
        get() = changedProcessor.observeOn(AndroidSchedulers.mainThread())

    // Matches the server-detected locale, then the device language, then the device country.
    fun isProbablyChina(): Boolean {
        val detectedLocale = api.detectedLocale
        // The match ignores case, so a detected "cn" matches a configured "CN".
        if (config.serverLocales.any { it.equals(detectedLocale, ignoreCase = true) }) {
            return true
        }

        val currentLanguage = languages.getCurrentLanguage()
        if (config.languages.any { it.equals(currentLanguage, ignoreCase = true) }) {
            return true
        }

        val currentCountry = languages.getCurrentCountry()
        return config.countries.any { it.equals(currentCountry, ignoreCase = true) }
    }

    fun isChinaMode(): Boolean {
        return data != null
    }

    fun isGooglePlayInstalled(): Boolean {
        return platform.isGooglePlayInstalled()
    }

    /**
     * An invalid code fails with BadCode before any login starts, and a login result other than
     * Completed fails with Unknown. The code is stored only when both steps succeed.
     */
    fun unlock(code: String): Completable {
        return Completable
            .create { emitter ->
                if (!ChinaCode.isValid(code)) {
                    emitter.onError(China.Error.BadCode())
                } else {
                    emitter.onComplete()
                }
            }
            .andThen(auth.login(Auth.LoginMethod.Offline(config.localeUrlPrefix, Auth.OfflineProfile.China, AUTH_TAG)))
            .flatMapCompletable { loginResult ->
                when (loginResult) {
                    Auth.LoginResult.Completed -> Completable.complete()
                    else -> Completable.error(China.Error.Unknown())
                }
            }
            .doOnComplete { storeData(China.Data(code)) }
    }

    private fun restoreData() {
        data = preferences.getChinaData()
    }

    private fun clearData() {
        data = null
        // Persisting null stops restoreData from bringing the unlock back the next time the
        // manager is built.
        preferences.setChinaData(data)
        changedProcessor.onNext(Unit)
    }

    private fun storeData(data: China.Data) {
        this.data = data
        preferences.setChinaData(data)
        changedProcessor.onNext(Unit)
    }

    private fun authChanged() {
        if (auth.loginTag != AUTH_TAG) clearData()
    }
}
