/*
 * Base for the content repositories: it holds the shared preferences and language manager, keeps
 * the last known language, and wipes the database whenever the auth state changes.
 */
package com.jalvenor.melchemistry.data.repository

import com.jalvenor.melchemistry.data.auth.AuthManager
import com.jalvenor.melchemistry.data.database.Database
import com.jalvenor.melchemistry.data.local.LanguageManager
import com.jalvenor.melchemistry.data.local.PreferencesRepository
import com.jalvenor.melchemistry.data.remote.Api
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo

open class Repository(
    protected val preferences: PreferencesRepository,
    protected val languages: LanguageManager,
    auth: AuthManager,
    db: Database,
    api: Api
) {

    private val disposables = CompositeDisposable()

    /**
     * Read and written through preferences on every access; subclasses compare it with
     * languages.current to force a server reload.
     */
    var lastLanguage
        set(value) {
            preferences.lastLanguage = value
        }
        get() = preferences.lastLanguage

    init {
        // Every emission clears the whole database, whether authenticated is true or false.
        auth.changed
            .subscribe { authenticated -> db.clear() }
            .addTo(disposables)

        api.addOnLanguage { language -> lastLanguage = language }
    }

    enum class CacheLevel {
        ForceServer,
        ForceCache,
        CacheAndServer
    }

    companion object {
        const val HEADER_ETAG = "Etag"
    }
}
