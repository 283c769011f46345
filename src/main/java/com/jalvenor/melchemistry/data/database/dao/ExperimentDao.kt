/*
 * Experiment table access: writes and count block the caller, the full list arrives as a Single,
 * and a lookup by id arrives as a Maybe.
 */
package com.jalvenor.melchemistry.data.database.dao

import com.jalvenor.melchemistry.data.model.experiment.Experiment
import io.reactivex.Maybe
import io.reactivex.Single

interface ExperimentDao {
    fun insertAll(items: List<Experiment>): List<Long>

    fun delete(item: Experiment)

    fun clearAll()

    fun getAllExperiments(): Single<List<Experiment>>

    fun count(): Int

    fun getExperimentById(experimentId: Long): Maybe<Experiment>
}
