/*
 * Builds the app's single object graph: it opens the Room database, creates the HTTP client and
 * API on top of the preferences, then constructs every manager, handing each one the managers
 * built above it. Kotlin runs property initialisers in declaration order, so a property must come
 * after everything it receives; an argument that names a later property would still be null at
 * that point. Other code reaches the graph through Core.from, which reads it from the app's
 * Application object. Several private providers are passed to Http, Api and AuthManager as
 * function references and read managers such as debug, auth, features and china when invoked.
 */
package com.jalvenor.melchemistry.data

import android.content.Context

import androidx.room.Room

import com.jalvenor.melchemistry.Application
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.assistant.AssistantManager
import com.jalvenor.melchemistry.data.auth.Auth
import com.jalvenor.melchemistry.data.auth.AuthManager
import com.jalvenor.melchemistry.data.auth.Profile
import com.jalvenor.melchemistry.data.china.ChinaManager
import com.jalvenor.melchemistry.data.clock.ClockManager
import com.jalvenor.melchemistry.data.code.CodeManager
import com.jalvenor.melchemistry.data.database.AppDatabase
import com.jalvenor.melchemistry.data.debug.DebugManager
import com.jalvenor.melchemistry.data.delivery.DeliveryManager
import com.jalvenor.melchemistry.data.feature.FeatureManager
import com.jalvenor.melchemistry.data.feature.remote.FirebaseRemoteFeatureConfig
import com.jalvenor.melchemistry.data.feature.remote.StubRemoteFeatureConfig
import com.jalvenor.melchemistry.data.kids.KidsManager
import com.jalvenor.melchemistry.data.local.LanguageManager
import com.jalvenor.melchemistry.data.local.LocalRepository
import com.jalvenor.melchemistry.data.local.PlatformManager
import com.jalvenor.melchemistry.data.local.PreferencesRepository
import com.jalvenor.melchemistry.data.local.ResourceManager
import com.jalvenor.melchemistry.data.locale.LocaleManager
import com.jalvenor.melchemistry.data.media.AudioManager
import com.jalvenor.melchemistry.data.media.FaceManager
import com.jalvenor.melchemistry.data.media.ImageManager
import com.jalvenor.melchemistry.data.media.VideoManager
import com.jalvenor.melchemistry.data.melcode.MelCodeManager
import com.jalvenor.melchemistry.data.notification.NotificationManager
import com.jalvenor.melchemistry.data.orders.OrdersManager
import com.jalvenor.melchemistry.data.photo.rate.PhotoRateManager
import com.jalvenor.melchemistry.data.photo.upload.PhotoUploadManager
import com.jalvenor.melchemistry.data.product.ProductManager
import com.jalvenor.melchemistry.data.promo.PromotionManager
import com.jalvenor.melchemistry.data.reminder.ReminderManager
import com.jalvenor.melchemistry.data.remote.Api
import com.jalvenor.melchemistry.data.remote.Http
import com.jalvenor.melchemistry.data.remote.sync.SyncManager
import com.jalvenor.melchemistry.data.repository.Repositories
import com.jalvenor.melchemistry.data.retail.RetailManager
import com.jalvenor.melchemistry.data.support.SupportManager
import com.jalvenor.melchemistry.data.terms.TermsManager
import com.jalvenor.melchemistry.data.timer.TimerManager
import com.jalvenor.melchemistry.data.vr.VrAppManager
import com.jalvenor.melchemistry.ui.forceupdate.ForceUpdate
import com.jalvenor.melchemistry.util.Process
import com.jalvenor.melchemistry.util.kotlin.isNotNullOrBlank

open class Core(context: Context, lifecycle: LifecycleProvider) {

    companion object {
        /**
         * Throws IllegalArgumentException when the application context is not this app's
         * Application or when its core property is null.
         */
        fun from(context: Context): Core {
            return (context.applicationContext as? Application)?.core
                ?: throw IllegalArgumentException("context")
        }
    }

    /**
     * Managers get the application context, which lives as long as the process, rather than
     * whatever context was passed in.
     */
    private val appContext = context.applicationContext

    val platform = PlatformManager(appContext)
    val resources = ResourceManager(appContext)
    val languages = LanguageManager(appContext)
    val clock = ClockManager()

    /**
     * Must stay above preferences, auth and repositories, which all take the database or its DAO.
     */
    private val db = newDb()

    val preferences = PreferencesRepository(context, db.preferences())
    /**
     * The providers wired in through newHttp and newApi read debug, auth and features, which are
     * assigned further down, so nothing may trigger a request before construction finishes.
     */
    val api = newApi(preferences)
    val videos = VideoManager(appContext)
    val images = ImageManager(appContext)
    val audios = AudioManager(appContext)
    val faces = FaceManager(appContext, images)

    val auth = newAuth(api, db, preferences)
    val debug = DebugManager(platform, preferences)

