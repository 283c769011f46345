/*
 * Blocking writes of Profile rows, and a lazy Maybe read of one that may be empty.
 */
package com.jalvenor.melchemistry.data.database.dao

import com.jalvenor.melchemistry.data.auth.Profile
import io.reactivex.Maybe

interface ProfileDao {
    fun insert(profile: Profile)

    fun update(profile: Profile)

    fun deleteAll()

    fun get(): Maybe<Profile>
}
