package com.jalvenor.melchemistry.ui.assistant.steps

/**
 * What the user answered in the survey step.
 */
enum class ExperimentWorkState { Unknown, Works, DoesNotWork }
