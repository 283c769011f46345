/*
 * Exposes one accessor per DAO plus a clear operation, so callers depend on this interface rather
 * than the Room class; AppDatabase supplies only clear(), so a concrete subclass must supply the
 * accessors.
 */
package com.jalvenor.melchemistry.data.database

import com.jalvenor.melchemistry.data.database.dao.BoxDao
import com.jalvenor.melchemistry.data.database.dao.ExperimentDao
import com.jalvenor.melchemistry.data.database.dao.NewsDao
import com.jalvenor.melchemistry.data.database.dao.PreferenceDao
import com.jalvenor.melchemistry.data.database.dao.ProfileDao
import com.jalvenor.melchemistry.data.database.dao.ReagentDao
import com.jalvenor.melchemistry.data.database.dao.SubstanceDao

interface Database {
    fun substances(): SubstanceDao
    fun experiments(): ExperimentDao
    fun boxes(): BoxDao
    fun preferences(): PreferenceDao
    fun profile(): ProfileDao
    fun reagents(): ReagentDao
    fun news(): NewsDao
    /**
     * Returns Unit, so callers get no completion or error signal from the clearing.
     */
    fun clear()
}
