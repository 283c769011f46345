/*
 * Builds one of each content repository from a single shared set of dependencies, so callers reach
 * experiments, news, reagents and boxes through one holder.
 */
package com.jalvenor.melchemistry.data.repository

import com.jalvenor.melchemistry.data.auth.AuthManager
import com.jalvenor.melchemistry.data.database.Database
import com.jalvenor.melchemistry.data.debug.DebugManager
import com.jalvenor.melchemistry.data.local.LanguageManager
import com.jalvenor.melchemistry.data.local.PreferencesRepository
import com.jalvenor.melchemistry.data.remote.Api

class Repositories(
    preferences: PreferencesRepository,
    languages: LanguageManager,
    auth: AuthManager,
    db: Database,
    api: Api,
    debug: DebugManager
) {
    /**
     * Only the experiment repository receives the debug manager.
     */
    val experiments = ExperimentRepository(preferences, languages, auth, db, api, debug)
    val news = NewsRepository(preferences, languages, auth, db, api)
    val reagents = ReagentRepository(preferences, languages, auth, db, api)
    val boxes = BoxRepository(preferences, languages, auth, db, api)

}
