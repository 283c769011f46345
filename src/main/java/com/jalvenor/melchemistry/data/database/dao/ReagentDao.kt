/*
 * Reagent table access: blocking writes and count, with the full list and a lookup by id delivered
 * as Singles.
 */
package com.jalvenor.melchemistry.data.database.dao

import com.jalvenor.melchemistry.data.model.reagent.Reagent
import io.reactivex.Single

interface ReagentDao {
    fun insertAll(articles: List<Reagent>): List<Long>

    fun delete(article: Reagent)

    fun clearAll()

    fun getAllReagents(): Single<List<Reagent>>

    fun count(): Int

    fun getReagentById(reagentId: Long): Single<Reagent>
}
