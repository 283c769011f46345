/*
 * Implements the Database interface's clear() by wrapping Room's clearAllTables in a Completable
 * that is subscribed with no callbacks.
 */
package com.jalvenor.melchemistry.data.database

import androidx.room.RoomDatabase
import com.jalvenor.melchemistry.util.RxUtils
import io.reactivex.Completable

abstract class AppDatabase : RoomDatabase(), Database {
    override fun clear() {
        Completable.fromAction { clearAllTables() }
                .compose(RxUtils::async)
                .subscribe()
    }
}
