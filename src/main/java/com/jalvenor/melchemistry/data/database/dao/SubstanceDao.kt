/*
 * Substance table access: writes and count block the caller, while every row and one row by id
 * come back as Singles.
 */
package com.jalvenor.melchemistry.data.database.dao

import com.jalvenor.melchemistry.data.model.reagent.Substance
import io.reactivex.Single

interface SubstanceDao {
    fun insertAll(substances: List<Substance>): List<Long>

    fun delete(substance: Substance)

    fun clearAll()

    fun getAllSubstances(): Single<List<Substance>>

    fun count(): Int

    fun getSubstanceById(substanceId: Long): Single<Substance>
}