    /**
     * Later managers take single repositories from here, such as experiments, reagents and boxes.
     */
    val repositories = Repositories(preferences, languages, auth, db, api, debug)
    val localRepository = LocalRepository(appContext)
    val notifications = NotificationManager(appContext, lifecycle, repositories.experiments)
    val melCodes = MelCodeManager(appContext, repositories.experiments, repositories.reagents)
    val timers = TimerManager(
        appContext, lifecycle, clock, notifications, repositories.experiments, localRepository
    )
    val reminders = ReminderManager(appContext, localRepository, clock, notifications)
    val vrApp = VrAppManager(appContext, auth, clock)
    val kids = KidsManager(appContext)
    val retail = RetailManager(
        api, preferences, localRepository, repositories.experiments, auth, resources
    )
    val delivery = DeliveryManager(localRepository)
    val promotion = PromotionManager(retail, auth)
    val china = ChinaManager(auth, languages, api, preferences, platform, resources)
    val support = SupportManager(languages, china)
    val sync = SyncManager(appContext, auth, localRepository)
    val photoUpload = PhotoUploadManager(auth, sync)
    val photoRate = PhotoRateManager()
    val locales = LocaleManager(auth, api, china)
    val features = FeatureManager(
        locales,
        resources,
        debug,
        // Firebase remote config is used only in the main process
        remote = when {
            // Evaluated once at construction, so a secondary process keeps the stub for its whole
            // lifetime.
            Process.isOnMainProcess(context) -> FirebaseRemoteFeatureConfig(lifecycle)
            else -> StubRemoteFeatureConfig()
        },
    )
    val terms = TermsManager(locales, china, resources, preferences)
    val codes = CodeManager(china, retail, features)
    val assistants = AssistantManager(appContext, images, promotion, features, preferences)
    val products = ProductManager(features, debug, auth)
    val analytics = AnalyticManager(
        appContext, lifecycle, api, platform, languages, clock, auth, retail
    )
    val orders = OrdersManager(auth, repositories.boxes, delivery, products, features)

    /**
     * provideOfflineProfile reads china, which is assigned well after auth, so AuthManager must
     * not ask for an offline profile during construction.
     */
    protected fun newAuth(api: Api, db: AppDatabase, preferences: PreferencesRepository) =
        AuthManager(api, db, preferences, ::provideOfflineProfile)

    /**
     * When the schema version changes without a registered migration, Room drops and recreates the
     * tables, so stored data, the preferences DAO's included, is lost.
     */
    protected fun newDb() = Room
        .databaseBuilder(appContext, AppDatabase::class.java, "melchemistry-database")
        .fallbackToDestructiveMigration()
        .build()

    /**
     * Called from a property initialiser of Core, so an override runs before any subclass fields
     * are initialised and must not depend on them.
     */
    protected open fun newApi(preferences: PreferencesRepository): Api {
        val http = newHttp()
        return Api(http, preferences, domainProvider = ::provideDomain).apply {
            // Every reported server version is checked. An unsuitable version starts ForceUpdate
            // from the application context on every response that carries one; its launch mode
            // (singleTask) keeps a single screen.
            addOnVersion { version ->
                when {
                    !platform.isSuitableVersion(version) -> {
                        appContext.startActivity(ForceUpdate.newIntent(appContext))
                    }
                }
            }
        }
    }

    /**
     * Each provider is passed as a reference, so every request can see the current version,
     * language, auth data and locale rather than values captured here.
     */
    protected fun newHttp() = Http(
        options = Http.Options(false, false),
        provideVersion = ::provideVersion,
        provideLanguage = ::provideLanguage,
        provideAuthData = ::provideAuthData,
        provideLocale = ::provideLocale,
    )

    private fun provideVersion() = platform.currentVersion

    private fun provideLanguage() = languages.current

    private fun provideAuthData() = auth.data

    /**
     * A debug override wins only when debug mode is on and the value is not blank; with debug on
     * and a locale of " ", the result falls back to the signed-in user's locale prefix, which is
     * null without auth data.
     */
    private fun provideLocale() = when {
        debug.isDebugEnabled && debug.locale.isNotNullOrBlank() -> debug.locale
        else -> auth.data?.localeUrlPrefix
    }

    /**
     * Same rule as the locale: a non-blank debug domain applies only with debug mode enabled,
     * otherwise the domain comes from the feature configuration.
     */
    private fun provideDomain() = when {
        debug.isDebugEnabled && debug.domain.isNotNullOrBlank() -> debug.domain
        else -> features.domain
    }

    /**
     * The when is an expression with no else branch, so a new OfflineProfile value fails to
     * compile until it gets its own branch here.
     */
    private fun provideOfflineProfile(offline: Auth.OfflineProfile): Profile = when (offline) {
        Auth.OfflineProfile.China -> china.config.profile
    }
}
