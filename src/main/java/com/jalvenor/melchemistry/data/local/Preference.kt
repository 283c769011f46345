package com.jalvenor.melchemistry.data.local

/**
 * A row of the Preference table: the Etag and the last update time (ms, 0 when never updated) of
 * one cached list, by key.
 */
data class Preference(
    var key: String = "",
    var etag: String? = null,
    var updated: Long = 0
)
