/*
 * Keeps the app's login session: the constructor restores saved auth data and any offline profile
 * from preferences, and the login flows run against the remote auth API or locally for offline and
 * direct-data logins. Each completed login goes through storeData, which updates the fields,
 * writes preferences and then signals both processors. Sign-out clears the fields and preferences,
 * clears the cached profile table and then signals. Profile loading uses the offline profile when
 * set; otherwise it emits the database copy, then refreshes from the network, and signs out after
 * termination if the server denies permission.
 */
package com.jalvenor.melchemistry.data.auth

import com.jalvenor.melchemistry.data.database.Database
import com.jalvenor.melchemistry.data.database.dao.change
import com.jalvenor.melchemistry.data.database.dao.clear
import com.jalvenor.melchemistry.data.local.PreferencesRepository
import com.jalvenor.melchemistry.data.remote.Api
import com.jalvenor.melchemistry.data.remote.api.ApiAuth
import com.jalvenor.melchemistry.data.remote.api.confirm
import com.jalvenor.melchemistry.data.remote.api.getProfile
import com.jalvenor.melchemistry.data.remote.api.login
import com.jalvenor.melchemistry.util.RxUtils
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.processors.PublishProcessor
import io.reactivex.processors.ReplayProcessor
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean

class AuthManager(
        private val api: Api,
        private val db: Database,
        private val preferences: PreferencesRepository,
        private val offlineProfileProvider: (Auth.OfflineProfile) -> Profile
) {
    /**
     * Current session; null means logged out. Only restoreData, storeData and clearData assign it.
     */
    var data: Auth.Data? = null
        private set

    /**
     * When non-null, the session is offline: profile loads return offlineProfileProvider's result
     * and never touch the database or network.
     */
    private var offlineProfile: Auth.OfflineProfile? = null

    /**
     * Derived from data, so these are null whenever logged out; an offline login stores empty
     * strings for token, userId and publicId, not null.
     */
    val token: String? get() = data?.token
    val userId: String? get() = data?.userId
    val publicId: String? get() = data?.publicId
    val loginTag: String? get() = data?.tag

    /**
     * changedProcessor delivers only signals emitted after a subscriber joins. profileChangedProcessor
     * replays every earlier signal to each new subscriber.
     */
    private val changedProcessor = PublishProcessor.create<Unit>()
    /**
     * Fed by applyData; subscribers only see signals raised after they subscribe, delivered on the
     * main thread.
     */
    val changed: Flowable<Unit> = changedProcessor
            .observeOn(AndroidSchedulers.mainThread())
    /**
     * Because it replays every past signal, a late subscriber to observeCachedProfile triggers one
     * cache reload per signal raised so far.
     */
    private val profileChangedProcessor = ReplayProcessor.create<Unit>()
    val profileChanged: Flowable<Unit> = profileChangedProcessor
            .observeOn(AndroidSchedulers.mainThread())

    fun isLoggedIn() = data != null

    /**
     * Runs before any login call, so isLoggedIn is correct right after construction.
     */
    init {
        restoreData()
    }

    /**
     * Email and Password share one endpoint; Email sends a null password, which can make the
     * server answer with no token and yield NeedCode.
     */
    fun login(method: Auth.LoginMethod): Single<Auth.LoginResult> = when (method) {
        is Auth.LoginMethod.Email -> loginByEmailAndPassword(method.email, null, method.tag)
        is Auth.LoginMethod.ConfirmationCode -> confirm(method.code, method.tag)
        is Auth.LoginMethod.ConfirmationEmailCode -> confirmEmailCode(method.email, method.code, method.tag)
        is Auth.LoginMethod.Password -> loginByEmailAndPassword(method.name, method.password, method.tag)
        is Auth.LoginMethod.Offline -> loginOffline(method.localeUrlPrefix, method.profile, method.tag)
        is Auth.LoginMethod.Data -> store(method.token, method.userId, method.publicId, method.localeUrlPrefix, method.tag)
    }


    /**
     * The API call behaves as a Maybe: a value carries a token that is stored and mapped to
     * Completed, while an empty result becomes NeedCode through toSingle.
     */
    private fun loginByEmailAndPassword(name: String, password: String?, tag: String?): Single<Auth.LoginResult> {
        val data = ApiAuth.LoginData(name, password)
        return api.provideAuth().login(data)
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext { error: Throwable ->
                    Maybe.error<ApiAuth.Confirmation>(
                            if (error is ApiAuth.Error) {
                                // Field errors are checked before common codes, so an error with
                                // both an email field entry and rate_limited becomes BadEmail.
                                when {
                                    error.byFields.containsKey("email") -> Auth.Error.BadEmail()
                                    error.byFields.containsKey("password") -> Auth.Error.BadPassword()
                                    error.common.any { it.code == "invalid_login" } -> Auth.Error.InvalidLogin()
                                    error.common.any { it.code == "rate_limited" } -> Auth.Error.RateLimited()
                                    else -> error
                                }
                            } else {
                                error
                            }
                    )
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess {
                    // Missing ids and locale prefix are stored as empty strings; the caller's tag
                    // is kept with the session.
                    val data = Auth.Data(
                            it.token,
                            it.userId ?: "",
                            it.publicId ?: "",
                            it.localeUrlPrefix ?: "",
                            tag
                    )
                    // Runs on the main thread because of the observeOn above; passing null ends
                    // any earlier offline session.
                    storeData(data, offlineProfile = null)
                }
                .map { Auth.LoginResult.Completed }
                .toSingle(Auth.LoginResult.NeedCode)
    }

    /**
     * No network call: the session is stored when the Single is subscribed, on the subscribing
     * thread, and isLoggedIn becomes true because data is non-null.
     */
    private fun loginOffline(
            localeUrlPrefix: String,
            offlineProfile: Auth.OfflineProfile,
            tag: String?
    ) = Single
            .fromCallable {
                val data = Auth.Data(
                        token = "",
                        userId = "",
                        publicId = "",
                        localeUrlPrefix = localeUrlPrefix,
                        tag = tag
                )
                storeData(data, offlineProfile)
                Auth.LoginResult.Completed
            }

    /**
     * The server must return a token here, so this flow never yields NeedCode.
     */
    private fun confirm(code: String, tag: String? = null): Single<Auth.LoginResult> {
        val data = ApiAuth.ConfirmData(code = code)
        return api.provideAuth().confirm(data)
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext { error: Throwable ->
                    Single.error<ApiAuth.Confirmation>(
                            if (error is ApiAuth.Error) {
                                // A code field error takes precedence over the invalid_code common
                                // error.
                                when {
                                    error.byFields.containsKey("code") -> Auth.Error.BadCode()
                                    error.common.any { it.code == "invalid_code" } -> Auth.Error.InvalidCode()
                                    else -> error
                                }
                            } else {
                                error
                            }
                    )
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess {
                    val data = Auth.Data(
                            it.token,
                            it.userId ?: "",
                            it.publicId ?: "",
                            it.localeUrlPrefix ?: "",
                            tag
                    )
                    storeData(data, offlineProfile = null)
                }
                .map { Auth.LoginResult.Completed }
    }

    /**
     * Same mapping as confirm, but the request also carries the email with the code.
     */
    private fun confirmEmailCode(email: String, code: String, tag: String? = null): Single<Auth.LoginResult> {
        val data = ApiAuth.ConfirmData(email, code)
        return api.provideAuth().confirm(data)
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext { error: Throwable ->
                    Single.error<ApiAuth.Confirmation>(
                            if (error is ApiAuth.Error) {
                                when {
                                    error.byFields.containsKey("code") -> Auth.Error.BadCode()
                                    error.common.any { it.code == "invalid_code" } -> Auth.Error.InvalidCode()
                                    else -> error
                                }
                            } else {
                                error
                            }
                    )
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess {
                    val data = Auth.Data(
                            it.token,
                            it.userId ?: "",
                            it.publicId ?: "",
                            it.localeUrlPrefix ?: "",
                            tag
                    )
                    storeData(data, offlineProfile = null)
                }
                .map { Auth.LoginResult.Completed }
    }

    /**
     * Stores caller-supplied credentials without contacting the server; changed still delivers on
     * the main thread whatever thread subscribes.
     */
    private fun store(token: String, userId: String, publicId: String, localeUrlPrefix: String, tag: String?): Single<Auth.LoginResult> =
            Single.fromCallable {
                val data = Auth.Data(token, userId, publicId, localeUrlPrefix, tag)
                storeData(data, offlineProfile = null)
                Auth.LoginResult.Completed
            }

    /**
     * Emits up to two profiles: the cached one if present, then the server copy.
     */
    fun loadProfile(): Flowable<Profile> {
        // Logged out: completes without emitting anything.
        if (!isLoggedIn()) return Flowable.empty()

        val offlineProfile = offlineProfile
        if (offlineProfile != null) {
            val profile = loadOfflineProfile(offlineProfile)
            return Flowable.just(profile)
        }

        // The flags are shared between operators that may run on different threads, hence the
        // atomics.
        val cached = AtomicBoolean(false)
        val needSignOut = AtomicBoolean(false)
        // An empty database Maybe emits nothing and leaves cached false.
        return db.profile()
                .get()
                .doOnSuccess {
                    cached.set(true)
                }
                .toFlowable()
                .concatWith(
                        Flowable.defer {
                            api.provideAuth()
                                    .getProfile()
                                    .toFlowable()
                        }
                                .doOnNext {
                                    // The database is updated before signalling, so
                                    // observeCachedProfile reloads the new copy.
                                    db.profile().change(it)
                                    profileChangedProcessor.onNext(Unit)
                                }
                                .onErrorResumeNext { throwable: Throwable ->
                                    // Network failures are ignored when a cached profile was already emitted
                                    if (throwable is IOException && cached.get()) {
                                        // Example: the cache emitted a profile, then the request
                                        // throws IOException, so the stream completes normally;
                                        // with no cache, the same IOException reaches the
                                        // subscriber.
                                        Flowable.empty()
                                    } else {
                                        // These server codes mean the session is no longer
                                        // accepted and are turned into PermissionDenied.
                                        if (throwable is ApiAuth.Error &&
                                                throwable.common.any {
                                                    it.code == "permission_denied" ||
                                                            it.code == "authentication_failed"
                                                }) {
                                            Flowable.error(Auth.Error.PermissionDenied())
                                        } else {
                                            Flowable.error(throwable)
                                        }
                                    }
                                }
                                .doOnError {
                                    // Only records the need; the sign-out itself waits until the
                                    // stream has terminated.
                                    if (it is Auth.Error.PermissionDenied) {
                                        needSignOut.set(true)
                                    }
                                }
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate {
                    // doAfterTerminate runs after the error reaches the subscriber, so the
                    // subscriber sees PermissionDenied before the session is cleared.
                    if (needSignOut.get()) {
                        signOut()
                    }
                }
    }

    private fun loadOfflineProfile(offlineProfile: Auth.OfflineProfile): Profile {
        return offlineProfileProvider(offlineProfile)
    }

    /**
     * Cache-only variant of loadProfile with no network refresh and no sign-out handling.
     */
    fun loadProfileFromCache(): Maybe<Profile> {
        if (!isLoggedIn()) return Maybe.empty()

        val offlineProfile = offlineProfile
        if (offlineProfile != null) {
            val profile = loadOfflineProfile(offlineProfile)
            return Maybe.just(profile)
        }

        return db.profile()
                .get()
                .compose(RxUtils::async)
    }

    /**
     * A missing cached profile becomes Profile.EMPTY, so the Single never fails for that case.
     */
    fun loadProfileFromCacheOrEmpty(): Single<Profile> = loadProfileFromCache()
            .defaultIfEmpty(Profile.EMPTY)
            .toSingle()

    /**
     * Loads once immediately and again on each profileChanged signal; concatMap runs the reloads
     * one at a time, in order.
     */
    fun observeCachedProfile(): Flowable<Profile> = Flowable
            .just(Unit)
            .mergeWith(profileChanged)
            .concatMap {
                loadProfileFromCacheOrEmpty()
                        .toFlowable()
            }

    fun signOut() {
        clearData()
    }

    /**
     * A legacy flag is migrated to the China offline profile and then cleared, so the migration
     * happens only once.
     */
    private fun restoreData() {
        data = preferences.authData

        if (preferences.hasLegacyOfflineProfile) {
            offlineProfile = Auth.OfflineProfile.China
            preferences.clearLegacyOfflineProfile()
            preferences.offlineProfile = offlineProfile
        } else {
            offlineProfile = preferences.offlineProfile
        }
    }

    /**
     * Fields and preferences are updated before applyData, so listeners reacting to the signal
     * read the new session.
     */
    private fun storeData(data: Auth.Data?, offlineProfile: Auth.OfflineProfile?) {
        this.data = data
        this.offlineProfile = offlineProfile

        preferences.authData = data
        preferences.offlineProfile = offlineProfile

        applyData()
    }

    private fun clearData() {
        this.data = null
        this.offlineProfile = null

        preferences.authData = null
        preferences.offlineProfile = null

        // Signals are raised only after the profile table clear finishes, so a cache reload
        // triggered by them finds nothing and yields Profile.EMPTY.
        db.profile().clear().subscribe { applyData() }
    }

    private fun applyData() {
        // Both processors are signalled for every session change, login and sign-out alike.
        changedProcessor.onNext(Unit)
        profileChangedProcessor.onNext(Unit)
    }
}
