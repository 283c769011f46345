/*
 * Maps Experiment.Subproduct to its id string and back for storage; unknown ids read back as
 * Subproduct.default instead of failing.
 */
package com.jalvenor.melchemistry.data.database.converters

import com.jalvenor.melchemistry.data.model.experiment.Experiment

class ExperimentSubproductConverter {
    fun toType(value: String): Experiment.Subproduct {
        return Experiment.Subproduct.values().find { it.id == value } ?: Experiment.Subproduct.default
    }

    fun fromType(item: Experiment.Subproduct): String {
        return item.id
    }
}
