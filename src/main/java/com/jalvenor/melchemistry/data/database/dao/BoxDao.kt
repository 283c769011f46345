/*
 * Box table access: every row as a Single, a bulk insert returning row ids, and a full wipe.
 */
package com.jalvenor.melchemistry.data.database.dao

import com.jalvenor.melchemistry.data.model.box.Box
import io.reactivex.Single

interface BoxDao {
    val allBoxes: Single<List<Box>>

    fun insertAll(boxes: List<Box>): List<Long>

    fun clearAll()
}
