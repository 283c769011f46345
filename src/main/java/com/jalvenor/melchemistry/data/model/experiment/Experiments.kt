package com.jalvenor.melchemistry.data.model.experiment

/**
 * An experiment has a step-by-step assistant when the server sent its steps.
 */
val Experiment.hasAssistant: Boolean
    get() = steps.isNotEmpty()
