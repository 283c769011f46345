/*
 * Adds ProfileDao helpers: change() calls insert and then update with the same profile.
 */
@file:JvmName("ProfileDaoKt")

package com.jalvenor.melchemistry.data.database.dao

import com.jalvenor.melchemistry.data.auth.Profile
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers

fun ProfileDao.change(profile: Profile) {
    insert(profile)
    update(profile)
}

/**
 * Returns a cold Completable, so deleteAll runs on the io scheduler only once it is subscribed.
 */
fun ProfileDao.clear(): Completable {
    return Completable.fromAction {
        deleteAll()
    }.subscribeOn(Schedulers.io())
}
